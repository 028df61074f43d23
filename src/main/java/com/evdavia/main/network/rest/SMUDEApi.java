/*
 * Wraps a Retrofit service interface so callers can get ready-to-run requests by passing plain
 * strings instead of building request bodies. Most wrappers put their arguments into an org.json
 * JSONObject, usually with a fixed "sourcetype" entry, and hand it to the matching SMUDEApiService
 * method. A few pass their arguments straight through as separate parameters. Each returned Call
 * is only built, not sent, so the caller must enqueue or execute it. Most wrappers catch any
 * exception and return null, so callers have to check for null before using the result.
 */
package com.evdavia.main.network.rest;

import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.DeviceProfileData;
import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.network.api.SMUDEApiService;
import com.evdavia.main.utilities.SMUDEUtils;

import org.json.JSONObject;

import retrofit2.Call;

import com.google.gson.JsonElement;

/**
 * Holds one Retrofit service proxy per instance; which adapter the proxy was created from is fixed
 * in the constructor and never reassigned by this class.
 */
public class SMUDEApi {
    /**
     * Cached instance filled lazily by getInstance; the next field is filled the same way by
     * getInstanceV2.
     */
    public static SMUDEApi singletonObj;
    public static SMUDEApi singletonObj2;
    public static SMUDEApi singletonObj3;

    /**
     * App version code read from SMUDEApp once, when the instance is constructed, and not
     * refreshed afterwards.
     */
    public int vc;
    /**
     * Proxy generated by Retrofit from the SMUDEApiService interface; every wrapper below
     * delegates to it.
     */
    public SMUDEApiService mSMUDEApiService;

    /**
     * Builds the proxy from the default adapter returned by ApiUtils.getRestAdapter; getInstance
     * relies on this constructor.
     */
    public SMUDEApi() {
        vc = SMUDEApp.getInstance().getVersionCode();
        mSMUDEApiService = ApiUtils.getRestAdapter().create(SMUDEApiService.class);
    }

    /**
     * Chooses the adapter by number: 2 uses getRestAdapterV2 and 3 uses getRestAdapterV3. Any
     * other value matches no case, so vc is set but mSMUDEApiService stays null on that instance.
     */
    public SMUDEApi(int apiVersion) {
        vc = SMUDEApp.getInstance().getVersionCode();
        switch (apiVersion) {
            case 2:
                mSMUDEApiService = ApiUtils.getRestAdapterV2().create(SMUDEApiService.class);
                break;
            case 3:
                mSMUDEApiService = ApiUtils.getRestAdapterV3().create(SMUDEApiService.class);
                break;
        }
    }

    /**
     * Creates the default instance on the first call and returns that same object on every later
     * call.
     */
    public static SMUDEApi getInstance() {
        if (singletonObj == null) {
            singletonObj = new SMUDEApi();
        }
        return singletonObj;
    }

    /**
     * Same lazy pattern as getInstance, but constructs with version 2. The two cached objects are
     * independent, so each getter always yields its own adapter.
     */
    public static SMUDEApi getInstanceV2() {
        if (singletonObj2 == null) {
            singletonObj2 = new SMUDEApi(2);
        }
        return singletonObj2;
    }

