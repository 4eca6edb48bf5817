/*
 * Shows a full-screen dialog for writing a new comment, replying to a parent comment, or editing
 * an existing comment, with rich-text toggles, inserted sign and marking tokens, and attached
 * images, then sends the result through WebManager. The caller configures it with init or
 * initForEdit before showing it. onCreate registers the image pickers, and onCreateView binds the
 * views. onViewCreated runs setupComponents, which in edit mode downloads the existing images to
 * files on a background thread before the screen is filled in and the listeners are attached.
 * attachedImages is shared by the thumbnail strip, the picker callbacks and the send path; on a
 * successful response the dialog closes and the listener receives true.
 */
package com.norbevan.book.view.comments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.norbevan.book.FetchPath;
import com.norbevan.book.R;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.listener.OnPropertyChangeListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.FullscreenImageDialog;
import com.norbevan.book.view.editor.RichEditText;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WriteCommentDialogFragment extends DialogFragment {
    /**
     * Compared in tryToUsePickedImage against the picked file's size from Tools.getFileSize:
     * 1024*1024*2 = 2,097,152 bytes, and only strictly larger files are rejected.
     */
    private static final long MAX_IMAGE_SIZE = 1024 * 1024 * 2;// 2 MB
    /**
     * Limits on the decoded bitmap's pixel size, checked separately, so 300x300 passes while
     * 300x299 or 299x1000 is refused.
     */
    private static final int MIN_IMAGE_HEIGHT = 300;
    private static final int MIN_IMAGE_WIDTH = 300;
    private View addRazmetkaImageView;
    private View addSignImageView;
    private View addImageImageView;
    private View imagesScrollView;
    private RichEditText commentEditText;
    private View loaderContainer;
    private View backButton;
    private TextView screenTitleTextView;

    private View parentCommentContainer;
    private ImageView parentAvatarCircleImageView;
    private TextView parentNameTextView;
    private TextView parentTimeTextView;
    private TextView parentContentTextView;
    private TextView parentLikeCountTextView;
    private HorizontalScrollView parentImagesScrollView;
    private LinearLayout parentImagesContainer;
    private LinearLayout imagesContainer;
    private View sendButton;
    private ImageView boldImageView;
    private ImageView italicImageView;
    private ImageView underlineImageView;
    private View warningContainer;

    /**
     * Non-null makes the dialog a reply: the title and parent preview change and the parent's id
     * is sent; null sends 0 as the parent id.
     */
    private CommentObject parentComment;
    /**
     * Non-null switches to edit mode: the warning is shown, the text and images are prefilled, and
     * updateComment is called instead of addComment.
     */
    private CommentObject commentObjectToUpdate;
    /**
     * Recreated in setupComponents; holds http URLs of the edited comment's images or content URI
     * strings from the pickers, and its order sets both thumbnail order and the order of the paths
     * sent.
     */
    private List<String> attachedImages;
    private String entityId;
    private EntityTypeEnum entityType;
    private OnPropertyChangeListener listener;
    /**
     * Kept so onCancel can abort the request in flight; replaced on every send.
     */
    private Call<BaseResponseWebData> sendingRequest;
    private ActivityResultLauncher<PickVisualMediaRequest> systemPicker;
    private ActivityResultLauncher<Intent> legacyPicker;
    /**
     * Maps each original image URL to the path of its downloaded JPEG; filled on the download
     * thread and read by convertToSendingFormat.
     */
    private HashMap<String,String> urlToFilePairs;// Используется только при редактировании

    /**
     * When Picasso delivers a bitmap, a new thread writes it as a quality-100 JPEG to saved.jpg at
     * the external storage root, truncating any earlier file; exceptions are only printed, and the
     * failure and placeholder callbacks do nothing.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/saved.jpg"); //создаем файл
                    try {
                        file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream); //записываем картинку в поток
                        ostream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Must run before the dialog is shown, because setupComponents and
     * updateParentCommentComponents read these fields; leaves commentObjectToUpdate null, so the
     * dialog creates a comment.
     */
    public void init(CommentObject parentComment, String entityId, EntityTypeEnum entityType, OnPropertyChangeListener listener) {
        this.parentComment = parentComment;
        this.entityId = entityId;
        this.entityType = entityType;
        this.listener = listener;
    }

    /**
     * The parent is taken from the edited comment itself, so an edited reply still shows its
     * parent; commentObjectToUpdate must not be null because getParentComment is called on it
     * straight away.
     */
    public void initForEdit(CommentObject commentObjectToUpdate,String entityId, EntityTypeEnum entityType, OnPropertyChangeListener listener) {
        this.parentComment = commentObjectToUpdate.getParentComment();
        this.commentObjectToUpdate = commentObjectToUpdate;
        this.entityId = entityId;
        this.entityType = entityType;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both launchers are registered here during creation, as AndroidX requires, and
        // onAddImageClicked picks one at click time.
        systemPicker = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                uri-> {
                    // The photo picker hands back null when the user leaves without choosing, and
                    // then nothing is attached.
                    if (uri != null) {
                        tryToUsePickedImage(uri);
                    }
                });

        legacyPicker = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultData = result.getData();
                        if (resultData != null) {
                            Uri uri = resultData.getData();
                            // Some providers put the chosen item only in ClipData; the first item
                            // is used, and with EXTRA_ALLOW_MULTIPLE false at most one is
                            // expected.
                            if (uri == null && resultData.getClipData() != null && resultData.getClipData().getItemCount() > 0) {
                                uri = resultData.getClipData().getItemAt(0).getUri();
                            }
                            if (uri != null) {
                                tryToUsePickedImage(uri);
                            }
                        }
                    }
                });

        super.onCreate(savedInstanceState);
        // The full-screen theme is set during onCreate, so it applies to the dialog that is built
        // afterwards.
        setStyle(STYLE_NORMAL, R.style.FullscreenDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.write_comment_layout, container, false);
        // Removes the title bar, stretches the window to the full screen and gives it the dialog
        // animation style.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Binds every view field; onViewCreated and all later steps rely on these references.
        getComponentsFromLayout(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback runs at once when there is nothing to download, or later on the UI thread
        // after the downloads finish; listeners are attached only then, so the buttons do nothing
        // while the loader is shown.
        setupComponents(new OnCompletedListener() {
            @Override
            public void onSuccess(Object object) {
                loaderContainer.setVisibility(View.GONE);
                updateComponents();
                addListeners();
            }
        });
    }

    /**
     * Fills attachedImages and the text for edit mode, then calls onCompletedListener exactly once
     * on the UI thread along each path: create mode, edit mode without images, and edit mode after
     * the downloads.
     */
    private void setupComponents(final OnCompletedListener onCompletedListener) {
        attachedImages = new ArrayList<>();
        if(commentObjectToUpdate!=null){// Редактирование комментария
            warningContainer.setVisibility(View.VISIBLE);
            commentEditText.setupText(commentObjectToUpdate.getText());
            List<String> imagesUrl = commentObjectToUpdate.getImages();
            if(imagesUrl!=null && imagesUrl.size()>0){
                // The loader covers the screen until the downloads finish; the callback hides it.
                loaderContainer.setVisibility(View.VISIBLE);
                urlToFilePairs = new HashMap<>();
                // The app's external Downloads folder is looked up through the fragment context
                // before the worker thread starts.
                final File downloadsDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                new Thread(()->{
                    // A URL whose bitmap fails to load is skipped and so is missing from
                    // attachedImages afterwards; the others are saved under their last path
                    // segment, e.g. a URL ending in /img/a.png becomes a.png in that folder, with
                    // JPEG content.
                    for (String url:commentObjectToUpdate.getImages()){
                        Bitmap bitmap = Tools.loadBitmapFromURL(url);
                        if(bitmap==null){
                            continue;
                        }
                        String fileName = url.substring(url.lastIndexOf('/')+1);
                        String filePath = downloadsDir.getPath()+"/"+fileName;

                        File tempFile = new File(filePath); //создаем файл
                        try {
                            tempFile.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(tempFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream); //записываем картинку в поток
                            ostream.close();
                            // The URL is added only after its file is written, so every http entry
                            // in attachedImages has a path in urlToFilePairs for
                            // convertToSendingFormat.
                            attachedImages.add(url);
                            urlToFilePairs.put(url,filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Posting returns to the UI thread, where the focus change and the callback's
                    // view updates must run.
                    commentEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            commentEditText.requestFocus();
                            onCompletedListener.onSuccess(null);
                        }
                    });
                }).start();
            }else{
                commentEditText.requestFocus();
                onCompletedListener.onSuccess(null);
            }
        }else{
            warningContainer.setVisibility(View.GONE);
            commentEditText.requestFocus();
            onCompletedListener.onSuccess(null);
        }
    }

    private void getComponentsFromLayout(View v) {
        boldImageView = v.findViewById(R.id.boldImageView);
        italicImageView = v.findViewById(R.id.italicImageView);
        underlineImageView = v.findViewById(R.id.underlineImageView);
        sendButton = v.findViewById(R.id.sendButton);
        addRazmetkaImageView = v.findViewById(R.id.addRazmetkaImageView);
        addSignImageView = v.findViewById(R.id.addSignImageView);
        addImageImageView = v.findViewById(R.id.addImageImageView);
        imagesScrollView = v.findViewById(R.id.imagesScrollView);
        imagesContainer = v.findViewById(R.id.imagesContainer);
        commentEditText = v.findViewById(R.id.commentEditText);
        loaderContainer = v.findViewById(R.id.loaderContainer);
        warningContainer = v.findViewById(R.id.warningContainer);
        backButton = v.findViewById(R.id.backButton);
        screenTitleTextView = v.findViewById(R.id.screenTitleTextView);

        parentCommentContainer = v.findViewById(R.id.parentCommentContainer);
        parentAvatarCircleImageView = v.findViewById(R.id.parentAvatarCircleImageView);
        parentNameTextView = v.findViewById(R.id.parentNameTextView);
        parentTimeTextView = v.findViewById(R.id.parentTimeTextView);
        parentContentTextView = v.findViewById(R.id.parentContentTextView);
        parentLikeCountTextView = v.findViewById(R.id.parentLikeCountTextView);
        parentImagesScrollView = v.findViewById(R.id.parentImagesScrollView);
        parentImagesContainer = v.findViewById(R.id.parentImagesContainer);
    }

    /**
     * Refreshes the parent preview, the format toggles and the thumbnail strip from the current
     * state.
     */
    private void updateComponents() {
        updateParentCommentComponents();
        updateToolsComponents();
        updateImagesComponents();
    }

    private void updateParentCommentComponents() {
        // Without a parent the preview is hidden and the title reads as a plain comment; otherwise
        // the title reads as a reply and the preview is filled in.
        if (parentComment == null) {
            parentCommentContainer.setVisibility(View.GONE);
            screenTitleTextView.setText(getContext().getString(R.string.comment));
        } else {
            screenTitleTextView.setText(getContext().getString(R.string.reply));
            parentCommentContainer.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the count into text, so the CharSequence overload of
            // setText is used and not the resource-id overload.
            parentLikeCountTextView.setText("" + parentComment.getLikesCount());
            parentNameTextView.setText(parentComment.getName());

            // Formatting of both the rich content and the relative time is delegated to
            // CommentsController.
            CommentsController commentsController = new CommentsController();
            parentContentTextView.setText(commentsController.createRichText(parentComment));
            parentTimeTextView.setText(commentsController.getTimeAgoString(parentComment));

            Picasso.get().load(parentComment.getAvatarUrl()).into(parentAvatarCircleImageView);
            List<String> images = parentComment.getImages();
            if (images != null && images.size() > 0) {
                // Clears previous thumbnails so repeated calls do not add duplicates.
                parentImagesContainer.removeAllViews();
                int order = 0;
                for (String imageSrc : images) {
                    ImageView imageView = new ImageView(getContext());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    // The first image gets no left margin and each later one gets 10dp converted
                    // to pixels, e.g. 0, 10dp, 10dp for three images.
                    params.setMargins(order++ == 0 ? 0 : Tools.fromDPToPX(10), 0, 0, 0);
                    imageView.setLayoutParams(params);
                    imageView.setAdjustViewBounds(true);
                    imageView.setBackgroundResource(R.drawable.subsidiary_5_round_background_2);
                    // Clipping to the outline makes the rounded background shape crop the picture.
                    imageView.setClipToOutline(true);

                    Picasso.get().load(imageSrc).into(imageView);
                    parentImagesContainer.addView(imageView);

                    // Tapping a thumbnail opens that ImageView in FullscreenImageDialog.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FullscreenImageDialog fullscreenImageDialog = new FullscreenImageDialog(getContext());
                            fullscreenImageDialog.show(imageView);
                        }
                    });
                }
                parentImagesScrollView.setVisibility(View.VISIBLE);
            } else {
                parentImagesScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each toggle shows whether RichEditText reports that style as active; in the dark theme the
     * icon pair is swapped, so an active toggle shows ic_bold there and ic_bold_active in the
     * light theme, and only active toggles get the dark_round_rect background.
     */
    private void updateToolsComponents() {
        boolean isDarkTheme = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;
        if (commentEditText.isBold()) {
            boldImageView.setImageResource(isDarkTheme ? R.drawable.ic_bold : R.drawable.ic_bold_active);
            boldImageView.setBackgroundResource(R.drawable.dark_round_rect);
        } else {
            boldImageView.setImageResource(isDarkTheme ? R.drawable.ic_bold_active : R.drawable.ic_bold);
            boldImageView.setBackgroundColor(getContext().getColor(android.R.color.transparent));
        }
        if (commentEditText.isItalic()) {
            italicImageView.setImageResource(isDarkTheme ? R.drawable.ic_italic : R.drawable.ic_italic_active);
            italicImageView.setBackgroundResource(R.drawable.dark_round_rect);
        } else {
            italicImageView.setImageResource(isDarkTheme ? R.drawable.ic_italic_active : R.drawable.ic_italic);
            italicImageView.setBackgroundColor(getContext().getColor(android.R.color.transparent));
        }
        if (commentEditText.isUnderline()) {
            underlineImageView.setImageResource(isDarkTheme ? R.drawable.ic_underline : R.drawable.ic_underline_active);
            underlineImageView.setBackgroundResource(R.drawable.dark_round_rect);
        } else {
            underlineImageView.setImageResource(isDarkTheme ? R.drawable.ic_underline_active : R.drawable.ic_underline);
            underlineImageView.setBackgroundColor(getContext().getColor(android.R.color.transparent));
        }
    }

    /**
     * Rebuilds the whole strip from attachedImages on each call; each entry is a FrameLayout with
     * the thumbnail and a close icon, and an empty list clears and hides the strip.
     */
    private void updateImagesComponents() {
        if (attachedImages.size() > 0) {
            imagesContainer.removeAllViews();
            int order = 0;
            for (String imageSrc : attachedImages) {
                FrameLayout frame = new FrameLayout(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(order++ == 0 ? 0 : Tools.fromDPToPX(10), 0, 0, 0);
                frame.setLayoutParams(params);

                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                imageView.setAdjustViewBounds(true);
                imageView.setBackgroundResource(R.drawable.subsidiary_5_round_background_2);
                imageView.setClipToOutline(true);

                // Picasso loads both kinds of entry, http URLs and content URI strings.
                Picasso.get().load(imageSrc).into(imageView);
                frame.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FullscreenImageDialog fullscreenImageDialog = new FullscreenImageDialog(getContext());
                        fullscreenImageDialog.show(imageView);
                    }
                });

                ImageView removeImageView = new ImageView(getContext());
                removeImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                FrameLayout.LayoutParams removeImageParams = new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                removeImageView.setLayoutParams(removeImageParams);
                // Padding is 13 raw pixels, not dp.
                removeImageView.setPadding(13, 13, 13, 13);
                // Gravity is written into the params object already set on the view, so it still
                // takes effect at layout.
                removeImageParams.gravity = Gravity.LEFT;

                frame.addView(removeImageView);

                removeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing by value drops the first equal string, and the rebuild hides
                        // the strip when nothing is left; any urlToFilePairs entry remains but is
                        // no longer sent.
                        attachedImages.remove(imageSrc);
                        updateImagesComponents();
                    }
                });
                imagesContainer.addView(frame);
            }
            imagesScrollView.setVisibility(View.VISIBLE);
        } else {
            imagesContainer.removeAllViews();
            imagesScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every interactive view; it is called only once, after setupComponents completes.
     */
    private void addListeners() {
        boldImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle flips the style in the editor and then redraws the toolbar to match.
                commentEditText.changeBold();
                updateToolsComponents();
            }
        });

        italicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentEditText.changeItalic();
                updateToolsComponents();
            }
        });

        underlineImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentEditText.changeUnderline();
                updateToolsComponents();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommentToServerSide();
            }
        });

        addImageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddImageClicked();
            }
        });

        addSignImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseSignToCommentDialogFragment signToCommentDialogFragment = new ChooseSignToCommentDialogFragment();
                signToCommentDialogFragment.setOnSelectedListener(new OnPropertyChangeListener() {
                    @Override
                    public void onChanged(Object newData) {
                        // A null selection is ignored and the chooser stays open.
                        if (newData == null) {
                            return;
                        }
                        // The chosen sign is inserted as an image token prefixed with "*"; the
                        // marking chooser below uses "_" for the same purpose.
                        commentEditText.addImage("*" + (String) newData);
                        signToCommentDialogFragment.dismiss();
                    }
                });
                // The cast requires the hosting context to be an AppCompatActivity.
                signToCommentDialogFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), ChooseSignToCommentDialogFragment.class.toString());
            }
        });

        addRazmetkaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseMarkingToCommentDialogFragment markingToCommentDialogFragment = new ChooseMarkingToCommentDialogFragment();
                markingToCommentDialogFragment.setOnSelectedListener(new OnPropertyChangeListener() {
                    @Override
                    public void onChanged(Object newData) {
                        if (newData == null) {
                            return;
                        }
                        commentEditText.addImage("_" + (String) newData);
                        markingToCommentDialogFragment.dismiss();
                    }
                });
                markingToCommentDialogFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), ChooseMarkingToCommentDialogFragment.class.toString());
            }
        });

        // Moving the cursor can land on text with different styles, so the toggles are refreshed.
        commentEditText.setOnSelectionChangedListener(new OnPropertyChangeListener() {
            @Override
            public void onChanged(Object newData) {
                updateToolsComponents();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * A null context means the fragment is detached and the result is dropped; success requires a
     * non-null body with no error, and then the dialog closes before listener.onChanged(true) is
     * called.
     */
    private Callback<BaseResponseWebData> responseCallback = new Callback<BaseResponseWebData>() {
        @Override
        public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            loaderContainer.setVisibility(View.GONE);
            BaseResponseWebData body = response.body();
            // A missing body and an error body get the same toast, and the dialog stays open with
            // the text intact for another try.
            if (body == null) {
                Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
            } else if (body.getError() != null) {
                Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
            } else {
                dismiss();
                if (listener != null) {
                    listener.onChanged(true);
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            loaderContainer.setVisibility(View.GONE);
            Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
        }
    };

    private void sendCommentToServerSide() {
        // The text is trimmed first, so whitespace only such as "   " becomes empty and is refused
        // with a toast without any request.
        String text = commentEditText.getSourceString().trim();
        if (text.length() == 0) {
            Toast.makeText(getContext(), R.string.empty_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        // The active user from DataControllerHelper is dereferenced below, so it must be available
        // at send time.
        User activeUser = DataControllerHelper.getUser();

        // The loader stays visible until either callback hides it.
        loaderContainer.setVisibility(View.VISIBLE);
        if(commentObjectToUpdate ==null){//Добавление нового комментария
            // Top-level comments send 0 as the parent id; images go as local file paths.
            sendingRequest = WebManager.getInstance().addComment(
                    activeUser.getId(), activeUser.getDeviceId(),
                    text, parentComment != null ? parentComment.getId() : 0,
                    entityId, entityType, convertToSendingFormat(attachedImages));
        }else{//Редактирование комментария
            sendingRequest = WebManager.getInstance().updateComment(
                    activeUser.getId(), activeUser.getDeviceId(),
                    text, commentObjectToUpdate.getId(), convertToSendingFormat(attachedImages));
        }


        sendingRequest.enqueue(responseCallback);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Only cancelling the dialog, by system back or an outside touch, passes through here;
        // dismiss() from the back button or after success does not.
        if (sendingRequest != null) {
            sendingRequest.cancel();
        }
        super.onCancel(dialog);
    }

    /**
     * Returns null for an empty list; http entries, https included, map to their downloaded file
     * via urlToFilePairs, and other entries are resolved from the content URI by FetchPath. For
     * example, [URL ending in a.png, picked content URI] becomes [downloads path of a.png, local
     * path of the picked file].
     */
    private String[] convertToSendingFormat(List<String> attachedImages) {
        if (attachedImages == null || attachedImages.size() == 0) {
            return null;
        }
        String[] strings = new String[attachedImages.size()];
        for (int i = 0; i < attachedImages.size(); i++) {
            String uriString = attachedImages.get(i);
            if(uriString.startsWith("http")){// URL заменяется путём к скачанному файлу
                strings[i] = urlToFilePairs.get(uriString);
            }else{
                strings[i] = FetchPath.getPath(getContext(), Uri.parse(uriString));
            }
        }
        return strings;
    }

    private void onAddImageClicked() {
        Context context = getContext();
        // A detached fragment has no context, so the click is ignored.
        if (context == null) {
            return;
        }
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)) {
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build();
            systemPicker.launch(request);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*" });
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            legacyPicker.launch(Intent.createChooser(intent, getString(R.string.select_file)));
        }
    }

    /**
     * Decodes the whole image to read its size; a stream error or undecodable data returns
     * silently. Too small in either dimension, or over the byte limit, shows a message and
     * attaches nothing. Otherwise the URI string is appended and the strip rebuilt. For example,
     * 1200x800 at 3,000,000 bytes is refused as too big, while 1200x800 at 1,500,000 bytes is
     * attached.
     */
    private void tryToUsePickedImage(Uri uri) {
        DialogController dialogController = DialogController.getInstance();
        Bitmap bitmap = null;
        try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {}
        if (bitmap == null) {
            return;
        }
        if (bitmap.getWidth() < MIN_IMAGE_WIDTH || bitmap.getHeight() < MIN_IMAGE_HEIGHT) {
            dialogController.showMessage(getContext(), R.string.image_small_resolution, R.string.image_small_resolution_description);
        } else {
            if (Tools.getFileSize(getContext(), uri) > MAX_IMAGE_SIZE) {
                dialogController.showMessage(getContext(), R.string.image_big_size, R.string.image_big_size_description_2);
                return;
            } else {
                attachedImages.add(uri.toString());
            }
            updateImagesComponents();
        }
    }
}
