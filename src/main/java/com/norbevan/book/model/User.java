/*
 * Holds a user's login details, device id, pro status end date, profile fields and promo code, all
 * of them mutable. Both setup overloads overwrite eighteen fields at once, and the full
 * constructor also delegates to setup. isAuthorized and isProfileTotallyFilled derive states from
 * the fields, and getPhoneWithoutCode trims a fixed-length prefix. clear resets most fields to
 * defaults but keeps a few.
 */
package com.norbevan.book.model;

import androidx.annotation.NonNull;

public class User {
    private String email;
    private String password;
    private String deviceId;
    private long proStatusEndDate;
    private int id;
    private boolean isFromSocial;
    private String fio;
    private String phone;
    private int regionId;
    private int cityId;
    private int drivingSchoolId;
    private int groupId;
    private boolean driversLicense;
    private String carModel;
    private InsuranceEnum insurance;
    private String avatarSrc;
    private String promoCode;
    private boolean isHasSiteProAccount;

    /**
     * Kept outside setup, both constructors and clear, so setup(User) does not copy it and clear
     * leaves it as it is.
     */
    private int tokenValidationResult;

    /**
     * Delegates to setup so both paths assign the same fields. insurance is taken as given and may
     * be null, unlike in the no-argument constructor.
     */
    public User(String email, String password, String deviceId, long proStatusEndDate, boolean isFromSocial, int id, String fio, int regionId, int cityId, String phone, int drivingSchoolId, boolean driversLicense, String carModel, InsuranceEnum insurance, String avatarSrc, boolean isHasSiteProAccount, int groupId, String promoCode) {
        setup(email, password, deviceId, proStatusEndDate, isFromSocial, id, fio, regionId, cityId, phone, drivingSchoolId, driversLicense, carModel, insurance, avatarSrc, isHasSiteProAccount, groupId, promoCode);
    }

    /**
     * Every field except insurance keeps its Java default: null strings, zero ids and false flags.
     */
    public User() {
        insurance = InsuranceEnum.NO;
    }

    /**
     * Copies all eighteen setup values from another user through its getters. user must be
     * non-null, and tokenValidationResult is not copied.
     */
    public void setup(User user) {
        setup(
                user.getEmail(),
                user.getPassword(),
                user.getDeviceId(),
                user.getProStatusEndDate(),
                user.isFromSocial(),
                user.getId(),
                user.getFio(),
                user.getRegionId(),
                user.getCityId(),
                user.getPhone(),
                user.getDrivingSchoolId(),
                user.isDriversLicense(),
                user.getCarModel(),
                user.getInsurance(),
                user.getAvatarSrc(),
                user.isHasSiteProAccount(),
                user.getGroupId(),
                user.getPromoCode()
        );
    }

    /**
     * Overwrites every field it names without checks, so nulls and zeros replace earlier values.
     */
    public void setup(String email, String password, String deviceId, long proStatusEndDate, boolean isFromSocial, int id, String fio, int regionId, int cityId, String phone, int drivingSchoolId, boolean driversLicense, String carModel, InsuranceEnum insurance, String avatarSrc, boolean isHasSiteProAccount, int groupId, String promoCode) {
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.proStatusEndDate = proStatusEndDate;
        this.isFromSocial = isFromSocial;
        this.id = id;
        this.fio = fio;
        this.regionId = regionId;
        this.cityId = cityId;
        this.phone = phone;
        this.drivingSchoolId = drivingSchoolId;
        this.driversLicense = driversLicense;
        this.carModel = carModel;
        this.insurance = insurance;
        this.avatarSrc = avatarSrc;
        this.isHasSiteProAccount = isHasSiteProAccount;
        this.groupId = groupId;
        this.promoCode = promoCode;
    }

