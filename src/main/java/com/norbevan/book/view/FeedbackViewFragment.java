/*
 * Feedback form that loads the current user, prefills name, phone and email, validates the fields
 * and posts the message through WebManager with an optional single image or video. Loading starts
 * in onViewCreated. When the user arrives, dataLoaded creates the attachment list, fills the form
 * and only then attaches listeners, so no attach or send action can run before the list and the
 * user exist. Picked files pass through one of two launchers into tryToUsePickedFile, which checks
 * the size and keeps one URI string. send turns that string into a file path at upload time.
 */
package com.norbevan.book.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.santalu.maskara.widget.MaskEditText;
import com.norbevan.book.FetchPath;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FeedbackTypeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackViewFragment extends BaseFragment {

    /**
     * Upper bound for an attachment in bytes: 30 * 1024 * 1024 = 31,457,280. A file of exactly
     * this size is still accepted.
     */
    private static final long MAX_FILE_SIZE = 30 * 1024 * 1024;

    private View attachFileContainer;
    private View deleteFileImageView;
    private View sendButton;
    private View deleteFileContainer;
    private EditText fioEditText;
    private EditText emailEditText;
    private EditText messageEditText;
    private MaskEditText phoneEditText;
    private TextView checkPhoneTextView;
    private TextView checkFioTextView;
    private View checkReasonForContactingTextView;
    private View checkMessageEditTextView;
    private View checkEmailEditTextView;
    private Spinner reasonForContactingSpinner;
    private TextView attachedFileNameTextView;
    private LoadingView loadingView;
    private User user;

    /**
     * Picked files as URI strings. It is null until dataLoaded runs and then holds zero or one
     * entry, because each new pick replaces the previous one.
     */
    private List<String> attachedFiles;

    /**
     * Both launchers are registered in onViewCreated, and onAttachFileClicked chooses between them
     * at click time.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> systemPicker;
    private ActivityResultLauncher<Intent> legacyPicker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused on later calls, so the same widgets and their contents come
        // back instead of a fresh layout.
        if (view == null) {
            view = inflater.inflate(R.layout.feedback_layout, null);
            getViewComponentsFromLayout(view);
        }
        return view;
    }

    private void getViewComponentsFromLayout(View view) {
        sendButton = view.findViewById(R.id.sendButton);
        fioEditText = view.findViewById(R.id.fioEditText);
        reasonForContactingSpinner = view.findViewById(R.id.reasonForContactingSpinner);
        checkPhoneTextView = view.findViewById(R.id.checkPhoneTextView);
        phoneEditText = view.findViewById(R.id.phoneEditText);
        loadingView = view.findViewById(R.id.loadingView);
        emailEditText = view.findViewById(R.id.emailEditText);
        checkFioTextView = view.findViewById(R.id.checkFioTextView);
        checkReasonForContactingTextView = view.findViewById(R.id.checkReasonForContactingTextView);
        messageEditText = view.findViewById(R.id.messageEditText);
        checkMessageEditTextView = view.findViewById(R.id.checkMessageEditTextView);
        checkEmailEditTextView = view.findViewById(R.id.checkEmailEditTextView);
        deleteFileImageView = view.findViewById(R.id.deleteFileImageView);
        attachFileContainer = view.findViewById(R.id.attachFileContainer);
        attachedFileNameTextView = view.findViewById(R.id.attachedFileNameTextView);
        deleteFileContainer = view.findViewById(R.id.deleteFileContainer);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when isDataLoaded is already true, so the user is not fetched again.
        if (!isDataLoaded) {
            loadingView.showLoading();
            DataController.getInstance().getDataSynchronized(DataProviderEnum.USER, new OnCompletedListener() {
                @Override
                public void onSuccess(Object data) {
                    // Only onSuccess is handled. The user must be set before dataLoaded, because
                    // updateComponents reads its fields.
                    user = (User) data;
                    clearErrorLabels();
                    dataLoaded();
                }
            });
        }

        // System photo picker
        systemPicker = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if (uri != null) tryToUsePickedFile(uri);
        });
        // Legacy picker, used when the system photo picker is unavailable
        legacyPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Intent data = result.getData();
                Uri uri = data.getData();
                // Some pickers return the choice only as ClipData, so the first clip item is used
                // when getData is null.
                if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    uri = data.getClipData().getItemAt(0).getUri();
                }
                if (uri != null) tryToUsePickedFile(uri);
            }
        });
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();
        // Created here so that each load starts with no attachment. The listeners that use the
        // list are attached right after.
        attachedFiles = new ArrayList<>();
        updateComponents();
        addListeners();
        loadingView.loadingCompleted();
    }

    private void updateComponents() {
        Context context = getContext();
        // Leaves the form unfilled if the fragment is no longer attached.
        if (context == null) return;

        fioEditText.setText(user.getFio());
        phoneEditText.setText(user.getPhoneWithoutCode());
        emailEditText.setText(user.getEmail());
        ArrayAdapter<FeedbackTypeEnum> spinnerArrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_row_2_view, FeedbackTypeEnum.values());
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        reasonForContactingSpinner.setAdapter(spinnerArrayAdapter);

        updateAttachments();
    }

    private void updateAttachments() {
        // Only the first entry is shown by name, which matches the one-attachment rule in
        // tryToUsePickedFile.
        if (attachedFiles.isEmpty()) {
            deleteFileContainer.setVisibility(View.GONE);
        } else {
            deleteFileContainer.setVisibility(View.VISIBLE);
            attachedFileNameTextView.setText(Tools.getFileNameWithExtension(getContext(), attachedFiles.get(0)));
        }
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    private void clearErrorLabels() {
        checkPhoneTextView.setVisibility(View.GONE);
        checkFioTextView.setVisibility(View.GONE);
        checkReasonForContactingTextView.setVisibility(View.GONE);
        checkMessageEditTextView.setVisibility(View.GONE);
        checkEmailEditTextView.setVisibility(View.GONE);
    }

    private void clearListeners() {
        sendButton.setOnClickListener(null);
        reasonForContactingSpinner.setOnItemSelectedListener(null);
    }

    private void addListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        fioEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    String sourceS = String.valueOf(c);
                    // Each inserted character must be a Latin or Cyrillic letter, a digit, an
                    // apostrophe, whitespace, a dot, a comma or a hyphen. If any one character
                    // fails, returning an empty string drops the whole inserted chunk, so pasting
                    // "Ann!" inserts nothing. Returning null keeps the input as typed.
                    if (!sourceS.matches("[a-zA-Z0-9а-яА-ЯЁёіІїЇєЄґҐ\\'\\s\\.,-]")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        deleteFileImageView.setOnClickListener(v -> {
            attachedFiles.clear();
            updateAttachments();
        });
        attachFileContainer.setOnClickListener(v -> onAttachFileClicked());
    }

    private void send() {
        // Nothing is sent until every field passes. On failure the labels of all wrong fields are
        // already shown.
        if (!checkFields()) return;
        loadingView.showAlphaLoading();
        FeedbackTypeEnum feedbackTypeEnum = (FeedbackTypeEnum) reasonForContactingSpinner.getSelectedItem();
        String description = messageEditText.getText().toString().trim();
        String fio = fioEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        // An empty phone is sent as null rather than as an empty string.
        if (phone.isEmpty()) phone = null;

        // The request runs asynchronously. Attachment URIs are resolved to paths while the call is
        // being built.
        WebManager.getInstance().feedback(user, feedbackTypeEnum, description, fio, email, phone, convertToSendingFormat(attachedFiles)).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                loadingView.hideAlphaLoading();
                // The loader is hidden first. UI work then stops here if the fragment was detached
                // while the request ran.
                if (getContext() == null) return;
                BaseResponseWebData data = response.body();
                // Success needs both a parsed body and no error in it. An empty body and a body
                // with an error show the same connection message as a network failure.
                if (data != null && data.getError() == null) {
                    DialogController.getInstance().showMessage(getContext(), R.string.feedback, R.string.feedback_sending_successes);
                    NavigationController.getInstance().popBackStack();
                } else {
                    showError(R.string.check_internet_connection);
                }

            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                loadingView.hideAlphaLoading();
                if (getContext() == null) return;
                showError(R.string.check_internet_connection);
            }
        });

    }

    private boolean checkFields() {
        clearErrorLabels();
        // Every check runs even after one fails, so all wrong fields are marked at once.
        boolean checked = true;
        if (reasonForContactingSpinner.getSelectedItem() == FeedbackTypeEnum.NONE) {

            checkReasonForContactingTextView.setVisibility(View.VISIBLE);
            checked = false;
        }
        if (messageEditText.getText().toString().trim().isEmpty()) {
            checkMessageEditTextView.setVisibility(View.VISIBLE);
            checked = false;
        }
        String fio = fioEditText.getText().toString().trim();
        if (fio.equalsIgnoreCase("")) {
            checkFioTextView.setVisibility(View.VISIBLE);
            checkFioTextView.setText(R.string.enter_your_name);
            checked = false;
        } else if (fio.length() < 3 || fio.length() > 190) {
            checkFioTextView.setVisibility(View.VISIBLE);
            checkFioTextView.setText(R.string.fio_to_short_length_error);
            checked = false;
        }

        if(emailEditText.getText().toString().trim().isEmpty()){
            checkEmailEditTextView.setVisibility(View.VISIBLE);
            checked = false;
        }

        // The prefix is always added, so an empty phone field gives exactly 4 characters and skips
        // the check, which keeps the phone optional. With nine unmasked digits such as 671234567
        // the string becomes +380671234567. The pattern's optional +, 3 and 8, followed by 0 and
        // nine digits, matches it, while fewer or more digits fail.
        String phone = "+380" + phoneEditText.getUnMasked();
        if (phone.length() > 4 && !phone.matches("^\\+?3?8?(0\\d{9})$")) {
            checkPhoneTextView.setVisibility(View.VISIBLE);
            checked = false;
        }
        return checked;
    }

    private void showError(int errorId) {
        Toast.makeText(getContext(), errorId, Toast.LENGTH_SHORT).show();
    }

    private void onAttachFileClicked() {
        Context ctx = getContext();
        if (ctx == null) return;
        // The system photo picker is used where it is available. Otherwise the legacy launcher
        // shows a chooser for a content intent limited to one image or video.
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(ctx)) {
            systemPicker.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                    .build());
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            legacyPicker.launch(Intent.createChooser(intent, getString(R.string.select_file)));
        }
    }

    private void tryToUsePickedFile(Uri uri) {
        DialogController dialogController = DialogController.getInstance();
        // Size is checked before the pick is stored. An oversized file shows a message and leaves
        // any earlier attachment in place.
        long fileSize = Tools.getFileSize(getContext(), uri);
        if (fileSize > MAX_FILE_SIZE) {
            dialogController.showMessage(getContext(), R.string.file_big_size, R.string.file_big_size_description);
            return;
        }
        // Clearing first keeps at most one attachment, so a new pick replaces the old one.
        attachedFiles.clear();
        attachedFiles.add(uri.toString());
        updateAttachments();
    }

    private String[] convertToSendingFormat(List<String> attachedFiles) {
        // No attachment gives null instead of an empty array.
        if (attachedFiles == null || attachedFiles.size() == 0) return null;
        String[] sendFiles = new String[attachedFiles.size()];
        for (int i = 0; i < attachedFiles.size(); i++) {
            sendFiles[i] = FetchPath.getPath(getContext(), Uri.parse(attachedFiles.get(i)));
        }
        return sendFiles;
    }

}
