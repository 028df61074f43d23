/*
 * Checks the profile screen reached from the dashboard, its edit screen and MainActivity against
 * the stub server's data for STU001. Every test gets there through HomeFlow's real sign-in, and
 * the @Before restores the server's user record so an edit made by one test does not leak into the
 * next. The edit test checks both directions: it reads the server's stored JSON and files to see
 * what the app sent, then reads the reopened profile to see the app show it.
 */
package com.evdavia.main.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.activities.MainActivity;
import com.evdavia.main.activities.UserProfileActivity;
import com.evdavia.main.activities.UserProfileEditActivity;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.views.GradientCircleProgress;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The profile (name, roll, ring, batch / my activity) and editing it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    /**
     * Snapshot of the user record as first loaded; it is static so it outlives each test instance,
     * since JUnit creates a new instance for every test method.
     */
    static JsonObject originalUser;

    @Before
    public void userAsInTheData() {
        JsonObject users = server.data("core").getAsJsonObject("users");
        // The first run only takes the snapshot. Every later run replaces the record with a fresh
        // deep copy, so the snapshot itself is never handed to the server and edits cannot change
        // it.
        if (originalUser == null) {
            originalUser = users.getAsJsonObject("STU001").deepCopy();
        } else {
            users.add("STU001", originalUser.deepCopy());
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The row is found by child index, which counts only rows laid out on screen; that holds for
     * short lists like these.
     */
    static String rowMessage(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_activity_message)).getText().toString();
    }

    static UserProfileActivity profile() {
        HomeScreenActivity home = HomeFlow.dashboard("STU001", "Learn@123");
        home.findViewById(R.id.profile_image).performClick();
        return launchNext(UserProfileActivity.class, 3000);
    }

    @Test
    public void profileShowsTheUserTheRingAndTheBatchAndOwnActivities() {
        UserProfileActivity profile = profile();
        assertEquals(" Asha Rao", text(profile, R.id.tvuserProfileName));
        assertEquals("Roll No : STU001", text(profile, R.id.tvcourseDetails));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tvuserProfileName).getVisibility());
        GradientCircleProgress ring = profile.findViewById(R.id.cp_progress);
        // Both the ring's progress value and its orange stroke are checked, so a change in either
        // the value or the colour choice fails here.
        assertEquals(35, ring.getProgress());
        assertEquals(profile.getResources().getColor(R.color.orange), ring.getFinishedStrokeColor());

        RecyclerView list = profile.findViewById(R.id.recycler_list_for_profile);
        // The lists load over the network, so the row count is waited on: the batch view has 4
        // rows and my activity has 2, and the switch back is proved by the count returning to 4.
        waitUntil("the batch activity", 8000, () -> list.getChildCount() == 4);
        assertEquals("Ravi Kumar joined the batch", rowMessage(list, 0));
        assertEquals("Vikram Shetty started a discussion in Managerial Economics", rowMessage(list, 2));

        profile.findViewById(R.id.btmy_activity).performClick();
        waitUntil("my activity", 8000, () -> list.getChildCount() == 2);
        assertEquals("Asha Rao scored 8/10 in the Unit 1 quiz", rowMessage(list, 0));
        assertEquals("Asha Rao completed Reading the brief", rowMessage(list, 1));
        assertEquals(View.GONE, profile.findViewById(R.id.tv_noactivities).getVisibility());

        profile.findViewById(R.id.btbatchActivity).performClick();
        waitUntil("the batch activity again", 8000, () -> list.getChildCount() == 4);
    }

    @Test
    public void editSavesTheProfileAndTheProfileShowsTheChange() throws Exception {
        UserProfileActivity profile = profile();
        profile.findViewById(R.id.iv_edit).performClick();
        UserProfileEditActivity edit = launchNext(UserProfileEditActivity.class, 3000);
        EditText first = edit.findViewById(R.id.et_first_name);
        assertEquals("Asha", first.getText().toString());
        assertEquals("Bengaluru", ((EditText) edit.findViewById(R.id.et_city)).getText().toString());

        // a new picture: picked by the user, uploaded and served as the profile's picture
        edit.findViewById(R.id.iv_edit_profile_image).performClick();
        // The picker's start is also queued as a plain started activity. Taking it off the queue
        // on the next line keeps later launchNext calls from seeing it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(app().getCacheDir(), "me.png");
        // The picked file is a copy of an image from the stub server's files, so the bytes read
        // back from the upload URL can be compared with exactly what was picked.
        byte[] png = Files.readAllBytes(new File("stubs/server/files/images/users/10001.png").toPath());
        Files.write(picture.toPath(), png);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload runs asynchronously, and its success toast is the signal that the server has
        // stored the file.
        waitUntil("the upload", 8000, () -> "Profile image updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = server.data("core").getAsJsonObject("users").getAsJsonObject("STU001").getAsJsonObject("profile");
        String path = stored.get("profilePath").getAsString();
        assertEquals("https://learning.example/images/users/uploads/STU001.png", path);
        // Fetches the uploaded picture from the stub server directly, proving the upload reached
        // the path the profile now points to.
        try (InputStream in = new URL(server.baseUrl() + "images/users/uploads/STU001.png").openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        first.setText("Asha M.");
        ((EditText) edit.findViewById(R.id.et_city)).setText("Mysuru");
        ((EditText) edit.findViewById(R.id.et_role)).setText("Working professional");
        edit.findViewById(R.id.btn_save_profile).performClick();

        // Saving returns to a new profile screen. stored is the object read before the save, so
        // the checks below pass only if the server writes the change into that same object.
        UserProfileActivity changed = launchNext(UserProfileActivity.class, 8000);
        assertEquals("Asha M.", stored.get("firstName").getAsString());
        assertEquals("Mysuru", stored.get("city").getAsString());
        // The name keeps the leading space seen in the first test, with the edited first name now
        // before the unchanged surname.
        assertEquals(" Asha M. Rao", text(changed, R.id.tvuserProfileName));
        assertEquals("Working professional", text(changed, R.id.tvaddDetails));
    }

    @Test
    public void mainActivityShowsTheStoredUserTheProgramAndTheServersProfile() {
        // The real sign-in stores the user and program that MainActivity reads; the course list it
        // returns is not needed here.
        HomeFlow.signInToCourseList("STU001", "Learn@123");
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        assertEquals("Asha Rao", text(main, R.id.tv_top_name));
        assertEquals("Roll No : STU001", text(main, R.id.tv_top_roll));
        // loadedCount reaching 2 marks that both network requests have answered. Only after that
        // can the program and contact fields, and the hidden progress dialog, be checked.
        waitUntil("both network parts", 8000, () -> main.loadedCount == 2);
        assertEquals("Master of Business Administration", text(main, R.id.tv_middle_program));
        assertEquals("Email : asha.rao@student.example", text(main, R.id.tv_email));
        assertEquals("Contact Number : 9800000001", text(main, R.id.tv_contact));
        assertFalse(main.progressDialog.isShowing());
    }
}
