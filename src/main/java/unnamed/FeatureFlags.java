/*
 * Gathers fixed switches in one class that cannot be instantiated; some copy a value from
 * AppConfig when the class loads, and the rest are literals.
 */
package unnamed;

/**
 * Feature switches of the screens, read-only. Where a switch stands in AppConfig too, it reads
 * AppConfig's value.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static final boolean analyticsEnabled = AppConfig.analyticsEnabled;
    /**
     * Follows the analytics switch rather than a switch of its own.
     */
    public static final boolean learnEventsEnabled = AppConfig.analyticsEnabled;
    public static final boolean userTrackingEnabled = true;
    /**
     * These three names all hold the same AppConfig value, so they can never disagree.
     */
    public static final boolean tokenAuthEnabled = AppConfig.tokenAuthEnabled;
    public static final boolean enableTokenAuth = AppConfig.tokenAuthEnabled;
    public static final boolean tokenEnabled = AppConfig.tokenAuthEnabled;
    public static final boolean shareEnabled = AppConfig.shareEnabled;
    public static final boolean summaryCardsEnabled = AppConfig.SUMMARY_CARDS_ENABLED;
    public static final boolean elementNavigationEnabled = true;
    public static final boolean openSummaryOnBack = true;
    public static final boolean pendingPapersEnabled = true;
    public static final boolean showTopTypes = true;
    public static final boolean hideEmptyCards = false;
    public static final boolean hideEmptyQuizzes = false;
    public static final boolean hideEmptyVideos = false;
    /**
     * Boxed, unlike the others, so reading it as a primitive unboxes it.
     */
    public static final Boolean courseProfileFlag = Boolean.TRUE;
}