    @NonNull
    @Override
    public String toString() {
        // Masks the password as "***" when one is set and prints null otherwise. avatarSrc,
        // promoCode, groupId, the site pro flag and the token result are left out.
        return "================== USER ==================" +
                "\n=== userid: " + id +
                "\n===== fio: " + fio +
                "\n===== email: " + email +
                "\n===== password: " + (password != null ? "***" : null) +
                "\n===== deviceId: " + deviceId +
                "\n===== proStatusEndDate: " + proStatusEndDate +
                "\n===== isFromSocial: " + isFromSocial +
                "\n===== regionId: " + regionId +
                "\n===== cityId: " + cityId +
                "\n===== phone: " + phone +
                "\n===== drivingSchoolId: " + drivingSchoolId +
                "\n===== driversLicense: " + driversLicense +
                "\n===== carModel: " + carModel +
                "\n===== insurance: " + insurance
                ;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getProStatusEndDate() {
        return proStatusEndDate;
    }

    public void setProStatusEndDate(long proStatusEndDate) {
        this.proStatusEndDate = proStatusEndDate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isFromSocial() {
        return isFromSocial;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setIsFromSocial(Boolean fromSocial) {
        isFromSocial = fromSocial;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFio(String fio) {
        this.fio = fio;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDriversLicense(boolean driversLicense) {
        this.driversLicense = driversLicense;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setInsurance(InsuranceEnum insurance) {
        this.insurance = insurance;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
    public void setDrivingSchoolId(int drivingSchoolId) {
        this.drivingSchoolId = drivingSchoolId;
    }

    public void setHasSiteProAccount(boolean hasSiteProAccount) {
        isHasSiteProAccount = hasSiteProAccount;
    }

    public int getId() {
        return id;
    }

    public String getFio() {
        return fio;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isDriversLicense() {
        return driversLicense;
    }

    public String getCarModel() {
        return carModel;
    }

    public InsuranceEnum getInsurance() {
        return insurance;
    }

    public int getCityId() {
        return cityId;
    }

    public int getDrivingSchoolId() {
        return drivingSchoolId;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    /**
     * Drops the first five characters when the phone is longer than five, e.g. "ABCDE12345" gives
     * "12345". Null values, and values of five characters or fewer, come back unchanged.
     */
    public String getPhoneWithoutCode() {
        if (phone != null && phone.length() > 5) {
            return phone.substring(5);
        } else {
            return phone;
        }
    }

    /**
     * Requires non-empty email, fio, phone and carModel, and positive regionId and cityId; driving
     * school, license, insurance and avatar are not checked. After clear, regionId 1 and cityId 19
     * already pass, so the empty strings are what make the check fail.
     */
    public boolean isProfileTotallyFilled() {
        if (email == null || email.length() == 0) return false;
        if (fio == null || fio.length() == 0) return false;
        if (regionId <= 0) return false;
        if (cityId <= 0) return false;
        if (phone == null || phone.length() == 0) return false;
        if (carModel == null || carModel.length() == 0) return false;

        return true;
    }

    /**
     * A positive id is enough on its own. Otherwise email, password and deviceId must all be
     * non-empty; for example, id 0 with an email and a password but no deviceId gives false.
     */
    public boolean isAuthorized() {
        if (id > 0) return true;

        return
                email != null   && email.length() > 0 &&
                password != null && password.length() > 0 &&
                deviceId != null && deviceId.length() > 0;
    }

    /**
     * Resets the profile and login fields, except that regionId and cityId go to 1 and 19 rather
     * than zero. deviceId, groupId, promoCode, the site pro flag and tokenValidationResult are
     * kept.
     */
    public void clear() {
        email = null;
        password = null;
        proStatusEndDate = 0;
        isFromSocial = false;
        id = 0;
        fio = null;
        regionId = 1;
        cityId = 19;
        phone = null;
        drivingSchoolId = 0;
        driversLicense = false;
        carModel = null;
        insurance = InsuranceEnum.NO;
        avatarSrc = null;
    }

    public boolean isHasSiteProAccount() {
        return isHasSiteProAccount;
    }

    public int getTokenValidationResult() {
        return tokenValidationResult;
    }

    public void setTokenValidationResult(int tokenValidationResult) {
        this.tokenValidationResult = tokenValidationResult;
    }

    /**
     * A groupId of zero or below means no group.
     */
    public boolean isHasGroup() {
        return groupId > 0;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getPromoCode() {
        return promoCode;
    }
}
