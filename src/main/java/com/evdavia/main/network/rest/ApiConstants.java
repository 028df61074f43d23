/*
 * Holds the string keys and fixed values that the app's REST calls use for request headers and
 * request fields, grouped by service, plus several non-final static fields that act as
 * process-wide shared state. The header credentials and INSTANCE_NAME_VALUE are computed once,
 * when the class is first loaded, through AesDecryptor.decrypt and SMUDEUtils.getInstanceName, in
 * the order the fields are declared. The non-final fields (tokens, welcome message, screen flags,
 * analytics event names) can be reassigned by any code, and their values last only as long as the
 * process, starting from the defaults written here.
 */
package com.evdavia.main.network.rest;

import com.evdavia.main.utilities.SMUDEUtils;

import unnamed.AesDecryptor;

public class ApiConstants {

    /**
     * Public, static and non-final, so one instance is shared by the whole process and any code
     * may replace it; the decrypt calls below are static and do not go through this instance.
     */
    public static AesDecryptor encryptionHelper = new AesDecryptor();

    /**
     * Each ksmsHEADER constant packs a header name and its value into one "Name:value" string, the
     * form of a single header line; APPLICATION_TYPE and APPLICATION_TYPE_VAL below hold the same
     * header split into name and value.
     */
    public static final String ksmsHEADER_CONTENT_TYPE_JSON = "Content-type:application/json";
    public static final String ksmsHEADER_APPLICATION_TYPE = "Application-Type:application/ema";
    /**
     * Static initializers run in declaration order the first time the class is used, so these
     * decrypt calls run once at class load; if one throws, class initialization fails with
     * ExceptionInInitializerError and every later use of ApiConstants fails with
     * NoClassDefFoundError.
     */
    public static final String ksmsHEADER_CLIENTID = AesDecryptor.decrypt("");
    public static final String ksmsHEADER_APIKEY = AesDecryptor.decrypt("");
    public static final String CLIENTID = AesDecryptor.decrypt("");
    public static final String CLIENTID_VAL = AesDecryptor.decrypt("");
    public static final String APPLICATION_TYPE = "Application-Type";
    public static final String APPLICATION_TYPE_VAL = "application/ema";
    public static final String APIKEY = AesDecryptor.decrypt("");
    public static final String APIKEY_VAL = AesDecryptor.decrypt("");
    public static final String CLIENTID_VAL_EN = "";
    public static final String APIKEY_VAL_EN = "";
    public static final String INSTANCE_NAME = "instance";
    /**
     * Computed once when the class loads and never refreshed, so a later change to the instance
     * name is not seen here; it pairs with INSTANCE_NAME as value and key.
     */
    public static final String INSTANCE_NAME_VALUE = SMUDEUtils.getInstanceName();

    /**
     * Non-final, so it can be changed at runtime; the clients built in ApiUtils set their own
     * 180-second timeouts and do not read this field.
     */
    public static int MAX_NETWORK_TIMEOUT = 20000;
    public static final String ksmsMYZONE_USERNAME = "YOUR_SERVICE_USERNAME";
    public static final String ksmsMYZONE_PASSWORD = "YOUR_SERVICE_PASSWORD";


    //  ---------------------------------------------------------- Service Constants ------------------------------------------------------------------------------

    //-- Login Service Params
    public static final String ksmsFIELD_CLIENT_VERSION = "clntver";
    /**
     * The login parameters come in pairs: a ksmsFIELD_X constant is the field name and
     * ksmsFIELD_X_VALUE is the fixed value sent with it.
     */
    public static final String ksmsFIELD_CLIENT_VERSION_VALUE = "v3.0";

    public static final String ksmsFIELD_DEVICE = "dvc";
    public static final String ksmsFIELD_DEVICE_VALUE = "browser";

    public static final String ksmsFIELD_DOMAIN = "appNS";
    public static final String ksmsFIELD_DOMAIN_VALUE = "";

    public static final String ksmsFIELD_CLIENT = "clnt";
    public static final String ksmsFIELD_CLIENT_VALUE = "mapp.EvdaVia";

    public static final String ksmsFIELD_BROWSER = "brwr";
    public static final String ksmsFIELD_BROWSER_VALUE = "";

    public static final String ksmsFIELD_CHANNEL = "chnl";
    public static final String ksmsFIELD_CHANNEL_VALUE = "mapp";