    //Rest Api Call for Reset Password
    public Call<JsonElement> getResetPassword(String user, String dob) {
        try {
            // Sends user and dob with the fixed ANDROID source type. If building the body or
            // creating the call throws, this returns null without logging anything.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", user);
            jsonObject.put("dob", dob);
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getResetPassword(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public Call<JsonElement> resetPasswordOTP(String loginName, String password, String OTP) {
        try {
            // Identifies the account under "loginname", not the "user" key that getResetPassword
            // sends. It also sends the new password and the OTP under "otpnumber". Failures return
            // null silently.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginname", loginName);
            jsonObject.put("password", password);
            jsonObject.put("otpnumber", OTP);
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.resetPasswordOTP(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    //Rest Api Call for SigIn
    public Call<JsonElement> userSignin(String user, String pwd) {
        try {
            // The password travels under the key "crdntl". The remaining entries are constant
            // client metadata, several of them empty strings, sent unchanged on every sign-in
            // whatever the arguments.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", user);
            jsonObject.put("crdntl", pwd);
            jsonObject.put("clnt", "mapp.EvdaVia");
            jsonObject.put("clntver", "v3.0");
            jsonObject.put("chnl", "mapp");
            jsonObject.put("pltfrm", "");
            jsonObject.put("pltfrmver", "1.1");
            jsonObject.put("dvc", "dvc");
            jsonObject.put("brwr", "");
            jsonObject.put("tzn", "");
            jsonObject.put("appNS", "");
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.userSigIn(jsonObject);
        } catch (Exception e) {
            // Unlike the silent wrappers, a failure here is printed through SMUDEUtils before
            // control falls through to return null.
            SMUDEUtils.printStack(e);
        }
        return null;
    }

    //Rest Api Call for Force Update
    public Call<JsonElement> forceupdate(String loginname) {
        try {
            // Sends only the login name, with no sourcetype entry, unlike most bodies in this
            // class.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginname", loginname);
            return mSMUDEApiService.userForceUpdate(jsonObject);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return null;
    }

    //Rest Api Call for Quiz Error Message
    public Call<JsonElement> QuizErrorMessage(String loginname) {
        try {
            // Login name plus the ANDROID source type; failures are logged, then null is returned.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginname", loginname);
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.quizErrorMessage(jsonObject);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return null;
    }

    public Call<UserProfileResponse> getUserProfile(String username) {
        try {
            // Uses the key "username" with the same client metadata as sign-in, and the response
            // is typed as UserProfileResponse rather than a raw JsonElement.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("clnt", "mapp.EvdaVia");
            jsonObject.put("clntver", "v3.0");
            jsonObject.put("chnl", "mapp");
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getUserProfile(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public Call<JsonElement> registerDeviceInfo(DeviceProfileData deviceProfileData) {
        // No try block, so an exception while building the call reaches the caller instead of
        // becoming null; the DeviceProfileData object is handed to the service unchanged.
        return mSMUDEApiService.registerDeviceProfile(deviceProfileData);
    }

    //Rest Api Call for Logout
    public Call<JsonElement> LogoutApi(String loginname) {
        try {
            // Same two-field body as QuizErrorMessage, routed to the logout service method.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginname", loginname);
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.userLogout(jsonObject);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return null;
    }

    public Call<JsonElement> getProgramProfile(String loginname, String loginFlag) {
        try {
            // loginFlag is forwarded as whatever string the caller gives. The empty catch means a
            // null result leaves no trace of its cause.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("sourcetype", "ANDROID");
            jsonobject.put("loginFlag", loginFlag);
            return mSMUDEApiService.getProgramProfile(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    //Rest Api call for SummaryCard
    public Call<JsonElement> getSummaryCards(String username, String programid) {
        try {
            // Passes username and program id as separate service arguments, not a JSON body; the
            // catch only covers errors raised while the proxy builds the call.
            return mSMUDEApiService.fetchSummaryCards(username, programid);
        } catch (Exception e) {

        }
        return null;
    }

    //Rest Api call for Course Profile
    public Call<JsonElement> getCourseProfile(String loginname, String programid, String loginFlag) {
        try {
            // Same fields as getProgramProfile plus programid.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("programid", programid);
            jsonobject.put("sourcetype", "ANDROID");
            jsonobject.put("loginFlag", loginFlag);
            return mSMUDEApiService.fetchCourseProfile(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getSearchResultData(String loginname, String search, String offset, String limit, String programid) {
        try {
            // offset and limit are forwarded as strings without any check, so a non-numeric value
            // reaches the server as given.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("searchtext", search);
            jsonobject.put("offset", offset);
            jsonobject.put("limit", limit);
            jsonobject.put("programid", programid);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getSearchResultData(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getBatchActivity(String loginname, String offset, String limit, String programid) {
        try {
            // Paged body with programid; any failure returns null silently.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("offset", offset);
            jsonobject.put("limit", limit);
            jsonobject.put("programid", programid);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getBatchActivity(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getMyActivity(String loginname, String offset, String limit, String programid) {
        try {
            // Builds exactly the same body as getBatchActivity; only the service method called
            // differs.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("offset", offset);
            jsonobject.put("limit", limit);
            jsonobject.put("programid", programid);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getMyActivity(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getAnnnouncement(String loginname, String offset, String limit) {
        try {
            // Same paging fields as the activity calls, but without programid.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("offset", offset);
            jsonobject.put("limit", limit);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getAnnnouncement(jsonobject);

        } catch (Exception e) {
        }

        return null;
    }

    public Call<JsonElement> getAnnnouncementNewest(String loginname) {
        try {
            // This and the expiring and unread variants below send only the login name and source
            // type, and differ only in the service method called.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getAnnnouncementNewest(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getAnnnouncementExpiring(String loginname) {
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getAnnnouncementExpiring(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getAnnnouncementUnread(String loginname) {
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getAnnnouncementUnread(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getAnnnouncementRead(String loginname, String announcementId) {
        try {
            // Adds the announcement id under "announcementid" so the request refers to one
            // announcement.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("announcementid", announcementId);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getAnnnouncementRead(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getCourseBook(String communityid, String Loginname) {
        try {
            // Community id and login name plus source type; failures return null without logging.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("communityid", communityid);
            jsonobject.put("loginname", Loginname);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getCourseBook(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<CourseProfileResponse.ResultData> getResultData(String communityResultId) {
        // No try block, and the id is passed straight through; the response is typed as the nested
        // CourseProfileResponse.ResultData.
        return mSMUDEApiService.getResultData(communityResultId);
    }

    public Call<JsonElement> getElementForCourse(String communityid, String learningmoduleid) {
        try {
            // The third argument is the literal "Android" in mixed case, unlike the "ANDROID" used
            // in JSON bodies elsewhere. Failures are logged, then null is returned.
            return mSMUDEApiService.getElementForCourse(communityid, learningmoduleid, "Android");

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            return null;
        }
    }

    public Call<JsonElement> getStudentCourseBook(String communityid, String Loginname) {
        try {
            // Builds the same body as getCourseBook but routes it to the student course book
            // service method.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("communityid", communityid);
            jsonobject.put("loginname", Loginname);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getStudentCourseBook(jsonobject);

        } catch (Exception e) {

        }
        return null;
    }

    public Call<JsonElement> getStudentCourseBookV4(String communityid, String Loginname) {
        try {
            // The service receives the login name first and the community id second, the reverse
            // of this method's own parameter order, followed by the fixed values "Android" and
            // "1".
            return mSMUDEApiService.getStudentCourseBookV4(Loginname, communityid, "Android", "1");

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            return null;
        }
    }

    public Call<JsonElement> getHomeScreenCardsV2(String loginname) {
        try {
            // Login name and source type only; the empty catch returns null silently.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getHomeScreenCardsV2(jsonobject);
        } catch (Exception e) {

        }
        return null;
    }

    public Call<JsonElement> postContentAnnotation(String communityid, String loginname, String sourcetype, String learningelementid, String contentid, String contenttype, String annotationtype, String annotationtext) {
        try {
            // Unlike the other wrappers, sourcetype here comes from the caller, so no ANDROID
            // value is added automatically.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("communityid", communityid);
            jsonObject.put("loginname", loginname);
            jsonObject.put("sourcetype", sourcetype);
            jsonObject.put("learningelementid", learningelementid);
            jsonObject.put("contentid", contentid);
            jsonObject.put("contenttype", contenttype);
            jsonObject.put("annotationtype", annotationtype);
            jsonObject.put("annotationtext", annotationtext);
            return mSMUDEApiService.postContentAnnotation(jsonObject);
        } catch (Exception e) {

        }
        return null;
    }

    //Rest Api Call for Study Fetch Scorm Data
    public Call<JsonElement> fetchScormData(String loginname, String communityid, String learningmoduleid, String learningelementid) {
        try {
            // Sends login name, community, module and element ids. Failures are logged and return
            // null from inside the catch.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginname", loginname);
            jsonObject.put("communityid", communityid);
            jsonObject.put("learningmoduleid", learningmoduleid);
            jsonObject.put("learningelementid", learningelementid);
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.fetchScormData(jsonObject);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            return null;
        }

    }

    //Rest Api Call for Resgister New Ticket
    public Call<JsonElement> getNewTicketRequest(String title, String type, String desc, String user_LoginName) {
        try {
            // The type argument is stored under "tickettype" and desc under "description";
            // failures return null without logging.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("tickettype", type);
            jsonObject.put("description", desc);
            jsonObject.put("loginname", user_LoginName);
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getNewTicketRequest(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public Call<String> updateTransaction(String loginName, String signed_message, String error_message, String txnId, String error_Description, String transaction_from_server, String order_id, String status, String in_sub_id, String program_id, String account_Number) {
        // The eleven String arguments are forwarded by position with no try block. Swapping two of
        // them still compiles, so their order must match the service declaration exactly. The
        // response is typed as String.
        return mSMUDEApiService.updateTransaction(loginName, signed_message, error_message, txnId, error_Description, transaction_from_server, order_id, status, in_sub_id, program_id, account_Number);
    }

    //Api Call for Update User Profile
    public Call<UserProfileResponse> updateUserProfile(String username, String activities, String interests_ids, String fname, String lname, String dob, String cno, String email_id, String Gender, String location) {
        try {
            // The username goes under "user" and location under "city". org.json removes a key
            // whose value is null, so any null argument leaves its field out of the body entirely.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", username);
            jsonObject.put("activities", activities);
            jsonObject.put("interests", interests_ids);
            jsonObject.put("firstname", fname);
            jsonObject.put("lastname", lname);
            jsonObject.put("dob", dob);
            jsonObject.put("primarycontactnumber", cno);
            jsonObject.put("primaryemail", email_id);
            jsonObject.put("gender", Gender);
            jsonObject.put("city", location);
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.updateUserProfile(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    //Api Call for Update User Profile Image
    public Call<JsonElement> getUserProfileImage(String username, String image) {
        try {
            // The profileimage value is forwarded exactly as the caller encoded it, under the key
            // "username" for the account.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("profileimage", image);
            jsonObject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.getUserProfileImage(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public Call<JsonElement> getCourseProfileForTournament(String loginname, String programid) {
        try {
            // Fixes the tournament flag to "1" and loginFlag to "0", so only the login name and
            // program id vary between calls.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put("programid", programid);
            jsonobject.put(ApiConstants.ksmsFIELD_IS_TOURNAMENT, "1");
            jsonobject.put("loginFlag", "0");
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.fetchCourseProfileForTournament(jsonobject);

        } catch (Exception e) {
        }
        return null;
    }

    public Call<JsonElement> getExamDetails(String loginname, String domainId, String qpTypeId, String isTournamentStr, String communityId) {
        try {
            // Three keys come from ApiConstants instead of literals, so changing those constants
            // changes this body. No sourcetype entry is added.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginname);
            jsonobject.put(ApiConstants.ksmsFIELD_DOMAIN_ID, domainId);
            jsonobject.put(ApiConstants.ksmsFIELD_QPTYPE_ID, qpTypeId);
            jsonobject.put(ApiConstants.ksmsFIELD_IS_TOURNAMENT, isTournamentStr);
            jsonobject.put("communityid", communityId);
            return mSMUDEApiService.getExamDetails(jsonobject);
        } catch (Exception e) {
            return null;
        }
    }

    public Call<JsonElement> getQuizRankingForTournament(String personId, String communityId, String examId, String topRanks) {
        try {
            // topRanks is sent as a string under "toprankslimit", next to the person, community
            // and exam ids.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("personid", personId);
            jsonobject.put("communityid", communityId);
            jsonobject.put("examid", examId);
            jsonobject.put("toprankslimit", topRanks);
            return mSMUDEApiService.fetchQuizRanking(jsonobject);
        } catch (Exception e) {
            return null;
        }
    }

    public Call<JsonElement> getLeaguePrizes(String communityId) {
        try {
            // The body holds only the community id; failures return null without logging.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("communityid", communityId);
            return mSMUDEApiService.getLeaguePrizes(jsonobject);
        } catch (Exception e) {
            return null;
        }
    }

    public Call<JsonElement> getLeagueRankingForTournament(String personId, String communityId) {
        try {
            // Person and community ids only; unlike getQuizRankingForTournament, no exam id or
            // rank limit is sent.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("personid", personId);
            jsonobject.put("communityid", communityId);
            return mSMUDEApiService.fetchLeagueRanking(jsonobject);
        } catch (Exception e) {
            return null;
        }
    }

    public Call<JsonElement> sendOtp(String loginName) {
        try {
            // Login name and source type; any failure while building the call yields null for the
            // caller to handle.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("loginname", loginName);
            jsonobject.put("sourcetype", "ANDROID");
            return mSMUDEApiService.sendOtp(jsonobject);
        } catch (Exception e) {
            return null;
        }
    }

}
