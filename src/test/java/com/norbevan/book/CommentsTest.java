/*
 * Robolectric tests that drive a paragraph's comments bottom sheet the way a user would, against
 * the replacement server from AppTestBase. Fixtures are posted straight through WebManager,
 * usually under a second account. openComments then walks the education tab, a chapter and a
 * paragraph's actions view to open the sheet. Assertions read both the CommentItemViews inside the
 * sheet's commentsContainer and the comment maps the server stores. Every step waits through
 * waitFor or idle, so it continues only after the asynchronous answer has been shown. The sign and
 * marking pickers, the image attachment and the activity result are all driven through the same
 * views and shadows a user's taps reach.
 */
package com.norbevan.book;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.view.comments.CommentItemView;
import com.norbevan.book.view.comments.ShowMoreCommentsView;
import com.norbevan.book.view.comments.WriteCommentDialogFragment;
import com.norbevan.book.view.editor.RichEditText;
import com.norbevan.book.web.WebManager;
import com.norbevan.launcher.AppHost;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// jobs 8-11: a paragraph's comments (read, write, edit and delete, rate)
public class CommentsTest extends AppTestBase {
    /**
     * The write dialog is added to the fragment manager under this tag, the class's toString,
     * which begins with "class ".
     */
    private static final String WRITE = WriteCommentDialogFragment.class.toString();

    @Test
    public void commentsAreListedWithRepliesUnderTheirParent() throws Exception {
        startSignedIn(newEmail());
        int other = otherUser("Іван Франко");
        // The reply is posted last but must be listed right after its parent, before the next
        // top-level comment.
        int first = post(other, "Перший коментар", 0, 301);
        post(other, "Другий коментар", 0, 301);
        post(other, "Відповідь на перший", first, 301);

        openComments(2, 0);

        List<CommentItemView> items = items();
        assertEquals(List.of("Перший коментар", "Відповідь на перший", "Другий коментар"), contents(items));
        assertEquals("Іван Франко", text(items.get(0), R.id.nameTextView));
        assertEquals(View.VISIBLE, items.get(1).findViewById(R.id.answerContainer).getVisibility());
        assertEquals("Іван Франко", text(items.get(1), R.id.parentCommentNameTextView));
        // answerContainer shows only on replies, so a top-level comment keeps it gone.
        assertEquals(View.GONE, items.get(2).findViewById(R.id.answerContainer).getVisibility());
    }

    @Test
    public void theLastThreadsFurtherAnswersAreShownByShowMore() throws Exception {
        start();
        int other = otherUser("Іван Франко");
        int question = post(other, "Питання", 0, 201);
        for (int i = 1; i <= 3; i++) {
            post(other, "Відповідь " + i, question, 201);
        }
        // Only the question and the first two answers show at first. The third answer stays hidden
        // until ShowMore is tapped.
        openComments(1, 0);

        assertEquals(List.of("Питання", "Відповідь 1", "Відповідь 2"), contents(items()));
        ViewGroup container = sheet().findViewById(R.id.commentsContainer);
        // The ShowMore view is appended as the container's last child, after the comment items.
        View showMore = container.getChildAt(container.getChildCount() - 1);
        assertTrue(showMore instanceof ShowMoreCommentsView);
        showMore.performClick();
        idle();
        // The text is trimmed because the shown strings may carry surrounding whitespace.
        assertTrue(AppHost.texts(container).stream().anyMatch(shown -> shown.trim().equals("Відповідь 3")));
    }

    @Test
    public void theCommentsSheetKeepsItsParagraphAndHeightWhenTheScreenIsRecreated() throws Exception {
        start();
        post(otherUser("Іван Франко"), "Про розмітку", 0, 202);
        openComments(1, 1);
        // This is the sheet's peek height before any recreation, compared after each turn.
        int peekHeight = peekHeight();

        // A second turn checks that the restored sheet can itself be restored again.
        for (int turn = 1; turn <= 2; turn++) {
            // recreate builds a new activity, so the field is taken again from
            // MainActivity.getInstance. The hidden progress view means the comments have finished
            // reloading.
            activity.recreate();
            idle();
            activity = MainActivity.getInstance();
            waitFor(() -> sheet().findViewById(R.id.progressView).getVisibility() == View.GONE);
            assertEquals(List.of("Про розмітку"), contents(items()));
            assertEquals(peekHeight, peekHeight());
        }
    }

