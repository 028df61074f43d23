/*
 * Holds the shared string and int values used across the app: preference and bundle keys,
 * user-facing prompts and error messages, and numeric codes for filters and content levels. Every
 * member is a public static field that other classes read directly, and no logic runs here. Most
 * fields are not final, so any class can reassign them at runtime and every later reader in the
 * process sees the new value. Because they are not final, those fields also cannot serve as switch
 * case labels. The few final fields are compile-time constants.
 */
package com.evdavia.main.utilities.contants;

public class AppConstants {

    /**
     * Key strings are only names. Changing a literal changes what every user of the field looks
     * up, and code that copied the literal instead of using the field would no longer match.
     */
    public static String body = "body";
    public static String USER_DATA = "userdata";
    /**
     * error_msg and status_msg are mutable shared state rather than constants. Whatever code
     * assigns last is what every reader gets, and nothing here coordinates writes from different
     * screens or threads.
     */
    public static String error_msg = "";
    public static String status_msg = "";
    public static String NO_INTERNET_MESSAGE = "Please connect to network.";
    public static String SOMETHING_WENT_WRONG_MESSAGE = "Something went wrong please try after sometime.";
    /**
     * No unit is stated for this value here. It is a non-final int, so reassigning it changes it
     * for every later reader.
     */
    public static int MAX_METWORK_TIMEOUT = 20000;
    /**
     * The row count is 3 for the normal section page and 2 for the small-screen variant, and
     * ksmiSECTION_PAGE_SPACING supplies the spacing value. This class does not choose between
     * them.
     */
    public static int ksmiSECTION_PAGE_NO_OF_ROWS = 3;
    public static int ksmiSECTION_PAGE_NO_OF_ROWS_SMALL_SCREEN = 2;
    public static int ksmiSECTION_PAGE_SPACING = 8;
    /**
     * These are three separate prompts for an empty identifier field. Which one is shown is
     * decided by the code that reads them.
     */
    public static String USERNAME_VALIDATION_MESSAGE = "Please Enter Username";
    public static String USERNAME_VALIDATION_MESSAGE1 = "Please Enter Roll Number";
    public static String USERNAME_VALIDATION_MESSAGE2 = "Please Enter Employee Number";
    public static String DOB_VALIDATION_MESSAGE = "Please Enter date of birth";
    public static String PASSWORD_VALIDATION_MESSAGE = "Please Enter Password";

    public static String VIDEO_ERROR_MESSAGE = "Unable to play video";

    public static String LOGIN_NAME = "loginname";
    public static String PASSWORD = "password";
    public static String IS_FACULTY = "isfaculty";

    /**
     * All six constraint_* strings are non-final and shared, so an assignment made anywhere is
     * seen by every later reader in the process.
     */
    public static String constraint_length = "";

    public static String constraint_uppercase = "";

    public static String constraint_alphanumeric = "";

    public static String constraint_complexity = "";

    public static String constraint_digit = "";

    public static String constraint_history = "";

