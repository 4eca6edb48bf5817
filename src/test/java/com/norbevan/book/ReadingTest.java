/*
 * Reads the book as a guest or a signed-in user against the test server. From the contents,
 * chapters open as a list, where each paragraph shows its WebView HTML, like and dislike counts
 * and comment count, or one paragraph at a time, where swipes move between paragraphs and
 * chapters. Robolectric's WebView never finishes a page, so showsParagraph finishes it by hand and
 * calls the page's JavaScript interface. Rates are read back from the server through rate. Further
 * tests cover search, the locked fifth chapter and the extractor that rewrites each chapter's
 * contents.json.
 */
package com.norbevan.book;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.tools.DataExtractorFromSite;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.entity.EntityRateStatusWebData;

import com.norbevan.launcher.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// jobs 2-6 and 32: the contents, reading a chapter as a list or paragraph by paragraph, search, rating, the contents extractor
public class ReadingTest extends AppTestBase {

    @Test
    public void contentsOpenAnUnlockedChapterAsAList() {
        start();
        RecyclerView chapters = find(R.id.recyclerView);
        // The contents hold six chapters, and position 3 shows chapter 4.
        assertEquals(6, chapters.getAdapter().getItemCount());
        assertEquals("4.", text(row(3), R.id.prefixTextView));
        assertEquals("Проїзд перехресть", text(row(3), R.id.titleTextView));
        // Full opacity marks an unlocked chapter, while the fifth row, at position 4, is drawn at
        // 0.34.
        assertEquals(1f, row(3).getAlpha(), 0.01);

        row(0).performClick();
        waitForList(3);
        assertEquals("1. Загальні положення", text(screen().requireView(), R.id.chapterTitleTextView));
    }

