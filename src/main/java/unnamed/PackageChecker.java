package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * A util class for checking whether a given
 * package is installed on the device in a
 * sufficient version
 */

public class PackageChecker {
    public static boolean isLinkedInInstalled(Context context) {


        String appId = "com.linkedin.android";
        return isPackageInstalled(context, appId);

    }


    /**
     * True only if the package is installed with versionCode at least 123; a missing package gives
     * false.
     */
    public static boolean isPackageInstalled(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        PackageInfo info;
        boolean result = false;
        try {

            info = pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
            int version = info.versionCode;

            result = version >= 123;

        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return result;
    }
}
