/*
 * Runs the first registration step. It collects an email, a password, its confirmation and an
 * agreement checkbox, and checks them on the device. It then asks the server whether the email is
 * free, and if so moves on to the second step. onCreateView inflates the layout and binds the
 * widgets, and onViewCreated resets the error labels, applies password masking and wires the
 * listeners. A tap on the next button runs next(), then checkFields, then the asynchronous
 * emailIsFree call, whose callback either navigates or shows an error. The two isHide flags are
 * the only screen state the listeners and the view-update methods share.
 */
package com.norbevan.book.view.registration;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.EmailIsFreeWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Registration1ViewFragment extends BaseFragment {
    private View nextButton;

    private TextView checkPasswordTextView;
    private EditText passwordEditText;
    private ImageView showHidePasswordImageView;
    /**
     * True means the password field is masked. The eye icon flips it, and updatePasswordView reads
     * it to choose the masking and the icon.
     */
    private boolean isHidePassword = true;

    private TextView checkConfirmPasswordTextView;
    private EditText confirmPasswordEditText;
    private ImageView showHideConfirmPasswordImageView;
    private boolean isHideConfirmPassword = true;

    /**
     * The error labels below start INVISIBLE through updateComponents, and checkFields or the
     * email check callback makes them visible with a message.
     */
    private TextView checkEmailTextView;
    private TextView checkAcceptAgreementsTextView;
    private EditText emailEditText;
    private TextView privacyPolicyTextView;
    private TextView userAgreementTextView;
    private CheckBox acceptAgreementCheckBox;
    private TextView agreementTextView;

    public Registration1ViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is stored in the view field inherited from BaseFragment, and no
        // parent is given to the inflater.
        view = inflater.inflate(R.layout.registration1_layout, null);
        // Binding must happen here, because onViewCreated calls updateComponents and addListeners,
        // which use every one of these fields.
        getViewComponentsFromLayout(view);
        return view;
    }

    private void getViewComponentsFromLayout(View view) {
        nextButton = view.findViewById(R.id.nextButton);

        checkPasswordTextView = view.findViewById(R.id.checkPasswordTextView);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        showHidePasswordImageView = view.findViewById(R.id.showHidePasswordImageView);

        checkConfirmPasswordTextView = view.findViewById(R.id.checkConfirmPasswordTextView);
        confirmPasswordEditText = view.findViewById(R.id.confirmPasswordEditText);
        showHideConfirmPasswordImageView = view.findViewById(R.id.showHideConfirmPasswordImageView);

        checkEmailTextView = view.findViewById(R.id.checkEmailTextView);
        checkAcceptAgreementsTextView = view.findViewById(R.id.checkAcceptAgreementsTextView);
        emailEditText = view.findViewById(R.id.emailEditText);
        privacyPolicyTextView = view.findViewById(R.id.privacyPolicyTextView);
        userAgreementTextView = view.findViewById(R.id.userAgreementTextView);
        acceptAgreementCheckBox = view.findViewById(R.id.acceptAgrementCheckBox);
        agreementTextView = view.findViewById(R.id.agreementTextView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Labels are hidden and masking is applied before the listeners are attached, so the first
        // state the user sees matches the two isHide flags.
        updateComponents();
        addListeners();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // This screen always hides the bottom navigation.
        controller.setBottomNavigationVisibility(false);
    }

    private void updateComponents() {
        // INVISIBLE rather than GONE keeps each label's space, so showing an error later does not
        // shift the fields.
        checkEmailTextView.setVisibility(View.INVISIBLE);
        checkPasswordTextView.setVisibility(View.INVISIBLE);
        checkConfirmPasswordTextView.setVisibility(View.INVISIBLE);
        checkAcceptAgreementsTextView.setVisibility(View.INVISIBLE);

        // These re-apply the current toggle state rather than resetting it, so a validation pass
        // through checkFields keeps whatever the user chose to reveal.
        updatePasswordView();
        updateConfirmPasswordView();

        // Needed so that links inside the agreement text respond to taps.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        userAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openUserAgreementUrl();
            }
        });
        showHidePasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and re-renders. For example, true becomes false, which
                // switches to SingleLineTransformationMethod (plain text) and the show icon.
                isHidePassword = !isHidePassword;
                updatePasswordView();
            }
        });
        showHideConfirmPasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHideConfirmPassword = !isHideConfirmPassword;
                updateConfirmPasswordView();
            }
        });
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openPrivacyPolicyUrl();
            }
        });
    }

    private void updatePasswordView() {
        // The theme is read on every call, so the icon set (dark_ or plain) follows the current
        // theme, including the system mode.
        boolean isDarkTheme = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;
        if (isHidePassword) {
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            showHidePasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_hide_password : R.drawable.ic_hide_password);
        } else {
            passwordEditText.setTransformationMethod(new SingleLineTransformationMethod());
            showHidePasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_show_password : R.drawable.ic_show_password);
        }
    }

    private void updateConfirmPasswordView() {
        boolean isDarkTheme = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;
        if (isHideConfirmPassword) {
            confirmPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
            showHideConfirmPasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_hide_password : R.drawable.ic_hide_password);
        } else {
            confirmPasswordEditText.setTransformationMethod(new SingleLineTransformationMethod());
            showHideConfirmPasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_show_password : R.drawable.ic_show_password);
        }
    }

    private void next() {
        // All three values are trimmed, so "  abc123 " becomes "abc123" and passes the
        // six-character minimum.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();

        // The server is contacted only when every local check passes.
        if (checkFields(email, password, confirmPassword)) {
            next(email, password, confirmPassword);
        }
    }

    private void next(String email, String password, String confirmPassword) {
        // The loader is shown before the request, and both callbacks hide it first, even when the
        // fragment is no longer attached.
        controller.setLoaderVisibility(true);
        WebManager.getInstance().emailIsFree(email).enqueue(new Callback<EmailIsFreeWebData>() {
            @Override
            public void onResponse(Call<EmailIsFreeWebData> call, Response<EmailIsFreeWebData> response) {
                controller.setLoaderVisibility(false);
                // The callback can arrive after the fragment has lost its context, and then no
                // view or toast is touched.
                if (getContext() == null) {
                    return;
                }

                EmailIsFreeWebData data = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, and that case is
                // reported as a connection problem.
                if (data == null) {
                    showError(R.string.check_internet_connection);
                } else {
                    // A true result navigates to step two with the email, the password and
                    // isFromSocial set to false. The confirmation is not passed on, since
                    // checkFields has already required it to equal the password. A false result
                    // shows the email-already-exists message under the email field.
                    if (data.getResult()) {
                        Registration1ViewFragmentDirections.ActionRegistration1ViewFragmentToRegistration2ViewFragment directions =
                                Registration1ViewFragmentDirections.actionRegistration1ViewFragmentToRegistration2ViewFragment(
                                        email, password, false
                                );
                        NavigationController.getInstance().navigate(directions);
                    } else {
                        checkEmailTextView.setVisibility(View.VISIBLE);
                        checkEmailTextView.setText(R.string.email_already_exist);
                    }
                }
            }

            @Override
            public void onFailure(Call<EmailIsFreeWebData> call, Throwable t) {
                controller.setLoaderVisibility(false);
                if (getContext() == null) {
                    return;
                }
                showError(R.string.check_internet_connection);
            }
        });
    }

    private boolean checkFields(String email, String password, String confirmPassword) {
        // Every check runs instead of returning at the first failure, so all invalid fields show
        // their messages at once.
        boolean res = true;
        // All labels are first hidden again, so errors the user has fixed since the last tap
        // disappear.
        updateComponents();
        if (email.equalsIgnoreCase("")) {
            checkEmailTextView.setVisibility(View.VISIBLE);
            checkEmailTextView.setText(R.string.enter_email);
            res = false;
        } else if (!Tools.isValidEmail(email)) {
            checkEmailTextView.setVisibility(View.VISIBLE);
            checkEmailTextView.setText(R.string.enter_email_in_correct_format);
            res = false;
        }
        if (password.equalsIgnoreCase("")) {
            checkPasswordTextView.setVisibility(View.VISIBLE);
            checkPasswordTextView.setText(R.string.enter_password);
            res = false;
        } else if (password.length() < 6 || password.length() > 255) {
            checkPasswordTextView.setVisibility(View.VISIBLE);
            checkPasswordTextView.setText(R.string.password_length_rule);
            res = false;
        }
        if (confirmPassword.equalsIgnoreCase("")) {
            checkConfirmPasswordTextView.setVisibility(View.VISIBLE);
            checkConfirmPasswordTextView.setText(R.string.enter_confirm_password);
            res = false;
        } else if (confirmPassword.length() < 6 || confirmPassword.length() > 255) {
            checkConfirmPasswordTextView.setVisibility(View.VISIBLE);
            checkConfirmPasswordTextView.setText(R.string.password_length_rule);
            res = false;
        } else {
            // Equality is checked only when the confirmation is non-empty and within length, so an
            // empty or too-short confirmation shows its own message instead.
            if (!password.equals(confirmPassword)) {
                checkConfirmPasswordTextView.setVisibility(View.VISIBLE);
                checkConfirmPasswordTextView.setText(R.string.passwords_must_be_equals);
                res = false;
            }
        }
        if (!acceptAgreementCheckBox.isChecked()) {
            // No text is set here, so this label shows whatever text its layout defines.
            checkAcceptAgreementsTextView.setVisibility(View.VISIBLE);
            res = false;
        }

        return res;
    }

    /**
     * Maps server status strings to messages. The two login failures share one message, the
     * device-limit status has its own, and any other non-empty value falls back to the connection
     * message. Null or empty shows nothing.
     */
    private void showError(String status) {
        if (status == null || status.equals("")) {
            return;
        }
        if (status.equals("email not registered")) {
            showError(R.string.wrong_email_or_password);
        } else if (status.equals("password incorrect")) {
            showError(R.string.wrong_email_or_password);
        } else if (status.equals("too many device ids")) {
            showError(R.string.too_many_device_ids);
        } else {
            showError(R.string.check_internet_connection);
        }
    }

    private void showError(int resId) {
        // Uses getContext directly, and the callers in the web callbacks check that it is non-null
        // before calling this.
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