    @Test
    public void chapterPastTheFourthIsLockedWithoutPro() {
        start();
        assertEquals(0.34f, row(4).getAlpha(), 0.01);

        row(4).performClick();
        idle();
        assertEquals(R.id.education, destination());
        // Tapping a locked chapter stays on the contents and shows the free-account description.
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).contains(activity.getString(R.string.free_account_description)));
    }

    @Test
    public void chapterAsAListShowsItsParagraphsWithTheServersRatesAndCommentCounts() throws Exception {
        start();
        String email = newEmail();
        createAccount(email, "secret1", "Інший читач");
        int other = WebManager.getInstance().loginUser(email, "secret1", "device-of-another-phone", false, false).execute().body().getId();
        WebManager.getInstance().rateEntity(other, "device-of-another-phone", RateStatusEnum.LIKE, 102, EntityTypeEnum.PARAGRAPH).execute();
        // A second account likes paragraph 102 and comments on 103, so the app has non-zero server
        // values to display.
        WebManager.getInstance().addComment(other, "device-of-another-phone", "Корисно", 0, "103", EntityTypeEnum.PARAGRAPH, null).execute();
        EntityRateStatusWebData rate102 = rate(102);
        // The count comes back as text with a colon, and the part after it is the number the
        // paragraph row shows in brackets.
        String comments103 = WebManager.getInstance().getEntitiesCommentsCount("103", EntityTypeEnum.PARAGRAPH).execute().body().getResult();

        row(0).performClick();
        waitForList(3);
        ViewGroup list = find(R.id.linearContainer);
        assertTrue(html(list.getChildAt(1)).contains("Водій має бути уважним"));
        assertTrue(html(list.getChildAt(2)).contains("<h1>1.3 Основні терміни"));
        // Child 1 of the list shows paragraph 102 and child 2 shows 103; child 0 is not a
        // paragraph checked here.
        waitFor(() -> likes(1).equals(rate102.getLikes() + "") && commentsText(2).contains("(" + comments103.split(":")[1] + ")"));
        assertTrue(rate102.getLikes() >= 1);
        assertEquals(View.VISIBLE, paragraph(1).findViewById(R.id.pvRateParagraphTotalContainer).getVisibility());
    }

    @Test
    public void expertCommentOpensFromItsParagraph() {
        start();
        row(1).performClick();
        waitForList(5);
        // The fifth child of chapter 2's list carries the expert-comment button.
        paragraph(4).findViewById(R.id.pvShowExpertCommentButton).performClick();
        idle();
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).contains("Навіть коротка розмова по телефону знижує увагу водія. Краще зупинитися."));
    }

    @Test
    public void byParagraphSwipesThroughTheChapterIntoTheNextOne() {
        start();
        row(2).performClick();
        waitForList(3);
        ((View) find(R.id.viewTypeSegmentView)).findViewById(R.id.leftContainer).performClick();
        showsParagraph("3.1 Початок руху");
        assertEquals(BookViewTypeEnum.BY_PARAGRAPH, DataControllerHelper.getBookViewType());

        swipe(true);
        showsParagraph("3.2 Розташування на дорозі");
        swipe(true);
        showsParagraph("3.3 Поворот");
        swipe(true);
        // A swipe past the last paragraph of chapter 3 opens chapter 4 at its first paragraph.
        showsParagraph("4.1 Регульоване перехрестя");
        assertEquals("4. Проїзд перехресть", text(screen().requireView(), R.id.chapterTitleTextView));

        swipe(false);
        // Going back from 4.1 lands on 3.1, the start of chapter 3, not its last paragraph.
        showsParagraph("3.1 Початок руху");
        assertEquals("3. Рух транспортних засобів", text(screen().requireView(), R.id.chapterTitleTextView));
    }

    @Test
    public void byParagraphDoesNotSwipeIntoALockedChapter() {
        start();
        row(3).performClick();
        waitForList(2);
        ((View) find(R.id.viewTypeSegmentView)).findViewById(R.id.leftContainer).performClick();
        showsParagraph("4.1 Регульоване перехрестя");
        swipe(true);
        showsParagraph("4.2 Нерегульоване перехрестя");

        // The next chapter is the locked fifth, so this swipe leaves the screen and paragraph
        // unchanged.
        swipe(true);
        idle();
        assertEquals(R.id.byParagraphBookChapterBaseViewFragment, destination());
        showsParagraph("4.2 Нерегульоване перехрестя");
        assertEquals("4. Проїзд перехресть", text(screen().requireView(), R.id.chapterTitleTextView));
    }

    @Test
    public void searchListsTheParagraphsWithTheWordOrSaysNothingFound() {
        start();
        SearchView search = find(R.id.searchView);
        RecyclerView results = find(R.id.recyclerView);
        search.setQuery("перехрестя", true);
        // Three paragraphs contain the word, one of them from chapter 3.
        waitFor(() -> results.getAdapter().getItemCount() == 3);
        idle();
        assertTrue(texts().containsAll(List.of("3.3 Поворот", "4.1 Регульоване перехрестя", "4.2 Нерегульоване перехрестя")));

        search.setQuery("жирафа", true);
        waitFor(() -> ((View) find(R.id.infoLabel)).getVisibility() == View.VISIBLE);
        // With no match, the info label replaces the result list.
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void signedInUserLikesAndDislikesAParagraph() throws Exception {
        startSignedIn(newEmail());
        tab(R.id.education);
        row(2).performClick();
        waitForList(3);
        EntityRateStatusWebData before = rate(302);
        waitFor(() -> likes(1).equals(before.getLikes() + ""));

        paragraph(1).findViewById(R.id.pvLikeQuestionButton).performClick();
        waitFor(() -> likes(1).equals(before.getLikes() + 1 + ""));
        // The server reports status 2 after a like, 1 after a dislike and 0 once the dislike is
        // pressed again.
        assertEquals(2, rate(302).getRateStatus());
        assertEquals(before.getLikes() + 1, rate(302).getLikes());

        paragraph(1).findViewById(R.id.pvDislikeQuestionButton).performClick();
        // Switching from like to dislike takes the like back and adds one dislike.
        waitFor(() -> likes(1).equals(before.getLikes() + "") && dislikes(1).equals(before.getDislikes() + 1 + ""));
        assertEquals(1, rate(302).getRateStatus());

        paragraph(1).findViewById(R.id.pvDislikeQuestionButton).performClick();
        waitFor(() -> dislikes(1).equals(before.getDislikes() + ""));
        assertEquals(0, rate(302).getRateStatus());
        assertEquals(before.getDislikes(), rate(302).getDislikes());
    }

    @Test
    public void guestIsAskedToLogInToRate() throws Exception {
        start();
        row(2).performClick();
        waitForList(3);
        EntityRateStatusWebData before = rate(303);
        waitFor(() -> likes(2).equals(before.getLikes() + ""));

        paragraph(2).findViewById(R.id.pvLikeQuestionButton).performClick();
        idle();
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.loginOrRegisterAccountButton));
        // The guest's tap did not reach the server, since the like count there is unchanged.
        assertEquals(before.getLikes(), rate(303).getLikes());
    }

    @Test
    public void extractorWritesTheContentsFromTheServersParagraphIds() throws Exception {
        start();
        // getContents writes contents.json for chapters 0 to 5 into the files directory. Each file
        // is waited for, and every entry's id, title and content must match the bundled asset text
        // for text.
        new DataExtractorFromSite().getContents();
        File dir = activity.getFilesDir();
        for (int i = 0; i < 6; i++) {
            File file = new File(dir, "chapter" + i + "/contents.json");
            waitFor(file::exists);
            JSONArray written = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray asset = new JSONArray(new String(activity.getAssets().open("book/uk/default/chapter" + i + "/contents.json").readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(asset.length(), written.length());
            for (int n = 0; n < asset.length(); n++) {
                JSONObject a = asset.getJSONObject(n), w = written.getJSONObject(n);
                for (String key : new String[]{"id", "title", "content"}) {
                    assertEquals("chapter" + i + " " + key, a.get(key).toString(), w.get(key).toString());
                }
            }
        }
    }

    // ---- a reader's eyes and hands

    private View row(int position) {
        RecyclerView recycler = find(R.id.recyclerView);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void waitForList(int paragraphs) {
        waitForDestination(R.id.byListBookChapterBaseViewFragment);
        // The child count alone is not enough; the main container turns visible only when the list
        // is ready.
        waitFor(() -> ((ViewGroup) find(R.id.linearContainer)).getChildCount() == paragraphs
                && ((View) find(R.id.mainContainer)).getVisibility() == View.VISIBLE);
    }

    private View paragraph(int index) {
        return ((ViewGroup) find(R.id.linearContainer)).getChildAt(index);
    }

    private String likes(int index) {
        return text(paragraph(index), R.id.pvLikeQuestionButton);
    }

    private String dislikes(int index) {
        return text(paragraph(index), R.id.pvDislikeQuestionButton);
    }

    private String commentsText(int index) {
        return text(paragraph(index), R.id.pvParagraphCommentsCountTextView);
    }

    private static String html(View paragraphView) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) paragraphView.findViewById(R.id.contentWebView)).getLastLoadDataWithBaseURL();
        // An empty string for a WebView that loaded nothing lets contains checks return false
        // instead of throwing.
        return data == null ? "" : data.data;
    }

    // the paragraph screen shows this paragraph; its page loads as a WebView loads it (Robolectric's does not)
    private void showsParagraph(String title) {
        waitFor(() -> destination() == R.id.byParagraphBookChapterBaseViewFragment && screen().getView() != null
                && html(find(R.id.paragraphView)).contains("<h1>" + title + "</h1>"));
        WebView web = ((View) find(R.id.paragraphView)).findViewById(R.id.contentWebView);
        // The page-finished callback is invoked by hand, then the interface registered as
        // "Android" gets resize(300f) through reflection. Any reflective failure fails the test as
        // an AssertionError.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        try {
            Object page = shadowOf(web).getJavascriptInterface("Android");
            Method resize = page.getClass().getMethod("resize", float.class);
            resize.setAccessible(true);
            resize.invoke(page, 300f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> ((View) find(R.id.mainContainer)).getVisibility() == View.VISIBLE);
        // Main-looper tasks due within the next 300 ms are run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // a finger across the lower part of the screen: left = to the next paragraph
    private void swipe(boolean left) {
        View decor = activity.getWindow().getDecorView();
        // The swipe runs 30 px above the bottom, from 20 px off one edge to 20 px off the other.
        float y = decor.getHeight() - 30, near = 20, far = decor.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        // Leftward means down near the right edge and up near the left, 150 ms later.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left ? far : near, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, left ? near : far, y, 0));
        idle();
    }

    // the paragraph's rating as the server holds it, for the signed-in user (or a guest)
    private static EntityRateStatusWebData rate(int paragraphId) throws Exception {
        // One paragraph id is asked for, so the first result is its rating.
        return WebManager.getInstance().getEntitiesRateStatus(paragraphId + "", EntityTypeEnum.PARAGRAPH).execute().body().getResult().get(0);
    }
}