    public static String PREF_FCM_DEVICE_TOKEN = "fcm_device_token";
    public static String PREF_FCM_TOKEN_SENT_TO_SERVER = "fcm_token_sent_to_sever";
    public static String PREF_SELECTED_SEMESTER_NAME = "selected_semester";
    public static String PREF_SELECTED_PROGRAM_ID = "selected_program_id";
    public static String PREF_SELECTED_PROGRAM_NAME = "selected_program";
    /**
     * Same string as PREF_SELECTED_PROGRAM_ID: the program the user is in is the one selected.
     */
    public static String PREF_CURRENT_PROGRAM_ID = "selected_program_id";
    public static String PREF_SELECTED_HEIGHT_FOR_PROGRESS = "selected_height";
    /**
     * PREF_SELECTED_COURSE_COMMUNITY_ID and PREF_SELECTED_COMMUNITY_ID hold the same string. Both
     * names therefore address one entry, and writing through either changes what the other reads.
     */
    public static String PREF_SELECTED_COURSE_COMMUNITY_ID = "selected_community_id";
    public static String PREF_DOWNLOAD_JSON_MAP = "pref_download_json_map";
    public static String PREF_IS_CONTENT_DOWNLOADED = "is_content_downloaded";
    public static String PREF_AUTOPLAY_PROGRESS = "autoplay_progress";
    public static String PREF_ASK_SMUDE = "ask_smude";
    public static String PREF_PROGRAM_PERFORMANCE = "program_performance";
    public static String PREF_SECTION_PLAN_CREATED_ON = "section_plan_created_on";
    public static String PREF_SECTION_PLAN_UPDATED_ON = "section_plan_updated_on";
    public static String PREF_PROG_START_DATE = "pref_prog_start_date";
    /**
     * FILTER_MODULE and FILTER_ELEMENT are final compile-time constants with different values, so
     * a switch can use them as case labels and tell them apart.
     */
    public static final int FILTER_MODULE = 11;
    public static final int FILTER_ELEMENT = 12;

    public static String PREF_SELECTED_COURSE_COMMUNITY_PROGRESS = "selected_community_progress";
    public static String PREF_SELECTED_COURSE_COMMUNITY_PERFORMANCE = "selected_community_performance";
    public static String PREF_SELECTED_PERFORMANCE_VALUE = "selected_performance_value";
    public static String PREF_SELECTED_PROGRESS_VALUE = "selected_progress_value";

    public static String PROFILEURL = "publicProfileUrl";
    public static String PROGRAM_NAME = "programName";
    public static final String SUBJECT_VALIDATION_MESSAGE = "Please enter subject";
    public static final String DESCRIPTION_VALIDATION_MESSAGE = "Please enter description";
    public static String Title = "title";

    public static String REFRESH_TOKEN = "refresh_token";
    public static String ACCESS_TOKEN = "access_token";

    public static String PREF_USER_IMAGE_DATA = "user_image_data";

    public static String ACCESS_TOKEN_DURATION = "access_token_time";

    public static String PREF_SELECTED_INTEREST_AND_SKILLSET = "selected_interest_and_skillset";
    public static String PREF_SELECTED_PROFILE_ROLE = "selected_profile_role";
    public static String PREF_SELECTED_PROFILE_PATH = "selected_profile_path";
    public static String PREF_PROFILE_PHONE = "PREF_PROFILE_PHONE";
    public static String PREF_PROFILE_EMAIL = "PREF_PROFILE_EMAIL";
    /**
     * PREF_IS_NEW_STUDENT and PREF_IS_STUDENT_NEW, near the end of the class, hold different
     * strings. They name two separate entries even though their names are alike.
     */
    public static String PREF_IS_NEW_STUDENT = "is_new_student";


    /**
     * These are two parallel sets of location keys, PREF_EC_* and PREF_EC_PRE_*, each with a
     * description key and a code key. All the strings differ, so writing one set leaves the other
     * untouched. The PRE_LOCATION pair contains a double underscore, and it must be kept exactly
     * as written.
     */
    public static String PREF_EC_CITY = "PREF_LOCATION_DATA_CITYDESC";
    public static String PREF_EC_CITY_CODE = "PREF_LOCATION_DATA_CITYDESC_CODE";
    public static String PREF_EC_STATE = "PREF_LOCATION_DATA_STATEDESC";
    public static String PREF_EC_STATE_CODE = "PREF_LOCATION_DATA_STATEDESC_CODE";
    public static String PREF_EC_COUNTRY = "PREF_LOCATION_DATA_COUNTRY";
    public static String PREF_EC_LOCATION = "PREF_LOCATION_DATA_LOCATION";
    public static String PREF_EC_LOCATION_CODE = "PREF_LOCATION_DATA_LOCATION_CODE";
    public static String PREF_EC_PRE_CITY = "PREF_LOCATION_DATA_PRE_CITYDESC";
    public static String PREF_EC_PRE_CITY_CODE = "PREF_LOCATION_DATA_PRE_CITYCODE";
    public static String PREF_EC_PRE_STATE = "PREF_LOCATION_DATA_PRE_STATEDESC";
    public static String PREF_EC_PRE_STATE_CODE = "PREF_LOCATION_DATA_PRE_STATECODE";
    public static String PREF_EC_PRE_COUNTRY = "PREF_LOCATION_DATA_PRE_COUNTRY";
    public static String PREF_EC_PRE_LOCATION = "PREF_LOCATION_DATA__PRE_LOCATION";
    public static String PREF_EC_PRE_LOCATION_CODE = "PREF_LOCATION_DATA__PRE_LOCATION_CODE";
    public static String PREF_EC_DONOT_TRANSFER = "PREF_LOCATION_DONOT_TRANSFER";


