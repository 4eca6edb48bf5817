/*
 * Carries the user profile returned by loginUser and activateUser, alongside an ERROR text. Gson
 * fills each field from the JSON key named in its annotation, and several of those keys differ
 * from the Java names. Only the id can be changed after conversion, through setId. Absent int keys
 * read as 0 and absent strings as null.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponseWebData {

    @SerializedName("ID")
    @Expose
    private int id;
    @SerializedName("ERROR")
    @Expose
    private String error;
    @SerializedName("fio")
    @Expose
    private String fio;
    @SerializedName("regionId")
    @Expose
    private int regionId;
    @SerializedName("cityId")
    @Expose
    private int cityId;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("drivingSchoolId")
    @Expose
    private int drivingSchoolId;
    @SerializedName("driversLicense")
    @Expose
    private int driversLicense;
    @SerializedName("carModel")
    @Expose
    private String carModel;
    @SerializedName("insurance")
    @Expose
    private int insurance;
    @SerializedName("groupId")
    @Expose
    private int groupId;
    @SerializedName("avatarSrc")
    @Expose
    private String avatarSrc;
    /**
     * This is kept as an int, so callers compare codes instead of testing a boolean.
     */
    @SerializedName("tknVldtn")
    @Expose
    private int tokenValidationResult;
    /**
     * The getter isHasSiteProAccount returns this int unchanged rather than a boolean. It is 0
     * both when the server sends 0 and when the key is missing.
     */
    @SerializedName("ihspa")
    @Expose
    private int isHasSiteProAccount;
    /**
     * This is a boxed Long, so a reply without ProLeft leaves it null, which stays distinguishable
     * from an explicit 0.
     */
    @SerializedName("ProLeft")
    @Expose
    private Long proLeft;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Long getProLeft() {
        return proLeft;
    }

    public String getError() {
        return error;
    }

    public String getFio() {
        return fio;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getCityId() {
        return cityId;
    }

    public String getPhone() {
        return phone;
    }

    public int getDrivingSchoolId() {
        return drivingSchoolId;
    }

    public int getDriversLicense() {
        return driversLicense;
    }

    public String getCarModel() {
        return carModel;
    }

    public int getInsurance() {
        return insurance;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public int isHasSiteProAccount() {
        return isHasSiteProAccount;
    }

    public int getTokenValidationResult() {
        return tokenValidationResult;
    }

    public int getGroupId() {
        return groupId;
    }
}