    @Test
    public void aFormattedCommentWithSignMarkingAndImageAndAReplyReachTheServer() throws Exception {
        startSignedIn(newEmail());
        int other = otherUser("Іван Франко");
        int question = post(other, "Питання", 0, 302);
        openComments(2, 1);

        // Each style button is tapped before and after its word, so the style covers only that
        // word. The final tap ends a style before the next text is typed.
        click(sheet(), R.id.createCommentButton);
        View write = dialogView(WRITE);
        RichEditText editor = write.findViewById(R.id.commentEditText);
        click(write, R.id.boldImageView);
        typeInto(editor, "Жирний");
        click(write, R.id.boldImageView);
        typeInto(editor, " і ");
        click(write, R.id.italicImageView);
        typeInto(editor, "курсив");
        click(write, R.id.italicImageView);
        click(write, R.id.underlineImageView);
        typeInto(editor, " підкреслений");
        click(write, R.id.underlineImageView);
        pick(write, R.id.addSignImageView, 2);        // sign 3.1
        pick(write, R.id.addRazmetkaImageView, 1);    // marking 1.2
        // Random pixels defeat PNG compression, so the encoded file stays large. Seed 1 makes it
        // the same on every run.
        BufferedImage noise = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 1000; x++) {
            for (int y = 0; y < 1000; y++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        attachPhoto(write, noise);                    // about 3 MB
        // The oversized photo is refused with a dialog, and the image strip stays hidden.
        assertEquals("Завеликий файл", text(dialog().getWindow().getDecorView(), R.id.titleTextView));
        assertEquals(View.GONE, write.findViewById(R.id.imagesScrollView).getVisibility());
        clickInDialog(R.id.closeButton);
        // A blank 400x400 PNG compresses to a small file and is accepted.
        attachPhoto(write, new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB));
        assertEquals(View.VISIBLE, write.findViewById(R.id.imagesScrollView).getVisibility());
        click(write, R.id.sendButton);

        // The question is the paragraph's first comment, so this comment is the second.
        waitFor(() -> server().comments(302).size() == 2);
        Map<String, Object> mine = server().comments(302).get(1);
        String html = (String) mine.get("text");
        // A sign is stored as an img with a "*" source and a marking with a "_" source, as
        // Tools.fromHtml expects.
        for (String tag : List.of("<b>", "<i>", "<u>", "<img src=\"*3.1\">", "<img src=\"_1.2\">")) {
            assertTrue(html, html.contains(tag));
        }
        // Html.fromHtml puts an object-replacement character where each img was. Removing those
        // characters leaves only the typed text.
        assertEquals("Жирний і курсив підкреслений", Html.fromHtml(html, 0).toString().replace("\uFFFC", "").trim());
        assertNotNull(mine.get("images"));
        // The shown content keeps exactly two replacement characters, one for the sign and one for
        // the marking. The photo is sent separately under "images" rather than inline.
        waitFor(() -> contents(items()).contains("Жирний і курсив підкреслений\uFFFC\uFFFC"));

        CommentItemView questionView = items().get(contents(items()).indexOf("Питання"));
        click(questionView, R.id.replyToCommentButton);
        write = dialogView(WRITE);
        assertEquals(View.VISIBLE, write.findViewById(R.id.parentCommentContainer).getVisibility());
        typeInto(write.findViewById(R.id.commentEditText), "Відповідь");
        click(write, R.id.sendButton);

        waitFor(() -> server().comments(302).size() == 3);
        // The reply's parentId must be the question's id, which proves the reply was tied to the
        // question rather than posted top-level.
        assertEquals(question, ((Number) server().comments(302).get(2).get("parentId")).intValue());
        waitFor(() -> contents(items()).contains("Відповідь"));
    }

