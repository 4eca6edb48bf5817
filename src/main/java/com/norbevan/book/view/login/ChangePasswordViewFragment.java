/*
 * Screen where a logged-in user changes their password by entering the current one and the new one
 * twice. onCreateView caches the views. onViewCreated resets the three error labels, applies each
 * field's mask and eye icon, then wires the change button and the three toggles. The change button
 * runs checkFields, which marks every invalid field at once, and only when all pass sends the
 * user's id, device id and both passwords through WebManager. On success the user is logged out
 * locally and the screen navigates to login and shows a confirmation dialog; failures appear as
 * toasts.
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
import com.norbevan.book.controller.UserController;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordViewFragment extends BaseFragment {

    private View changePasswordButton;
    private TextView checkOldPasswordTextView;
    private TextView checkNewPasswordTextView;
    private TextView checkConfirmPasswordTextView;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private ImageView showHideOldPasswordImageView;
    private ImageView showHideNewPasswordImageView;
    private ImageView showHideConfirmPasswordImageView;
    /**
     * One independent mask flag per field, each read only by its own update*PasswordView method;
     * all start masked.
     */
    private boolean isHideOldPassword = true;
    private boolean isHideNewPassword = true;
    private boolean isHideConfirmPassword = true;

    public ChangePasswordViewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is the field inherited from BaseFragment; every widget lookup below depends on it.
        view = inflater.inflate(R.layout.change_password_layout, null);
        changePasswordButton = view.findViewById(R.id.changePasswordButton);
        checkOldPasswordTextView = view.findViewById(R.id.checkOldPasswordTextView);
        oldPasswordEditText = view.findViewById(R.id.oldPasswordEditText);
        showHideOldPasswordImageView = view.findViewById(R.id.showHideOldPasswordImageView);
        checkNewPasswordTextView = view.findViewById(R.id.checkNewPasswordTextView);
        newPasswordEditText = view.findViewById(R.id.newPasswordEditText);
        showHideNewPasswordImageView = view.findViewById(R.id.showHideNewPasswordImageView);
        checkConfirmPasswordTextView = view.findViewById(R.id.checkConfirmPasswordTextView);
        confirmPasswordEditText = view.findViewById(R.id.confirmPasswordEditText);
        showHideConfirmPasswordImageView = view.findViewById(R.id.showHideConfirmPasswordImageView);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateComponents();
        addListeners();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    /**
     * Обновление всех компонентов в начальное состояние
     */
    private void updateComponents() {
        // Besides hiding all three labels, this reapplies each field's mask and icon from its
        // flag. Since checkFields calls it on every press, a press also refreshes the icons for
        // the current theme without resetting the flags.
        checkOldPasswordTextView.setVisibility(View.INVISIBLE);
        checkNewPasswordTextView.setVisibility(View.INVISIBLE);
        checkConfirmPasswordTextView.setVisibility(View.INVISIBLE);
        updateNewPasswordView();
        updateOldPasswordView();
        updateConfirmPasswordView();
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

        showHideOldPasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling one field leaves the other two fields and their flags untouched.
                isHideOldPassword = !isHideOldPassword;
                updateOldPasswordView();
            }
        });

        showHideNewPasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHideNewPassword = !isHideNewPassword;
                updateNewPasswordView();
            }
        });

        showHideConfirmPasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHideConfirmPassword = !isHideConfirmPassword;
                updateConfirmPasswordView();
            }
        });
    }

    /**
     * Обновление отображения старого пароля (скрыт или показан) и иконки переключателя
     */
    private void updateOldPasswordView() {
        // The theme is read on each call, so the icon follows the theme in force at the moment,
        // including system mode.
        boolean isDarkTheme = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;

        if (isHideOldPassword) {
            // PasswordTransformationMethod masks the text; SingleLineTransformationMethod shows it
            // plainly on one line.
            oldPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
            showHideOldPasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_hide_password : R.drawable.ic_hide_password);
        } else {
            oldPasswordEditText.setTransformationMethod(new SingleLineTransformationMethod());
            showHideOldPasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_show_password : R.drawable.ic_show_password);
        }
    }

    /**
     * Обновление отображения нового пароля (скрыт или показан) и иконки переключателя
     */
    private void updateNewPasswordView() {
        // Same pattern as updateOldPasswordView, applied to the new-password field and its own
        // flag.
        boolean isDarkTheme = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;

        if (isHideNewPassword) {
            newPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
            showHideNewPasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_hide_password : R.drawable.ic_hide_password);
        } else {
            newPasswordEditText.setTransformationMethod(new SingleLineTransformationMethod());
            showHideNewPasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_show_password : R.drawable.ic_show_password);
        }
    }

    /**
     * Обновление отображения подтверждения пароля (скрыт или показан) и иконки переключателя
     */
    private void updateConfirmPasswordView() {
        // Same pattern again for the confirmation field.
        boolean isDarkTheme = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;

        if (isHideConfirmPassword) {
            confirmPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
            showHideConfirmPasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_hide_password : R.drawable.ic_hide_password);
        } else {
            confirmPasswordEditText.setTransformationMethod(new SingleLineTransformationMethod());
            showHideConfirmPasswordImageView.setImageResource(isDarkTheme ? R.drawable.dark_ic_show_password : R.drawable.ic_show_password);
        }
    }

    /**
     * Проверка полей для смены пароля
     *
     * @param oldPassword старый пароль
     * @param newPassword новый пароль
     * @param confirmPassword подтверждение пароля
     * @return true - проверка пройдена
     *         false - проверка не пройдена
     */
    private boolean checkFields(String oldPassword, String newPassword, String confirmPassword) {
        // All labels are reset first, so only problems found in this call remain visible.
        updateComponents();
        // Every field is checked and every failure shown together; isAllGood only turns false.
        // Example: old empty and new "abc" shows enter_password under old and the length rule
        // under new, then returns false.
        boolean isAllGood = true;

        if (oldPassword.equalsIgnoreCase("")) {
            checkOldPasswordTextView.setVisibility(View.VISIBLE);
            checkOldPasswordTextView.setText(R.string.enter_password);
            isAllGood = false;
        } else {
            // Accepted length is 6 to 255 inclusive for each of the three fields: 5 characters
            // fails, 6 passes.
            if (oldPassword.length() < 6 || oldPassword.length() > 255) {
                checkOldPasswordTextView.setVisibility(View.VISIBLE);
                checkOldPasswordTextView.setText(R.string.password_length_rule);
                isAllGood = false;
            }
        }

        if (newPassword.equalsIgnoreCase("")) {
            checkNewPasswordTextView.setVisibility(View.VISIBLE);
            checkNewPasswordTextView.setText(R.string.enter_password);
            isAllGood = false;
        } else {
            if (newPassword.length() < 6 || newPassword.length() > 255) {
                checkNewPasswordTextView.setVisibility(View.VISIBLE);
                checkNewPasswordTextView.setText(R.string.password_length_rule);
                isAllGood = false;
            }
        }

        if (confirmPassword.equalsIgnoreCase("")) {
            checkConfirmPasswordTextView.setVisibility(View.VISIBLE);
            checkConfirmPasswordTextView.setText(R.string.enter_confirm_password);
            isAllGood = false;
        } else {
            if (confirmPassword.length() < 6 || confirmPassword.length() > 255) {
                checkConfirmPasswordTextView.setVisibility(View.VISIBLE);
                checkConfirmPasswordTextView.setText(R.string.password_length_rule);
                isAllGood = false;
            } else if (!newPassword.equals(confirmPassword)) {
                checkConfirmPasswordTextView.setVisibility(View.VISIBLE);
                checkConfirmPasswordTextView.setText(R.string.passwords_must_be_equals);
                isAllGood = false;
            }
        }

        return isAllGood;
    }

    /**
     * Попытка смены пароля пользователю
     */
    private void changePassword() {
        // Unlike the code screen, nothing is trimmed here, so spaces count toward the length rule
        // and are sent as typed.
        String oldPassword = oldPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();
        if (!checkFields(oldPassword, newPassword, confirmPassword)) {
            return;
        }

        controller.setLoaderVisibility(true);
        // The stored user's id and device id go with both passwords in the request; the
        // confirmation value is used only locally.
        User user = DataControllerHelper.getUser();
        WebManager.getInstance().changePassword(user.getId(), user.getDeviceId(), oldPassword, newPassword).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                controller.setLoaderVisibility(false);

                BaseResponseWebData data = response.body();
                // Retrofit gives a null body for non-success HTTP responses, so that case shows
                // the connection message.
                if (data == null) {
                    showError(R.string.check_internet_connection);
                } else {
                    String error = data.getError();
                    if (error == null) {
                        // On success the user is logged out locally before navigating. The action
                        // is built without setIsReloginNeeded, so the login screen receives
                        // isReloginNeeded=false.
                        UserController userController = new UserController();
                        userController.logout();

                        ChangePasswordViewFragmentDirections.ActionChangePasswordViewFragmentToLoginViewFragment action = ChangePasswordViewFragmentDirections.actionChangePasswordViewFragmentToLoginViewFragment();
                        NavigationController.getInstance().navigate(action);
                        DialogController.getInstance().showMessage(getContext(), R.string.password_successful_changed);
                    } else {
                        // Only the exact server text "password incorrect" maps to the
                        // wrong-password message; any other error text shows the connection
                        // message.
                        showError(error.equals("password incorrect") ? R.string.wrong_email_or_password : R.string.check_internet_connection);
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

    /**
     * Данный метод отвечает за отображение информации об ошибке
     *
     * @param messageResId идентификатор ресурса текста сообщения
     */
    private void showError(int messageResId) {
        // Shared by both callbacks for every failure; shows a short toast.
        Toast.makeText(controller, messageResId, Toast.LENGTH_SHORT).show();
    }
}
