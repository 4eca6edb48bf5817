/*
 * Screen for setting a new password with a code, working together with the restore-password screen
 * that its restore button pops back to. onCreateView inflates the layout and caches its views;
 * onViewCreated then hides both error labels and wires the buttons. Pressing the change button
 * reads and trims both fields and checks them locally. Only when they pass does it send the code,
 * the password and an email taken from the navigation arguments to the server through WebManager.
 * The shared loader is shown for the request and hidden in both callbacks; success pops back to
 * the login screen and shows a confirmation dialog.
 */
package com.norbevan.book.view.login;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordUsingCodeViewFragment extends BaseFragment {

    /**
     * Error labels for the code and password fields. They are toggled between INVISIBLE and
     * VISIBLE, never GONE, so they keep their space and the form does not shift when one appears.
     */
    private TextView checkCodeTextView;
    private TextView checkPasswordTextView;
    private View changePasswordButton;
    private View restorePasswordButton;
    private EditText codeEditText;
    private EditText passwordEditText;
    private ImageView showHidePasswordImageView;
    /**
     * True while the password is masked; the eye icon flips it and updatePasswordView reads it.
     * updatePasswordView is not called during setup, so the field's starting look comes from the
     * layout until the first toggle.
     */
    private boolean isHidePassword = true;

    public ChangePasswordUsingCodeViewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is the field inherited from BaseFragment; the lookups below must run on it before
        // onViewCreated uses the cached widgets.
        view = inflater.inflate(R.layout.change_password_using_code_layout, null);
        changePasswordButton = view.findViewById(R.id.changePasswordButton);
        checkPasswordTextView = view.findViewById(R.id.checkPasswordTextView);
        checkCodeTextView = view.findViewById(R.id.checkCodeTextView);
        codeEditText = view.findViewById(R.id.codeEditText);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        showHidePasswordImageView = view.findViewById(R.id.showHidePasswordImageView);
        restorePasswordButton = view.findViewById(R.id.restorePasswordButton);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels are reset before listeners are attached; both rely on the widgets cached in
        // onCreateView.
        updateComponents();
        addListeners();
    }

    /**
     * BaseFragment hook; on this screen the bottom navigation is always hidden.
     */
    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    /**
     * Обновление всех компонентов в начальное состояние
     */
    private void updateComponents() {
        checkPasswordTextView.setVisibility(View.INVISIBLE);
        checkCodeTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Добавление слушателей
     */
    private void addListeners() {
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        showHidePasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first, then redraw, so the field and icon always match the new state.
                isHidePassword = !isHidePassword;
                updatePasswordView();
            }
        });

        restorePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by popping the back stack down to the restore-password destination
                // instead of pushing a new copy of it.
                NavigationController.getInstance().popBackStack(R.id.restorePasswordViewFragment);
            }
        });
    }

    /**
     * Обновление отображения пароля (скрыт или показан) и иконки переключателя
     */
    private void updatePasswordView() {
        // The theme is read on every call, including system mode, so the icon variant matches the
        // theme in force at the moment of the toggle.
        boolean isDarkTheme = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;

        if (isHidePassword) {
            // PasswordTransformationMethod masks the characters; SingleLineTransformationMethod
            // below shows them as plain text while keeping the field on one line.
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            showHidePasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_hide_password : R.drawable.ic_hide_password);
        } else {
            passwordEditText.setTransformationMethod(new SingleLineTransformationMethod());
            showHidePasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_show_password : R.drawable.ic_show_password);
        }
    }

    /**
     * Попытка смены пароля пользователю
     */
    private void changePassword() {
        // Both values are trimmed, so input of spaces alone counts as empty and outer spaces never
        // reach the server.
        String code = codeEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        changePassword(code, password);
    }

    /**
     * Попытка восстановить пароль пользователя
     *
     * @param code     код из письма
     * @param password пароль, который должен быть
     */
    private void changePassword(String code, String password) {
        // Hides both labels first, so no message from an earlier attempt stays on screen.
        updateComponents();

        // Checks stop at the first failure, so only one label shows at a time: with both fields
        // empty, only the code label appears.
        if (code.equalsIgnoreCase("")) {
            checkCodeTextView.setVisibility(View.VISIBLE);
            return;
        }
        if (password.equalsIgnoreCase("")) {
            checkPasswordTextView.setVisibility(View.VISIBLE);
            checkPasswordTextView.setText(R.string.enter_password);
            return;
        }
        // Accepted length is 6 to 255 inclusive after trimming: "12345" (5) shows the length rule,
        // "123456" (6) goes on to the request.
        if (password.length() < 6 || password.length() > 255) {
            checkPasswordTextView.setVisibility(View.VISIBLE);
            checkPasswordTextView.setText(R.string.password_length_rule);
        } else {
            // The email stays empty when the fragment was opened without arguments; otherwise it
            // comes from the "email" navigation argument.
            String email = "";
            if (getArguments() != null) {
                ChangePasswordUsingCodeViewFragmentArgs args = ChangePasswordUsingCodeViewFragmentArgs.fromBundle(getArguments());
                email = args.getEmail();
            }

            // The loader is shown before enqueue, and each callback hides it first, so it is
            // cleared on every outcome.
            controller.setLoaderVisibility(true);
            WebManager.getInstance().changePasswordUsingCode(code, password, email).enqueue(new Callback<BaseResponseWebData>() {
                @Override
                public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                    controller.setLoaderVisibility(false);

                    // Retrofit gives a null body for non-success HTTP responses; that case is
                    // reported with the same message as a network failure.
                    BaseResponseWebData data = response.body();
                    if (data == null) {
                        showError(R.string.check_internet_connection);
                    } else {
                        String error = data.getError();
                        System.out.println("NORBEVAN: DEBUG: error: " + error);

                        // A null error field means success: the back stack is popped down to
                        // login, then the confirmation dialog is shown.
                        if (error == null) {
                            NavigationController.getInstance().popBackStack(R.id.loginViewFragment);
                            DialogController.getInstance().showMessage(controller, R.string.password_successful_changed);
                        } else {
                            // Any non-null error text, whatever it says, is reported as a wrong
                            // code.
                            showError(R.string.wrong_code);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                    controller.setLoaderVisibility(false);
                    showError(R.string.check_internet_connection);
                }
            });
        }
    }

    /**
     * Данный метод отвечает за отображение информации об ошибке
     *
     * @param messageResId идентификатор ресурса текста сообщения
     */
    private void showError(int messageResId) {
        // Shared by both callbacks for every server and connection error; shows a short toast.
        Toast.makeText(controller, messageResId, Toast.LENGTH_SHORT).show();
    }
}
