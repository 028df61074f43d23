/*
 * Shared static holder for key strings, fixed platform values, status flags and error message
 * text. Every field is public, static and non-final, so any code can read or reassign it, and a
 * change is seen everywhere until it is reassigned again.
 */
package unnamed;

public class AppConstants2
{
    /**
     * The two content path keys differ only by the underscore, so they are separate keys and not
     * aliases of one another.
     */
    public static String START_TIME_KEY = "starttime";
    public static String CONTENT_PATH_KEY = "content_path";
    public static String CONTENT_PATH_COMPACT_KEY = "contentpath";
    public static String MODULE_ID_KEY = "moduleId";
    public static String CI_ID_KEY = "ciId";
    public static String SECTION_DISPLAY_NAME_KEY = "sectionDisplayName";
    public static String LE_ID_KEY = "leId";
    public static int PLATFORM_ID = 2;
    public static String OS_NAME = "Android";
    public static String APP_TYPE = "MobileApp";
    public static String TOTAL_TIME_SPENT_KEY = "totaltimespend";
    /**
     * These three and networkFlag start as null, unlike the other flags, so unboxing them before
     * assignment throws.
     */
    public static Boolean pendingUpload, pendingDownload, pendingSync;
    public static Boolean completedFlag = false;
    public static Boolean progressFlag = false;
    public static Boolean errorFlag = false;
    public static Boolean resumeFlag = false;
    public static Boolean finishedFlag = false;
    public static Boolean cancelledFlag = false;
    public static Boolean retryFlag = false;
    public static Boolean hiddenFlag = false;
    public static Boolean lockedFlag = false;
    public static Boolean archivedFlag = false;
    public static Boolean trackingFlag = false;
    public static Boolean visibleFlag = false;
    public static Boolean networkFlag;
    /**
     * Primitive flags with no initializer start as false, so reading them never throws, unlike the
     * null boxed flags above.
     */
    public static boolean debugFlag;
    public static boolean hasError;
    public static boolean showErrorOnResume;
    /**
     * The two message strings hold user-facing text, kept here so every screen shows the same
     * wording.
     */
    public static String NETWORK_ERROR_MESSAGE="Please connect to network.";
    public static String GENERIC_ERROR_MESSAGE="Something went wrong please try after sometime.";
}
