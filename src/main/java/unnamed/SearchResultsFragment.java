/*
 * Shows paged search results for the current query as a list of attachments, with a row of type
 * tags for filtering. A page request comes either from scrolling to the end (load-more) or from
 * swipe-to-refresh. Both add pageSize to pageStart and call fetchSearchResults, whose reply goes
 * through handleSearchResponse and groupByType into the master map attachmentsByType. Only the new
 * page, filtered by the current tag, is appended to the adapter. During a load-more, a null entry
 * at the end of the adapter list stands for the loading row, and the reply and failure handlers
 * remove it. Separately, a map from download id to attachment name is kept in memory and saved as
 * JSON in shared preferences.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.SearchSuggesstionModel;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.JSONUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import libs.edunxt.com.activityhandler.BaseFragment;
import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 */
public class SearchResultsFragment extends BaseFragment {


    /**
     * Its refreshing state tells the reply handlers whether a page came from a pull, which adds no
     * loading row, or from load-more, which does.
     */
    public SwipeRefreshLayout sl_swipe_to_refresh;
    /**
     * Search text read by refresh and load-more; they fetch only when it is non-blank, and
     * fetchSearchResults also needs at least three characters.
     */
    public String query;

    /**
     * Holds the object returned by getInstance.
     */
    public static SearchResultsFragment instance;
    /**
     * Created anew in setupResults; its attachment list is what the results list shows, including
     * a trailing null while a page loads.
     */
    public SearchResultAdapter adapter;
    /**
     * Set in onAttach; used for preferences, the UI thread and the keyboard service, so it is null
     * until the fragment is attached.
     */
    public Activity activity;


    public SearchResultsFragment() {
        // Required empty public constructor
    }

    public RecyclerView rv_search_results;
    public RecyclerView rv_tags_bubble;

    /**
     * Tag filter passed to adapter.filterAttachments for each new page and by applyFilter; starts
     * as "All", the first tag in the tag row.
     */
    public String filter = "All";

    /**
     * Master map from extension (or content type) to every cached attachment received so far;
     * handleSearchResponse merges each page into it and never clears it.
     */
    public HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsByType = new HashMap<>();
    /**
     * Offset sent to the server. setupResults resets it to 0, and each refresh or load-more adds
     * pageSize before fetching, giving 0, 5, 10 and so on.
     */
    public int pageStart = 0;
    public int pageSize = 5;

    /**
     * Lazily creates one shared fragment and returns that same object on every later call.
     */
    public static SearchResultsFragment getInstance() {
        if (instance == null) instance = new SearchResultsFragment();

        return instance;
    }

