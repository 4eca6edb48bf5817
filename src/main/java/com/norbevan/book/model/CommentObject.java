/*
 * Models one comment with its author details, vote counts, the reader's own vote, attached image
 * links and an optional paragraph, and links it to a parent comment and a list of answers. Both
 * data constructors funnel into the full one, with the shorter passing a null paragraph, and each
 * constructor starts answers as an empty list. No constructor sets the parent link; callers attach
 * it with setParentComment. Equality and hashing rest on id alone, so copies of the same comment
 * match each other in collections.
 */
package com.norbevan.book.model;

import androidx.annotation.Nullable;

import com.norbevan.book.model.book.Paragraph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentObject implements Serializable {
    private int id;
    private String text;
    private int userId;
    private int parentId;
    private String createdAt;
    private String updateAt;
    private int likesCount;
    private int dislikesCount;
    private String name;
    private String avatarUrl;
    private CommentObject parentComment;
    /**
     * Replies to this comment; setAnswers swaps in a whole new list rather than merging into this
     * one.
     */
    private List<CommentObject> answers;
    private UserTypeEnum userType;
    private List<String> images;
    private RateStatusEnum rateStatus;
    private Paragraph paragraph;

    public CommentObject() {
        answers = new ArrayList<>();
    }

    public CommentObject(int id, String text, int userId, int parentId, String createdAt, String updateAt, Integer likesCount,
                         Integer dislikesCount, String name, String avatarUrl, UserTypeEnum userTypeEnum, List<String> images, RateStatusEnum rateStatus) {
        this(
                id, text, userId, parentId, createdAt, updateAt, likesCount,
                dislikesCount, name, avatarUrl, userTypeEnum, images, rateStatus, null
        );
    }

    /**
     * likesCount and dislikesCount are unboxed on assignment, so passing null for either throws
     * NullPointerException.
     */
    public CommentObject(int id, String text, int userId, int parentId, String createdAt, String updateAt, Integer likesCount,
                         Integer dislikesCount, String name, String avatarUrl, UserTypeEnum userTypeEnum,
                         List<String> images, RateStatusEnum rateStatus, Paragraph paragraph) {
        this.id = id;
        this.text = text;
        this.userId = userId;
        this.parentId = parentId;
        this.createdAt = createdAt;
        this.updateAt = updateAt;
        this.likesCount = likesCount;
        this.dislikesCount = dislikesCount;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.userType = userTypeEnum;
        this.images = images;
        this.rateStatus = rateStatus;
        this.paragraph = paragraph;

        answers = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getUserId() {
        return userId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getDislikesCount() {
        return dislikesCount;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAnswers(List<CommentObject> answers) {
        this.answers = answers;
    }

    /**
     * True whenever the two timestamp strings differ, e.g. "10:00" versus "10:05". createdAt must
     * be non-null, while a null updateAt simply counts as different.
     */
    public boolean isModerated() {
        return !createdAt.equals(updateAt);
    }

    /**
     * Net score, which can go negative: 3 likes and 5 dislikes give -2.
     */
    public int getLikeResult() {
        return likesCount - dislikesCount;
    }

    public List<CommentObject> getAnswers() {
        return answers;
    }

    public UserTypeEnum getUserType() {
        return userType;
    }

    public List<String> getImages() {
        return images;
    }

    public RateStatusEnum getRateStatus() {
        return rateStatus;
    }

    /**
     * Returns true only when the status actually changes, so a caller can detect a repeated vote
     * and ignore it.
     */
    public boolean setRateStatus(RateStatusEnum rateStatus) {
        if (this.rateStatus != rateStatus) {
            this.rateStatus = rateStatus;
            return true;
        }

        return false;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setDislikesCount(int dislikesCount) {
        this.dislikesCount = dislikesCount;
    }

    public Paragraph getParagraph() {
        return paragraph;
    }

    /**
     * Compares ids only; text, counts and votes are ignored, so an edited copy with the same id
     * matches the old one in contains or indexOf.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof CommentObject)) return false;

        return id == ((CommentObject)obj).getId();
    }

    /**
     * Returns id directly, consistent with equals, which also looks only at id.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * A parentId of zero or below means a top-level comment.
     */
    public boolean isHasParent() {
        return parentId > 0;
    }

    public CommentObject getParentComment() {
        return parentComment;
    }

    public void setParentComment(CommentObject parentComment) {
        this.parentComment = parentComment;
    }
}
