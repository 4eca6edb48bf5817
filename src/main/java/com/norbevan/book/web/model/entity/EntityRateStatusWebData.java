/*
 * Carries the rating state of one entity: its id, its rate status, and like and dislike counters
 * that Gson fills from "likesCount" and "dislikesCount". Unlike the other models shown, it has
 * setters, so each value can be changed after parsing.
 */
package com.norbevan.book.web.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EntityRateStatusWebData {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("rateStatus")
    @Expose
    private int rateStatus;
    @SerializedName("likesCount")
    @Expose
    private int likes;
    @SerializedName("dislikesCount")
    @Expose
    private int dislikes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRateStatus() {
        return rateStatus;
    }

    public void setRateStatus(int rateStatus) {
        this.rateStatus = rateStatus;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }
}
