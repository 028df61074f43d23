/*
 * Fills the header views from the first row returned by getAllRows, passing each stored field
 * through BodyConverter before it is shown. initViews relies on getViewReferences having found the
 * views first. The profile picture is requested afterwards with the decoded first and last names.
 * Those names stay null when no row could be read.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;

import libs.edunxt.com.activityhandler.BaseFragment;

/**
 * The top part of MainActivity: the signed-in user's picture, name and roll number, read from the
 * stored profile, so it shows without a network.
 */
public class TopFragment extends BaseFragment {

    public ImageView profileImage;
    public TextView nameView;
    public TextView rollView;

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_top, container, false);
    }

    @Override
    public void getViewReferences(View view) {
        profileImage = getImageView(view, R.id.iv_top_profile);
        nameView = getTextView(view, R.id.tv_top_name);
        rollView = getTextView(view, R.id.tv_top_roll);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        String first = null, last = null;
        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        try {
            BodyConverter converter = new BodyConverter(CryptoKeys.KEY);
            // With no usable cursor or no rows, the text views keep their layout defaults.
            if (CursorUtils.isCursorUsable(cursor) && cursor.moveToFirst()) {
                first = converter.decrypt(CursorUtils.getString(cursor, CourseColumns.FIRST_NAME));
                last = converter.decrypt(CursorUtils.getString(cursor, CourseColumns.LAST_NAME));
                nameView.setText(first + " " + last);
                rollView.setText("Roll No : " + converter.decrypt(CursorUtils.getString(cursor, CourseColumns.ROLL_NO)));
            }
        } catch (Exception e) {
            // A failure while decoding is only logged. first and last keep whatever values were
            // set before it, and the picture request below still runs.
            SMUDEUtils.printStack(e);
        } finally {
            // In finally so the cursor is released whether decoding succeeded or not.
            CursorUtils.closeCursor(cursor);
        }
        // Outside the try so the picture is requested even when reading the row failed; the names
        // are passed as they stand, null included.
        SMUDEUtils.getProfileImage(getActivity(), profileImage, null, first, last);
    }
}
