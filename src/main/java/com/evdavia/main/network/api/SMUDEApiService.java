/*
 * Declares the Retrofit interface the app uses to call its backend over HTTP POST. Retrofit
 * generates the implementation at runtime, and each method returns a Call that sends nothing until
 * it is executed or enqueued. Most methods send a JSONObject body and get back a raw Gson
 * JsonElement that the caller parses itself. The form-encoded methods send named fields instead,
 * and a few map the response straight onto a model class. Relative paths are appended to the base
 * URL, while paths that begin with a slash resolve from the host root.
 */
package com.evdavia.main.network.api;

import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.DeviceProfileData;
import com.evdavia.main.models.TransactionRecord;
import com.evdavia.main.models.UserProfileResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.google.gson.JsonElement;

public interface SMUDEApiService {


    @POST("v4/Student/SendOTP")
    Call<JsonElement> sendOtp(@Body JSONObject jsonObject);

    @POST("v4/Student/ResetOTPPassword")
    Call<JsonElement> resetPasswordOTP(@Body JSONObject jsonObject);


    @POST("v4/User/UpdateProfile")
    Call<UserProfileResponse> updateUserProfile(@Body JSONObject jsonObject);


    @POST("v4/User/UserProfile")
    Call<UserProfileResponse> getUserProfile(@Body JSONObject jsonObject);

    @POST("v4/User/ProfileImage")
    Call<JsonElement> getUserProfileImage(@Body JSONObject jsonObject);


    @POST("v4/User/ResetPassword")
    Call<JsonElement> getResetPassword(@Body JSONObject jsonObject);


    /**
     * Form encoded, so the three values go in the body as key=value pairs; Retrofit leaves out any
     * field whose value is null.
     */
    @POST("v4/Student/getLearningElements")
    @FormUrlEncoded
    Call<JsonElement> getElementForCourse(@Field("loginname")String loginname, @Field("learningelementid")String learningelementid,
                                                 @Field("sourcetype")String sourcetype);


    /**
     * Shares its path with getHomeScreenCards but sends a JSON body, whereas that method sends a
     * single form field.
     */
    @POST("v4/Student/Cards/Cards.json")
    Call<JsonElement> getHomeScreenCardsV2(@Body JSONObject jsonObject);


    @POST("v4/Student/CourseBook")
    @FormUrlEncoded
    Call<JsonElement> getStudentCourseBookV4(@Field("loginname")String loginname, @Field("communityid")String communityId,
                                                    @Field("sourcetype")String sourcetype, @Field("progress")String progress);

    /**
     * The leading slash makes Retrofit drop any path in the base URL. With a base ending in /api/,
     * this resolves to /v4/Helpdesk/User/Ticket at the host root, while a relative path such as
     * v4/Student/SendOTP resolves under /api/.
     */
    @POST("/v4/Helpdesk/User/Ticket")
    Call<JsonElement> getNewTicketRequest(@Body JSONObject jsonObject);

    @POST("v4/LearningActivity/getExamDetails")
    Call<JsonElement> getExamDetails(@Body JSONObject jsonObject);

    @POST("v4/Student/Community/CommunityPlan/studentcoursebook.json")
    Call<JsonElement> getStudentCourseBook(@Body JSONObject jsonObject);

    /**
     * Also root-relative, and on v3 while its v4 neighbour above is relative.
     */
    @POST("/v3/Student/Community/CommunityPlan/coursebook.json")
    Call<JsonElement> getCourseBook(@Body JSONObject jsonObject);

    @POST("v4/Student/Announcement")
    Call<JsonElement> getAnnnouncement(@Body JSONObject jsonObject);

    @POST("v4/Student/Announcement/unread")
    Call<JsonElement> getAnnnouncementUnread(@Body JSONObject jsonObject);

    @POST("v4/Student/Announcement/newest")
    Call<JsonElement> getAnnnouncementNewest(@Body JSONObject jsonObject);

    @POST("v4/Student/Announcement/read")
    Call<JsonElement> getAnnnouncementRead(@Body JSONObject jsonObject);

    @POST("v4/Student/Announcement/expiring")
    Call<JsonElement> getAnnnouncementExpiring(@Body JSONObject jsonObject);


