/*
 * Turns comment data from the web layer into CommentObject values and formats their time, text and
 * like colours for display. One getComments builds a thread tree by linking answers through
 * parentId, the other a flat list of the current user's paragraph comments.
 * loadEntitiesCommentsCount asks the server for counts and reports them through the listener, one
 * per requested id.
 */
package com.norbevan.book.controller;

import android.content.Context;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.UserTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.CommentWebData;
import com.norbevan.book.web.model.ImageWebData;
import com.norbevan.book.web.model.usercomments.UserCommentWebData;
import com.norbevan.book.web.model.usercomments.UserCommentsWebData;

import java.time.ZoneId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsController {

    /**
     * A value of 0 gets the subsidiary_2 colour; any other value, including negatives, gets
     * subsidiary_5_light.
     */
    public int getColorForLikeResult(int value, Context context) {
        return value == 0 ? ContextCompat.getColor(context, R.color.subsidiary_2) :
                ContextCompat.getColor(context, R.color.subsidiary_5_light);
    }

    /**
     * The stored update time is read as Kyiv time and converted against the device's default zone.
     */
    public long getUpdateAtInSeconds(CommentObject comment) {
        return Tools.fromStringDateToIntInSeconds(
                comment.getUpdateAt(),
                Tools.kyivZone(),
                ZoneId.systemDefault()
        );
    }

    /**
     * Elapsed seconds are truncated to int before subtracting; Tools formats the difference in the
     * current locale.
     */
    public String getTimeAgoString(CommentObject comment) {
        int updateAt = (int) getUpdateAtInSeconds(comment);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        return Tools.getTimeAgo(currentTime - updateAt, DataControllerHelper.getLocale());
    }

    public Spanned createRichText(CommentObject comment) {
        return Tools.fromHtml(comment.getText());
    }

    /**
     * Any exception, for example a rate status or user type outside its enum range, returns result
     * while it is still empty, so one bad entry discards the whole list. Needs MainActivity's
     * instance for the placeholder name.
     */
    public List<CommentObject> getComments(List<CommentWebData> webData) {
        List<CommentObject> list = new ArrayList<>();
        List<CommentObject> result = new ArrayList<>();
        MainActivity mainActivity = MainActivity.getInstance();
        try {
            for (CommentWebData data: webData) {
                String imagesString = data.getImages();
                // A null or empty images string gives a null list, not an empty one.
                List<String> images = imagesString == null || imagesString.length() <= 0 ?
                        null : Arrays.asList(imagesString.split(","));
                RateStatusEnum rateStatus = RateStatusEnum.values()[data.getRateStatus()];
                String name = data.getName() == null ? null :
                        data.getName().equalsIgnoreCase("deleted user") ?
                                mainActivity.getString(R.string.quest) : data.getName();
                CommentObject comment = new CommentObject(data.getId(), data.getText(),
                        data.getUserId(), data.getParentId(),
                        data.getCreatedAt(), data.getUpdateAt(), data.getLikes(), data.getDislikes(),
                        name,
                        data.getAvatar(),
                        UserTypeEnum.values()[data.getUserType()], images, rateStatus);
                list.add(comment);
            }
            // Every comment gets its direct answers, so answers of answers are nested too; the
            // tree is only complete once this loop ends. Roots are those with parentId 0.
            for (CommentObject comment: list) {
                List<CommentObject> answers = getComments(list, comment.getId());
                for (CommentObject answer: answers) {
                    answer.setParentComment(comment);
                }
                comment.setAnswers(answers);
            }
            for (CommentObject comment: list) {
                if (comment.getParentId() == 0) {
                    result.add(comment);
                }
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Keeps only entries whose entity type is paragraph and whose paragraph exists in the local
     * book data without parents. Author name and avatar come from the current user, the rate fills
     * likes and dislikes is 0. On an exception the stack trace is printed and comments built so
     * far are returned.
     */
    public List<CommentObject> getComments(UserCommentsWebData webData) {
        List<CommentObject> result = new ArrayList<>();
        BookDataController bookDataController = new BookDataController();
        try {
            User user = DataControllerHelper.getUser();
            for (UserCommentWebData data: webData.getResult().getComments()) {
                String entityType = data.getEntityType();
                if (entityType == null || !entityType.equals("paragraph")) {
                    continue;
                }
                List<String> images = new ArrayList<>();
                if (data.getImages() != null) {
                    for (ImageWebData image: data.getImages()) {
                        String imageSrc = image.getSrc();
                        // Relative image paths get the site's base address in front.
                        if (!imageSrc.startsWith("https://books.example")) {
                            imageSrc = "https://books.example/" + imageSrc;
                        }
                        images.add(imageSrc);
                    }
                }
                // getParagraph(int) skips parent paragraphs, so comments on them are dropped here.
                Paragraph paragraph = bookDataController.getParagraph(data.getParagraph().getId());
                CommentObject comment;
                if (paragraph == null) continue;
                comment = new CommentObject(data.getId(), data.getText(), data.getUserId(),
                        data.getParentId(), data.getCreatedAt(), data.getUpdateAt(), data.getRate(),
                        0, user.getFio(), user.getAvatarSrc(), UserTypeEnum.DEFAULT, images,
                        RateStatusEnum.NEUTRAL, paragraph);
                result.add(comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private List<CommentObject> getComments(List<CommentObject> list, int parentId) {
        List<CommentObject> comments = new ArrayList<>();
        for (CommentObject comment: list) {
            if (comment.getParentId() == parentId) {
                comments.add(comment);
            }
        }
        return comments;
    }

    public void loadEntitiesCommentsCount(String entityIds,
                                          EntityTypeEnum entityType,
                                          OnCompletedListener onCompletedListener) {
        Call<BaseResponseWebData> call = WebManager.getInstance()
                .getEntitiesCommentsCount(entityIds, entityType);
        call.enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData baseResponseWebData = response.body();
                if (baseResponseWebData == null) {
                    onCompletedListener.onFailed("Server side response is null");
                    return;
                }
                String error = baseResponseWebData.getError();
                if (error != null) {
                    onCompletedListener.onFailed(error);
                    return;
                }
                try {
                    List<Integer> commentsCounts = new ArrayList<>();
                    List<Integer[]> list = new ArrayList<>();
                    // The result is expected as id:count pairs separated by commas; any malformed
                    // pair goes to onFailed.
                    String[] data = baseResponseWebData.getResult().split(",");
                    for (String stringValue: data) {
                        String[] values = stringValue.split(":");
                        list.add(new Integer[] {
                                Integer.parseInt(values[0]), Integer.parseInt(values[1])
                        });
                    }
                    // Counts follow the order of entityIds. Example: ids "3,7" with result "7:2"
                    // report [0, 2].
                    for (String stringId: entityIds.split(",")) {
                        commentsCounts.add(getCommentsCount(Integer.parseInt(stringId), list));
                    }
                    onCompletedListener.onSuccess(commentsCounts);
                } catch (Exception e) {
                    onCompletedListener.onFailed(e.getMessage());
                }
            }

            // Ids absent from the response count as 0.
            private int getCommentsCount(int id, List<Integer[]> list) {
                for (Integer[] values: list) {
                    if (values[0] == id) return values[1];
                }
                return 0;
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                onCompletedListener.onFailed(t.getMessage());
            }
        });
    }
}
