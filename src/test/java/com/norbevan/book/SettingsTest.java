/*
 * Each test opens one settings screen through openSetting, picks an option with chooseRadio or the
 * switch, and saves. It then checks where the choice lands: the stored value in
 * DataControllerHelper, the user's locale on the server, or its effect elsewhere in the app.
 * Saving the theme or the language starts MainActivity again. waitForRestart captures that intent,
 * and AppHost.newProcess followed by start plays the restart as a fresh process. Font size is
 * checked in the HTML style loaded into a chapter's WebView, and the book view type by which
 * chapter fragment opens.
 */
package com.norbevan.book;

import android.content.ComponentName;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.FontSizeEnum;
import com.norbevan.book.model.VideoShowTypeEnum;
import com.norbevan.launcher.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// job 25: the settings (font size, theme, language, book view type, video show type); job 26: the privacy policy
public class SettingsTest extends AppTestBase {

    @Test
    public void fontSizeScalesTheParagraphText() {
        start();
        openSetting(R.id.fontSizeButton, R.id.fontSizeViewFragment);
        // With a title, chooseRadio searches the container's rows for the one showing that text.
        chooseRadio(find(R.id.fontSizesContainer), activity.getString(R.string.very_big));
        click(R.id.saveButton);
        waitForDestination(R.id.settingsViewFragment);
        assertEquals(FontSizeEnum.VERY_BIG, DataControllerHelper.getFontSize());
        assertTrue(AppHost.texts(find(R.id.fontSizeButton)).contains(activity.getString(R.string.very_big)));   // beside its entry

        tab(R.id.education);
        openChapter(0);
        waitForDestination(R.id.byListBookChapterBaseViewFragment);
        // A chapter's HTML is loaded after the screen opens, so paragraphHtml stays null until the
        // WebView has received it.
        waitFor(() -> paragraphHtml() != null);
        assertTrue(paragraphHtml().contains("p {font-size:15.40pt;"));   // 11pt * 1.4
    }

    @Test
    public void darkThemeTakesEffectInTheRestartedApp() {
        start();
        openSetting(R.id.themeButton, R.id.themeViewFragment);
        // With a null title, the darkButton view itself is the row whose inner button gets
        // clicked.
        chooseRadio(find(R.id.darkButton), null);
        click(R.id.saveButton);
        // Saving the theme does not return to settings; it starts MainActivity again.
        Intent restart = waitForRestart();
        assertEquals(new ComponentName(activity, MainActivity.class), restart.getComponent());
        // FLAG_ACTIVITY_CLEAR_TASK drops the old task, so no screen from the light theme survives.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The captured intent is not run; a new process plus start plays the restart instead.
        AppHost.newProcess();
        start();
        TypedValue secondary = new TypedValue();
        // With resolveRefs set to true, data holds the final colour, which is compared to the dark
        // palette's secondary colour.
        activity.getTheme().resolveAttribute(R.attr.secondary, secondary, true);
        assertEquals(ContextCompat.getColor(activity, R.color.secondary_dark), secondary.data);
        // the privacy policy follows the theme
        openSetting(R.id.privacyPolicyButton, R.id.privacyPolicyViewFragment);
        assertEquals("file:///android_asset/dark_privacy_policy_uk.html", shadowOf((WebView) find(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void russianLanguageShowsTheRussianBookAfterTheRestart() throws Exception {
        String email = newEmail();
        // A signed-in account is needed so the language choice is also sent to the server as the
        // user's locale.
        startSignedIn(email);
        openSetting(R.id.languageButton, R.id.languageViewFragment);
        chooseRadio(find(R.id.languagesContainer), "Русский");
        click(R.id.saveButton);
        waitForRestart();
        assertEquals("ru", server().user(email).get("locale"));

        AppHost.newProcess();
        start();
        // The contents load asynchronously, so the test waits until both Russian chapter titles
        // appear before checking that the Ukrainian ones are gone.
        waitFor(() -> texts().contains("Общие положения") && texts().contains("Остановка и стоянка"));
        assertFalse(texts().contains("Загальні положення"));
        assertTrue(texts().contains("Содержание"));
        assertFalse(texts().contains("Зміст"));
    }

    @Test
    public void byParagraphViewTypeOpensChaptersParagraphByParagraph() {
        start();
        openSetting(R.id.bookViewTypeButton, R.id.bookViewTypeViewFragment);
        chooseRadio(find(R.id.byParagraphButton), null);
        click(R.id.saveButton);
        // Unlike theme and language, the book view type returns straight to settings without a
        // restart.
        waitForDestination(R.id.settingsViewFragment);

        tab(R.id.education);
        openChapter(0);
        waitForDestination(R.id.byParagraphBookChapterBaseViewFragment);
    }

    @Test
    public void videoShowTypeSwitchIsSaved() {
        start();
        openSetting(R.id.videoShowTypeButton, R.id.videoShowTypeViewFragment);
        Switch videoSwitch = find(R.id.videoShowTypeSwitch);
        // The switch starts checked, so one click turns it off, which is saved as OFF.
        assertTrue(videoSwitch.isChecked());
        videoSwitch.performClick();
        click(R.id.saveButton);
        waitForDestination(R.id.settingsViewFragment);
        assertEquals(VideoShowTypeEnum.OFF, DataControllerHelper.getVideoShowType());
    }

    @Test
    public void privacyPolicyShowsTheLocalPage() {
        start();
        openSetting(R.id.privacyPolicyButton, R.id.privacyPolicyViewFragment);
        assertEquals("file:///android_asset/privacy_policy_uk.html", shadowOf((WebView) find(R.id.webView)).getLastLoadedUrl());
    }

    // a radio button: the given one, or the one in a container that shows the title
    private void chooseRadio(View radio, String title) {
        if (title != null) {
            ViewGroup container = (ViewGroup) radio;
            radio = null;
            // The loop does not break, so if several rows match, the last one wins. List.contains
            // needs one of the row's texts to equal the title exactly.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (AppHost.texts(container.getChildAt(i)).contains(title)) {
                    radio = container.getChildAt(i);
                }
            }
            // The title is the failure message, naming the option that was not found.
            assertNotNull(title, radio);
        }
        radio.findViewById(R.id.button).performClick();
        idle();
    }

    private void openChapter(int position) {
        RecyclerView chapters = find(R.id.recyclerView);
        // A view holder exists only once the RecyclerView has laid out that row, hence the wait.
        waitFor(() -> chapters.findViewHolderForAdapterPosition(position) != null);
        chapters.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private Intent waitForRestart() {
        // peek leaves the intent queued until get removes it, so a later call only sees a newer
        // start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // the HTML loaded into the first paragraph's WebView
    private String paragraphHtml() {
        WebView webView = firstWebView(screen().requireView());
        // It returns null when no WebView exists yet or nothing was loaded, which keeps the
        // caller's waitFor polling.
        return webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
