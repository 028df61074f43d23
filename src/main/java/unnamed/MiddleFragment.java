/*
 * Fills two text views from one asynchronous profile request started in initViews. The Retrofit
 * callback reads the body as a JSON array and shows only its first program. It calls notifyHost
 * whether the request succeeded, failed or returned an unreadable body.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.JsonElement;

import libs.edunxt.com.activityhandler.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The middle part of MainActivity: the user's program and its progress and performance, fetched
 * from ProgramProfile. When the answer (or the failure) is in, the host is told (Refreshable).
 */
public class MiddleFragment extends BaseFragment {

    public TextView programView;
    public TextView progressView;

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_middle, container, false);
    }

    @Override
    public void getViewReferences(View view) {
        programView = getTextView(view, R.id.tv_middle_program);
        progressView = getTextView(view, R.id.tv_middle_progress);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        Call<JsonElement> call = SMUDEApi.getInstance().getProgramProfile(SMUDEUtils.getLoginName(getActivity()), "0");
        // When no call is returned, the fragment stops here and the host is never told.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // A null body, or a body that is not a JSON array, throws here; the catch logs
                    // it, and the host is still notified below.
                    JSONArray programs = new JSONArray(response.body().toString());
                    if (programs.length() > 0) {
                        JSONObject program = programs.getJSONObject(0);
                        programView.setText(program.optString("programName"));
                        // Missing values count as 0, and values are rounded to whole percents, so
                        // a progress of 66.6 shows as 67%.
                        progressView.setText("Progress : " + Math.round(program.optDouble("progress", 0))
                                + "%   Performance : " + Math.round(program.optDouble("performance", 0)) + "%");
                    }
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
                notifyHost();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                notifyHost();
            }
        });
    }

    public void notifyHost() {
        // Does nothing when the fragment is detached or its activity does not implement
        // Refreshable.
        if (getActivity() instanceof Refreshable) {
            ((Refreshable) getActivity()).refresh();
        }
    }
}
