/*
 * Declares the Retrofit service the client uses to reach its backend. Each method becomes an HTTP
 * POST whose reply body is converted into the named type, wrapped in a Call that sends nothing
 * until execute or enqueue runs. Every method posts to "." relative to the Retrofit base URL, so
 * all of them reach the same address and the URL path never tells them apart. Most calls send a
 * form-encoded map of string fields; four send multipart bodies so that images can travel with the
 * text fields. Replies are converted into the model classes below, many of which pair an ERROR
 * string with a RESULT payload.
 */
package com.norbevan.book.web;

import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.CitiesWebData;
import com.norbevan.book.web.model.CommentWebData;
import com.norbevan.book.web.model.DataUpdateDescriptionWebData;
import com.norbevan.book.web.model.DrivingSchoolsWebData;
import com.norbevan.book.web.model.EmailIsFreeWebData;
import com.norbevan.book.web.model.LoginResponseWebData;
import com.norbevan.book.web.model.RateCommentResponseWebData;
import com.norbevan.book.web.model.UpdatePersonalDataResponseWebData;
import com.norbevan.book.web.model.entity.GetEntitiesRateStatusResponseWebData;
import com.norbevan.book.web.model.entity.ParagraphIdWebData;
import com.norbevan.book.web.model.entity.ParagraphWebData;
import com.norbevan.book.web.model.entity.RateEntityResponseWebData;
import com.norbevan.book.web.model.usercomments.UserCommentsWebData;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit builds the implementation of this interface at runtime. A Call returned by any method
 * can be executed only once, so a retry needs clone().
 */
public interface JSONPlaceHolderApi {

    @FormUrlEncoded
    @POST(".")
    Call<LoginResponseWebData> loginUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> getLocale(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> updateLocale(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<CitiesWebData> getCitiesByRegion(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<DrivingSchoolsWebData> getDrivingSchoolsByCity(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<LoginResponseWebData> activateUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> restorePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> registerUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> resendActivationEmail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> getEntitiesCommentsCount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> isNewInstallOnAndroid(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> removeUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> getQuestionBankLastUpdateTime(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> getQuestionBankType(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> updateQuestionBankType(@FieldMap Map<String, String> params);

    /**
     * The reply is read as a bare JSON array, so unlike the wrapped responses there is no ERROR
     * field. An error reply shaped as a JSON object fails conversion and reaches the caller as a
     * failure instead of as text.
     */
    @FormUrlEncoded
    @POST(".")
    Call<List<DataUpdateDescriptionWebData>> getPddResolutions(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> updateEntitiesFavorites(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> getFavoritesEntities(@FieldMap Map<String, String> params);

    /**
     * This is also a bare array, as are the two comment-list calls below. An empty JSON array
     * yields an empty list, not null.
     */
    @FormUrlEncoded
    @POST(".")
    Call<List<ParagraphWebData>> getEntity(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<List<ParagraphIdWebData>> getChapterParagraphIds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<List<CommentWebData>> getEntityCommentsById(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<List<CommentWebData>> getCommentsByQuestionId(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<RateEntityResponseWebData> rateEntity(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<GetEntitiesRateStatusResponseWebData> getEntitiesRateStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<EmailIsFreeWebData> emailIsFree(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> paymentValidation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> promoCodeCheck(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<UserCommentsWebData> getUserComments(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> deleteComment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> updateAchievementStatistics(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> getUserAchievements(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<RateCommentResponseWebData> rateComment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> isHasSiteProAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> changePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> changePasswordUsingCode(@FieldMap Map<String, String> params);

    /**
     * Each PartMap entry becomes a part named by its key, carrying the RequestBody's own content
     * type. Retrofit skips a null imageFile, so the text fields can be sent without a new image.
     */
    @Multipart
    @POST(".")
    Call<UpdatePersonalDataResponseWebData> updateUserPersonalData(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part imageFile);

    /**
     * The array is expanded into one part per element. A null array or a null element adds no
     * part, so the text fields still post without images. addComment and updateComment below send
     * the same shape.
     */
    @Multipart
    @POST(".")
    Call<BaseResponseWebData> feedback(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part[] imagesBody);

    @Multipart
    @POST(".")
    Call<BaseResponseWebData> addComment(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part[] imagesBody);

    @Multipart
    @POST(".")
    Call<BaseResponseWebData> updateComment(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part[] imagesBody);

    @FormUrlEncoded
    @POST(".")
    Call<BaseResponseWebData> leaveGroup(@FieldMap Map<String, String> params);
}
