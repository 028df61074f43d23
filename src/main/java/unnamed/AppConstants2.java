package unnamed;

/**
 * Shared keys, labels and flags; every field is a mutable static, so a change is seen app-wide.
 */
public class AppConstants2
{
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
     * These three and NETWORK_FLAG start as null, unlike the other flags, so unboxing them before
     * assignment throws.
     */
    public static Boolean PENDING_UPLOAD, PENDING_DOWNLOAD, PENDNING_SYNC;
    public static Boolean COMPLETED_FLAG = false;
    public static Boolean PROGRESS_FLAG = false;
    public static Boolean ERROR_FLAG = false;
    public static Boolean RESUME_FLAG = false;
    public static Boolean FINISHED_FLAG = false;
    public static Boolean CANCELLED_FLAG = false;
    public static Boolean RETRY_FLAG = false;
    public static Boolean HIDDEN_FLAG = false;
    public static Boolean LOCKED_FLAG = false;
    public static Boolean ARCHIVED_FLAG = false;
    public static Boolean TRACKING_FLAG = false;
    public static Boolean VISIBLE_FLAG = false;
    public static Boolean NETWORK_FLAG;
    public static boolean debugFlag;
    public static String NETWORK_ERROR_MESSAGE="Please connect to network.";
    public static String GENERIC_ERROR_MESSAGE="Something went wrong please try after sometime.";
}