    public static final String ksmsFIELD_PLATFORM = "pltfrm";
    public static final String ksmsFIELD_PLATFORM_VALUE = "";

    public static final String ksmsFIELD_PLATFORM_VERSION = "pltfrmver";
    public static final String ksmsFIELD_PLATFORM_VERSION_VALUE = "1.1";

    public static final String ksmsFIELD_TZN = "tzn";
    public static final String ksmsFIELD_TZN_VALUE = "";

    public static final String ksmsFIELD_LOGIN_NAME = "loginname";
    /**
     * KsmsFIELD_LOGIN_NAME differs from ksmsFIELD_LOGIN_NAME only in the case of its first letter,
     * and ksmsFIELD_LOGINNAME holds the same text, so all three name one field.
     */
    public static final String KsmsFIELD_LOGIN_NAME = "loginname";
    public static final String ksmsFIELD_PASSWORD = "password";

    public static final String ksmsFIELD_USERNAME = "username";
    public static final String ksmsFIELD_LOGINNAME = "loginname";
    public static final String ksmsFIELD_CRDNTL = "crdntl";
    /**
     * ksmsFIELD_RSUSER and ksmsFIELD_RSDOB carry the same text as ksmsFIELD_USER and
     * ksmsFIELD_DOB, so either pair gives the same field names.
     */
    public static final String ksmsFIELD_RSUSER = "user";
    public static final String ksmsFIELD_RSDOB = "dob";
    public static final String ksmsFIELD_USER = "user";
    public static final String ksmsFIELD_DOB = "dob";
    public static final String ksmsFIELD_SOURCETYPE = "sourcetype";
    /**
     * ksmsFIELD_SOURCETYPE shares its text with ksmsFIELD_SOURCE_TYPE in the search group.
     */
    public static final String ksmsFIELD_SOURCETYPE_VALUE = "ANDROID";
    //  ---------------------------------------------------------- Service Constants ------------------------------------------------------------------------------

    public static final String ACCESSTOKEN = "access_token";
    /**
     * These are only the key names; the token values are kept in the mutable fields below.
     */
    public static final String REFRESHTOKEN = "refresh_token";

    //  ---------------------------------------------------------- Tokens ------------------------------------------------------------------------------

    public static String ACCESSTOKENVAL = "";
    /**
     * The token holders are plain static fields, neither volatile nor synchronized, so a write on
     * one thread is not guaranteed visible on another without outside synchronization, and they
     * are lost when the process ends.
     */
    public static String REFRESHTOKENVAL = "";
    public static String ACCESSTOKENDURATION = "";
    public static String UPDATE_RESPONSE = "update_response";

    public static final String ksmsPROFILE_IMAGE = "profileimage";
    public static final String ksmsFIELD_FIRSTNAME = "firstname";
    public static final String ksmsFIELD_LASTNAME = "lastname";

    /**********************************************************************************************/


    //  ---------------------------------------------------------- Notification Registration Service Constants ------------------------------------------------------------------------------

    //Notification Registration Service Constants
    public static final String ksmsFIELD_CITY = "city";
    public static final String ksmsFIELD_GENDER = "gender";

    //Notification Registration Service Constants
    /**********************************************************************************************/


    //  ---------------------------------------------------------- Announcements Service Constants ------------------------------------------------------------------------------

    //Announcements Service Constants
    public static final String ksmsFIELD_ID = "announcementid";
    /**
     * The same offset and limit names appear again as ksmsFIELD_SEARCH_OFFSET and
     * ksmsFIELD_SEARCH_LIMIT.
     */
    public static final String ksmsField_OFFSET = "offset";
    public static final String ksmsField_LIMIT = "limit";
    //Announcements Service Constants
    /**********************************************************************************************/
    
    
    //  ---------------------------------------------------------- ProgramHierarchy Service Constants ------------------------------------------------------------------------------

    //ProgramHierarchy Service Constants
    public static final String ksmsPROGRAM_ID = "programid";
    /**
     * ksmsPROGRAM_ID, ksmsFIELD_PROGRAMID and ksmsFIELD_SEARCH_PROGRAMID all hold the same field
     * name.
     */
    public static final String ksmsFIELD_PROGRAMID = "programid";

    //ProgramHierarchy Service Constants
    /**********************************************************************************************/
    
