/*
 * Static helpers shared across screens, with no instance state beyond a few public static fields.
 * The signed-in user is a JSON string in shared preferences, and every user getter re-parses it
 * through getUserData, so signed-out calls return empty values instead of failing. Access and
 * refresh tokens live both in ApiConstants' static fields and in preferences: updateToken
 * refreshes both synchronously, and clearSession blanks both. Network work takes three paths:
 * OkHttp on the caller's thread (updateToken, DownloadAndSaveImage), enqueued Retrofit calls with
 * callbacks (course profile and course book), and Volley requests added to the application's queue
 * (progress and order updates).
 */
package com.evdavia.main.utilities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.SigninActivityV2;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.BatchCourseModelClass;
import com.evdavia.main.models.BatchModelClass;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.SectionModelClass;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.edunxt.com.logger.Logger;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import unnamed.AppConfig;
import unnamed.BodyConverter;
import unnamed.CourseBookSync;
import unnamed.CourseCacheDatabase;
import unnamed.CourseListParser;
import unnamed.CourseProfileCallback;
import unnamed.CryptoKeys;
import unnamed.ServerConfig;

/**
 * App-wide helpers: the signed-in user, tokens, sync account, network, messages, dates, storage,
 * colours for progress rings and a few server calls shared by several screens.
 */
public class SMUDEUtils {

    /**
     * Log tag used by printStack and by the image and order log lines.
     */
    public static final String TAG = "SMUDE";

    /** Account type of the app's sync account (res/xml/authenticator.xml and syncadapter.xml). */
    public static final String ACCOUNT_TYPE = "com.evdavia.imamanipal.account";
    /** Authority of the learning-element provider the sync adapter uploads from. */
    public static final String AUTHORITY = "com.manipalglobal.ima";
    /**
     * Together with ACCOUNT_TYPE this fixes the single sync account that createSyncAccount adds;
     * every call builds an equal Account from these two values.
     */
    public static final String ACCOUNT_NAME = "EvdaVia";

    /** Keys of the signed-in user's JSON (the SignIn.json reply, kept under AppConstants.USER_DATA). */
    public static final String USER_ID = "ID";
    /**
     * All user keys are read with optString or optInt, so a missing key yields "" (or 0) instead
     * of an exception.
     */
    public static final String USER_LOGIN_NAME = "loginname";
    public static final String USER_FIRST_NAME = "firstname";
    public static final String USER_LAST_NAME = "lastname";
    public static final String USER_EMAIL = "email";
    public static final String USER_ROLE = "role";
    public static final String USER_DOMAIN_ID = "domainid";
    /** Token keys of the sign-in and token replies (OAuth2 names). */
    public static final String TOKEN_DURATION = "expires_in";
    /** Token refresh path under ServerConfig.getBaseUrl(). */
    public static final String TOKEN_PATH = "v4/User/RefreshToken";
    /** E-commerce order updates (hosts go through the request queue's URL rewrite). */
    public static final String RESIT_ORDER_URL = "https://resit-api.example/resit_courses/updateOrder/update";
    /**
     * Target of postOrder for re-registration orders, as RESIT_ORDER_URL is for resit orders.
     */
    public static final String REREG_ORDER_URL = "https://dev-store.example/rereg_courses/updateOrder/update";

    /**
     * Pattern of the server timestamps. parseDate tries it before the date-only form, and all the
     * "now" helpers produce it.
     */
    public static final String MYSQL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Display pattern. With Locale.US the month is always an English three-letter abbreviation
     * such as "Mar", whatever the device language.
     */
    public static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    /** Semester number to name; entry 0 is the "all" row PendingPapersFragment tests for. */
    public static Map<Integer, String> msmSemesterMap = newSemesterMap();
    /**
     * A separate map that starts with the same single entry as msmSemesterMap. Both are static and
     * mutable, so entries callers add stay for the life of the process.
     */
    public static Map<Integer, String> msmPendingSemMap = newSemesterMap();

    /** Payment SDK environment: false = the test merchant. */
    public static boolean msbUseAtomProdSDK = false;

    /**
     * TreeMap keeps keys ascending, so the 0 "ALL COURSES" row always iterates first, followed by
     * the semesters in number order.
     */
    public static Map<Integer, String> newSemesterMap() {
        Map<Integer, String> map = new TreeMap<>();
        map.put(0, "ALL COURSES");
        return map;
    }

    // ------------------------------------------------------------------ logging, messages

    public static void printStack(Throwable t) {
        // Logs at error level with the full stack trace; String.valueOf also copes with a null
        // throwable in the message.
        Log.e(TAG, String.valueOf(t), t);
    }

