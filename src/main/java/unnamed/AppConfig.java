/*
 * Holds fixed feature flags and settings as static constants. Aliases copy their value from one
 * main flag, so changing TOKEN_AUTH, analyticsEnabled, shareEnabled, annotationEnabled,
 * likeEnabled, useStudentCourseBookV4 or useSdCard changes every alias with it. The primitive
 * constants are compile-time constants that Java copies into the classes that read them, so those
 * classes must be rebuilt after a change.
 */
package unnamed;

/**
 * The app's build-time configuration, read-only. The token switch and the analytics switch stand
 * under several names in the code; each name reads the one value.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Access/refresh tokens are kept and sent with each call. */
    public static final boolean TOKEN_AUTH = true;
    public static final boolean tokenAuthEnabled = TOKEN_AUTH;
    public static final boolean accessTokenEnabled = TOKEN_AUTH;
    public static final boolean useAccessToken = TOKEN_AUTH;
    public static final boolean useTokenHeaders = TOKEN_AUTH;
    public static final boolean sendAuthTokens = TOKEN_AUTH;
    public static final boolean useAuthTokens = TOKEN_AUTH;
    public static final boolean useToken = TOKEN_AUTH;
    public static final boolean useTokenAuth = TOKEN_AUTH;
    public static final boolean useTokenRefresh = TOKEN_AUTH;
    public static final boolean loggedIn = TOKEN_AUTH;

    /** Analytics events; the events themselves go nowhere in this build. */
    public static final boolean analyticsEnabled = true;
    /**
     * The four analytics aliases all take analyticsEnabled's value and cannot differ from it.
     */
    public static final boolean ANALYTICS_ENABLED = analyticsEnabled;
    public static final boolean eventTrackingEnabled = analyticsEnabled;
    public static final boolean logEvents = analyticsEnabled;
    public static final boolean trackEvents = analyticsEnabled;

    public static final boolean shareEnabled = true;
    public static final boolean SHARE_ENABLED = shareEnabled;
    public static final boolean SUMMARY_CARDS_ENABLED = true;
    public static final boolean annotationEnabled = true;
    public static final boolean annotationsEnabled = annotationEnabled;
    public static final boolean likeEnabled = true;
    public static final boolean likeDislikeEnabled = likeEnabled;

    /** The splash asks the server for the app's status (downtime, update) before going on. */
    public static final boolean finishOnExit = true;
    public static final boolean useV4 = true;
    public static final boolean useStudentCourseBookV4 = true;
    /**
     * Alias of useStudentCourseBookV4, not of useV4, which is a separate flag.
     */
    public static final boolean useCourseBookV4 = useStudentCourseBookV4;
    public static final boolean refreshProgressAfterSync = true;

    public static final boolean helpDeskEnabled = true;
    public static final boolean activityLogEnabled = true;
    public static final boolean legalTermsEnabled = true;
    public static final boolean myExamsEnabled = true;
    public static final boolean learnEnabled = true;
    public static final boolean openElementsEnabled = true;
    public static final boolean reloadEnabled = true;
    public static final boolean dialogEnabled = true;
    public static final boolean programSectionEnabled = true;
    public static final boolean returnToSectionPage = true;
    public static final boolean returnToSummaryCards = true;
    /**
     * Together with the card-storage flags, the only switches set to false.
     */
    public static final boolean fallbackSetup = false;

    /** Files go to the app's own external files folder, not to a removable card. */
    public static final boolean useSdCard = false;
    public static final boolean useSdCardStorage = useSdCard;
    /**
     * Both aliases follow useSdCard, so all three stay false together.
     */
    public static final boolean externalSdEnabled = useSdCard;

    /**
     * Boxed rather than primitive, so these are not compile-time constants and are read from this
     * class at run time.
     */
    public static final Boolean startupFlag = Boolean.TRUE;
    public static final Boolean signupEnabled = Boolean.TRUE;
    public static final Boolean syncFlag = Boolean.TRUE;

    /** The key of the cipher that reads stored time fields (see BodyConverter). */
    public static final String DEFAULT_FORMAT = CryptoKeys.KEY;
}
