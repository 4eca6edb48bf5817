/*
 * Drives the favourites feature through the running app and a test server: paragraphs are
 * bookmarked from an opened chapter, the favourites tab lists them, and each edit is checked both
 * on screen and in the server's stored "favourites" string. The tests rely on AppTestBase helpers
 * (start, tab, find, waitFor, server) plus three local ones. openChapter must run before bookmark,
 * because bookmark reads paragraph views from the chapter screen's container, and rows reads the
 * numbered titles shown in the favourites list.
 */
package com.norbevan.book;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.view.base.SwipeAndDragHelper;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.LoginResponseWebData;
import com.norbevan.launcher.AppHost;

import org.junit.Test;

import java.util.List;

// job 7: favourites
public class FavoritesTest extends AppTestBase {

    @Test
    public void bookmarkedParagraphsReachTheListAndTheServer() throws Exception {
        String email = newEmail();
        startSignedIn(email);
        openChapter(0);

        bookmark(0);
        bookmark(1);
        bookmark(2);
        // A second tap on the same paragraph toggles its bookmark off, so only the first two
        // paragraphs stay favourites.
        bookmark(2);   // tapped again: removed

        tab(R.id.favorites);
        // The most recently added favourite is listed first, hence 1.2 above 1.1.
        waitFor(() -> rows().equals(List.of("1.2 Обов'язки водія", "1.1 Сфера дії правил")));
        // The server keeps favourites as comma-separated "id:type" entries, here in the reverse of
        // the on-screen order.
        waitFor(() -> "101:2,102:2".equals(server().user(email).get("favourites")));
    }

    @Test
    public void listRowsAreSwipedAwayDraggedAndSearched() throws Exception {
        String email = newEmail();
        start();
        createAccount(email, "secret1", "Леся Українка");
        // A second device logs in directly through WebManager and posts three status changes, so
        // the favourites already exist on the server before this app logs in.
        LoginResponseWebData phone = WebManager.getInstance().loginUser(email, "secret1", "second-phone", true, false).execute().body();
        WebManager.getInstance().updateEntitiesFavorites(phone.getId(), "second-phone",
                "[{\"action\":\"status\",\"entity\":\"101:2\",\"status\":true},"
                        + "{\"action\":\"status\",\"entity\":\"102:2\",\"status\":true},"
                        + "{\"action\":\"status\",\"entity\":\"103:2\",\"status\":true}]").execute();
        logIn(email, "secret1");

        tab(R.id.favorites);
        waitFor(() -> rows().equals(List.of("1.3 Основні терміни", "1.2 Обов'язки водія", "1.1 Сфера дії правил")));
        SwipeAndDragHelper.ActionCompletionContract list = (SwipeAndDragHelper.ActionCompletionContract) screen();
        // Calling the contract's callbacks edits rows without touch gestures: moving 0 to 1 gives
        // 1.2, 1.3, 1.1, and idle lets that settle before the swipe.
        list.onViewMoved(0, 1);
        idle();
        // Swiping position 2 of the reordered list removes 1.1.
        list.onViewSwiped(2);
        waitFor(() -> rows().equals(List.of("1.2 Обов'язки водія", "1.3 Основні терміни")));

        SearchView search = find(R.id.searchView);
        search.setIconified(false);
        search.setQuery("терміни", true);
        waitFor(() -> rows().equals(List.of("1.3 Основні терміни")));
        // Clearing the query brings back every remaining row in the order left by the move and the
        // swipe.
        search.setQuery("", false);
        waitFor(() -> rows().equals(List.of("1.2 Обов'язки водія", "1.3 Основні терміни")));

        tab(R.id.education);
        tab(R.id.favorites);
        waitFor(() -> "102:2,103:2".equals(server().user(email).get("favourites")));
    }

    @Test
    public void searchResultsStayWhileDraggedAndSwipedAway() throws Exception {
        startSignedIn(newEmail());
        openChapter(0);
        bookmark(0);
        bookmark(1);
        bookmark(2);

        tab(R.id.favorites);
        waitFor(() -> rows().size() == 3);
        SearchView search = find(R.id.searchView);
        search.setIconified(false);
        search.setQuery("руху", true);
        waitFor(() -> rows().equals(List.of("1.3 Основні терміни", "1.1 Сфера дії правил")));
        SwipeAndDragHelper.ActionCompletionContract list = (SwipeAndDragHelper.ActionCompletionContract) screen();
        // Positions here refer to the filtered list, so moving 0 to 1 swaps the two visible rows
        // and the filter stays applied.
        list.onViewMoved(0, 1);
        waitFor(() -> rows().equals(List.of("1.1 Сфера дії правил", "1.3 Основні терміни")));
        // Swiping filtered position 0 removes 1.1, leaving only 1.3 visible under the query.
        list.onViewSwiped(0);
        waitFor(() -> rows().equals(List.of("1.3 Основні терміни")));
    }

    // ---- helpers

    private void openChapter(int index) {
        tab(R.id.education);
        RecyclerView chapters = find(R.id.recyclerView);
        // A view holder exists only once the RecyclerView has laid out that position, so clicking
        // before this wait would dereference null.
        waitFor(() -> chapters.findViewHolderForAdapterPosition(index) != null);
        chapters.findViewHolderForAdapterPosition(index).itemView.performClick();
        waitForDestination(R.id.byListBookChapterBaseViewFragment);
        // Waits until at least one paragraph view exists, since bookmark indexes into this
        // container.
        waitFor(() -> ((ViewGroup) find(R.id.linearContainer)).getChildCount() > 0);
    }

    private void bookmark(int paragraphIndex) {
        // Each child of linearContainer is one paragraph, so paragraphIndex counts paragraphs in
        // display order.
        ViewGroup paragraph = (ViewGroup) ((ViewGroup) find(R.id.linearContainer)).getChildAt(paragraphIndex);
        paragraph.findViewById(R.id.pvActionsView).findViewById(R.id.pvAddRemoveQuestionToFavoritesButton).performClick();
        idle();
    }

    private List<String> rows() {
        View list = find(R.id.recyclerView);
        // Keeps only texts that begin with a numbered title such as "1.2", dropping any other text
        // inside the rows.
        return AppHost.texts(list).stream().filter(t -> t.matches("\\d\\.\\d.*")).toList();
    }
}
