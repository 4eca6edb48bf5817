/*
 * Builds and shows the app's modal dialogs from one shared instance: plain messages, a login
 * prompt, a promo, yes/no confirmations, layout-driven templates, a promo code form and the pro
 * account fragment. Each Dialog is built the same way, with no title bar, a transparent window
 * background, the DialogAnimation style and a content layout, and its buttons are then wired by
 * view id. Every layout must therefore contain the ids its method looks up. Most dialogs are
 * recorded in activeDialogs or activeDialogFragments when shown and removed by their dismiss
 * listener, so dismissAllActiveDialogs can close them together before navigation. Template and
 * promo code dialogs are instead returned to the caller.
 */
package com.norbevan.book.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.fragment.app.DialogFragment;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.model.PromoCode;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.listener.OnFinishListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseDialogFragment;
import com.norbevan.book.view.book.ProAccountDialogFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogController {

	/**
	 * Created lazily by getInstance; the private constructor prevents any other instance.
	 */
	private static DialogController instance;

	/**
	 * Dialogs currently showing that were opened through addDismissListenerAndShow or
	 * showTelegramPromo; each one removes itself here through its dismiss listener.
	 */
	private List<Dialog> activeDialogs = new ArrayList<>();
	/**
	 * Pro account fragments shown through the fragment overload of addDismissListenerAndShow,
	 * closed together with the dialogs by dismissAllActiveDialogs.
	 */
	private List<BaseDialogFragment> activeDialogFragments = new ArrayList<>();

	public static DialogController getInstance() {
		if (instance == null)
			instance = new DialogController();
		return instance;
	}

	private DialogController() {

	}

	/**
	 * Passing -1 as titleResourceId hides the title view, which is how the two-argument overload
	 * shows a message with no title.
	 */
	public void showMessage(Context context, int titleResourceId, int messageResourceId) {
		final Dialog dialog = new Dialog(context);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The transparent background lets the layout's own shape show instead of the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.message_layout);

		TextView titleTextView = dialog.findViewById(R.id.titleTextView);
		if (titleResourceId == -1) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(titleResourceId);
		}

		TextView messageTextView = dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(messageResourceId);

		Button closeButton = dialog.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		addDismissListenerAndShow(dialog);
	}

	/**
	 * Records the dialog for dismissAllActiveDialogs and drops it on any dismissal, whether by
	 * button, back press or outside touch, so the list holds only dialogs that are still showing.
	 */
	private void addDismissListenerAndShow(final Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				activeDialogs.remove(dialog);
			}
		});
		dialog.show();
		activeDialogs.add(dialog);
	}

	/**
	 * Shows the fragment through the main activity's support fragment manager, tagged with the
	 * fragment's class name, and records it in activeDialogFragments.
	 */
	private void addDismissListenerAndShow(final BaseDialogFragment dialogFragment) {
		dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				activeDialogFragments.remove(dialogInterface);
			}
		});
		dialogFragment.show(MainActivity.getInstance().getSupportFragmentManager(), dialogFragment.getClass().getName());
		activeDialogFragments.add(dialogFragment);
	}

	public void showMessage(Context context, int messageResourceId) {
		showMessage(context, -1, messageResourceId);
	}

	public void showNeedLoginMessage(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.need_login_message_layout);

		Button closeButton = dialog.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(view -> dialog.dismiss());

		Button loginOrRegisterAccountButton = dialog.findViewById(R.id.loginOrRegisterAccountButton);
		loginOrRegisterAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes every tracked dialog, this one included, before moving to the login
				// screen so that none stays over it.
				dismissAllActiveDialogs();
				NavigationController.getInstance().navigateToLoginScreen(false);
			}
		});

		addDismissListenerAndShow(dialog);
	}

	/**
	 * Sets its own dismiss listener instead of using the helper, so onFinishListener runs once the
	 * dialog closes by any route: close button, channel button or cancel.
	 */
	public void showTelegramPromo(MainActivity mainActivity, OnFinishListener onFinishListener) {
		final Dialog dialog = new Dialog(mainActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.telegram_promo_layout);

		Button closeButton = dialog.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(view -> dialog.dismiss());
		Button goToChannelButton = dialog.findViewById(R.id.goToChanelButton);
		// The channel button is optional in this layout; without it, only the close button or a
		// cancel ends the dialog.
		if (goToChannelButton != null)
			goToChannelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mainActivity.openUrlInBrowser("https://t.me/example_channel");
					dialog.dismiss();
				}
			});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				activeDialogs.remove(dialog);
				// Called with two nulls, so the listener gets no result data, only the signal that
				// the promo has closed.
				onFinishListener.onFinish(null, null);
			}
		});

		dialog.setCancelable(true);

		dialog.show();
		activeDialogs.add(dialog);
	}

	public void showLogoutDialog(Context context, int messageResourceId, Consumer afterYesButtonClickedAction) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.logout_dialog_layout);

		TextView messageTextView = dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(messageResourceId);

		View yesButton = dialog.findViewById(R.id.yesButton);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's action runs, so the action does not
				// run underneath an open confirmation.
				dialog.dismiss();
				// The Consumer is raw and always receives null here, so only the call itself
				// matters.
				afterYesButtonClickedAction.accept(null);
			}
		});

		View noButton = dialog.findViewById(R.id.noButton);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		addDismissListenerAndShow(dialog);
	}

	/**
	 * Same as the four-argument form with cancelable set to true.
	 */
	public Dialog showTemplateDialog(int dialogLayoutId, boolean changeOkButtonTextToCancel,
	                              Consumer actionDoneListener) {
		return showTemplateDialog(dialogLayoutId, changeOkButtonTextToCancel, true, actionDoneListener);
	}

	public Dialog showTemplateDialog(int dialogLayoutId, boolean changeOkButtonTextToCancel,
	                              boolean cancelable, Consumer actionDoneListener) {
		// applyLocale is called on the main activity before the dialog is built from it; the
		// dialog always uses the main activity as its context.
		MainActivity mainActivity = MainActivity.getInstance();
		mainActivity.applyLocale();
		final Dialog dialog = new Dialog(mainActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(dialogLayoutId);

		// closeButton is optional in template layouts.
		if (dialog.findViewById(R.id.closeButton) != null) {
			Button closeButton = dialog.findViewById(R.id.closeButton);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// With a null listener, yesButton is left unwired and may be absent from the layout; with
		// a listener, the layout must contain yesButton.
		if (actionDoneListener != null) {
			View yesButton = dialog.findViewById(R.id.yesButton);
			yesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					actionDoneListener.accept(null);
				}
			});
		}

		// When this flag is true, the layout must contain noButton, which only dismisses the
		// dialog.
		if (changeOkButtonTextToCancel) {
			View noButton = dialog.findViewById(R.id.noButton);
			noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// With cancelable false, back press and outside touch do not close the dialog; only the
		// wired buttons do.
		dialog.setCancelable(cancelable);
		dialog.show();

		// It is not added to activeDialogs, so the caller keeps this reference in order to dismiss
		// it.
		return dialog;
	}

	/**
	 * Asks NavigationController to close its dialogs first, then dismisses the tracked dialogs and
	 * fragments. Any exception ends the pass and is only printed to standard output.
	 */
	public void dismissAllActiveDialogs() {
		try {
			NavigationController.getInstance().closeAllOpenedDialogs();

			for (Dialog dialog : activeDialogs) {
				dialog.dismiss();
			}

			for (DialogFragment dialogFragment : activeDialogFragments) {
				dialogFragment.dismiss();
			}
		} catch (Exception e) {
			System.out.println("APP: DEBUG: ERROR: dismissAllActiveDialogs");
		}
	}

	public void showProAccountDialog() {
		showProAccountDialog(null);
	}

	/**
	 * A null listener leaves in place whatever listener ProAccountController already holds; the
	 * no-argument overload relies on this.
	 */
	public void showProAccountDialog(Consumer<Boolean> proAccountPropertyListener) {
		if (proAccountPropertyListener != null)
			ProAccountController.getInstance().setProAccountPropertyListener(proAccountPropertyListener);
		ProAccountDialogFragment dialogFragment = new ProAccountDialogFragment();
		// false marks the regular entry; showFreePeriodCancelDialog opens the same fragment with
		// true.
		dialogFragment.setFromFreePeriodCanceled(false);
		addDismissListenerAndShow(dialogFragment);
	}

	public void showFreePeriodCancelDialog() {
		ProAccountDialogFragment dialogFragment = new ProAccountDialogFragment();
		dialogFragment.setFromFreePeriodCanceled(true);
		addDismissListenerAndShow(dialogFragment);
	}

	public void showFreeAccountDescriptionDialog() {
		// Not cancelable and with no noButton wiring, so it closes through closeButton if the
		// layout has one, or through the yes action, which then opens the pro account dialog.
		showTemplateDialog(R.layout.free_account_description_dialog, false, false, o -> showProAccountDialog());
	}


	public void showDeleteAccountDialog(Context context, Consumer afterYesButtonClickedAction) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.delete_account_dialog_layout);

		View yesButton = dialog.findViewById(R.id.yesButton);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				afterYesButtonClickedAction.accept(null);
			}
		});

		View noButton = dialog.findViewById(R.id.noButton);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		addDismissListenerAndShow(dialog);
	}

	/**
	 * The listener receives a PromoCode only after the server accepts the code. The dialog is
	 * returned and is not tracked in activeDialogs.
	 */
	public Dialog showEnterPromoCodeDialog(final Consumer actionDoneListener) {
		final Dialog dialog = new Dialog(MainActivity.getInstance());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.enter_promo_code_layout);

		Button closeButton = dialog.findViewById(R.id.closeButton);
		EditText promoCodeEditText = dialog.findViewById(R.id.promoCodeEditText);
		Button yesButton = dialog.findViewById(R.id.yesButton);
		TextView errorTextView = dialog.findViewById(R.id.errorTextView);

		closeButton.setOnClickListener(view -> dialog.dismiss());
		yesButton.setOnClickListener(view -> {
			// Trimmed, so " AB1 " is sent as "AB1"; the button can only be enabled while this is
			// non-empty.
			String promoCode = promoCodeEditText.getText().toString().trim();
			// Hides any earlier error while the new request is in flight.
			errorTextView.setVisibility(View.GONE);
			WebManager
					.getInstance()
					.promoCodeCheck(promoCode)
					.enqueue(new Callback<BaseResponseWebData>() {
						@Override
						public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
							BaseResponseWebData body = response.body();
							// Retrofit gives a null body for unsuccessful HTTP responses; that
							// case is shown as the connection message.
							if (body == null) {
								errorTextView.setText(R.string.check_internet_connection);
								errorTextView.setVisibility(View.VISIBLE);
								return;
							}
							String error = body.getError();
							if (error == null) {
								// On success the result string carries the bonus as an integer,
								// for example "15" becomes a PromoCode with bonus 15.
								int bonus = Integer.parseInt(body.getResult());
								actionDoneListener.accept(new PromoCode(promoCode, bonus));
								dialog.dismiss();
							} else {
								// Two server error strings map to specific messages, and any other
								// error falls back to the connection message.
								if (error.equals("WRONG PROMOCODE"))
									errorTextView.setText(R.string.wrong_promo_code);
								else if (error.equals("WRONG CITY"))
									errorTextView.setText(R.string.promo_code_not_belongs_you_teacher);
								else
									errorTextView.setText(R.string.check_internet_connection);
								errorTextView.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
							// Only reveals the error view without setting its text, so it shows
							// whatever message was last set on it.
							errorTextView.setVisibility(View.VISIBLE);
						}
					});
		});

		// Starts disabled so that an empty code cannot be sent.
		Tools.setEnabled(yesButton, false);
		promoCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String promoCode = s.toString().trim();
				// Whitespace-only input keeps the button disabled, and any edit hides the previous
				// error.
				Tools.setEnabled(yesButton, promoCode.length() > 0);
				errorTextView.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		dialog.show();
		return dialog;
	}

	public void showBookFavoritesFilterDialog(List<BookSectionTypeEnum> bookSectionTypeList, OnFinishListener onFinishListener) {
	}
}