    //  ---------------------------------------------------------- SearchData Service Constants ------------------------------------------------------------------------------
    //SearchData Service Constants
    public static final String ksmsFIELD_SEARCH_PROGRAMID = "programid";
    public static final String ksmsFIELD_SOURCE_TYPE = "sourcetype";
    public static final String ksmsFIELD_SEARCH_TEXT = "searchtext";
    public static final String ksmsFIELD_SEARCH_OFFSET = "offset";
    public static final String ksmsFIELD_SEARCH_LIMIT = "limit";
    //SearchData Service Constants
    /**********************************************************************************************/
    
    
    //  ---------------------------------------------------------- GetPayments Service Constants ------------------------------------------------------------------------------

    //GetPayments Service Constants
    public static final String ksmsFIELD_BANKID = "bankid";
    /**
     * Only key names are defined for the payment fields; none has a fixed value here.
     */
    public static final String ksmsFIELD_CONTACTNUMBER = "contactnumber";
    public static final String ksmsFIELD_OTPNUMBER = "otpnumber";
    public static final String ksmsFIELD_TRANSACTIONNUMBER = "transactionnumber";
    public static final String ksmsFIELD_CARDTYPE = "cardtype";
    public static final String ksmsFIELD_CARDASSOCIATE = "cardassociate";
    public static final String ksmsFIELD_PAYMENTTYPE = "paymenttype";
    public static final String ksmsFIELD_TRANSACTIONAMOUNT = "transactionamount";
    public static final String ksmsFIELD_CONTACTEMAIL = "contactemail";
    public static final String ksmsFIELD_PRIMARY_CONTACT = "primarycontactnumber";
    public static final String ksmsFIELD_PRIMARY_EMAIL = "primaryemail";
    public static final String ksmsFIELD_TRANSACTIONSTATUS = "transactionstatus";
    public static final String ksmsFIELD_TRANSACTIONDATE = "transactiondate";

    //GetPayments Service Constants
    /**********************************************************************************************/

    //  ---------------------------------------------------------- GetHelp Service Constants ------------------------------------------------------------------------------

    //GetHelp Service Constants
    public static final String ksmsHELPDESK_TICKET_TYPE_KEY = "tickettype";
    public static final String ksmsHELPDESK_TITLE_KEY = "title";
    public static final String ksmsHELPDESK_DESCRIPTION_KEY = "description";
    public static final String ksmsHELPDESK_EMAIL_KEY = "email";
    /**
     * Holds the same text as ksmsFIELD_CONTACTNUMBER.
     */
    public static final String ksmsHELPDESK_CONTACTNUMBER_KEY = "contactnumber";

    /**
     * Fixed values for the ticket type and title keys above, and the text shown after a successful
     * submission.
     */
    public static final String ksmsHELPDESK_TICKET_TYPE_VALUE = "General";
    public static final String ksmsHELPDESK_TITLE_VALUE = "mobile app";
    public static final String ksmsHELPDESK_SUCCESS_MESSAGE = "Your ticket submission was successful, coordinator will respond to your ticket.";

    //GetHelp Service Constants
    /**********************************************************************************************/

    static public String WelcomeTitle = "";

    /**
     * Non-final shared state; readers see empty text and ID 0 until something assigns them.
     */
    static public String WelcomeBody = "";
    static public int WelcomeMessageID = 0;

    // Interests, Learn, Search Constants
    public static final String ksmsFIELD_INTEREST = "interests";
    public static final String ksmsFIELD_CONTENT_TYPE = "contenttype";
    public static final String ksmsFIELD_LEARNING_ELEMENT_ID = "learningelementid";
    public static final String ksmsFIELD_METADATA = "metadata";
    public static final String ksmsFIELD_ANNOTATION_TYPE = "annotationtype";
    // Interests, Learn, Search Constants

    public static final String ksmsFIELD_ACTIVITIES = "activities";
    public static final String ksmsFIELD_PROGRESS = "progress";

    public static final String ksmsFIELD_ANNOTATION_TEXT = "annotationtext";

    public static final String ksmsFIELD_CONTENTID = "contentid";

