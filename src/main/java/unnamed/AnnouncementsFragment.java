/*
 * Shows a list of announcements, first from the local course cache and then refreshed from the
 * server. onCreateView inflates the layout and fills the ListView from announcements cached under
 * category 2, then starts an asynchronous fetch if a network is connected. onResume repeats the
 * same check and fetch. A non-null response body goes to loadAnnouncements, which parses the
 * "announcements" array, writes the items back to the cache and replaces the adapter. It also
 * makes each row open a full-view screen carrying that row's raw JSON.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.AnnouncementFullViewActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.AnnouncementResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnnouncementsFragment extends Fragment {
    
    public View rootView;
    public ListView announcementsList;
    public TextView errorText, noAnnouncementText;
    /**
     * Raw array from the latest server response, reassigned on every load.
     */
    public JSONArray announcements;
    protected List<AnnouncementResponse> announceList = new ArrayList<>();

    

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false. Needs an attached fragment, since it goes through getActivity().
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();
        return isConnected;
    }

    /*** Fetches all announcements and assigns them to the listView. */
    public final void fetchAnnouncements() {
        // The login name is sent as the student id.
        final String studentId = SMUDEUtils.getLoginName(getActivity());
        // The call is only enqueued when the API returns a non-null Call; otherwise the method
        // does nothing.
        Call<JsonElement> announcements = SMUDEApi.getInstance().getAnnnouncement(studentId, "1", "100");
        if (announcements != null) {
            announcements.enqueue(new Callback<JsonElement>() {
                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable error) {
                    try {
                        // Uses the application instance rather than the activity for the toast,
                        // and any exception from showing it is only printed.
                        Toast.makeText(SMUDEApp.getInstance(), R.string.error_server_down_toast, Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        SMUDEUtils.printStack(ex);
                    }
                }

                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                    JsonElement result = response.body();
                    // An empty body, which Retrofit also gives for error responses, is ignored and
                    // the cached list stays on screen.
                    if (result != null) {
                        try {
                            loadAnnouncements(result);
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), R.string.error_server_down_toast, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

    }

    public void loadAnnouncements(JsonElement response) {
        try {
            // The element is re-parsed as org.json text so getJSONArray can be used; a missing
            // "announcements" key throws and is caught at the end, leaving the current adapter
            // untouched.
            JSONObject obj = new JSONObject(response.toString());
            announcements = obj.getJSONArray("announcements");
            if (announcements != null && announcements.length() >= 0) {
                List<AnnouncementResponse> announceList = new ArrayList<>();
                final JSONArray shown = new JSONArray();
                Gson jsonParser = new Gson();
                // Each element has its own try, so one malformed entry is logged and skipped while
                // the rest still load.
                for (int position = 0; position < announcements.length(); position++) {
                    try {
                        AnnouncementResponse item = jsonParser.fromJson(announcements.getJSONObject(position).toString(),
                                AnnouncementResponse.class);
                        announceList.add(item);
                        shown.put(announcements.getJSONObject(position));
                        // save announcements in cache
                        if (announcements.getJSONObject(position).has("community")) {
                            AnnouncementResponse.Community cItem = new Gson()
                                    .fromJson(announcements.getJSONObject(position).toString(),
                                            AnnouncementResponse.Community.class);
                            CourseCacheDatabase.getInstance(getActivity()).createTables();
                            CourseCacheDatabase.getInstance(getActivity()).saveAnnouncement(item, cItem);
                        }

                    } catch (Exception ex) {
                        Logger.d("CampusApp", "Error ex:" + ex);
                    }
                }
                // The full parsed list is stored under category 2, the same category onCreateView
                // reads back on the next start.
                CourseCacheDatabase.getInstance(getActivity()).saveAnnouncements(announceList, 2);

                /* Adapter Stuff */
                AnnouncementAdapter eventsAdapter = new AnnouncementAdapter(announceList, AnnouncementsFragment.this);
                // Replaces the cache-backed adapter that onCreateView set.
                announcementsList.setAdapter(eventsAdapter); // assign adapter to listView announcementsList
                announcementsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
                        // Built from the application context of the activity, so the fragment must
                        // still be attached when a row is tapped.
                        final Intent intent = new Intent(getActivity().getApplicationContext(),
                                AnnouncementFullViewActivity.class);
                        try {
                            // Passes the raw JSON of the row's announcement: shown holds the
                            // elements that parsed, in the adapter's order.
                            intent.putExtra("announcementData", shown.get(position).toString());
                        } catch (JSONException e) {
                            SMUDEUtils.printStack(e);
                        }

                        // Runs even when reading the row's JSON failed, in which case the screen
                        // opens without the extra.
                        startActivity(intent);
                    }
                });
                /* Adapter stuff ends */
            }
        } catch (Exception ex) {
            // Any failure in parsing or in setting up the list is only logged.
            Logger.d("CampusApp", "Error :" + ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Records a tracking event only when tracking is enabled in the app configuration.
        if (AppConfig.eventTrackingEnabled)
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(getActivity(), ApiConstants.EVENT_NAME_MESSAGES, "allClickAction");
        rootView = inflater.inflate(R.layout.fragment_all_announcements, container, false);
        errorText = (TextView) rootView.findViewById(R.id.new_announcements_error);
        noAnnouncementText = (TextView) rootView.findViewById(R.id.nonewannouncement);
        // INVISIBLE keeps the text's layout space while hiding it.
        noAnnouncementText.setVisibility(View.INVISIBLE);
        /* Display all Announcements */

        announcementsList = (ListView) rootView.findViewById(R.id.all_announcements_listView);
        // Tables are created before the read, so the cached list can be shown at once, before any
        // network call.
        CourseCacheDatabase.getInstance(getActivity()).createTables();
        List<AnnouncementResponse> list = CourseCacheDatabase.getInstance(getActivity()).getAnnouncements(2);
        AnnouncementAdapter eventsAdapter = new AnnouncementAdapter( list, AnnouncementsFragment.this);
        announcementsList.setAdapter(eventsAdapter); // assign adapter to listView announcementsList
        // onResume runs after this on each start and performs the same check, so it also fetches.
        if (isNetworkAvailable())
            fetchAnnouncements();
        else
        Toast.makeText(getActivity(), R.string.no_network_dialog_desc, Toast.LENGTH_LONG).show();
          return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable())
            fetchAnnouncements();
        else
            Toast.makeText(getActivity(), R.string.no_network_dialog_desc, Toast.LENGTH_LONG).show();
    }
}
