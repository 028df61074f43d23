/*
 * Shows a league's prizes in a horizontal list. On creation, bindViews reads the title, start date
 * and community id from the launching intent's extras, fills the header, and starts an
 * asynchronous prizes request with that id. The reply body goes to loadPrizes, which sorts the
 * entries by rank, turns each into a list item appended to prizes, and then shows either the list
 * or the no-prizes message. Tapping the close area finishes the activity.
 */
package com.evdavia.main.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.PrizeViewModelClass;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.PrizeAdapter;
import unnamed.BaseActivity2;
import com.google.gson.JsonElement;

public class ViewPrizesActivity extends BaseActivity2 implements View.OnClickListener{

    public TextView titleView,noPrizesView,startDateView, startLabel;
    public ImageView divCloseView, closeView;
    public RecyclerView prizesList;
    public String tournamentTitle;
    public String tournamentStartDate,communityId;
    /**
     * Ends up pointing at the last entry added by loadPrizes, which after sorting is the one with
     * the highest rank number.
     */
    public PrizeViewModelClass lastPrize;

    /**
     * Created empty in onCreate before bindViews runs, so the request callback always has a list
     * to append to; nothing here clears it, so each loadPrizes call adds to what is already there.
     */
    public List<PrizeViewModelClass> prizes;

    @Override
    public void onClick(View v) {
        // Only the close area registers this listener; the other close icon is made non-clickable
        // in bindViews.
        if(v.getId() == R.id.div_close){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_view_prizes);
        // Must exist before bindViews, since bindViews starts the request whose reply fills this
        // list.
        prizes = new ArrayList<>();
        bindViews();
    }

    public final void fetchLeaguePrizes(String leagueId) {
        Call<JsonElement> call = SMUDEApi.getInstance().getLeaguePrizes(leagueId);
        // The request is only sent when the API hands back a call; the reply is handled in the
        // callbacks below.
        if (call != null) {
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response != null) {
                        try {
                            // A reply with no body makes toString throw, and so does any exception
                            // other than JSONException escaping loadPrizes; both land in the catch
                            // below and are only logged.
                            loadPrizes(response.body().toString());
                            Log.d("LEAGUE PRIZE API>>>", response.body().toString());
                        } catch (Exception e) {
                            Log.e("Exception", "Exception :: " + e);
                        }
                    } else {
                        Log.d("LEAGUE PRIZE API>>>", "Response is null");
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // A transport failure only prints the stack; neither the list nor the
                    // no-prizes message is changed.
                    SMUDEUtils.printStack(t);
                }

            });
        }
    }

    public final void loadPrizes(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            // Expects an object whose leaguePrizes key holds the array; a missing key throws
            // JSONException, nothing is added, and with the list still empty the branch below
            // shows the no-prizes message.
            JSONArray prizesArray = jsonObject.getJSONArray("leaguePrizes");
            prizesArray=sortByRank(prizesArray);
            for (int i = 0; i < prizesArray.length(); i++) {
                // Each entry needs awardName, description and awardImage; a missing one throws and
                // stops the loop, keeping the entries added before it.
                String prizeTitle = prizesArray.getJSONObject(i).getString("awardName"),
                        prizeDesc = prizesArray.getJSONObject(i).getString("description"),
                        prizeImg = prizesArray.getJSONObject(i).getString("awardImage");
                PrizeViewModelClass prizeViewModelClass = new PrizeViewModelClass(prizeTitle, prizeImg, prizeDesc);
                lastPrize = prizeViewModelClass;
                prizes.add(prizeViewModelClass);
            }
        } catch (JSONException e) {
            SMUDEUtils.printStack(e);
        }
        // Runs even after a parse failure, so the visibility matches whatever was added.
        if (prizes.size() == 0) {
            prizesList.setVisibility(View.GONE);
            noPrizesView.setVisibility(View.VISIBLE);
        } else {
            prizesList.setVisibility(View.VISIBLE);
            noPrizesView.setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    public final void bindViews() {
        tournamentTitle = getIntent().getExtras().getString("Title_Tournament");
        tournamentStartDate = getIntent().getExtras().getString("Tournament_Start_date");
        communityId=getIntent().getExtras().getString("Community_Id");
        titleView = (TextView) findViewById(R.id.tv_wisdom_league);
        divCloseView = (ImageView) findViewById(R.id.div_close);
        closeView = (ImageView) findViewById(R.id.close);
        titleView.setText(tournamentTitle);
        prizesList = (RecyclerView)findViewById(R.id.rv_section_prizes);
        startDateView = (TextView)findViewById(R.id.start_date);
        startLabel = (TextView)findViewById(R.id.tv_start);
        // The title and start date use the bold face, the start label the regular one.
        Typeface regular = Typeface.createFromAsset(getAssets(),
                "RobotoSlab-Bold.ttf");
        titleView.setTypeface(regular);
        startDateView.setTypeface(regular);
        noPrizesView = (TextView) findViewById(R.id.tv_no_prize_avail);
        startDateView.setText(tournamentStartDate);
        Typeface light = Typeface.createFromAsset(getAssets(),
                "RobotoSlab-Regular.ttf");
        startLabel.setTypeface(light);
        // Passes the community id as the league id; the reply arrives asynchronously, possibly
        // after the listener setup below.
        fetchLeaguePrizes(communityId);
        divCloseView.setOnClickListener(this);
        closeView.setClickable(false);
    }


    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The guard keeps the adapter off an empty list; loadPrizes only calls this once the list
        // has entries.
        if (prizesList != null && prizes.size() > 0) {
            prizesList.setLayoutManager(layoutManager);
            PrizeAdapter customTournamentAdapter = new PrizeAdapter(this, prizes);
            prizesList.setAdapter(customTournamentAdapter);
        }

    }

    /**
     * Copies the array into a list, sorts it ascending by the integer rank field, and rebuilds a
     * new array; entries with ranks 3, 1, 2 come out as 1, 2, 3.
     */
    public static JSONArray sortByRank(JSONArray array) throws JSONException {
        JSONArray sorted = new JSONArray();
        List<JSONObject> jsonValues = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            jsonValues.add(array.getJSONObject(i));
        }
        Collections.sort(jsonValues, new Comparator<JSONObject>() {

            @Override
            public int compare(JSONObject a, JSONObject b) {
                // If reading rank throws JSONException, any value not yet read stays 0 and is
                // compared as such.
                int valA = 0;
                int valB = 0;
                try {
                    valA = ((Integer) a.get("rank")).intValue();
                    valB = ((Integer) b.get("rank")).intValue();
                }
                catch (JSONException e) {
                    SMUDEUtils.printStack(e);
                }
                return Integer.compare(valA, valB);
            }
        });
        for (int i = 0; i < array.length(); i++) {
            sorted.put(jsonValues.get(i));
        }
        return sorted;
    }
}
