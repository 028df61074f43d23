/*
 * Shows the logged-in user's first name, last name, email and contact number. The BaseFragment
 * hooks inflate the layout, bind the four TextViews, then initViews stores the MainActivity as the
 * Refreshable host and starts fetchUserProfile. A non-null reply runs resetTablesTwo and saveUser
 * on the course cache, re-reads the first cached row into the views through BodyConverter with
 * CryptoKeys.KEY, and asks the host to refresh. The views must be bound before showCachedProfile
 * runs, since it writes to them directly.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.MainActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;

import libs.edunxt.com.activityhandler.BaseFragment;
import libs.edunxt.com.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileFragment extends BaseFragment {

    public TextView firstNameView;
    public TextView lastNameView;
    public TextView emailView;
    public TextView contactView;
    /**
     * Assigned in initViews from the activity cast to MainActivity; the cast throws if the
     * fragment sits in any other activity.
     */
    public Refreshable host;

    @Override
    public void extractArguments(Bundle bundle) {

    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_userprofile, container, false);
    }

    @Override
    public void getViewReferences(View view) {
        firstNameView = getTextView(view, R.id.tv_firstname);
        lastNameView = getTextView(view, R.id.tv_lastname);
        emailView = getTextView(view, R.id.tv_email);
        contactView = getTextView(view, R.id.tv_contact);
    }

    @Override
    public void initViews() {
        host = ((MainActivity) getActivity());
        fetchUserProfile();
    }

    public final void fetchUserProfile() {
        String mobile = SMUDEUtils.getLoginName(getActivity());
        Call<UserProfileResponse> userProfileResponseCall = SMUDEApi.getInstance().getUserProfile(mobile);
        if (userProfileResponseCall != null) {
            userProfileResponseCall.enqueue(new Callback<UserProfileResponse>() {
                @Override
                public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                    UserProfileResponse userProfileResponse = response.body();
                    if (userProfileResponse != null) {
                        {
                            // resetTablesTwo then saveUser run in that order on the same cache
                            // before the views are re-read, so the display reflects what was just
                            // saved.
                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance().
                                    getApplicationContext()).resetTablesTwo();
                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance().
                                    getApplicationContext()).saveUser(userProfileResponse.getUser());
                            refreshProfileViews();
                            // Checked for null because the host is only set once initViews has
                            // run.
                            if (getRefreshableHost() != null) {
                                getRefreshableHost().refresh();
                            }
                        }
                    }
                }

                // Failures are ignored, leaving the views with whatever text they had.
                @Override
                public void onFailure(Call<UserProfileResponse> call, Throwable t) {

                }
            });
        }
    }

    private Refreshable getRefreshableHost() {
        return host;
    }

    private void refreshProfileViews() {
        showCachedProfile();
    }

    /**
     * Only the first row of the cursor is shown; each stored value is passed through the converter
     * and prefixed with its label, e.g. a stored email becomes "Email : " plus the converted
     * value.
     */
    public final void showCachedProfile() {
        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().
                getApplicationContext()).getAllRows();
        try {
            BodyConverter converter = new BodyConverter(CryptoKeys.KEY);
            try {
                // An unusable cursor leaves all four views untouched.
                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();
                    String userName = "First Name : " + converter.convert
                            (CursorUtils.getString(cursor, CourseColumns.FIRST_NAME));
                    firstNameView.setText(userName);
                    String alias = "Last Name : " + converter.convert
                            (CursorUtils.getString(cursor, CourseColumns.LAST_NAME));
                    lastNameView.setText(alias);
                    String email = "Email : " + converter.convert
                            (CursorUtils.getString(cursor, CourseColumns.EMAIL));
                    emailView.setText(email);
                    String contact = "Contact Number : " + converter.convert
                            (CursorUtils.getString(cursor, CourseColumns.CONTACT));
                    contactView.setText(contact);

                }
            } catch (Exception e) {
                // Errors while reading or converting are only logged, and the finally block closes
                // the cursor on both paths.
                Logger.d("SMUDE", "Error : " + e.toString());
            } finally {
                CursorUtils.closeCursor(cursor);
            }
        } catch (Exception e) {
        }
    }

}
