/*
 * Builds the requests this client sends to the remote API. Most methods pack their arguments into
 * a JSON object and stamp it with client fields from addRequestInfo. The JSON text goes into a
 * "data" form field next to a "method" name, both go to a Retrofit proxy from getJSONApi, and the
 * method returns the Call without running it. Calls that upload pictures wrap method and data as
 * RequestBody parts through toRequestBody and add the files as multipart parts. One lazily created
 * instance holds the Retrofit object, and downloadFile is the only method that performs network
 * and file I/O itself.
 */
package com.norbevan.book.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.FeedbackTypeEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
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

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebManager {
    /**
     * Public site address; updateUserPersonalData treats an avatarPath starting with it as an
     * image already on the server and attaches no file.
     */
    public final static String BASE_URL = "https://site.example";
    // the setting norbevan.api.url points the app at another server (tests, local runs)
    private final static String API_BASE_URL = System.getProperty("norbevan.api.url", "https://api.site.example");
    /**
     * Written into the apiVersion field of each request body by addRequestInfo; nothing here
     * changes it.
     */
    private final int apiVersion = 1;

    /**
     * Built once in the constructor; getJSONApi derives a new API proxy from it on each call.
     */
    private Retrofit mRetrofit;
    /**
     * Holds the single instance handed out by getInstance; it stays null until the first
     * getInstance call.
     */
    private static WebManager mInstance;

    /**
     * Text of the latest request passed through logRequest, with passwords masked; methods that
     * print straight to System.out leave it unchanged.
     */
    private String lastSentRequestString = "";

    /**
     * Private, so instances come only from getInstance.
     */
    private WebManager() {
        // A lenient Gson lets the response converter accept JSON that strict parsing would reject,
        // such as unquoted names or single-quoted strings.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Retrofit parses API_BASE_URL here, so a malformed value for the property makes the first
        // getInstance call throw.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static WebManager getInstance() {
        if (mInstance == null) {
            mInstance = new WebManager();
        }

        return mInstance;
    }

    /**
     * Returns a new JSONPlaceHolderApi proxy on each call; the request methods call it once per
     * request and keep no reference to it.
     */
    public JSONPlaceHolderApi getJSONApi() {
        return mRetrofit.create(JSONPlaceHolderApi.class);
    }

    /**
     * Mutates the given object, adding the fixed client fields and overwriting any keys with the
     * same names. Builders call it last in their try block, so if an earlier put throws, the
     * request is sent without these fields.
     */
    public void addRequestInfo(JSONObject data) throws JSONException {
        data.put("versionName", "3.1.7");
        data.put("versionCode", 119);
        data.put("pacName", "com.monolit.cardriving");
        data.put("platform", "android");
        data.put("apiVersion", apiVersion);
        data.put("app", "PDD_ANDROID");
    }

    /**
     * Asks the server whether an email address is free; the request carries only the address and
     * the client fields.
     */
    public Call<EmailIsFreeWebData> emailIsFree(String email) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "emailIsFree");

        JSONObject data = new JSONObject();
        try {
            data.put("email", email);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server gets two form fields: "method" selects the remote operation, and "data"
        // carries the JSON serialised as one string.
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: emailIsFree: " + data.toString());

        return getJSONApi().emailIsFree(parameters);
    }

    /**
     * Registration sends the user's name from getFio and the current app locale, taken from
     * DataControllerHelper when the request is built.
     */
    public Call<BaseResponseWebData> registerUser(User user) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "registerUser");

        JSONObject data = new JSONObject();
        try {
            data.put("email", user.getEmail());
            data.put("password", user.getPassword());
            data.put("name", user.getFio());
            data.put("cityId", user.getCityId());
            data.put("locale", DataControllerHelper.getLocale().toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        // Logged through maskPasswords, so the console shows *** in place of the password while
        // the request itself carries the real one.
        System.out.println("NORBEVAN: WEB: registerUser: " + maskPasswords(data));

        return getJSONApi().registerUser(parameters);
    }

    public Call<BaseResponseWebData> resendActivationEmail(String email) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "resendActivationEmail");

        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("locale", DataControllerHelper.getLocale().toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: resendActivationEmail: " + data.toString());

        return getJSONApi().resendActivationEmail(parameters);
    }

    /**
     * Activation passes the device id with a fixed device_type so the server can tie the login
     * response to this device.
     */
    public Call<LoginResponseWebData> activateUser(String activationKey, String deviceId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "activateUser");

        JSONObject data = new JSONObject();
        try {
            data.put("activationKey", activationKey);
            data.put("deviceId", deviceId);
            data.put("device_type", "android");

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: activateUser: " + data.toString());

        return getJSONApi().activateUser(parameters);
    }

    /**
     * The remote operation is named pRemindStep1, not restorePassword; only the string in the
     * "method" field decides which server operation runs.
     */
    public Call<BaseResponseWebData> restorePassword(String email) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "pRemindStep1");

        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("locale", DataControllerHelper.getLocale().toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: restorePassword: " + data.toString());

        return getJSONApi().restorePassword(parameters);
    }

    /**
     * Sends the emailed code together with the new password and the address; the console copy
     * masks the password.
     */
    public Call<BaseResponseWebData> changePasswordUsingCode(String code, String password, String email) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "changePasswordUsingCode");

        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("password", password);
            data.put("email", email);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: changePasswordUsingCode: " + maskPasswords(data));

        return getJSONApi().changePasswordUsingCode(parameters);
    }

    /**
     * Convenience overload that unpacks email, password, device id and the social-login flag from
     * the user.
     */
    public Call<LoginResponseWebData> loginUser(User user, boolean isManualInput) {
        return loginUser(
                user.getEmail(),
                user.getPassword(),
                user.getDeviceId(),
                isManualInput,
                user.isFromSocial()
        );
    }

    /**
     * Flag encodings differ within one request: is_manual_input goes as a number (true gives 1,
     * false gives 0), while is_from_social goes as a JSON boolean.
     */
    public Call<LoginResponseWebData> loginUser(String email, String password, String deviceId, boolean isManualInput, boolean isFromSocial) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "loginUser");

        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("password", password);
            data.put("is_manual_input", isManualInput ? 1 : 0);
            data.put("device_type", "android");
            data.put("deviceId", deviceId);
            data.put("is_from_social", isFromSocial);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: loginUser: " + maskPasswords(data));

        return getJSONApi().loginUser(parameters);
    }

    /**
     * Sends profile fields as a multipart request, so an avatar file can travel in the same call.
     */
    public Call<UpdatePersonalDataResponseWebData> updateUserPersonalData(User user, String avatarPath) {
        Map<String, RequestBody> parameters = new HashMap<>();
        // The interface method takes a Map of RequestBody here, so even the method name must be
        // wrapped as a text/plain part.
        parameters.put("method", toRequestBody("updateUserPersonalData"));


        JSONObject data = new JSONObject();
        try {
            data.put("userId", user.getId());
            data.put("deviceId", user.getDeviceId());
            data.put("name", user.getFio());
            data.put("regionId", user.getRegionId());
            data.put("cityId", user.getCityId());
            data.put("phone", user.getPhone());
            data.put("drivingSchoolId", user.getDrivingSchoolId());
            // Converted to 1 or 0 because the body carries a number for this flag.
            data.put("driversLicense", user.isDriversLicense() ? 1 : 0);
            data.put("carModel", user.getCarModel());
            // Shifted by one so the first insurance constant is sent as 1 and the second as 2;
            // reordering the enum changes the values sent.
            data.put("insurance", user.getInsurance().ordinal() + 1);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MultipartBody.Part avatarImage = null;
        // No file part is made when avatarPath is null, empty or starts with BASE_URL. For
        // example, a path such as "/data/a.png" becomes a part named "avatar" with file name
        // a.png, while BASE_URL + "/a.png" sends nothing, and avatarImage stays null.
        if (avatarPath != null && avatarPath.length() > 0 && !avatarPath.startsWith(BASE_URL)) {
            File file = new File(avatarPath);
            // OkHttp reads the file only when the body is written, so the file must still exist
            // when the Call runs.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            avatarImage = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        }

        // The JSON is wrapped as an application/json part, serialised at this point; later changes
        // to data are not sent.
        parameters.put("data", toRequestBody(data));
        System.out.println("NORBEVAN: WEB: updateUserPersonalData: " + data.toString() + " " + avatarImage);

        return getJSONApi().updateUserPersonalData(parameters, avatarImage);
    }

    /**
     * The old and new passwords travel in plain fields of the body; only the console copy is
     * masked.
     */
    public Call<BaseResponseWebData> changePassword(int userId, String deviceId, String oldPassword, String newPassword) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "changePassword");

        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);
            data.put("oldPassword", oldPassword);
            data.put("newPassword", newPassword);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: changePassword: " + maskPasswords(data));

        return getJSONApi().changePassword(parameters);
    }

    /**
     * The caller's page is zero-based and the server's is one-based, so paginationPage 0 is sent
     * as 1. orderByDate picks "date", otherwise "rate", and isClear is always 1.
     */
    public Call<UserCommentsWebData> getUserComments(int userId, int paginationPage, boolean orderByDate) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getUserComments");


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("paginationPage", paginationPage + 1);
            data.put("orderBy", orderByDate ? "date" : "rate");
            data.put("isClear", 1);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getUserComments: " + data.toString());

        return getJSONApi().getUserComments(parameters);
    }

    /**
     * Posts a comment on an entity with optional pictures; parentId goes to the server unchanged.
     */
    public Call<BaseResponseWebData> addComment(int userId, String deviceId, String text, int parentId, String entityId, EntityTypeEnum entityType, String[] imagesPaths) {
        Map<String, RequestBody> parameters = new HashMap<>();
        parameters.put("method", toRequestBody("addComment"));


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);
            data.put("text", text);
            data.put("parentId", parentId);
            data.put("entityType", entityType);
            data.put("entityId", entityId);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One slot per given path. A null or empty path leaves its slot null, and parts keep their
        // index in the name, so {"", "/b.jpg"} gives a null slot 0 and a part "image1".
        MultipartBody.Part[] files = null;
        if (imagesPaths != null && imagesPaths.length > 0) {
            files = new MultipartBody.Part[imagesPaths.length];
            for (int i = 0; i < imagesPaths.length; i++) {
                String path = imagesPaths[i];
                if (path != null && path.length() > 0) {
                    File file = new File(path);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    files[i] = MultipartBody.Part.createFormData("image" + i, file.getName(), requestFile);
                }
            }
        }

        parameters.put("data", toRequestBody(data));
        // Goes through logRequest, so this request also becomes lastSentRequestString.
        logRequest("addComment", data);

        return getJSONApi().addComment(parameters, files);
    }

    /**
     * Edits an existing comment by id. Pictures are handled exactly as in addComment, with parts
     * named image0, image1 and so on by position.
     */
    public Call<BaseResponseWebData> updateComment(int userId, String deviceId, String text, int commentId, String[] imagesPaths) {
        Map<String, RequestBody> parameters = new HashMap<>();
        parameters.put("method", toRequestBody("updateComment"));

        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);
            data.put("text", text);
            data.put("commentId", commentId);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MultipartBody.Part[] files = null;
        if (imagesPaths != null && imagesPaths.length > 0) {
            files = new MultipartBody.Part[imagesPaths.length];
            for (int i = 0; i < imagesPaths.length; i++) {
                String path = imagesPaths[i];
                if (path != null && path.length() > 0) {
                    File file = new File(path);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    files[i] = MultipartBody.Part.createFormData("image" + i, file.getName(), requestFile);
                }
            }
        }

        parameters.put("data", toRequestBody(data));
        System.out.println("NORBEVAN: WEB: updateComment: " + data.toString() + " " + files);

        return getJSONApi().updateComment(parameters, files);
    }

    /**
     * The rate status is sent as its bare ordinal, so the first constant is 0, with no offset
     * unlike insurance or feedback type; reordering RateStatusEnum changes what the server
     * receives.
     */
    public Call<RateCommentResponseWebData> rateComment(int userId, String deviceId, RateStatusEnum statusEnum, int commentId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "rateComment");


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);
            data.put("commentId", commentId);
            data.put("status", statusEnum.ordinal());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: rateComment: " + data.toString());

        return getJSONApi().rateComment(parameters);
    }

    /**
     * Reads the locale stored for this user and device on the server.
     */
    public Call<BaseResponseWebData> getLocale(int userId, String deviceId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getLocale");


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getLocale: " + data.toString());

        return getJSONApi().getLocale(parameters);
    }

    /**
     * The new locale is sent as the enum's toString text.
     */
    public Call<BaseResponseWebData> updateLocale(int userId, String deviceId, LanguageEnum locale) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "updateLocale");


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);
            data.put("newLocale", locale.toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: updateLocale: " + data.toString());

        return getJSONApi().updateLocale(parameters);
    }

    /**
     * entityType goes as its toString text and status as its ordinal; entityId is an int here,
     * while the other entity calls take a String.
     */
    public Call<RateEntityResponseWebData> rateEntity(int userId, String deviceId, RateStatusEnum statusEnum, int entityId, EntityTypeEnum entityType) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "rateEntity");


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);
            data.put("entityType", entityType.toString());
            data.put("entityId", entityId);
            data.put("status", statusEnum.ordinal());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: rateQuestion: " + data.toString());

        return getJSONApi().rateEntity(parameters);
    }

    /**
     * The remote name is getEntityRateStatus. entitiesIds is passed through as one string, and
     * user id and device id are added only for an authorized user, as setUserIdAndDeviceIdToData
     * does.
     */
    public Call<GetEntitiesRateStatusResponseWebData> getEntitiesRateStatus(String entitiesIds, EntityTypeEnum entityType) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getEntityRateStatus");


        JSONObject data = new JSONObject();
        try {
            data.put("entityType", entityType.toString());
            data.put("entityIds", entitiesIds);
            User user = DataControllerHelper.getUser();
            if (user.isAuthorized()) {
                data.put("userId", user.getId());
                data.put("deviceId", user.getDeviceId());
            }

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getEntitiesRateStatus: " + data.toString());

        return getJSONApi().getEntitiesRateStatus(parameters);
    }

    /**
     * The city list request carries the current app locale, so the result depends on the locale at
     * the moment of the call.
     */
    public Call<CitiesWebData> getCitiesByRegion(int regionId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getCitiesByRegion");

        JSONObject data = new JSONObject();
        try {
            data.put("regionId", regionId);
            data.put("locale", DataControllerHelper.getLocale().toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getCitiesByRegion: " + data.toString());

        return getJSONApi().getCitiesByRegion(parameters);
    }

    /**
     * Same shape as getCitiesByRegion, keyed by city instead of region.
     */
    public Call<DrivingSchoolsWebData> getDrivingSchoolsByCity(int cityId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getDrivingSchoolsByCity");

        JSONObject data = new JSONObject();
        try {
            data.put("cityId", cityId);
            data.put("locale", DataControllerHelper.getLocale().toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getDrivingSchoolsByCity: " + data.toString());

        return getJSONApi().getDrivingSchoolsByCity(parameters);
    }

    /**
     * Wraps a plain string as a text/plain part for the multipart calls.
     */
    public RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Serialises the object when called and labels it application/json; the resulting body does
     * not follow later changes to the object.
     */
    public RequestBody toRequestBody(JSONObject value) {
        return RequestBody.create(MediaType.parse("application/json"), value.toString());
    }

    /**
     * Asks whether the user and device have a pro account on the site; only ids and client fields
     * are sent.
     */
    public Call<BaseResponseWebData> isHasSiteProAccount(int userId, String deviceId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "isHasSiteProAccount");

        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: isHasSiteProAccount: " + data.toString());

        return getJSONApi().isHasSiteProAccount(parameters);
    }

    /**
     * The URL is opened twice, first to read the length and then to read the body, and the whole
     * file is held in memory before anything is written. A known length gives an exact-size buffer
     * filled by readFully, which throws EOFException if the stream ends early. With -1, Okio reads
     * until end of stream. Errors propagate, and the target file is only touched after the
     * download has finished.
     */
    public void downloadFile(String remotePath, File saveToPath) throws Exception {
        URL url = new URL(remotePath);

        // total size of the file, used to size the buffer; -1 when the server doesn't send it
        int totalSize = url.openConnection().getContentLength();

        byte[] buffer;
        try (DataInputStream stream = new DataInputStream(url.openStream())) {
            if (totalSize >= 0) {
                buffer = new byte[totalSize];
                stream.readFully(buffer);
            } else {
                buffer = Okio.buffer(Okio.source(stream)).readByteArray();
            }
        }

        // createNewFile does nothing if the file already exists; the FileOutputStream below
        // truncates it either way.
        saveToPath.createNewFile();

        try (DataOutputStream fos = new DataOutputStream(new FileOutputStream(saveToPath))) {
            fos.write(buffer);
            fos.flush();
        }
    }

    /**
     * Here entityType is sent as its ordinal number under "entityType", and the ids string goes
     * under the singular key "entityId". Other entity calls send the enum's toString under that
     * key instead.
     */
    public Call<List<CommentWebData>> getEntityCommentsById(String entityIds, EntityTypeEnum entityType) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getEntityCommentsById");

        JSONObject data = new JSONObject();
        try {
            data.put("entityId", entityIds);
            data.put("entityType", entityType.ordinal());

            // Adds user id and device id only when the current user is authorized; guests send
            // neither.
            setUserIdAndDeviceIdToData(data);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        logRequest("getEntityCommentsById", data);

        return getJSONApi().getEntityCommentsById(parameters);
    }

    /**
     * Only the user id is sent, with no device id.
     */
    public Call<BaseResponseWebData> getFavoritesEntities(int userId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getFavoritesEntities");


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getFavoritesEntities: " + data.toString());

        return getJSONApi().getFavoritesEntities(parameters);
    }

    /**
     * changes must be JSON array text, parsed here so it is nested as an array, not a string;
     * "[1,2]" becomes a real array. Invalid text throws, which drops the changes key and the
     * client fields.
     */
    public Call<BaseResponseWebData> updateEntitiesFavorites(int userId, String deviceId, String changes) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "updateEntitiesFavorites");


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);
            data.put("changes", new JSONArray(changes));

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        // Backslashes are stripped only from the console copy, not from the request.
        System.out.println("NORBEVAN: WEB: updateEntitiesFavorites: " + data.toString().replace("\\", ""));

        return getJSONApi().updateEntitiesFavorites(parameters);
    }

    /**
     * Fetches paragraph ids for a chapter in the current app locale.
     */
    public Call<List<ParagraphIdWebData>> getChapterParagraphIds(int chapterId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getChapterParagraphIds");

        JSONObject data = new JSONObject();
        try {
            data.put("chapterId", chapterId);
            data.put("locale", DataControllerHelper.getLocale().toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getChapterParagraphIds: " + data.toString());

        return getJSONApi().getChapterParagraphIds(parameters);
    }

    /**
     * Same payload as getEntitiesRateStatus (type string, ids string, user fields only when
     * authorized) under a different remote method.
     */
    public Call<BaseResponseWebData> getEntitiesCommentsCount(String entitiesIds, EntityTypeEnum entityType) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getEntitiesCommentsCount");


        JSONObject data = new JSONObject();
        try {
            data.put("entityType", entityType.toString());
            data.put("entityIds", entitiesIds);
            User user = DataControllerHelper.getUser();
            if (user.isAuthorized()) {
                data.put("userId", user.getId());
                data.put("deviceId", user.getDeviceId());
            }

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getEntitiesCommentsCount: " + data.toString());

        return getJSONApi().getEntitiesCommentsCount(parameters);
    }

    /**
     * Asks for entity content with a fixed fileType of "json", in the current app locale;
     * entityType goes as toString text.
     */
    public Call<List<ParagraphWebData>> getEntity(String entityIds, EntityTypeEnum entityType) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getEntity");


        JSONObject data = new JSONObject();
        try {
            data.put("entityType", entityType.toString());
            data.put("entityIds", entityIds);
            data.put("fileType", "json");
            data.put("locale", DataControllerHelper.getLocale().toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: getEntity: " + data.toString());

        return getJSONApi().getEntity(parameters);
    }

    /**
     * Shared by getEntityCommentsById; the other entity calls repeat the same authorized check
     * inline.
     */
    private void setUserIdAndDeviceIdToData(JSONObject data) throws JSONException {
        User user = DataControllerHelper.getUser();
        if (user.isAuthorized()) {
            data.put("userId", user.getId());
            data.put("deviceId", user.getDeviceId());
        }
    }

    /**
     * Account removal sends the password with the ids; it is logged through logRequest, so the
     * console and lastSentRequestString show it masked.
     */
    public Call<BaseResponseWebData> removeUser(User user) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "removeUser");

        JSONObject data = new JSONObject();
        try {
            data.put("userId", user.getId());
            data.put("email", user.getEmail());
            data.put("password", user.getPassword());
            data.put("deviceId", user.getDeviceId());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        logRequest("removeUser", data);

        return getJSONApi().removeUser(parameters);
    }

    /**
     * Masks the data twice, once for the stored string and once for the console line; both get the
     * same text.
     */
    private void logRequest(String method, JSONObject data) {
        lastSentRequestString = method + ": " + maskPasswords(data);
        System.out.println("NORBEVAN: WEB: " + method + ": " + maskPasswords(data));
    }

    // Returns the request data as text with password values hidden, for logging
    private String maskPasswords(JSONObject data) {
        try {
            // Works on a copy parsed back from the serialised text, so the caller's object, which
            // is sent afterwards, keeps the real values.
            JSONObject copy = new JSONObject(data.toString());
            // Only these three keys are replaced, and only at the top level; a password nested
            // inside another object would still appear.
            for (String key : new String[]{"password", "oldPassword", "newPassword"}) {
                if (copy.has(key)) {
                    copy.put(key, "***");
                }
            }
            return copy.toString();
        } catch (JSONException e) {
            // If the copy can't be parsed, the log shows an empty string for the data.
            return "";
        }
    }

    /**
     * The androidId key is left out entirely when the id is null or empty, so the server then sees
     * only the client fields.
     */
    public Call<BaseResponseWebData> isNewInstallOnAndroid(String androidId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "isNewInstallOnAndroid");


        JSONObject data = new JSONObject();
        try {
            if (androidId != null && androidId.length() > 0) {
                data.put("androidId", androidId);
            }

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        logRequest("isNewInstallOnAndroid", data);

        return getJSONApi().isNewInstallOnAndroid(parameters);
    }

    /**
     * Requests the list of data update descriptions in the current app locale.
     */
    public Call<List<DataUpdateDescriptionWebData>> getPddResolutions() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "getPddResolutions");


        JSONObject data = new JSONObject();
        try {
            data.put("locale", DataControllerHelper.getLocale().toString());

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        logRequest("getPddResolutions", data);

        return getJSONApi().getPddResolutions(parameters);
    }

    /**
     * The remote name is spelled promocodeCheck. A user id is added only for an authorized user,
     * and no device id is sent.
     */
    public Call<BaseResponseWebData> promoCodeCheck(String promoCode) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "promocodeCheck");


        JSONObject data = new JSONObject();
        try {
            data.put("promocode", promoCode);
            User user = DataControllerHelper.getUser();
            if (user.isAuthorized()) {
                data.put("userId", user.getId());
            }

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        logRequest("promoCodeCheck", data);

        return getJSONApi().promoCodeCheck(parameters);
    }

    /**
     * The purchase token is sent under "token" and purposeCode under "pcode"; the remaining names
     * match the parameters.
     */
    public Call<BaseResponseWebData> paymentValidation(int userId, String purchaseToken, String productId, String productType, String purposeCode) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "paymentValidation");


        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("token", purchaseToken);
            data.put("productId", productId);
            data.put("productType", productType);
            data.put("pcode", purposeCode);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        logRequest("paymentValidation", data);

        return getJSONApi().paymentValidation(parameters);
    }

    /**
     * Deletes a comment by id for the given user and device.
     */
    public Call<BaseResponseWebData> deleteComment(int userId, String deviceId, int commentId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("method", "deleteComment");

        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("deviceId", deviceId);
            data.put("commentId", commentId);

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("data", data.toString());
        System.out.println("NORBEVAN: WEB: deleteComment: " + data);

        return getJSONApi().deleteComment(parameters);
    }

    /**
     * The feedback type is sent as ordinal plus one, so the first constant becomes 1. The user id
     * is always taken from the user, whether or not they are authorized. phone is left out when
     * null, though an empty string is still sent.
     */
    public Call<BaseResponseWebData> feedback(User user, FeedbackTypeEnum feedbackTypeEnum, String text, String name, String email, String phone, String[] imagesPaths) {
        Map<String, RequestBody> parameters = new HashMap<>();
        parameters.put("method", toRequestBody("feedback"));


        JSONObject data = new JSONObject();
        try {
            data.put("userId", user.getId());
            data.put("type", feedbackTypeEnum.ordinal() + 1);
            data.put("text", text);
            data.put("name", name);
            data.put("email", email);
            if (phone != null) {
                data.put("phone", phone);
            }

            addRequestInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same slot logic as addComment, but parts are named file0, file1 and so on, not image0; a
        // null or empty path leaves its slot null.
        MultipartBody.Part[] files = null;
        if (imagesPaths != null && imagesPaths.length > 0) {
            files = new MultipartBody.Part[imagesPaths.length];
            for (int i = 0; i < imagesPaths.length; i++) {
                String path = imagesPaths[i];
                if (path != null && path.length() > 0) {
                    File file = new File(path);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    files[i] = MultipartBody.Part.createFormData("file" + i, file.getName(), requestFile);
                }
            }
        }

        parameters.put("data", toRequestBody(data));
        logRequest("feedback", data);

        return getJSONApi().feedback(parameters, files);
    }

}
