/*
 * Fills one RecyclerView with either search suggestions or the search history, depending on
 * whether a query is set. initViews uses suggestionsView as found by getViewReferences and either
 * refetches suggestions for a kept query or lists the history. loadSuggestions records the query,
 * requests the first pageSize results from SMUDEApi and, if the reply still matches the current
 * query, hands the grouped attachments to showSuggestions. query and attachmentsMap are the shared
 * state: clearSuggestions and attaching to another activity reset both, and the single static
 * instance keeps them between showings.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.SearchSuggesstionModel;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseFragment;
import libs.edunxt.com.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The suggestions shown while a search query is typed. loadSuggestions fetches the first page of
 * results for the text and groups its attachments by type as SearchResultsFragment does with
 * later pages (SearchResultsFragment.groupByType); SearchSuggestionAdapter shows one row per type.
 * With no query the search history is listed instead (SuggestionAdapter).
 */
public class SearchSuggestionsFragment extends BaseFragment {

    /**
     * Public and created lazily: one fragment object, with its query and results, serves every
     * search screen.
     */
    public static SearchSuggestionsFragment instance;

    public Activity activity;
    public RecyclerView suggestionsView;
    /** The text the suggestions are for; null while there is none. */
    public String query;
    /** The grouped first page of results for query; null until one has arrived. */
    public HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsMap;
    /**
     * Page size of the suggestion request. The offset sent is always "0", so only the first five
     * hits are asked for.
     */
    public int pageSize = 5;

    public static SearchSuggestionsFragment getInstance() {
        if (instance == null) instance = new SearchSuggestionsFragment();
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new search screen starts without a query (its history shows).
        if (activity != this.activity) {
            // The comparison is by identity: reattaching to the same activity object keeps query
            // and results so initViews can restore them, while any other activity starts blank.
            query = null;
            attachmentsMap = null;
        }
        this.activity = activity;
    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_suggestions, container, false);
    }

    @Override
    public void getViewReferences(View view) {
        suggestionsView = getRecyclerView(view, R.id.rv_suggestions);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        // The layout manager is set on every initViews call because the RecyclerView found for
        // this view may be a new one.
        suggestionsView.setLayoutManager(new LinearLayoutManager(activity));
        // Shown again after the results: the suggestions of the text still typed are fetched anew.
        if (query != null) {
            // The adapter is not restored from attachmentsMap; a new request replaces it once its
            // reply arrives.
            loadSuggestions(query);
        } else {
            showHistory();
        }
    }

    public HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> getAttachmentsMap() {
        return attachmentsMap;
    }

    public void setSuggestions(HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> suggestions) {
        this.attachmentsMap = suggestions;
    }

    public void loadSuggestions(final String query) {
        this.query = query;
        // The login and program id come from the application instance, not the attached activity,
        // so a null activity does not stop the request being built.
        String loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        String programId = SharedPreferencesUtil.readPreferences(SMUDEApp.getInstance(), AppConstants.PREF_SELECTED_PROGRAM_ID, "");
        Call<JsonElement> call = SMUDEApi.getInstance().getSearchResultData(loginName, query, "0", String.valueOf(pageSize), programId);
        // A null call means no request was sent. query is still recorded, so later replies for the
        // previous text are dropped and the list stays as it was.
        if (call == null) {
            return;
        }
        // Example of a late reply: typing "ca" and then "cat" sends two calls. If the "ca" reply
        // comes back after this.query became "cat", its captured query differs and the reply is
        // ignored. An empty body is ignored too, leaving the previous suggestions.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A reply for text that has been changed since is dropped.
                if (!query.equals(SearchSuggestionsFragment.this.query) || response.body() == null) {
                    return;
                }
                try {
                    SearchSuggesstionModel model = new Gson().fromJson(response.body(), SearchSuggesstionModel.class);
                    // A model with no hits yields an empty map rather than null, so a new adapter
                    // is still set and the old rows are replaced.
                    showSuggestions(query, model == null || model.getHits() == null
                            ? new HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>>()
                            : SearchResultsFragment.groupByType(model));
                } catch (Exception e) {
                    // Parsing or grouping errors are only logged; the list keeps whatever it
                    // showed before.
                    Logger.d("SMUDE", "Suggestions Exception:" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network failure the previous list and query stay as they were.
                Logger.d("SMUDE", "Suggestions failed:" + t);
            }
        });
    }

    public void showSuggestions(String query, HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> map) {
        // The map is stored even when there is no view, so getAttachmentsMap reflects the latest
        // reply; the adapter is set only while the view and the activity both exist.
        attachmentsMap = map;
        if (suggestionsView != null && activity != null) {
            suggestionsView.setAdapter(new SearchSuggestionAdapter(activity, query, map));
        }
    }

    /** Empties the list; with showHistory the stored search queries are listed instead. */
    public void clearSuggestions(boolean showHistory) {
        // Clearing query also makes any reply still in flight fail the match check and be dropped.
        query = null;
        attachmentsMap = null;
        if (showHistory) {
            showHistory();
        } else if (suggestionsView != null) {
            // Removing the adapter empties the list without showing the history.
            suggestionsView.setAdapter(null);
        }
    }

    /** Lists the stored search queries, newest first. */
    public void showHistory() {
        if (suggestionsView == null || activity == null) {
            return;
        }
        List<String> queries = new ArrayList<>();
        // Ordering by rowid DESC lists the most recently inserted query first. The read runs on
        // the calling thread.
        Cursor cursor = CourseCacheDatabase.getInstance(activity).getReadableDatabase().query(CourseColumns.TABLE_SEARCH_HISTORY,
                new String[]{CourseColumns.COLUMN_SEARCH_QUERY}, null, null, null, null, "rowid DESC");
        try {
            while (cursor.moveToNext()) {
                queries.add(cursor.getString(0));
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        suggestionsView.setAdapter(new SuggestionAdapter(activity, queries));
    }
}