    /**
     * FA_PDF_PLAYER and FA_PDF hold the same text, so a lookup by either matches one entry; these
     * keys are compared as exact Java strings, so their mixed case and spaces must be matched as
     * written.
     */
    public static final String FA_PDF_PLAYER = "content_pdf";
    public static final String FA_TXT = "content_txt";
    public static final String FA_DOC = "content_doc";
    public static final String FA_DOCX = "content_dOCX";
    public static final String FA_XLS = "content_xls";
    public static final String FA_PPT = "content_ppt";
    public static final String FA_XLSX = "content_xlsx";
    public static final String FA_PPTX = "content_pptx";
    public static final String FA_VIDEO = "content_video";
    public static final String FA_RTF = "content_rtf";
    public static final String FA_EPUB = "content_epub";
    public static final String FA_HTML = "content_HTML Package";
    public static final String FA_SCORM_Package = "content_SCORM Package";
    public static final String FA_WEBSURVEY = "content_Websurvey";
    public static final String FA_WEBLINK = "content_Weblink";
    public static final String FA_SUMMARY_IMAGE = "content_Summary Image";
    public static final String FA_SUMMARY_CARD = "content_Summary Card";
    public static final String FA_PDF = "content_pdf";

    /**
     * Non-final flag shared across the process, false until set.
     */
    public static boolean IS_PUSHREDIRECTION_ACTIVITY_INFOREGROUND = false;

    /**
     * Unlike the final keys around them, these three are non-final and can be reassigned at
     * runtime.
     */
    public static String ksmsFIELD_DOMAIN_ID = "domainid";
    public static String ksmsFIELD_QPTYPE_ID = "qptypeid";

    public static String ksmsFIELD_IS_TOURNAMENT = "isTournament";
    public static final String ksmsFIELD_PERSON_ID_TOURNAMENT = "personid";
    /**
     * Holds the same text as ksmsFIELD_COMMUNITY_ID_TOURNAMENT.
     */
    public static final String ksmsFIELD_COMMUNITY_ID = "communityid";
    public static final String ksmsFIELD_COMMUNITY_ID_TOURNAMENT = "communityid";
    public static final String ksmsFIELD_TOP_RANKS_LIMIT_TOURNAMENT = "toprankslimit";
    public static final String ksmsFIELD_EXAM_ID_TOURNAMENT = "examid";


    // Analytics Constants
    public static String FA_TITLE_NAME = "title";
    // Screen Tracking Event Name
    public static String EVENT_NAME_FOOTER_FRAGMENT_HOME = "homeTabClickAction";
    /**
     * The analytics event names are non-final statics, so unlike the service keys above they can
     * be changed at runtime.
     */
    public static String EVENT_NAME_FOOTER_FRAGMENT_LEARN = "learnTabClickAction";
    public static String EVENT_NAME_FOOTER_FRAGMENT_MESSAGE = "messagesTabClickAction";
    public static String EVENT_NAME_FOOTER_FRAGMENT_QUIZ = "quizTabClickAction";
    public static String EVENT_NAME_FOOTER_FRAGMENT_SEARCH = "searchTabClickAction";
    public static String EVENT_NAME_FOOTER_FRAGMENT_MORE = "moreTabClickAction";
    public static String EVENT_NAME_FOOTER_FRAGMENT_HELPDESK = "helpdeskTabClickAction";
    // Screen Tracking Event Name

    // Event Tracking Event Name
    public static String EVENT_NAME_CONTENT = "content";
    public static String EVENT_NAME_QUIZ = "quiz";
    public static String EVENT_NAME_LEARN = "learn";
    public static String EVENT_NAME_USER_PROFILE = "userProfile";
    public static String EVENT_NAME_MENU = "menu";
    public static String EVENT_NAME_MESSAGES = "messages";
    public static String EVENT_NAME_SEARCH = "search";
    public static String EVENT_NAME_HELPDESK = "hlepdesk";
    public static String EVENT_NAME_MYEXAM = "myexam";
    public static String EVENT_NAME_TOURNAMENT = "tournament";
    public static String EVENT_NAME_LOGIN = "login";

    public static String Quiz_KEY = "quiz_key";

    /**
     * EVENT_ID and SUMMARY_CARD_ID both hold "id".
     */
    public static String EVENT_ID = "id";
    // Tells whether the click action came from the burger menu items
    public static boolean burger_menu_items_clicked = false;
    // Event Tracking Event Name
    public static String SUMMARY_CARD_ID = "id";
    /**
     * A boxed Boolean autoboxed from false; if any code sets it to null, unboxing it in a
     * condition throws NullPointerException.
     */
    public static Boolean Welcome_Notification_Recieved = false;
}
