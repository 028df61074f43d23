// Stand-in for Play services' GoogleApiAvailability (not served): only the members this app
// calls. Play services count as present (SUCCESS); for an error code the user can resolve it
// gives a dialog that leads to the Play services page of the store.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class GoogleApiAvailability {

    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private static final int SERVICE_DISABLED = 3;
    private static final int SERVICE_INVALID = 9;
    private static final String GMS_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always gives SUCCESS without checking the device, unlike Play services'
        // GoogleApiAvailability, which reports the installed Play services' state, so the error
        // dialog below is only reached when a caller passes an error code itself.
        return SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED || errorCode == SERVICE_INVALID;
    }

    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        if (!isUserResolvableError(errorCode)) {
            return null;
        }
        String message;
        if (errorCode == SERVICE_VERSION_UPDATE_REQUIRED) {
            message = "This app won't run unless you update Google Play services.";
        } else if (errorCode == SERVICE_DISABLED) {
            message = "This app won't run unless you enable Google Play services.";
        } else {
            message = "This app won't run without Google Play services, which are missing from your phone.";
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GMS_PACKAGE));
                        try {
                            activity.startActivityForResult(intent, requestCode);
                        } catch (ActivityNotFoundException e) {
                            dialog.dismiss();
                        }
                    }
                })
                .create();
    }
}