    @Test
    public void ownCommentIsEditedAndDeleted() throws Exception {
        startSignedIn(newEmail());
        User me = DataControllerHelper.getUser();
        // The comment is posted with the signed-in user's own id and device id, so the app treats
        // it as the user's own.
        post(me.getId(), me.getDeviceId(), "Моя думка", 0, 303);
        openComments(2, 2);

        click(items().get(0), R.id.editCommentButton);
        View write = dialogView(WRITE);
        // The warning is shown only when an existing comment is opened for editing.
        assertEquals(View.VISIBLE, write.findViewById(R.id.warningContainer).getVisibility());
        RichEditText editor = write.findViewById(R.id.commentEditText);
        assertEquals("Моя думка", editor.getText().toString());
        // The words are appended at the cursor, so the existing text is kept.
        typeInto(editor, " змінилась");
        click(write, R.id.sendButton);
        waitFor(() -> Html.fromHtml((String) server().comments(303).get(0).get("text"), 0).toString().trim()
                .equals("Моя думка змінилась"));
        waitFor(() -> contents(items()).equals(List.of("Моя думка змінилась")));

        click(items().get(0), R.id.deleteCircleButton);
        clickInDialog(R.id.yesButton);
        waitFor(() -> server().comments(303).isEmpty());
        // The deletion notice need not be the latest dialog, so every shown dialog is searched.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown.isShowing()
                && shown.findViewById(R.id.messageTextView) != null && "Коментар видалено".equals(text(shown.getWindow().getDecorView(), R.id.messageTextView))));
        // Once the last comment is gone, the sheet shows its empty-list label.
        waitFor(() -> "Коментарів ще немає".equals(text(sheet(), R.id.infoLabel)));
    }

    @Test
    public void theEditorIsClosedWhileTheCommentsImageDownloads() throws Exception {
        startSignedIn(newEmail());
        User me = DataControllerHelper.getUser();
        // The comment and its image are posted straight to the server, so opening the editor has
        // to fetch that image.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        WebManager.getInstance().addComment(me.getId(), me.getDeviceId(), "З фото", 0, "203",
                EntityTypeEnum.PARAGRAPH, new String[] {photo.getPath()}).execute();
        String url = (String) server().comments(203).get(0).get("images");
        // The app is expected to save the image under its URL's last path segment in the external
        // downloads folder.
        File downloaded = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf('/') + 1));
        openComments(1, 2);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped so that crashes on background threads are recorded
        // instead of ending the run. It is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            synchronized (server()) {   // the server answers the image once the editor is closed
                click(items().get(0), R.id.editCommentButton);
                dialogView(WRITE);
                ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(WRITE)).getDialog().onBackPressed();
                // The editor is closed with back and fully removed before the block ends and the
                // server can answer.
                waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(WRITE) == null);
            }
            // The wait ends on the first crash or on the downloaded file appearing. The assertion
            // then requires that no crash happened.
            waitFor(() -> !crashes.isEmpty() || downloaded.exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void anotherUsersCommentIsLikedAndDisliked() throws Exception {
        startSignedIn(newEmail());
        int other = otherUser("Іван Франко");
        post(other, "Оцініть", 0, 401);
        openComments(3, 0);

        click(items().get(0), R.id.likeButton);
        waitFor(() -> "1".equals(text(items().get(0), R.id.likeCountTextView)));
        assertEquals(1, ((Number) server().comments(401).get(0).get("likesCount")).intValue());

        // A dislike replaces the earlier like, so likes return to 0 and dislikes become 1.
        click(items().get(0), R.id.dislikeButton);
        waitFor(() -> "1".equals(text(items().get(0), R.id.dislikeCountTextView)));
        Map<String, Object> rated = server().comments(401).get(0);
        assertEquals(0, ((Number) rated.get("likesCount")).intValue());
        assertEquals(1, ((Number) rated.get("dislikesCount")).intValue());
    }

    @Test
    public void ownCommentCannotBeRated() throws Exception {
        startSignedIn(newEmail());
        User me = DataControllerHelper.getUser();
        post(me.getId(), me.getDeviceId(), "Сам собі", 0, 402);
        openComments(3, 1);

        click(items().get(0), R.id.likeButton);

        assertEquals("Не можна оцінювати власний коментар", toast());
        // The like is refused in the app, so both the view and the server still count zero.
        assertEquals("0", text(items().get(0), R.id.likeCountTextView));
        assertEquals(0, ((Number) server().comments(402).get(0).get("likesCount")).intValue());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        startSignedIn(newEmail());
        openComments(3, 1);
        // This paragraph is the one the previous test comments under, so the count is taken before
        // the attempt.
        int before = server().comments(402).size();

        click(sheet(), R.id.createCommentButton);
        View write = dialogView(WRITE);
        // Whitespace alone counts as an empty comment.
        typeInto(write.findViewById(R.id.commentEditText), "  ");
        click(write, R.id.sendButton);

        assertEquals("Коментар порожній", toast());
        assertEquals(before, server().comments(402).size());
    }

    @Test
    public void aGuestIsAskedToLogInToWrite() {
        start();
        openComments(0, 0);

        click(sheet(), R.id.createCommentButton);

        // A guest never gets the write dialog. A prompt offering login is shown instead.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(WRITE));
        clickInDialog(R.id.loginOrRegisterAccountButton);
        waitForDestination(R.id.loginViewFragment);
    }

    // ---- helpers

    // another user's account, logged in on their own phone
    private int otherUser(String name) throws Exception {
        String email = newEmail();
        createAccount(email, "secret2", name);
        // The second account logs in from a device id unlike this phone's, so its comments are
        // another user's.
        return WebManager.getInstance().loginUser(email, "secret2", "other-phone", true, false).execute().body().getId();
    }

    private int post(int userId, String text, int parentId, int paragraphId) throws Exception {
        return post(userId, "other-phone", text, parentId, paragraphId);
    }

    private int post(int userId, String deviceId, String text, int parentId, int paragraphId) throws Exception {
        // The paragraph id is sent as a String, and null means no images. The server returns the
        // new comment's id as text.
        String id = WebManager.getInstance().addComment(userId, deviceId, text, parentId, "" + paragraphId,
                EntityTypeEnum.PARAGRAPH, null).execute().body().getResult();
        return Integer.parseInt(id);
    }

    // the comments button of a paragraph of a chapter (read as one list), and its bottom sheet loaded
    private void openComments(int chapterIndex, int paragraphIndex) {
        tab(R.id.education);
        RecyclerView chapters = find(R.id.recyclerView);
        // The RecyclerView lays out its rows asynchronously, so the wait is needed before the row
        // can be clicked.
        waitFor(() -> chapters.findViewHolderForAdapterPosition(chapterIndex) != null);
        chapters.findViewHolderForAdapterPosition(chapterIndex).itemView.performClick();
        waitForDestination(R.id.byListBookChapterBaseViewFragment);
        ViewGroup paragraphs = find(R.id.linearContainer);
        waitFor(() -> paragraphs.getChildCount() > paragraphIndex);
        click(paragraphs.getChildAt(paragraphIndex).findViewById(R.id.pvActionsView), R.id.pvShowCommentsButton);
        // The sheet counts as loaded only once its progress view is gone.
        waitFor(() -> dialogView("CommentsDialogFragment") != null
                && sheet().findViewById(R.id.progressView).getVisibility() == View.GONE);
    }

    private View dialogView(String tag) {
        // The first wait is for the fragment to be added, and the second for its view to be
        // created.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    private int peekHeight() {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentsDialogFragment");
        // The comments dialog is a BottomSheetDialog, whose behavior holds the peek height.
        return ((BottomSheetDialog) fragment.getDialog()).getBehavior().getPeekHeight();
    }

    private View sheet() {
        return dialogView("CommentsDialogFragment");
    }

    /**
     * Children that are not CommentItemViews, such as the ShowMore view, are skipped.
     */
    private List<CommentItemView> items() {
        ViewGroup container = sheet().findViewById(R.id.commentsContainer);
        List<CommentItemView> items = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CommentItemView) {
                items.add((CommentItemView) container.getChildAt(i));
            }
        }
        return items;
    }

    private static List<String> contents(List<CommentItemView> items) {
        // The contents are trimmed, so spacing around the text does not affect comparisons.
        return items.stream().map(item -> text(item, R.id.contentTextView).trim()).toList();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    // typed at the cursor, as a keyboard does
    private void typeInto(RichEditText editor, String text) {
        // With no selection the text goes at the end. After the insert the cursor moves past it,
        // so the next insert follows on. setText would instead replace the whole text and its
        // styles.
        int at = editor.getSelectionEnd() < 0 ? editor.length() : editor.getSelectionEnd();
        editor.getText().insert(at, text);
        editor.setSelection(at + text.length());
        idle();
    }

    // a sign or a marking chosen in its grid
    private void pick(View write, int button, int position) {
        click(write, button);
        // The picker dialogs are found by their class's toString, the same way as the write
        // dialog.
        String tag = (button == R.id.addSignImageView ? com.norbevan.book.view.comments.ChooseSignToCommentDialogFragment.class
                : com.norbevan.book.view.comments.ChooseMarkingToCommentDialogFragment.class).toString();
        RecyclerView grid = dialogView(tag).findViewById(R.id.recyclerView);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainContainer).performClick();
        // The picker is removed once a choice is applied, so the wait ensures the item reached the
        // editor.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    // the picker's answer (a content Uri of the photo, whose size its documents provider tells), handed back as the
    // activity result API does
    private void attachPhoto(View write, BufferedImage image) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A1000");
        // The resolver shadow serves the PNG bytes for the Uri each time a stream is opened.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity.getContentResolver()).setCursor(photo, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            // Only SIZE answers, at index 0, with the PNG's byte count. A DISPLAY_NAME lookup gets
            // -1, so Tools.getFileNameWithExtension falls back to the Uri's last path segment.
            @Override public int getColumnIndex(String column) { return OpenableColumns.SIZE.equals(column) ? 0 : -1; }
            @Override public long getLong(int column) { return png.size(); }
            // close does nothing, because callers close the cursor in try-with-resources.
            @Override public void close() { }
        });

        click(write, R.id.addImageImageView);
        // The request started by the add-image tap is answered with RESULT_OK and the photo Uri as
        // its data.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }
}
