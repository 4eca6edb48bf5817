/*
 * Signs in, posts one comment and then more on paragraphs through the web API, has a second
 * account like the first one, and then checks the profile's my-comments screen. The first test
 * reads the count and commentator rating, the first rows, the sixth row that arrives once the list
 * is scrolled to its end, and the order after the sort is switched. The second test switches the
 * sort while a page is loading, then reads eleven rows through row, which scrolls each one into
 * view and waits until it is bound.
 */
package com.norbevan.book;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.web.WebManager;
import com.norbevan.launcher.AppHost;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

// job 12: my comments, with statistics, paging and sort
public class MyCommentsTest extends AppTestBase {

    @Test
    public void myCommentsShowTheirStatisticsAndAreLoadedByPagesAndSorted() throws Exception {
        startSignedIn(newEmail());
        postTheBestAndMore(5);

        tab(R.id.profile);
        clickPanel(R.id.myCommentsButton);
        waitForDestination(R.id.myCommentsViewFragment);
        // Six is the best comment plus the five more, and the rating of 1 comes from the single
        // like given by the second account.
        waitFor(() -> "6".equals(text(R.id.commentsCountTextView)) && "1".equals(text(R.id.commentatorRatingTextView)));

        RecyclerView list = find(R.id.recyclerView);
        // Only five of the six rows arrive at first, so the list is loaded in pages of five.
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        // In the default order the liked comment comes first.
        assertEquals("Найкращий коментар", row(list, 0));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // the end of the list asks for page 2
        waitFor(() -> list.getAdapter().getItemCount() == 6 && row(list, 5) != null);
        assertEquals("Мій коментар 1", row(list, 5));

        find(R.id.segmentView).findViewById(R.id.rightContainer).performClick();   // by date
        idle();
        // After the switch to date order, the best comment moves from the top to the last row,
        // index 5. The pause of over a second after posting it made it the oldest.
        assertNotEquals("Найкращий коментар", row(list, 0));
        assertEquals("Найкращий коментар", row(list, 5));
    }

    @Test
    public void theSortSwitchedWhilePagesLoadKeepsEachCommentOnce() throws Exception {
        startSignedIn(newEmail());
        // This posts eleven comments in all, which fill pages of 5, 5 and 1.
        Set<String> mine = postTheBestAndMore(10);

        tab(R.id.profile);
        clickPanel(R.id.myCommentsButton);
        waitForDestination(R.id.myCommentsViewFragment);
        RecyclerView list = find(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // A large scroll reaches the end of the first five rows, whatever their height.
        list.scrollBy(0, 100000);   // page 2 is asked for
        find(R.id.segmentView).findViewById(R.id.rightContainer).performClick();   // by date, while page 2 loads
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);   // page 3
        // The rows are read only after settle, so the last row that page 3 brings can be among
        // them.
        AppHost.settle();

        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 11; i++) {
            int position = i;
            waitFor(() -> row(list, position) != null);
            rows.add(row(list, position));
        }
        // Eleven positions are read into a set that must equal the eleven posted texts. A row that
        // shows up twice leaves the set with fewer than eleven texts, and a missing one leaves a
        // text out, so either case fails.
        assertEquals(mine, rows);
    }

    // my best comment, liked by another user, then more of mine, newer by the clock; the texts of them all
    private Set<String> postTheBestAndMore(int more) throws Exception {
        User me = DataControllerHelper.getUser();
        Set<String> mine = new HashSet<>(List.of("Найкращий коментар"));
        // The returned id is kept because the second account later likes this comment.
        int best = post(me, "Найкращий коментар", 101);
        // The pause of over a second separates this comment's time from the ones after it, so date
        // order can tell them apart.
        Thread.sleep(1100);
        for (int i = 1; i <= more; i++) {
            mine.add("Мій коментар " + i);
            // The paragraph id cycles from 102 to 101. For example, i=1 gives 100+1+1=102, i=2
            // gives 103, and i=3 gives 100+0+1=101.
            post(me, "Мій коментар " + i, 100 + i % 3 + 1);
        }
        String other = newEmail();
        createAccount(other, "secret2", "Іван Франко");
        // The second account logs in under its own device id, and that id is needed again for the
        // rating call.
        int otherId = WebManager.getInstance().loginUser(other, "secret2", "other-phone", true, false).execute().body().getId();
        WebManager.getInstance().rateComment(otherId, "other-phone", RateStatusEnum.LIKE, best).execute();
        return mine;
    }

    private int post(User user, String text, int paragraphId) throws Exception {
        // The server sends the new comment's id back as a string, which is parsed here; the 0 and
        // null arguments are passed through as given.
        return Integer.parseInt(WebManager.getInstance().addComment(user.getId(), user.getDeviceId(), text, 0,
                "" + paragraphId, EntityTypeEnum.PARAGRAPH, null).execute().body().getResult());
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    // the text of a row, scrolled into view
    private String row(RecyclerView list, int position) {
        // Scrolling first lets the holder be created, and idle lets the layout run. A position
        // that is still not bound gives null, so callers wait on a non-null result.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.contentTextView)).getText().toString().trim();
    }
}
