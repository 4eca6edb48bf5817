/*
 * Checks the typed e-mail locally, then asks the server through WebManager to mail a reset code.
 * The answer decides between an inline error under the field, a connection toast, or navigation to
 * the code-entry step with the e-mail as its argument. A shared loader from the base controller
 * covers the request. The loader is hidden on every answer before anything else, so it never stays
 * up.
 */
package com.norbevan.book.view.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// restoring the password, step 1: the server mails a code to the e-mail
public class RestorePasswordViewFragment extends BaseFragment {
    private EditText emailEditText;
    private TextView checkEmailTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the result is stored in the base class's view
        // field.
        view = inflater.inflate(R.layout.restore_password_layout, null);
        emailEditText = view.findViewById(R.id.emailEditText);
        checkEmailTextView = view.findViewById(R.id.checkEmailTextView);
        view.findViewById(R.id.sendCodeButton).setOnClickListener(v -> sendCode());
        return view;
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // The bottom navigation is hidden while this screen is shown.
        controller.setBottomNavigationVisibility(false);
    }

    private void sendCode() {
        String email = emailEditText.getText().toString().trim();
        // Any message left from the previous attempt is hidden before the new check runs.
        checkEmailTextView.setVisibility(View.GONE);
        // An empty field gets its own message. A non-empty one that fails the e-mail pattern gets
        // the format message, and no request is sent in either case.
        if (email.isEmpty() || !Tools.isValidEmail(email)) {
            showEmailError(email.isEmpty() ? R.string.enter_email : R.string.enter_email_in_correct_format);
            return;
        }

        // The loader stays up until one of the two callbacks runs.
        controller.setLoaderVisibility(true);
        WebManager.getInstance().restorePassword(email).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                controller.setLoaderVisibility(false);
                // The loader is hidden first because the controller outlives this fragment. The
                // remaining UI work is skipped if the fragment was detached before the answer came
                // back.
                if (getContext() == null) {
                    return;
                }
                BaseResponseWebData data = response.body();
                // A null body means no parsable success body, for example an HTTP error status, so
                // it is treated like a connection problem.
                if (data == null) {
                    Toast.makeText(getContext(), R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (data.getError() != null) {
                    // Any error the server reports is shown as the same message under the e-mail
                    // field.
                    showEmailError(R.string.wrong_email_or_password);
                } else {
                    // The e-mail goes along as a navigation argument, so the next step knows which
                    // account the code belongs to.
                    NavigationController.getInstance().navigate(
                            RestorePasswordViewFragmentDirections.actionRestorePasswordViewFragmentToChangePasswordUsingCodeViewFragment(email));
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                controller.setLoaderVisibility(false);
                if (getContext() == null) {
                    return;
                }
                // A failed call, such as no network, shows only a toast. The e-mail field gets no
                // error.
                Toast.makeText(getContext(), R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showEmailError(int messageId) {
        checkEmailTextView.setText(messageId);
        checkEmailTextView.setVisibility(View.VISIBLE);
    }
}