    /** Runs r on the main thread (now if already there). */
    public static void runOnMain(Runnable r) {
        // Comparing the current looper with the main one tells whether the caller is already on
        // the main thread. Running inline there keeps the call in order with the caller's code,
        // while any other thread posts to a main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** A long toast of the message, from any thread. */
    public static void showToastMessage(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not depend on any activity still
                // being alive.
                Toast.makeText(SMUDEApp.getInstance(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Snackbar stand-in (material is not served): a long toast "title: message". */
    public static void showSnackbar(View view, final String title, final String message) {
        // A null view falls back to the application context; the view is only used for its
        // context.
        final Context context = view != null ? view.getContext() : SMUDEApp.getInstance();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, title + ": " + message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The server-error toast; shown on resume while a screen's error flag stays set. */
    public static void showErrorMessage(Activity activity) {
        // activity only resolves the string resource; the toast itself goes through
        // showToastMessage with the application context.
        showToastMessage(activity.getString(R.string.error_server_down_toast));
    }

    /** Analytics event: no analytics service in this build, so nothing is recorded. */
    public static void myEvent(Context context, String contentType) {
    }

    /** Analytics event: no-op, as myEvent. */
    public static void myEventForLearn(Context context, String eventName, String id, String action) {
    }

    /** Analytics event: no-op, as myEvent. */
    public static void myEventForFooterAndBurgerMenuItems(Context context, String eventName, String action) {
    }

    /** Crash-reporting user details: no crash service in this build, so a no-op. */
    public static void pushUserDetailsToCrashanalytics() {
    }

    /**
     * Only a request to the runtime; gc() gives no guarantee that anything is reclaimed.
     */
    public static void FreeMemory() {
        Runtime.getRuntime().gc();
    }

    // ------------------------------------------------------------------ signed-in user

    /** The stored sign-in reply, or an empty object when nobody is signed in. */
    public static JSONObject getUserData(Context context) {
        try {
            // The empty-string default marks the signed-out state and skips parsing.
            String data = SharedPreferencesUtil.readPreferences(context, AppConstants.USER_DATA, "");
            if (!TextUtils.isEmpty(data)) {
                return new JSONObject(data);
            }
        } catch (Exception e) {
            // Stored text that is not valid JSON is logged and treated like no user: execution
            // falls through to the empty object.
            printStack(e);
        }
        return new JSONObject();
    }

    /** True once the sign-in reply is saved; false again after clearUserPreferences. */
    public static boolean checkLoginStatus(Context context) {
        // Only tests that the stored text is non-empty; it does not parse it.
        return !TextUtils.isEmpty(SharedPreferencesUtil.readPreferences(context, AppConstants.USER_DATA, ""));
    }

    /** The login (roll number) as stored: USER_DATA "loginname"; "" when signed out. */
    public static String getLoginName(Context context) {
        return getUserData(context).optString(USER_LOGIN_NAME, "");
    }

    /** The login without blanks and without any "@domain" suffix. */
    public static String getTrimmedLoginName(Context context) {
        String login = getLoginName(context).trim();
        int at = login.indexOf('@');
        // Everything from the first '@' on is dropped and the rest trimmed again: " ab12@dom "
        // gives "ab12". Without an '@' the trimmed login is returned whole.
        return at >= 0 ? login.substring(0, at).trim() : login;
    }

    /** The person id: USER_DATA "ID" (an int) as text. */
    public static String getPersonId(Context context) {
        // optString turns the numeric ID into text, e.g. 42 gives "42"; a missing key gives "".
        return getUserData(context).optString(USER_ID, "");
    }

    /** The role name, e.g. "Student" or "Faculty": USER_DATA "role". */
    public static String getRole(Context context) {
        return getUserData(context).optString(USER_ROLE, "");
    }

    /** "firstname lastname" from USER_DATA (the name posts are shown under). */
    public static String getUserName(Context context) {
        JSONObject user = getUserData(context);
        // The trim removes the joining space when either part is missing, so a first name alone
        // comes back without a trailing space, and a user with neither gives "".
        return (user.optString(USER_FIRST_NAME, "") + " " + user.optString(USER_LAST_NAME, "")).trim();
    }

    public static String getEmailId(Context context) {
        return getUserData(context).optString(USER_EMAIL, "");
    }

    /** USER_DATA "domainid", 0 when absent. */
    public static int getDomainId(Context context) {
        return getUserData(context).optInt(USER_DOMAIN_ID, 0);
    }

    /** The "instance" header value (same value as CryptoKeys.instanceId; needs no Context). */
    public static String getInstanceName() {
        return CryptoKeys.instanceId;
    }

    // ------------------------------------------------------------------ tokens

    public static String getAccessToken(String json) {
        // Never null: text that does not parse, or a missing key, gives "" (see optFromJson).
        return optFromJson(json, ApiConstants.ACCESSTOKEN);
    }

    public static String getRefreshToken(String json) {
        return optFromJson(json, ApiConstants.REFRESHTOKEN);
    }

    /** The access token's lifetime in seconds ("expires_in"), as text. */
    public static String getAccessTokenDuration(String json) {
        return optFromJson(json, TOKEN_DURATION);
    }

    /**
     * Any exception while parsing, including for null text, yields "", so callers test isEmpty
     * instead of catching.
     */
    public static String optFromJson(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Swaps the stored refresh token for new tokens, synchronously: POST {base}v4/User/RefreshToken
     * {loginname, grant_type "refresh_token", refresh_token, sourcetype}; the reply carries
     * access_token, refresh_token (optional) and expires_in, kept in ApiConstants and the prefs.
     * False on any failure or an "invalid_grant" reply.
     */
    public static boolean updateToken() {
        try {
            Context context = SMUDEApp.getInstance();
            // The in-memory refresh token is preferred; preferences are the fallback when the
            // static field is empty, as it is in a new process.
            String refresh = ApiConstants.REFRESHTOKENVAL;
            if (TextUtils.isEmpty(refresh)) {
                refresh = SharedPreferencesUtil.readPreferences(context, AppConstants.REFRESH_TOKEN, "");
            }
            JSONObject body = new JSONObject();
            body.put(ApiConstants.ksmsFIELD_LOGIN_NAME, getLoginName(context));
            body.put("grant_type", "refresh_token");
            body.put(ApiConstants.REFRESHTOKEN, refresh);
            body.put(ApiConstants.ksmsFIELD_SOURCETYPE, ApiConstants.ksmsFIELD_SOURCETYPE_VALUE);
            // execute() below blocks the calling thread, so this must not run on the main thread,
            // where Android forbids network access. A new OkHttpClient is built for every refresh.
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                    .url(ServerConfig.getBaseUrl() + TOKEN_PATH)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
            // Only the client, key and instance headers are sent (false); the request proves
            // itself through the refresh token in the body.
            for (Map.Entry<String, String> header : apiHeaders(false).entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // try-with-resources closes the response and its body on every path, including the
            // early false return.
            try (okhttp3.Response response = new OkHttpClient().newCall(builder.build()).execute()) {
                String text = response.body() != null ? response.body().string() : "";
                String access = getAccessToken(text);
                // Three failure tests: a non-2xx status, "invalid_grant" anywhere in the reply
                // (the OAuth2 error for a rejected refresh token), or no access_token. In each
                // case the stored tokens stay as they were.
                if (!response.isSuccessful() || text.contains("invalid_grant") || access.isEmpty()) {
                    return false;
                }
                String newRefresh = getRefreshToken(text);
                ApiConstants.ACCESSTOKENVAL = access;
                // A reply without a new refresh token keeps the one just used, so the next refresh
                // still has one to send.
                ApiConstants.REFRESHTOKENVAL = newRefresh.isEmpty() ? refresh : newRefresh;
                ApiConstants.ACCESSTOKENDURATION = getAccessTokenDuration(text);
                // Persisted after the static fields are set, so a later process restores the same
                // three values.
                SharedPreferencesUtil.savePreferences(context, AppConstants.ACCESS_TOKEN, ApiConstants.ACCESSTOKENVAL);
                SharedPreferencesUtil.savePreferences(context, AppConstants.REFRESH_TOKEN, ApiConstants.REFRESHTOKENVAL);
                SharedPreferencesUtil.savePreferences(context, AppConstants.ACCESS_TOKEN_DURATION, ApiConstants.ACCESSTOKENDURATION);
                return true;
            }
        } catch (Exception e) {
            // Also covers JSON building, a bad base URL and I/O errors; every one of them reports
            // false.
            printStack(e);
            return false;
        }
    }

    /** Client id, API key and instance headers (blank names skipped), plus the tokens if asked. */
    public static Map<String, String> apiHeaders(boolean withTokens) {
        // A fresh map on every call, so callers such as Volley's getHeaders may add to it without
        // affecting others.
        Map<String, String> headers = new HashMap<>();
        putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
        putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
        putHeader(headers, ApiConstants.INSTANCE_NAME, ApiConstants.INSTANCE_NAME_VALUE);
        if (withTokens) {
            putHeader(headers, ApiConstants.ACCESSTOKEN, ApiConstants.ACCESSTOKENVAL);
            putHeader(headers, ApiConstants.REFRESHTOKEN, ApiConstants.REFRESHTOKENVAL);
        }
        return headers;
    }

    public static void putHeader(Map<String, String> headers, String name, String value) {
        // A blank header name skips the header entirely. An empty value is still sent; only null
        // values are dropped.
        if (!TextUtils.isEmpty(name) && value != null) {
            headers.put(name, value);
        }
    }

    // ------------------------------------------------------------------ sign-out

    /**
     * Signs out as BurgerMenu does: cancels notifications, empties the prefs (keeping "extSd") and
     * the user tables, then opens sign-in as a new task.
     */
    public static void logout(Activity activity) {
        // Falls back to the application context when no activity is given; the NEW_TASK flag below
        // is what lets startActivity work from that context.
        Context context = activity != null ? activity : SMUDEApp.getInstance();
        try {
            ((NotificationManager) SMUDEApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            printStack(e);
        }
        try {
            // Preferences and tokens are cleared before the database tables, so if a database step
            // throws, the user is still signed out as far as checkLoginStatus can tell.
            clearSession(context);
            CourseCacheDatabase database = CourseCacheDatabase.getInstance(context);
            database.resetTablesTwo();
            database.clearOfflineTable();
            database.clearPaymentTable();
            Intent intent = new Intent(context, SigninActivityV2.class);
            // NEW_TASK together with CLEAR_TASK discards the activities already in the task, so
            // Back cannot return to a signed-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception e) {
            // A failure anywhere after clearing is only logged; in that case the sign-in screen
            // may not open.
            printStack(e);
        }
    }

    /** Signs out after a database upgrade (the caller has already recreated db's tables). */
    public static void LogOutFromTheApp(SQLiteDatabase db) {
        try {
            // Only the session in preferences and the static tokens are cleared here; nothing is
            // started or finished.
            clearSession(SMUDEApp.getInstance());
        } catch (Exception e) {
            printStack(e);
        }
    }

    /** Empties the prefs but for "extSd" and forgets the tokens. */
    public static void clearSession(Context context) {
        // The granted SD-card tree Uri is read before clearUserPreferences and written back
        // afterwards, so card access set up by the user survives sign-out.
        String extSd = SharedPreferencesUtil.readPreferences(context, "extSd", "");
        SharedPreferencesUtil.clearUserPreferences(context);
        if (!TextUtils.isEmpty(extSd)) {
            SharedPreferencesUtil.savePreferences(context, "extSd", extSd);
        }
        // The static copies are blanked too; otherwise apiHeaders(true) would keep sending the old
        // tokens for the rest of the process.
        ApiConstants.ACCESSTOKENVAL = "";
        ApiConstants.REFRESHTOKENVAL = "";
        ApiConstants.ACCESSTOKENDURATION = "";
    }

    // ------------------------------------------------------------------ sync account

    /** Adds the app's sync account (once) and makes it syncable; never throws. */
    public static Account createSyncAccount() {
        // Identity comes only from name and type, so every call returns an equal Account whether
        // or not it was just added.
        Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        try {
            AccountManager accountManager = AccountManager.get(SMUDEApp.getInstance());
            // addAccountExplicitly returns false when the account already exists, so the syncable
            // and auto-sync settings are applied only when the account is first created.
            if (accountManager.addAccountExplicitly(account, null, null)) {
                ContentResolver.setIsSyncable(account, AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            }
        } catch (Exception e) {
            // Any failure is only logged, and the Account object is still returned even though it
            // may not be registered.
            printStack(e);
        }
        return account;
    }

    /** Asks for an upload of the recorded learning visits now. */
    public static void requestSyncAdapter() {
        // createSyncAccount is repeatable, so calling this often neither duplicates the account
        // nor throws.
        requestSyncImmediately(createSyncAccount());
    }

    /** A manual, expedited sync of account (null: the app's account) on AUTHORITY. */
    public static void requestSyncImmediately(Account account) {
        if (account == null) {
            account = createSyncAccount();
        }
        Bundle extras = new Bundle();
        // The MANUAL and EXPEDITED extras ask the sync manager to run this request now rather than
        // wait for its own scheduling.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, AUTHORITY, extras);
    }

    // ------------------------------------------------------------------ device

    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the application instance, and a missing ConnectivityManager
        // counts as offline.
        Context c = context != null ? context : SMUDEApp.getInstance();
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** True when Play services are available (the stand-in reports success). */
    public static boolean checkPlayServices() {
        // 0 is ConnectionResult.SUCCESS; any other status, such as missing, updating or disabled
        // services, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(SMUDEApp.getInstance()) == 0;
    }

    /** True when the server's dotted version is above the current one ("1.0.10" > "1.0.9"). */
    public static Boolean checkVersionUpdate(String current, String server) {
        if (server == null || current == null) {
            return false;
        }
        // split takes a regex, so the dot is escaped; surrounding blanks are trimmed first.
        String[] a = current.trim().split("\\.");
        String[] b = server.trim().split("\\.");
        // Walks to the length of the longer version and pads the shorter one with zeros. "1.0"
        // against "1.0.1" compares 0 with 1 at index 2 and returns true; "1.0" against "1.0.0"
        // ends equal and returns false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                // The first differing part decides and later parts are never looked at, so "2.0"
                // against "1.9.9" returns false at index 0.
                return y > x;
            }
        }
        return false;
    }

    public static int toInt(String s) {
        try {
            // Non-digits are stripped first, so "10-beta" reads as 10. A part with no digits
            // becomes "", which fails to parse, and so does a part too long for an int; both give
            // 0.
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public static float dp2px(Resources resources, float dp) {
        // Scales by the display density, e.g. 48 dp at density 2.0 gives 96 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** Rows of square cells gridWidth wide that fit in gridHeight (at least 1). */
    public static int finalGridRowsCount(int gridWidth, int gridHeight) {
        // Integer division rounds down: width 100 and height 250 give 2 rows. A zero or negative
        // width gives 1 instead of dividing by zero.
        return gridWidth > 0 ? Math.max(1, gridHeight / gridWidth) : 1;
    }

    // ------------------------------------------------------------------ dates

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat on every call, because the class is not thread-safe. Locale.US
        // fixes month names and digits; the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", or a bare "yyyy-MM-dd"; null if neither fits. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // The full pattern is tried first and the date-only one second. Parsing is lenient by
        // default and reads from the start of the text, so trailing extra text still parses and
        // out-of-range fields roll over instead of failing.
        for (String pattern : new String[]{MYSQL_FORMAT, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getMysqlTimeStamp() {
        return format(new Date(), MYSQL_FORMAT);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" (orders "recently used" rows). */
    public static String getDateTime() {
        // Same output as getMysqlTimeStamp. Because the pattern runs from year down to seconds
        // with fixed widths, these strings sort correctly as plain text.
        return format(new Date(), MYSQL_FORMAT);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" (recent-activity and transaction dates). */
    public static String getCurrentDate() {
        return format(new Date(), MYSQL_FORMAT);
    }

    /** Today as "dd/MM/yyyy" (the payment SDK's date). */
    public static String getCurrentDateWithoutTime() {
        return format(new Date(), "dd/MM/yyyy");
    }

    /** A server date shown as "dd MMM yyyy"; the text itself when it does not parse. */
    public static String getFormattedDate(String text) {
        Date date = parseDate(text);
        // Unparsable text is returned unchanged (null stays null), so the screen shows the raw
        // value instead of a blank.
        return date != null ? format(date, DISPLAY_DATE_FORMAT) : text;
    }

    /** A discussion's validity date as "dd MMM yyyy"; null when it does not parse. */
    public static String getDateStringFromStringForDiscussions(String text) {
        Date date = parseDate(text);
        // Unlike getFormattedDate, a failed parse gives null, which lets callers hide the date
        // altogether.
        return date != null ? format(date, DISPLAY_DATE_FORMAT) : null;
    }

    /** The date in a Calendar; now when the text does not parse. */
    public static Calendar getCaledarFromDateString(String text) {
        // Calendar.getInstance starts at the current time, which is kept when parsing fails.
        Calendar calendar = Calendar.getInstance();
        Date date = parseDate(text);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /** Seconds from start to end ("yyyy-MM-dd HH:mm:ss"); 0 if either does not parse. */
    public static int getTimeDiffinSeconds(String start, String end) {
        Date from = parseDate(start);
        Date to = parseDate(end);
        if (from == null || to == null) {
            return 0;
        }
        // The result is negative when end comes before start. The millisecond difference is
        // divided first and only then narrowed to int, so two stamps 90 seconds apart give 90.
        return (int) ((to.getTime() - from.getTime()) / 1000);
    }

    // ------------------------------------------------------------------ progress colours

    /**
     * Ring colour for a performance: below 40 pink_red, below 75 orange, else green. The values
     * are the ones the feedback messages are stored under (CourseCacheDatabase.seedFeedbackMessages).
     */
    public static int getColorValueForPerformanceV2(float performance, float progress) {
        Resources resources = SMUDEApp.getInstance().getResources();
        // The thresholds are strict less-than tests: 39.9 gives pink_red, 40 up to 74.9 gives
        // orange, and 75 and above gives plain Color.GREEN rather than a resource colour.
        if (performance < 40) {
            return resources.getColor(R.color.pink_red);
        }
        if (performance < 75) {
            return resources.getColor(R.color.orange);
        }
        return Color.GREEN;
    }

    /** Older form: colour for score (a percentage) out of total. */
    public static int getColorValueForPerformance(float total, float score) {
        // Note the argument order: score is passed on as the performance value tested against 40
        // and 75.
        return getColorValueForPerformanceV2(score, total);
    }

    /** The feedback-message band of a progress: 10, 25, 50, 75 or 100. */
    public static int getRangeForProgress(int progress) {
        // Each band includes its upper bound: 10 maps to 10, 11 to 25, 51 to 75, and 76 or more to
        // 100. Zero and negative values fall in band 10.
        if (progress <= 10) {
            return 10;
        }
        if (progress <= 25) {
            return 25;
        }
        if (progress <= 50) {
            return 50;
        }
        if (progress <= 75) {
            return 75;
        }
        return 100;
    }

    /** Progress in 0..100 for the message band; 0 while the program's start date is ahead. */
    public static double getNewProgressValueForProgress(String startDate, int progress) {
        Date start = parseDate(startDate);
        // A start date still in the future forces 0 whatever progress says; a missing or
        // unparsable date skips this check.
        if (start != null && start.after(new Date())) {
            return 0;
        }
        // Clamped into 0..100, so 130 becomes 100 and -5 becomes 0.
        return Math.max(0, Math.min(100, progress));
    }

    // ------------------------------------------------------------------ text

    /** "Semester 3" → 3; 0 when the second word is not a number. */
    public static int getSemValueGromSemName(String name) {
        try {
            // Reads the second space-separated word, so "Semester 3" gives 3. A single word, null
            // text, or a double space (which leaves an empty second word) gives 0.
            return Integer.parseInt(name.trim().split(" ")[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    /** "JOHN smith" → "John Smith". */
    public static String toTitleCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        boolean start = true;
        // The whole text is lowercased first and only word starts are raised, so "ABC-def" becomes
        // "Abc-def": the hyphen is not whitespace, so "def" stays lower.
        for (char ch : text.toLowerCase(Locale.US).toCharArray()) {
            out.append(start ? Character.toUpperCase(ch) : ch);
            // After every whitespace character the next one starts a word, so runs of spaces are
            // kept and the letter after them is still capitalised.
            start = Character.isWhitespace(ch);
        }
        return out.toString();
    }

    /** The course name without a leading "CODE - " (the code is shown beside it). */
    public static String returnTrimmedCourseName(String name) {
        if (name == null) {
            return "";
        }
        int dash = name.indexOf(" - ");
        // Only the first " - " is cut, so "CS101 - Intro - Part 1" becomes "Intro - Part 1".
        // Without the separator the whole name is trimmed and returned.
        return (dash >= 0 ? name.substring(dash + 3) : name).trim();
    }

    /** type for one, its plural otherwise ("Video" → "Videos", "Quiz" → "Quizzes"). */
    public static String getPluralString(String type, int count) {
        // A count of 1 keeps the singular; 0 and every other count pluralise. Null or empty type
        // is returned as it came.
        if (count == 1 || TextUtils.isEmpty(type)) {
            return type;
        }
        String lower = type.toLowerCase(Locale.US);
        if (lower.endsWith("z")) {
            // A final z is doubled: "Quiz" plus "zes" gives "Quizzes".
            return type + "zes";
        }
        if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("ch") || lower.endsWith("sh")) {
            return type + "es";
        }
        // Consonant followed by y becomes "ies" ("Activity" gives "Activities"); vowel followed by
        // y, as in "Day", falls through to a plain "s".
        if (lower.endsWith("y") && lower.length() > 1 && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
            return type.substring(0, type.length() - 1) + "ies";
        }
        return type + "s";
    }

    /** Non-empty parts joined with ", ". */
    public static String StringJoin(List<String> parts) {
        // Null and empty parts are dropped before joining, so ["a", "", null, "b"] gives "a, b".
        List<String> kept = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                kept.add(part);
            }
        }
        return TextUtils.join(", ", kept);
    }

    /** text with each occurrence of query (any case) in bold and color. */
    public static CharSequence highlightText(String query, String text, int color) {
        SpannableString span = new SpannableString(text);
        // An empty or null query returns the text unstyled.
        if (TextUtils.isEmpty(query)) {
            return span;
        }
        // Matching compares lowercase copies, but the spans go on the original text, so its own
        // casing is what is shown.
        String lowerText = text.toLowerCase(Locale.US);
        String lowerQuery = query.toLowerCase(Locale.US);
        int at = lowerText.indexOf(lowerQuery);
        while (at >= 0) {
            int end = at + lowerQuery.length();
            span.setSpan(new ForegroundColorSpan(color), at, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), at, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the previous match, so matches never overlap: "aa"
            // in "aaaa" styles two runs.
            at = lowerText.indexOf(lowerQuery, end);
        }
        return span;
    }

    public static boolean isJSONValid(String text) {
        try {
            // Tries an object first, then an array. A bare value such as "42", or null text, fails
            // both and gives false.
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(text);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    /** The map in value order (ascending if order, else descending), as a LinkedHashMap. */
    public static Map<String, Integer> sortByComparator(Map<String, Integer> unsortMap, final boolean order) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(unsortMap.entrySet());
        // Sorts by value only, and values must be non-null. Collections.sort is stable, so equal
        // values keep the source map's iteration order.
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return order ? a.getValue().compareTo(b.getValue()) : b.getValue().compareTo(a.getValue());
            }
        });
        // LinkedHashMap keeps the sorted order for callers that iterate the result.
        Map<String, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    // ------------------------------------------------------------------ links in content bodies

    /** The first a[href] of the HTML (else iframe[src]); null when there is none. */
    public static String pullUrlFromWeblink(String html) {
        if (html == null) {
            return null;
        }
        Document doc = Jsoup.parse(html);
        // selectFirst takes the first match in document order. Any anchor wins over every iframe,
        // even when an iframe comes earlier in the HTML.
        Element link = doc.selectFirst("a[href]");
        if (link != null) {
            return link.attr("href");
        }
        Element frame = doc.selectFirst("iframe[src]");
        return frame != null ? frame.attr("src") : null;
    }

    /** The first iframe[src], video[src], video source[src] or a[href]; null when there is none. */
    public static String pullVideoLink(String html) {
        if (html == null) {
            return null;
        }
        Document doc = Jsoup.parse(html);
        // Checked in this order, so an iframe anywhere beats a video tag, and any src element
        // beats a link.
        for (String query : new String[]{"iframe[src]", "video[src]", "video source[src]"}) {
            Element element = doc.selectFirst(query);
            if (element != null) {
                return element.attr("src");
            }
        }
        Element link = doc.selectFirst("a[href]");
        return link != null ? link.attr("href") : null;
    }

    /** The video link of a content body (tags first, then a bare YouTube URL); "" if none. */
    public static String getYoutubeUrlFromContentBody(String body) {
        String link = pullVideoLink(body);
        if (link != null) {
            return link;
        }
        if (body != null) {
            // Fallback for a plain-text URL: any http or https token that contains "youtu",
            // running up to whitespace, a quote or an angle bracket.
            Matcher m = Pattern.compile("https?://[^\\s\"'<>]*youtu[^\\s\"'<>]*").matcher(body);
            if (m.find()) {
                return m.group();
            }
        }
        return "";
    }

    /** The 11-character id of a YouTube watch, embed, youtu.be or /v/ URL; "" otherwise. */
    public static String getVideoID(String url) {
        if (url == null) {
            return "";
        }
        // Accepts youtube.com or youtube-nocookie.com with watch?v= (v may follow other
        // parameters), embed/, v/ or shorts/, and also youtu.be/. The id is exactly 11 characters
        // of [A-Za-z0-9_-], and find() lets the URL sit inside longer text.
        Matcher m = Pattern.compile("(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})").matcher(url);
        return m.find() ? m.group(1) : "";
    }

    /** The numeric id of a vimeo.com or player.vimeo.com URL; null otherwise. */
    public static String getVimeoId(String url) {
        if (url == null) {
            return null;
        }
        // The greedy optional path backtracks to the last "/digits" after vimeo.com, so
        // "vimeo.com/channels/staff/123" gives "123".
        Matcher m = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)").matcher(url);
        return m.find() ? m.group(1) : null;
    }

    /** The HTML with relative src attributes made absolute against the web URL. */
    public static String appendSrcwithWebUrl(String html) {
        // Parsing with a base URI lets abs:src resolve relative paths; absolute values stay as
        // they are, and one that cannot be resolved becomes empty. doc.html() returns the whole
        // re-serialised document, including the html and body wrappers Jsoup adds.
        Document doc = Jsoup.parse(html, ServerConfig.getWebUrl());
        for (Element element : doc.select("[src]")) {
            element.attr("src", element.attr("abs:src"));
        }
        return doc.html();
    }

    /** Shares a link to the element; the path's 5th, 9th, 10th and 12th parts are read back by PushRedirectionActivity. */
    public static void shareDynamicUrl(Context context, String communityId, String contentId, String moduleId,
                                       String topicId, String elementId) {
        // Only the scheme and host of the base URL are kept, and its path is dropped. Split on
        // "/", the link puts the community id at index 5, content 7, module 9, topic 10 and
        // element 12, so the fixed words between them must not change.
        Uri base = Uri.parse(ServerConfig.getBaseUrl());
        String link = base.getScheme() + "://" + base.getAuthority() + "/learn/community/" + communityId
                + "/content/" + contentId + "/module/" + moduleId + "/" + topicId + "/element/" + elementId;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(send, "Share via");
        // Starting a chooser from a non-activity context requires NEW_TASK; otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // ------------------------------------------------------------------ images

    /** The folder DownloadAndSaveImage writes to (…/Images under the download-cache files dir). */
    public static File getImagesDir() {
        // The download-cache directory's path is used only as a folder name under the app's
        // external files directory, with Images below it.
        return new File(SMUDEApp.getInstance().getExternalFilesDir("" + Environment.getDownloadCacheDirectory()) + "/Images/");
    }

    /** Fetches url (service hosts rewritten, now, on this thread) into getImagesDir()/last path segment, decoded. */
    public static void DownloadAndSaveImage(String url) {
        try {
            // The local name is the URL's last path segment, percent-decoded. The query is not
            // part of it, so URLs that differ only in the query share one file.
            String name = Uri.decode(Uri.parse(url).getLastPathSegment());
            File dir = getImagesDir();
            dir.mkdirs();
            // Bytes go to name.part and are renamed only after a full copy, so a failed transfer
            // never leaves a partial file under the final name.
            File part = new File(dir, name + ".part");
            // ServerConfig.rewrite changes only the request URL; the saved name still comes from
            // the original url.
            okhttp3.Request request = new okhttp3.Request.Builder().url(ServerConfig.rewrite(url)).build();
            // Blocking call on the current thread, so callers must be off the main thread.
            try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    // A non-2xx reply or a missing body is only logged, and nothing is written to
                    // disk.
                    Logger.d(TAG, "Image download failed: " + response.code() + " " + url);
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            part.renameTo(new File(dir, name));
        } catch (Exception e) {
            printStack(e);
        }
    }

    /**
     * Shows the profile picture: the local file second/first when it exists (UserProfileActivity
     * passes image name and folder), otherwise the initials of first and second on a round badge.
     * The badge view, if any, is shown.
     */
    public static void getProfileImage(Activity activity, ImageView image, ImageView badge, String first, String second) {
        if (badge != null) {
            badge.setVisibility(View.VISIBLE);
        }
        if (image == null) {
            return;
        }
        // first and second double as file name and folder: if both are set and that file decodes,
        // it is shown and no initials are drawn.
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            File file = new File(second, first);
            if (file.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                    return;
                }
            }
        }
        // Otherwise the badge shows the uppercased first letters of the same two strings, e.g.
        // "ab" and "cd" give "AC".
        String initials = initial(first) + initial(second);
        // A 48 dp square bitmap: a grey circle filling it, with white centred text at 40% of its
        // size.
        int size = Math.round(dp2px(activity.getResources(), 48));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
        // vertically on the circle's middle.
        canvas.drawText(initials, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        image.setImageBitmap(bitmap);
    }

    public static String initial(String s) {
        // Null, empty or whitespace-only input gives "", so a missing name adds no letter.
        return TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim()) ? "" : s.trim().substring(0, 1).toUpperCase(Locale.US);
    }

    // ------------------------------------------------------------------ storage

    /** Roots of removable volumes (from getExternalFilesDirs, past the primary one). */
    public static String[] getExternalStorageDirectories(Context context) {
        List<String> roots = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is primary storage and is skipped; null entries are volumes that are currently
        // unavailable.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int at = path.indexOf("/Android/data/");
            // Cutting at "/Android/data/" turns the app directory into the volume root, so
            // "/storage/ABCD-1234/Android/data/pkg/files" gives "/storage/ABCD-1234"; a path
            // without that part is kept whole.
            roots.add(at > 0 ? path.substring(0, at) : path);
        }
        return roots.toArray(new String[0]);
    }

    /** The content folder on the SD card (primary external storage when there is no card). */
    public static String getSdCardPath() {
        String[] roots = getExternalStorageDirectories(SMUDEApp.getInstance());
        // The first removable volume wins; with none, the primary external storage root is used.
        String root = roots.length > 0 ? roots[0] : Environment.getExternalStorageDirectory().getAbsolutePath();
        return root + "/evdavia.com.evdavia/content";
    }

    /** The app's own content folder on the SD card (no permission needed); null without a card. */
    public static String getnewSDcardPathForOreo(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        // dirs[1] is the app's directory on the first secondary volume; it is null when that
        // volume is not mounted.
        if (dirs.length > 1 && dirs[1] != null) {
            return dirs[1].getAbsolutePath() + "/content";
        }
        return null;
    }

    public static boolean isOnExtSdCard(File file, Context context) {
        if (file == null) {
            return false;
        }
        String path = file.getAbsolutePath();
        for (String root : getExternalStorageDirectories(context)) {
            // A plain text-prefix test of the absolute path against each removable root.
            if (path.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    /** True when the file can be opened for writing (a probe file is removed again). */
    public static boolean isWritable(File file) {
        boolean existed = file.exists();
        try {
            // Append mode creates a missing file without truncating an existing one. The existed
            // flag then decides whether the probe is deleted, so a file that was already there is
            // never removed.
            new FileOutputStream(file, true).close();
        } catch (Exception e) {
            return false;
        }
        boolean ok = file.exists();
        if (!existed) {
            file.delete();
        }
        return ok;
    }

    /** The folder takes a plain file, or a document tree was granted for the card. */
    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        // The first test probes a file named DummyFile in the folder; the second only checks that
        // a tree Uri is stored.
        return isWritable(new File(folder, "DummyFile")) || getSharedPreferenceUri(context) != null;
    }

    /** The document-tree Uri granted for the SD card ("extSd"), null when none. */
    public static Uri getSharedPreferenceUri(Context context) {
        String uri = SharedPreferencesUtil.readPreferences(context, "extSd", "");
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDir(File file) {
        // Null or missing paths return false without touching anything.
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, which goes straight to delete. Child results are
        // ignored, and the return value only reports whether the top entry itself was deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }

    /** Deletes the downloaded content file name from both SD-card content folders. */
    public static void deleteContentFile(Activity activity, String name) {
        // Deletes from the app's own card folder (when a card is mounted) and from the shared
        // content folder; either may simply not hold the file.
        String oreoPath = getnewSDcardPathForOreo(activity);
        if (oreoPath != null) {
            deleteDir(new File(oreoPath, name));
        }
        deleteDir(new File(getSdCardPath(), name));
    }

    /** Clears the cache of the app's Volley request queue. */
    public static void clearVolleyCacheInstance() {
        // Drops every cached Volley response, so later requests go to the network.
        SMUDEApp.getInstance().getRequestQueue().getCache().clear();
    }

    // ------------------------------------------------------------------ attendance lists

    /** The course instances shown to this user: the cached course profiles. */
    public static List<CourseProfileResponse.Course> showCourseInstancesInView(Context context) {
        // Read straight from the course cache that fetchCourseProfile fills.
        return CourseCacheDatabase.getInstance(context).getCourseProfiles();
    }

    /** Distinct course-instance (section) names of the courses, in order. */
    public static ArrayList<String> getSectionDisplayName(List<CourseProfileResponse.Course> courses) {
        ArrayList<String> names = new ArrayList<>();
        for (CourseProfileResponse.Course course : courses) {
            // addDistinct drops empty names and repeats, keeping first-seen order.
            addDistinct(names, course.getCourseinstancename());
        }
        return names;
    }

    /**
     * One name per instance, with duplicates and nulls kept, so positions match the input list.
     */
    public static ArrayList<String> getSectionNames(List<BatchCourseModelClass> instances) {
        ArrayList<String> names = new ArrayList<>();
        for (BatchCourseModelClass instance : instances) {
            names.add(instance.getCourseinstancename());
        }
        return names;
    }

    public static ArrayList<String> getBatchdisplayName(List<BatchModelClass> batches) {
        ArrayList<String> names = new ArrayList<>();
        for (BatchModelClass batch : batches) {
            names.add(batch.getBatchname());
        }
        return names;
    }

    public static ArrayList<String> getCourseDisplayName(List<SectionModelClass> courses) {
        ArrayList<String> names = new ArrayList<>();
        for (SectionModelClass course : courses) {
            names.add(course.getCoursename());
        }
        return names;
    }

    /** Id of the batch at a spinner position; position 0 is SpinnerItemSelectedAdapter's prompt row. */
    public static String getBatchID(List<BatchModelClass> batches, int position) {
        // position must be 1..size: spinner position n maps to list index n-1, and position 0
        // throws IndexOutOfBoundsException.
        return batches.get(position - 1).getBatchid();
    }

    /** Course id at a spinner position (prompt row at 0). */
    public static String getCourseID(List<SectionModelClass> courses, int position) {
        // Same offset rule as getBatchID.
        return courses.get(position - 1).getFk_courseid();
    }

    public static void addDistinct(List<String> list, String value) {
        // Null or empty values and values already present are ignored.
        if (!TextUtils.isEmpty(value) && !list.contains(value)) {
            list.add(value);
        }
    }

    // ------------------------------------------------------------------ course data

    /** The first quiz of the course with no recorded progress, or null. */
    public static Serializable getUnattemptedElement(Context context, String communityId) {
        CourseCacheDatabase database = CourseCacheDatabase.getInstance(context);
        // The cursor is closed in the finally block once readElements has copied its rows, even if
        // reading throws.
        Cursor cursor = database.getQuizzesByCommunity(communityId);
        List<CourseBookResponse.Modules.Elements> quizzes;
        try {
            quizzes = database.readElements(cursor);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        for (CourseBookResponse.Modules.Elements quiz : quizzes) {
            // Progress is looked up one quiz at a time, in cursor order; the first quiz at exactly
            // 0 is returned.
            if (database.getLearningElementProgress(quiz.getID()) == 0) {
                return quiz;
            }
        }
        return null;
    }

    /**
     * Fetches the course profile of the program, caches the courses (and the reply under
     * COURSE_PROFILE_RESPONSE), then calls callback.onSuccess(); onError(message) on failure.
     */
    public static void fetchCourseProfile(final Activity activity, String progId, final CourseProfileCallback callback) {
        Call<JsonElement> call = SMUDEApi.getInstance().getCourseProfile(getLoginName(activity), progId, "0");
        // When getCourseProfile gives no call, the method returns without invoking callback at
        // all.
        if (call == null) {
            return;
        }
        // enqueue runs the request off the main thread; Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so the database writes below run there.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                try {
                    JsonElement body = response.body();
                    if (body == null) {
                        // Non-2xx replies have a null body() and are reported as "HTTP " plus the
                        // status code, e.g. "HTTP 500".
                        callback.onError("HTTP " + response.code());
                        return;
                    }
                    List<CourseProfileResponse.Course> courses = new CourseListParser(body).parse();
                    CourseCacheDatabase database = CourseCacheDatabase.getInstance(activity);
                    // Order: statistics are cleared, every parsed course is saved, the raw reply
                    // is stored, and only then onSuccess runs. A parse or database error jumps to
                    // onError before the reply reaches preferences.
                    database.clearStatistics();
                    for (CourseProfileResponse.Course course : courses) {
                        database.saveCourse(course);
                    }
                    SharedPreferencesUtil.savePreferences(activity, AppConstants.COURSE_PROFILE_RESPONSE, body.toString());
                    callback.onSuccess();
                } catch (Exception e) {
                    printStack(e);
                    callback.onError(String.valueOf(e));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                callback.onError(String.valueOf(t));
            }
        });
    }

    /**
     * Fetches the course book of one course and caches it through CourseBookSync, which then
     * sends its message (101 for the quiz screens) to handler.
     */
    public static void fetchCourseBook(final Activity activity, String progId, String communityId, final Handler handler) {
        String login = getLoginName(activity);
        // AppConfig.useStudentCourseBookV4 picks between two endpoints; both take the community id
        // and the login.
        Call<JsonElement> call = AppConfig.useStudentCourseBookV4
                ? SMUDEApi.getInstance().getStudentCourseBookV4(communityId, login)
                : SMUDEApi.getInstance().getStudentCourseBook(communityId, login);
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final retrofit2.Response<JsonElement> response) {
                final JsonElement body = response.body();
                // A missing body is dropped silently; neither this nor onFailure sends anything to
                // handler.
                if (body == null) {
                    return;
                }
                // Parsing and caching run on a new plain thread instead of the callback thread;
                // CourseBookSync is what messages handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject book = new JSONObject(body.toString());
                            // The reply is parsed again as org.json only to test for
                            // sectionPlanUpdatedon. A reply with it goes through the full sync;
                            // any other goes through loadCourseBookQuiet.
                            if (book.has("sectionPlanUpdatedon")) {
                                new CourseBookSync(activity, handler).syncCourseBook(body);
                            } else {
                                new CourseBookSync(activity, handler).loadCourseBookQuiet(body);
                            }
                        } catch (Exception e) {
                            printStack(e);
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                printStack(t);
            }
        });
    }

    /**
     * POSTs ProgressAndPerformance for the ids (0 left out), encrypted like ProgressCalculationUtil,
     * and hands the decrypted reply to callback.onSuccess(String); callback.onError() on failure.
     */
    public static void fetchProgressPerformance(Context context, int communityId, int moduleId, int elementId,
                                                final CourseProfileCallback callback) {
        try {
            // One converter both encrypts the body and decrypts the reply, so both directions use
            // the same key.
            final BodyConverter converter = new BodyConverter(CryptoKeys.key);
            JSONObject json = new JSONObject();
            json.put("loginname", getLoginName(context));
            // Zero ids are left out, so a community id alone asks at community level. Ids are sent
            // as strings, e.g. 7 becomes "7".
            if (communityId != 0) {
                json.put("communityid", "" + communityId);
            }
            if (moduleId != 0) {
                json.put("learningmoduleid", "" + moduleId);
            }
            if (elementId != 0) {
                json.put("learningelementid", "" + elementId);
            }
            json.put("sourcetype", "ANDROID");
            final String requestBody = json.toString();
            StringRequest request = new StringRequest(com.android.volley.Request.Method.POST,
                    ServerConfig.getBaseUrl() + "v4/Student/Community/ProgressAndPerformance",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The reply text is decrypted before it reaches the callback; a
                                // decrypt failure turns into onError.
                                callback.onSuccess(converter.decrypt(response));
                            } catch (Exception e) {
                                printStack(e);
                                callback.onError();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBody is overridden so the encrypted text goes on the wire as UTF-8; if
                    // encryption fails, null leaves the request without a body.
                    try {
                        return converter.encrypt(requestBody).getBytes("utf-8");
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Tokens are added only while AppConfig.loggedIn is true. Volley asks for
                    // headers when it sends, so a token refreshed after the request was queued is
                    // still used.
                    return apiHeaders(AppConfig.loggedIn);
                }
            };
            // 20 s timeout and one retry; with multiplier 1.0 Volley adds 20 s × 1.0, so the retry
            // waits up to 40 s.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            SMUDEApp.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            printStack(e);
            // Errors while building the JSON or the request call onError synchronously, before
            // anything is queued.
            callback.onError();
        }
    }

    /** Sends a paid or failed resit order (the stored transaction JSON) to the e-commerce engine. */
    public static void updateResitOrderToECommerceEngine(JSONObject order) {
        postOrder(RESIT_ORDER_URL, order);
    }

    /** As updateResitOrderToECommerceEngine, for a re-registration order. */
    public static void updateReregOrderToECommerceEngine(JSONObject order) {
        postOrder(REREG_ORDER_URL, order);
    }

    /** POSTs the order as JSON with the store's Basic credentials; the reply is only logged. */
    public static void postOrder(final String url, JSONObject order) {
        // JsonObjectRequest sends the order's JSON text as the body; a reply that is not a JSON
        // object goes to the error listener as a parse error.
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, order,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success and failure are only logged, so the caller never learns the
                        // outcome and nothing retries beyond the retry policy.
                        Logger.d(TAG, "Order update " + url + " -> " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "Order update failed " + url + " -> " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String creds = "API_USERNAME" + ":" + "API_PASSWORD";
                // Basic scheme: "user:password" Base64-encoded, with NO_WRAP keeping the value on
                // one header line.
                headers.put("Authorization", "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Same policy as fetchProgressPerformance: one retry with a 20 s first timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        SMUDEApp.getInstance().addToRequestQueue(request);
    }
}
