/*
 * Edits the signed-in user's profile. The fields are filled from the locally cached, encrypted
 * profile row, plus role and interests from preferences. Save sends every trimmed field to the
 * profile API and, only on a non-empty answer, replaces the cached user, writes role and interests
 * back to preferences, and returns to the profile. Picking an image reads its bytes, sends them
 * Base64-encoded, and shows the same local bytes once the server answers. Back, like a successful
 * save, always starts the profile screen again and finishes this one.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import libs.edunxt.com.activityhandler.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.BodyConverter;
import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.CryptoKeys;

/**
 * Edits the signed-in user's profile (opened from the profile's edit icon, which closes the
 * profile). The fields start with the stored profile. Save sends them to v4/User/UpdateProfile,
 * stores the user the server answers with, keeps the role and interests in the preferences the
 * profile reads, and goes back to the profile, which shows the change. Tapping the picture picks
 * an image and uploads it to v4/User/ProfileImage.
 */
public class UserProfileEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that matches the image pick result in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 101;

    public ImageView backButton, profileImage;
    public EditText firstNameEdit, lastNameEdit, emailEdit, contactEdit, dobEdit, genderEdit, cityEdit,
            roleEdit, interestsEdit;
    public Button saveButton;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_user_profile_edit;
    }

    @Override
    public void getViewReferences() {
        backButton = getImageView(R.id.back);
        profileImage = getImageView(R.id.iv_edit_profile_image);
        firstNameEdit = getEditText(R.id.et_first_name);
        lastNameEdit = getEditText(R.id.et_last_name);
        emailEdit = getEditText(R.id.et_email);
        contactEdit = getEditText(R.id.et_contact);
        dobEdit = getEditText(R.id.et_dob);
        genderEdit = getEditText(R.id.et_gender);
        cityEdit = getEditText(R.id.et_city);
        roleEdit = getEditText(R.id.et_role);
        interestsEdit = getEditText(R.id.et_interests);
        saveButton = getButton(R.id.btn_save_profile);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        setOnClickListener(this, backButton, profileImage, saveButton);
        loadStoredProfile();
        // Role and interests come from preferences, not the cached row, and default to empty.
        roleEdit.setText(SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PROFILE_ROLE, ""));
        interestsEdit.setText(SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_INTEREST_AND_SKILLSET, ""));
    }

    /** Fills the fields from the stored (encrypted) profile row. */
    public final void loadStoredProfile() {
        // Each field is decrypted with the same converter; only the first row is read, and with no
        // usable row the fields stay empty.
        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        try {
            BodyConverter converter = new BodyConverter(CryptoKeys.DEFAULT_KEY);
            if (CursorUtils.isCursorUsable(cursor) && cursor.moveToFirst()) {
                firstNameEdit.setText(converter.decrypt(CursorUtils.getString(cursor, CourseColumns.FIRST_NAME)));
                lastNameEdit.setText(converter.decrypt(CursorUtils.getString(cursor, CourseColumns.LAST_NAME)));
                emailEdit.setText(converter.decrypt(CursorUtils.getString(cursor, CourseColumns.PRIMARY_EMAIL)));
                contactEdit.setText(converter.decrypt(CursorUtils.getString(cursor, CourseColumns.PRIMARY_CONTACT_NUMBER)));
                dobEdit.setText(converter.decrypt(CursorUtils.getString(cursor, CourseColumns.DATE_OF_BIRTH)));
                genderEdit.setText(converter.decrypt(CursorUtils.getString(cursor, CourseColumns.GENDER)));
                cityEdit.setText(converter.decrypt(CursorUtils.getString(cursor, CourseColumns.CITY)));
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            CursorUtils.closeCursor(cursor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_edit_profile_image:
                // Any content provider offering an image can answer; the result comes back through
                // onActivityResult.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            case R.id.btn_save_profile:
                saveProfile();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        openProfile();
    }

    public final void openProfile() {
        startActivity(new Intent(this, UserProfileActivity.class));
        finish();
    }

    public final void saveProfile() {
        // Without a network nothing is sent and the fields keep their edits.
        if (!SMUDEUtils.isNetworkAvailable(this)) {
            SMUDEUtils.showToastMessage(getString(R.string.no_network_dialog_desc));
            return;
        }
        // Captured as finals so the callback saves the values that were sent, not what the fields
        // hold when the answer arrives.
        final String role = roleEdit.getText().toString().trim();
        final String interests = interestsEdit.getText().toString().trim();
        Call<UserProfileResponse> call = SMUDEApi.getInstance().updateUserProfile(SMUDEUtils.getLoginName(this), role,
                interests, firstNameEdit.getText().toString().trim(), lastNameEdit.getText().toString().trim(),
                dobEdit.getText().toString().trim(), contactEdit.getText().toString().trim(),
                emailEdit.getText().toString().trim(), genderEdit.getText().toString().trim(),
                cityEdit.getText().toString().trim());
        // A null call means nothing was sent, so the button is not disabled.
        if (call == null) {
            return;
        }
        // Disabled while the request is in flight to stop a second submit; both callbacks enable
        // it again.
        saveButton.setEnabled(false);
        call.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                saveButton.setEnabled(true);
                UserProfileResponse body = response.body();
                // A reply without a user changes nothing locally: no cached row, no preferences.
                if (body == null || body.getUser() == null) {
                    SMUDEUtils.showToastMessage(getString(R.string.error_server_down_toast));
                    return;
                }
                CourseCacheDatabase db = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext());
                // resetTablesTwo runs before saveUser, so the user the server answered with is
                // written after the reset.
                db.resetTablesTwo();
                db.saveUser(body.getUser());
                // Role and interests are stored only after a successful save, and the profile
                // screen reads them from these preferences.
                SharedPreferencesUtil.savePreferences(UserProfileEditActivity.this, AppConstants.PREF_SELECTED_PROFILE_ROLE, role);
                SharedPreferencesUtil.savePreferences(UserProfileEditActivity.this, AppConstants.PREF_SELECTED_INTEREST_AND_SKILLSET, interests);
                SMUDEUtils.showToastMessage("Profile updated");
                openProfile();
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                saveButton.setEnabled(true);
                SMUDEUtils.showToastMessage(getString(R.string.error_server_down_toast));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(data.getData());
        }
    }

    /** Sends the picked image, Base64 encoded, as the user's profile image and shows it. */
    public final void uploadImage(Uri uri) {
        // Kept final so the callback can decode the same bytes for display after upload.
        final byte[] bytes;
        // try-with-resources closes the stream; a null stream or a read error lands in the catch
        // and stops the upload.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until end of stream, so the whole image ends up in memory.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            bytes = out.toByteArray();
        } catch (Exception e) {
            SMUDEUtils.showToastMessage("Unable to read the image");
            return;
        }
        Call<JsonElement> call = SMUDEApi.getInstance().getUserProfileImage(SMUDEUtils.getLoginName(this),
                Base64.encodeToString(bytes, Base64.NO_WRAP));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Any non-null body counts as success; its content is not checked.
                if (response.body() == null) {
                    SMUDEUtils.showToastMessage(getString(R.string.error_server_down_toast));
                    return;
                }
                // The picture shown comes from the local bytes, not from the server. If the bytes
                // do not decode as an image, the old picture stays but the success toast still
                // shows.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    profileImage.setImageBitmap(bitmap);
                }
                SMUDEUtils.showToastMessage("Profile image updated");
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the image view keeps the old picture.
                SMUDEUtils.showToastMessage(getString(R.string.error_server_down_toast));
            }
        });
    }
}