    @POST("v4/User/SignIn.json")
    Call<JsonElement> userSigIn(@Body JSONObject jsonObject);

    @POST("v4/User/Logout")
    Call<JsonElement> userLogout(@Body JSONObject jsonObject);


    @POST("v4/Student/Activity/myactivity")
    Call<JsonElement> getMyActivity(@Body JSONObject jsonObject);


    @POST("v4/Search/SearchResults")
    Call<JsonElement> getSearchResultData(@Body JSONObject jsonObject);

    /**
     * Takes a model object rather than a JSONObject, so the configured converter builds the body
     * from that class's fields.
     */
    @POST("v4/User/DeviceProfile")
    Call<JsonElement> registerDeviceProfile(@Body DeviceProfileData data);

    /**
     * The response is converted directly into a TransactionRecord instead of a JsonElement.
     */
    @FormUrlEncoded
    @POST("/v3/Student/getTransaction")
    Call<TransactionRecord> getTransactionID(@Field("loginname") String loginname, @Field("paymenttype") String paymenttype);

    /**
     * Every value, including the amount and date, is sent as a string form field, so callers must
     * format them first; the reply is read as a plain String.
     */
    @FormUrlEncoded
    @POST("/v3/Student/updateTransaction")
    Call<String> updateTransaction(
            @Field("loginname") String loginname,
            @Field("transactionnumber") String transactionnumber,
            @Field("transactiondate") String transactiondate,
            @Field("transactionstatus") String transactionstatus,
            @Field("transactionamount") String transactionamount,
            @Field("contactemail") String contactemail,
            @Field("contactnumber") String contactnumber,
            @Field("cardtype") String cardtype,
            @Field("cardassociate") String cardassociate,
            @Field("bankid") String bankid,
            @Field("metadata") String metadata
    );

    @FormUrlEncoded
    @POST("/?q=MULNContent/getNodeContent")
    Call<JsonElement> fetchSummaryCards(@Field("loginname") String loginname, @Field("contentid") String contentid);

    /**
     * Maps the response onto the nested ResultData type of CourseProfileResponse.
     */
    @FormUrlEncoded
    @POST("/v3/Student/ExamResults")
    Call<CourseProfileResponse.ResultData> getResultData(@Field("loginname") String loginname);

    @POST("v4/Student/leagueRanking")
    Call<JsonElement> fetchLeagueRanking(@Body JSONObject jsonObject);


    @POST("v4/Student/quizRanking")
    Call<JsonElement> fetchQuizRanking(@Body JSONObject jsonObject);


    @POST("v4/Student/Activity/batchactivity")
    Call<JsonElement> getBatchActivity(@Body JSONObject jsonObject);


    @POST("v4/Community/getLeaguePrizes")
    Call<JsonElement> getLeaguePrizes(@Body JSONObject jsonObject);

    @POST("v4/Student/getQuizMessages")
    Call<JsonElement> quizErrorMessage(@Body JSONObject jsonObject);


    @POST("v4/Student/UserAppInfo")
    Call<JsonElement> userForceUpdate(@Body JSONObject jsonObject);


    // Retrofit rejects @Field parameters unless the request is form encoded
    @POST("v4/Student/Cards/Cards.json")
    @FormUrlEncoded
    Call<JsonElement> getHomeScreenCards(@Field("loginname") String loginname);


    @POST("v4/Student/getScormTracking")
    Call<JsonElement> fetchScormData(@Body JSONObject jsonObject);

    @POST("v4/Student/ProgramProfile")
    Call<JsonElement> getProgramProfile(@Body JSONObject jsonObject);

    @POST("v4/Student/ContentAnnotation")
    Call<JsonElement> postContentAnnotation(@Body JSONObject jsonObject);


    /**
     * Posts to the same path with the same body type as fetchCourseProfile below; the two differ
     * only in name.
     */
    @POST("v4/Student/CourseProfile")
    Call<JsonElement> fetchCourseProfileForTournament(@Body JSONObject jsonObject);

    @POST("v4/Student/CourseProfile")
    Call<JsonElement> fetchCourseProfile(@Body JSONObject jsonObject);

}
