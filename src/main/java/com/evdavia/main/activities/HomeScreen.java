/*
 * Sets up the home screen by putting a course list fragment in the main container and a footer
 * fragment in the footer layout. When the app config enables external SD storage, it also checks
 * whether the content folder on the removable card can be written. If it can't, a dialog sends the
 * user to the Storage Access Framework folder picker. The picked tree URI is then saved in
 * preferences under "extSd", and persistable read/write access to it is taken. A
 * storage-permission result with code 101 also opens the picker, and after a first denial the
 * permission is requested once more.
 */
package com.evdavia.main.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.AppConfig;
import unnamed.CourseListFragment;
import unnamed.FooterFragment;

public class HomeScreen extends BaseActivity {
    public ImageView profileImage;
    public TextView courseName;
    public LinearLayout footerLayout;

    private ArrayList<CourseProfileResponse.Course> courseList = new ArrayList<>();
    /**
     * Set on the first re-request, so a second denial ends the prompting instead of asking again.
     */
    private boolean storagePermissionRetried = false;

    @Override
    public void extractArguments(Bundle savedInstanceState) {
       if(savedInstanceState!=null){
            CourseProfileResponse.Course course = (CourseProfileResponse.Course)savedInstanceState.get("Course");
       }
        // SD detection runs only when external SD storage is switched on in the app config.
        if(AppConfig.externalSdEnabled) detectExtSdCard();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_home_screen_new;
    }

    @Override
    public void getViewReferences() {
        footerLayout = (LinearLayout) findViewById(R.id.layout_action_footer);
        courseName = (TextView) findViewById(R.id.course_name);
        profileImage = (ImageView) findViewById(R.id.profile);
        getSupportFragmentManager();
        setupMainContainer();

    }

    /**
     * Replaces whatever sits in main_container with a new course list fragment that holds a
     * reference to this activity; commit only schedules the transaction.
     */
    public final void setupMainContainer() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CourseListFragment fragment = new CourseListFragment(this);
        fragmentTransaction.replace(R.id.main_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void initViews() {
        // The footer fragment gets "current_view" = 1 and is placed in footerLayout, so
        // footerLayout must already be set by getViewReferences.
        Bundle bundleArgumentsInContentFragment = new Bundle();
        bundleArgumentsInContentFragment.putInt("current_view", 1);
        FooterFragment fragment = new FooterFragment();
        replaceFragment(fragment, bundleArgumentsInContentFragment, footerLayout.getId());
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the SD handler, whatever its request code, so results from
        // other screens reach it too.
        handleSdCardResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // A value of 0 is PackageManager.PERMISSION_GRANTED; on grant the saved tree URI
                // is cleared and the picker opens with request code 1.
                if (grantResults[0] == 0) {
                    Log.d("ICICI", "Permission>>>>>>>> granted!!");
                    SharedPreferencesUtil.savePreferences(this, "extSd", null);
                    openDocumentTree(1);
                } else {
                    Log.d("ICICI", "Permission not granted!!");
                    // On the first denial the same request code is used once more, so this branch
                    // runs again with the next answer.
                    if (!storagePermissionRetried && ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        storagePermissionRetried = true;
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    }
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Returns whether content can be stored at externalStorageDir. If the folder is on the SD card
     * and no URI is saved: a missing folder gives false, a non-writable one shows the picker
     * dialog and gives false, and a writable one gives true. Otherwise a folder on the card counts
     * as writable, and any other folder is tested by writing "DummyFile" inside it.
     */
    public boolean checkSdCardWritable(final Context context, File externalStorageDir, final int requestCode){

        Uri uriSdCard = SMUDEUtils.getSharedPreferenceUri(context);

        if (SMUDEUtils.isOnExtSdCard(externalStorageDir, context.getApplicationContext()) && uriSdCard == null) {
            if(externalStorageDir.exists() && externalStorageDir.isDirectory()) {
                if (!SMUDEUtils.isWritableNormalOrSaf(externalStorageDir, context.getApplicationContext())) {
                    setTheme(R.style.CustomAlertDialog);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The dialog can't be dismissed by back or an outside tap, so the user must
                    // press OK and go to the picker.
                    builder.setCancelable(false);
                    builder.setTitle("Select Sd Card");
                    builder.setMessage("Please select SD card to store content ");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The picker's answer comes back through onActivityResult to
                            // handleSdCardResult with this same requestCode.
                            startDocumentTree(HomeScreen.this, requestCode);
                        }
                    });
                    builder.show();
                    return false;
                }
                return true;
            }else{
                return false;
            }
        }
        if (SMUDEUtils.isOnExtSdCard(externalStorageDir, context)) {
            return true;
        } else if (SMUDEUtils.isWritable(new File(externalStorageDir, "DummyFile"))) {
            return true;
        }else{
            Log.v("ICICI","heree...");
            return false;
        }
    }

    @TargetApi(21)
    public final void handleSdCardResult(int requestCode, int resultCode, Intent data) {
        // Without an Intent there is no URI or flags to read, so nothing is saved.
        if (data == null) {
            return;
        }
        try {
            Uri treeUri = null;
            if (resultCode == Activity.RESULT_OK) {
                // Get Uri from Storage Access Framework.
                treeUri = data.getData();
                // Storing the URI string under "extSd" and resetting "FirstTimeSync" to false
                // marks the newly chosen card for a fresh first sync.
                SharedPreferencesUtil.savePreferences(getApplicationContext(), "extSd", String.valueOf(treeUri));
                SharedPreferencesUtil.savePreferencesBoolean(getApplicationContext(), "FirstTimeSync", false);
            }
            // Persist URI permission.
            int takeFlags = data.getFlags();
            // Only the read and write grant bits are kept; for example, read | write |
            // FLAG_GRANT_PERSISTABLE_URI_PERMISSION leaves read | write for
            // takePersistableUriPermission. Any exception from this step is caught and printed.
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SMUDEApp.getInstance().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void detectExtSdCard(){
        try {
            getExternalFilesDirs("");
            File externalStorageDir = null;
            // From Android M on, the first path that SMUDEUtils reports is used; older versions
            // use the fixed /storage/sdcard1 path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] rawpathProperty = SMUDEUtils.getExternalStorageDirectories(this);
                if (rawpathProperty != null && rawpathProperty.length > 0) {
                    externalStorageDir = new File(rawpathProperty[0] + "/evdavia.com.evdavia/content/");
                }
            } else {
                String fname = "/storage/sdcard1/evdavia.com.evdavia/content/";
                externalStorageDir = new File(fname);
            }
            String sdCardPath = SMUDEUtils.getSdCardPath();
            File mfile = new File(sdCardPath);
            // The writability check, and with it the dialog, runs only when the SD card path
            // exists.
            if(mfile.exists()) {
                checkSdCardWritable(this, externalStorageDir, 1);
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    @TargetApi(21)
    public final void openDocumentTree(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        String sdcardPath = SMUDEUtils.getSdCardPath();
        // EXTRA_INITIAL_URI asks the picker to start at the SD card root.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(new File(sdcardPath)));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Static entry point used by the dialog's OK listener to open the picker on the given
     * activity.
     */
    public static void startDocumentTree(HomeScreen mCallback, int requestCode) {
        mCallback.openDocumentTree(requestCode);
    }

}