    @Override public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_results, container, false);
    }

    @Override public void extractArguments(Bundle bundle) {

    }

    /**
     * The refresh listener is attached only after sl_swipe_to_refresh has been found in the
     * inflated layout.
     */
    @Override public void getViewReferences(View layout) {

        rv_search_results = getRecyclerView(layout, R.id.rv_search_results);
        rv_tags_bubble = getRecyclerView(layout, R.id.rv_tags_bubble);
        sl_swipe_to_refresh = (SwipeRefreshLayout) layout.findViewById(R.id.sl_swipe_to_refresh);

        initRefreshListener();

    }

    /**
     * Gives the results list a vertical layout manager; setupResults then attaches the adapter and
     * the load-more handler to that list.
     */
    @Override public void initViews() {
        RecyclerView.LayoutManager logLayoutManager = new LinearLayoutManager(activity) {
        };
        ((LinearLayoutManager) logLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        rv_search_results.setLayoutManager(logLayoutManager);
        rv_search_results.setHasFixedSize(true);
        setupResults();

    }



    public void setQuery(String query) {
        this.query = query;
    }


    /**
     * The activity is kept here because the static helpers and the reply handlers reach it through
     * this field.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * Removes the id from the in-memory map and overwrites the saved JSON with what remains.
     * Unlike addDownloadId, it does not reload the saved map first.
     */
    public void removeDownloadId(long downloadId) {
        downloadIds.remove(String.valueOf(downloadId));
        try {
            JSONObject json = new JSONObject(downloadIds);
            SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, json.toString());
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Map Exception addToHashmap:" + e);
        }
    }

    /**
     * Records a download id against an attachment name and saves the whole map as one JSON object
     * under PREF_DOWNLOAD_JSON_MAP.
     */
    public void addDownloadId(long downloadId, String attachmentName) {

        try {
            // Passes the saved map, or an empty object when nothing is saved, to
            // JSONUtils.putMissing together with downloadIds; a parse failure is logged and the
            // add still goes ahead.
            JSONUtils.putMissing(new JSONObject(SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, "{}")), downloadIds);
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Map Exception addToHashmap:" + e);
        }
        // The id is stored as text because JSON object keys are strings; getDownloadId turns it
        // back into a number with Long.parseLong.
        downloadIds.put(String.valueOf(downloadId), attachmentName);
        try {
            JSONObject json = new JSONObject(downloadIds);

            SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, json.toString());
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Map Exception addToHashmap:" + e);
        }
    }


    /**
     * Requests one page at pageStart and pageSize for the query, sending the login name and the
     * selected program id. Queries that are blank or shorter than three characters return before
     * any request is made.
     */
    public void fetchSearchResults(String query) {
        try {
            if (StringUtil.isBlank(query) || query.length() < 3)
                return;

            String unEncLogName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());

            String programId = SharedPreferencesUtil.readPreferences(SMUDEApp.getInstance(), AppConstants.PREF_SELECTED_PROGRAM_ID, "");
            // Paging values are sent as strings; programId is an empty string when no program has
            // been selected.
            Call<JsonElement> call = SMUDEApi.getInstance().getSearchResultData(unEncLogName, query, String.valueOf(pageStart),
                    String.valueOf(pageSize), programId);

            if (call != null)
                call.enqueue(new Callback<JsonElement>() {
                    @Override public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        // Only a reply with a body is passed on; handleSearchResponse does the
                        // parsing and the list updates.
                        if (response != null && response.body() != null) {
                            handleSearchResponse(response.body().toString(), query);

                        }
                    }

                    @Override public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Removes the null loading row that onLoadMore appended, if the list ends
                        // with one, and stops the refresh spinner.
                        getHostActivity(SearchResultsFragment.this).runOnUiThread(new Runnable() {
                            @Override public void run() {
                                // last is -1 for an empty list, so the check skips the removal in
                                // that case.
                                int last = getAdapter(SearchResultsFragment.this).getAttachmentList().size() - 1;
                                if (last >= 0 && getAdapter(SearchResultsFragment.this).getAttachmentList().get(last) == null) {
                                    getAdapter(SearchResultsFragment.this).getAttachmentList().remove(last);
                                    getAdapter(SearchResultsFragment.this).notifyItemRemoved(last);
                                }
                                // The adapter's loading state and the spinner are reset whether or
                                // not a row was removed.
                                getAdapter(SearchResultsFragment.this).resetLoading();
                                getSwipeRefresh(SearchResultsFragment.this).setRefreshing(false);
                            }
                        });
                    }
                });


        } catch (Exception e) {
            // Errors while building or queuing the request are only logged.
            Logger.d("SMUDE", "Search Exception:" + e);
        }
    }

    /**
     * Reads the saved JSON on every call rather than using downloadIds. It returns the key of the
     * first entry whose name matches, ignoring case. It returns -1 when nothing is saved, nothing
     * matches or parsing fails.
     */
    public long getDownloadId(String attachmentName) {
        Logger.d("SMUDE", "getDownloadIDForAttachment :" + attachmentName);
        long downloadId = -1;
        String jsonStrWithIds = SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, null);
        if (jsonStrWithIds != null) {
            try {
                JSONObject json = new JSONObject(jsonStrWithIds);
                Iterator<String> itr = json.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    if (json.getString(key).equalsIgnoreCase(attachmentName)) {
                        downloadId = Long.parseLong(key);
                        Logger.d("SMUDE", "DownloadID: " + downloadId);
                        break;
                    }

                }

            } catch (Exception e) {
                Logger.d("SMUDE", "Json Map Exception >>>>>>>>>>:" + e);
            }
        }
        return downloadId;
    }

    /**
     * Maps download id text to attachment name; addDownloadId and removeDownloadId write it back
     * to shared preferences after each change.
     */
    public Map<String, String> downloadIds = new HashMap<>();


    /**
     * Hides the soft keyboard for whichever view has focus in the host activity, then resumes as
     * usual.
     */
    @Override public void onResume() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onResume();
    }


    public HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> getAttachmentsMap() {
        return attachmentsByType;
    }


    /**
     * Rebuilds the visible list from the full master map under the new filter, replacing
     * everything the adapter showed, including any loading row.
     */
    public void applyFilter(String filter) {
        this.filter = filter;
        List<SearchSuggesstionModel.Hits.Source.Attachments> filteredAttachments = adapter.filterAttachments(attachmentsByType, filter);
        adapter.getAttachmentList().clear();
        adapter.getAttachmentList().addAll(filteredAttachments);
        adapter.notifyDataSetChanged();

    }

    /**
     * Replaces only this field; the adapter built in setupResults keeps the map it was given then.
     */
    public void setAttachmentsMap(HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsMap) {
        this.attachmentsByType = attachmentsMap;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Handles one page reply. With no "hits" key, the results have ended: the loading row is
     * removed, the spinner stopped and a toast shown. Otherwise the page is grouped, merged into
     * attachmentsByType, and appended under the current filter, with the tag row rebuilt.
     */
    public void handleSearchResponse(String responseJson, String query) {
        try {
            JSONObject rootJson = new JSONObject(responseJson);
            if (!rootJson.has("hits")) {
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Only onLoadMore appends a loading row, so the last item is removed only
                        // when this page did not come from a pull.
                        if (!getSwipeRefresh(SearchResultsFragment.this).isRefreshing()) {
                            Logger.d("SMUDE", "last item removed!!");
                            getAdapter(SearchResultsFragment.this).getAttachmentList().remove(getAdapter(SearchResultsFragment.this).getAttachmentList().size() - 1);
                            // After removal, size equals the old last index. For example, 6 items
                            // with the loader at 5 become 5 items, so index 5 is reported as
                            // removed.
                            getAdapter(SearchResultsFragment.this).notifyItemRemoved(getAdapter(SearchResultsFragment.this).getAttachmentList().size());
                            getAdapter(SearchResultsFragment.this).resetLoading();
                        }
                    }
                });
                sl_swipe_to_refresh.setRefreshing(false);

                SMUDEUtils.showToastMessage("No More Results to show.");
                return;
            }
            Gson gson = new Gson();
            SearchSuggesstionModel searchSuggesstionModel = gson.fromJson(responseJson, SearchSuggesstionModel.class);
            if (searchSuggesstionModel != null) {

                // groupByType keeps only content found in the course cache, so a page with hits
                // can still give an empty map and take the else branch.
                HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsMap = groupByType(searchSuggesstionModel);


                if (attachmentsMap.size() > 0) {

                    /** Merging the list of attachments with the master list **/
                    Iterator<Map.Entry<String, List<SearchSuggesstionModel.Hits.Source.Attachments>>> it = attachmentsMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> pair = it.next();

                        String pairKey = pair.getKey();

                        // A known type gets the new page appended to its existing list; a new type
                        // takes the page's list as it is.
                        if (attachmentsByType.containsKey(pairKey)) {
                            List<SearchSuggesstionModel.Hits.Source.Attachments> attachmentsList1 = attachmentsByType.get(pairKey);
                            attachmentsList1.addAll(pair.getValue());
                            attachmentsByType.put(pairKey, attachmentsList1);

                        } else {

                            attachmentsByType.put(pairKey, pair.getValue());

                        }
                    }

                    Logger.d("SMUDE", "Master List Size:" + attachmentsByType.size());
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (!getSwipeRefresh(SearchResultsFragment.this).isRefreshing()) {
                                getAdapter(SearchResultsFragment.this).getAttachmentList().remove(getAdapter(SearchResultsFragment.this)
                                        .getAttachmentList().size() - 1);
                                getAdapter(SearchResultsFragment.this).notifyItemRemoved(getAdapter(SearchResultsFragment.this).getAttachmentList().size());
                            }
                            // Only the new page is filtered and appended, so items already shown
                            // stay and the list grows page by page.
                            List<SearchSuggesstionModel.Hits.Source.Attachments> filteredAttachments = getAdapter(SearchResultsFragment.this)
                                    .filterAttachments(attachmentsMap, filter);
                            getAdapter(SearchResultsFragment.this).getAttachmentList().addAll(filteredAttachments);

                            getAdapter(SearchResultsFragment.this).notifyDataSetChanged();

                            // Reset after the rows change so that a later scroll to the end can
                            // request the next page.
                            getAdapter(SearchResultsFragment.this).resetLoading();

                            // Rebuilt from the whole master map: "All" first, then the keys in
                            // HashMap iteration order, which is not the order they arrived in.
                            List<String> types = new ArrayList<>();
                            types.add("All");
                            for (Map.Entry entry : (Set<Map.Entry>) getAttachmentsByType(SearchResultsFragment.this).entrySet()) {
                                String key = (String) entry.getKey();
                                types.add(key);

                            }
                            showTagBubbles(SearchResultsFragment.this, types);
                            getSwipeRefresh(SearchResultsFragment.this).setRefreshing(false);

                        }
                    });
                } else {
                    // No cached items on this page, so only the loading row and the spinner are
                    // dealt with; items and tags stay as they were.
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (!getSwipeRefresh(SearchResultsFragment.this).isRefreshing()) {
                                getAdapter(SearchResultsFragment.this).getAttachmentList().remove(getAdapter(SearchResultsFragment.this).getAttachmentList().size() - 1);
                                getAdapter(SearchResultsFragment.this).notifyItemRemoved(getAdapter(SearchResultsFragment.this).getAttachmentList().size());
                                getAdapter(SearchResultsFragment.this).resetLoading();
                            }
                            getSwipeRefresh(SearchResultsFragment.this).setRefreshing(false);
                        }
                    });

                }

            }

        } catch (Exception exception) {
            // Malformed JSON, or any failure while parsing or merging, is only logged.
            Logger.d("SMUDE", "Root Json Exception :" + exception);
        }
    }

    /**
     * Splits a search reply into its attachments (a hit without attachments counts as one, under
     * its content type) and groups those whose content is in the course cache by type. The
     * suggestions use it for their first page too.
     */
    public static HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> groupByType(SearchSuggesstionModel searchSuggesstionModel) {
        List<SearchSuggesstionModel.Hits.Source.Attachments> attachmentsList = new ArrayList<>();

        /** EXTRACTING ALL ATTACHMENTS WITH META DATA**/
        for (SearchSuggesstionModel.Hits hit : searchSuggesstionModel.getHits()) {

            List<SearchSuggesstionModel.Hits.Source.Attachments> list = hit.get_source().getAttachments();
            if (list != null) {
                for (SearchSuggesstionModel.Hits.Source.Attachments attachment : list) {
                    // Each attachment copies its hit's id, title, content type and body, so the
                    // cache lookup and grouping below work per attachment.
                    attachment.setContentid(hit.get_source().getContentid());
                    attachment.setDctitle(hit.get_source().getDctitle());
                    attachment.setSourceContenttype(hit.get_source().getContenttype());
                    attachment.setContentbody(hit.get_source().getContentbody());
                    // Attachments of an "HTML Package" hit are grouped under that content type
                    // instead of their own extension.
                    if (hit.get_source().getContenttype().equalsIgnoreCase("HTML Package")) {
                        attachment.setExtension(hit.get_source().getContenttype());
                    }
                    attachment.setIsAttachmentNull(false);
                }
                attachmentsList.addAll(list);
            } else {
                // A hit with no attachment list becomes one attachment built from the hit, grouped
                // by its content type and marked with setIsAttachmentNull(true). For example, a
                // hit with two "pdf" attachments plus an HTML Package hit with none give three
                // entries and the keys "pdf" and "HTML Package", if all are cached.
                SearchSuggesstionModel.Hits.Source.Attachments attachment = new SearchSuggesstionModel.Hits.Source.Attachments();
                attachment.setContentid(hit.get_source().getContentid());
                attachment.setDctitle(hit.get_source().getDctitle());
                attachment.setSourceContenttype(hit.get_source().getContenttype());
                attachment.setContentbody(hit.get_source().getContentbody());
                attachment.setExtension(hit.get_source().getContenttype());
                attachment.setIsAttachmentNull(true);
                attachmentsList.add(attachment);
            }
        }

        /** Separates the attachments by its type*/
        HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsMap = new HashMap<>();

        for (SearchSuggesstionModel.Hits.Source.Attachments attachment : attachmentsList) {

            //TODO: Search Results - should we exclude the atatchments which are not finally cached

            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findItemByContentId(attachment.getContentid()) != null) {
                if (!attachmentsMap.containsKey(attachment.getExtension())) {
                    //   Add New List of Attachment
                    attachmentsMap.put(attachment.getExtension(), new ArrayList<SearchSuggesstionModel.Hits.Source.Attachments>());
                }

                // Grouping follows getExtension, so the keys here are the types that appear in the
                // tag row.
                attachmentsMap.get(attachment.getExtension()).add(attachment);
            }

        }
        return attachmentsMap;
    }

    /**
     * Static accessors used by the anonymous listeners and runnables to reach this fragment's
     * fields.
     */
    public static String getQuery(SearchResultsFragment searchResultsFragment) {
        return searchResultsFragment.query;
    }

    public static int getPageStart(SearchResultsFragment searchResultsFragment) {
        return searchResultsFragment.pageStart;
    }

    /**
     * Assigns and returns the new offset; callers pass the old offset plus pageSize.
     */
    public static int updatePageStart(SearchResultsFragment searchResultsFragment, int size) {
        return searchResultsFragment.pageStart = size;
    }

    public static int getPageSize(SearchResultsFragment searchResultsFragment) {
        return searchResultsFragment.pageSize;
    }

    public static SearchResultAdapter getAdapter(SearchResultsFragment searchResultsFragment) {
        return searchResultsFragment.adapter;
    }

    public static Activity getHostActivity(SearchResultsFragment searchResultsFragment) {
        return searchResultsFragment.activity;
    }

    public static SwipeRefreshLayout getSwipeRefresh(SearchResultsFragment searchResultsFragment) {
        return searchResultsFragment.sl_swipe_to_refresh;
    }

    public static HashMap getAttachmentsByType(SearchResultsFragment searchResultsFragment) {
        return searchResultsFragment.attachmentsByType;
    }

    public static void showTagBubbles(SearchResultsFragment searchResultsFragment, List<String> types) {
        searchResultsFragment.setupTags(types);
    }

    /**
     * A pull loads the next page instead of reloading from the start: pageStart rises by pageSize,
     * for example from 5 to 10, and no loading row is added.
     */
    public void initRefreshListener() {
        sl_swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                Logger.d("SMUDE", "onRefresh");
                if (!StringUtil.isBlank(SearchResultsFragment.getQuery(SearchResultsFragment.this))) {
                    updatePageStart(SearchResultsFragment.this, getPageStart(SearchResultsFragment.this) + getPageSize(SearchResultsFragment.this));
                    fetchSearchResults(getQuery(SearchResultsFragment.this));
                }

            }
        });
    }


    /**
     * Shows the tags in a horizontal list with a new TagsAdapter; nothing changes when the tag
     * view is not bound or the list is empty.
     */
    public final void setupTags(List<String> types) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        if (rv_tags_bubble != null && types.size() > 0) {
            rv_tags_bubble.setLayoutManager(layoutManager);
            TagsAdapter tagsAdapter = new TagsAdapter(getActivity(), types);
            rv_tags_bubble.setAdapter(tagsAdapter);
        }
    }

    /**
     * Resets paging to the first page, builds the adapter over the current master map, shows tags
     * for the types already known, and registers the load-more handler.
     */
    public void setupResults() {

        pageStart = 0;

        adapter = new SearchResultAdapter(activity, query, this, attachmentsByType, rv_search_results);
        rv_search_results.setAdapter(adapter);

        List<String> types = new ArrayList<>();
        types.add("All");
        for (Map.Entry<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> entry : attachmentsByType.entrySet()) {
            String key = entry.getKey();
            types.add(key);

        }

        setupTags(types);

        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // A null entry shows the loading row at the end of the list
                getAdapter(SearchResultsFragment.this).getAttachmentList().add(null);
                // Reports the null row at its index, which is the new size minus one.
                getAdapter(SearchResultsFragment.this).notifyItemInserted(getAdapter(SearchResultsFragment.this).getAttachmentList().size() - 1);


                if (!StringUtil.isBlank(getQuery(SearchResultsFragment.this))) {
                    // The offset moves before the request, so fetchSearchResults sends the next
                    // page's start.
                    updatePageStart(SearchResultsFragment.this, getPageStart(SearchResultsFragment.this) + getPageSize(SearchResultsFragment.this));
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            fetchSearchResults(getQuery(SearchResultsFragment.this));
                        }
                    };
                    // The fetch starts on a new thread; the reply and failure handlers switch back
                    // with runOnUiThread before they change the adapter.
                    new Thread(runnable).start();
                }

            }
        });
    }

}