    public static String RELEASE_EXAM = "Release Quiz";
    public static String VIEW_SUBMISSIONS = "View Submissions";
    public static String FACULTY_EXAM_RELEASE_ERROR_MESSAGE = "Unable to release exam.";
    public static String QUIZ_ERROR_MESSAGES = "error_messages";
    /**
     * The value is upper-case text, so an equals comparison against it is case-sensitive.
     */
    public static String EXAM_STATUS_DRAFT = "DRAFT";
    public static String USER_ID = "userid";
    public static String TOPIC_ID = "topicid";
    public static String ANNOTATION_ID = "annotationid";
    public static String POST_ID = "postid";
    public static String COMMUNITY_ID = "communityid";

    public static String POST_DESCRIPTION = "postdescription";

    public static String ACTION_KILL_ACTIVITY = "com.smude.intent.kill.activity";
    public static String ACTION = "action";

    /**
     * The device types are final strings, so they work as compile-time constants in switch
     * statements on strings.
     */
    public static final String ksmsDEVICE_TYPE_MOBILE = "mobile";
    public static final String ksmsDEVICE_TYPE_TABLET = "tablet";

    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    public static final String THIRD_COLUMN = "Third";

    /**
     * MODULE, TOPIC and ELEMENT are distinct final ints from 101 to 103. This range is separate
     * from FILTER_MODULE and FILTER_ELEMENT, so the two groups never compare equal.
     */
    public static final int MODULE = 101;
    public static final int TOPIC = 102;
    public static final int ELEMENT = 103;

    public static String PREF_SELECTED_SAS_COURSE_INSTANCE_ID = "pref_sascourseInstanceID";
    public static String PREF_SELECTED_SECTION_DISPLAY_NAME = "pref_section_display_name";
    public static String PREF_SELECTED_SASCOURSEID = "selected_sascourseid";
    public static String PREF_SELECTED_COMMUNITY_ID = "selected_community_id";
    public static String PREF_SELECTED_SECTION_NAME = "pref_section_name";

    public static String COURSE_PROFILE_RESPONSE = "course_profile_response";
    public static String ANNOUNCEMENTS_ATTACHMENT_PATH = "Announcements";
    public static String ACTIVITY_LOG = "Activity Log";

    /**
     * The key text differs from the field name, so code must use the field rather than a literal
     * built from its name.
     */
    public static final String START_TIME = "countdown_timer";


    public static String PREF_REREG_METADATA = "PREF_REREG_METADATA";
    public static String PREF_RESIT_METADATA = "PREF_RESIT_METADATA";

    public static String PREF_IS_PART_PAY_ENABLED = "IS_PART_PAY_ENABLED";
    public static String PREF_IS_PAYMENT_UPDATING = "IS_PAYMENT_UPDATING";
    public static String PREF_PAYMENT_TYPE = "PREF_PAYMENT_TYPE";

    public static String PREF_IS_STUDENT_NEW = "PREF_IS_STUDENT_NEW";
}
