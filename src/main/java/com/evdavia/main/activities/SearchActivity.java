/*
 * Runs an in-app search screen in which typed text loads suggestions, a submitted query shows a
 * results list, and picked items open an EPUB reader, an MP4 player or a YouTube player. The
 * suggestions and results views are shared singleton fragments that take turns in the suggestions
 * container: online typing clears any results and asks for suggestions, while submitting takes the
 * suggestion fragment's attachment map and hands it to the results fragment. Going back first
 * swaps results back to suggestions and only finishes the activity when no results are shown.
 * Video playback looks up the cached course element by content id to fill the launch extras.
 */
package com.evdavia.main.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.SearchSuggesstionModel;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.activityhandler.BaseClassHelper;
import libs.edunxt.com.logger.Logger;

import org.jsoup.helper.StringUtil;

import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.ContextUtils;
import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.FooterFragment;
import unnamed.SearchResultsFragment;
import unnamed.SearchSuggestionsFragment;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    /**
     * Both the suggestions and results fragments are placed in suggestionsLayout's container;
     * searchResultLayout is only looked up here.
     */
    public LinearLayout footerLayout, suggestionsLayout, searchResultLayout;
    public SearchView searchView = null;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_evdavia_search;
    }

    /**
     * Fills the view fields that initViews and the fragment swaps later read, so these lookups
     * must already have run when initViews is called.
     */
    @Override
    public void getViewReferences() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.searchView = (SearchView) findViewById(R.id.search);
        this.footerLayout = (LinearLayout) findViewById(R.id.layout_action_footer);
        this.suggestionsLayout = (LinearLayout) findViewById(R.id.ll_suggestions_fragment);
        this.searchResultLayout = (LinearLayout) findViewById(R.id.ll_search_result_fragment);
    }

    @Override
    public void initViews() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Submit builds results from whatever attachment map the suggestions fragment holds, and
        // each text change clears results and refreshes suggestions.
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (AppConfig.analyticsEnabled) {
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(SearchActivity.this, ApiConstants.EVENT_NAME_SEARCH, "searchResultClickAction");
                }
                Log.d("SMUDE", "Query Submit:" + query);
                // A null map means the suggestions fragment has none to offer, so submitting then
                // only logs and sends analytics; results always start with the "All" filter.
                HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsMap = SearchSuggestionsFragment.getInstance().getAttachmentsMap();
                if (attachmentsMap != null)
                    showSearchResults(query, attachmentsMap, "All");
                // Returning false lets SearchView do its default submit, which for a searchable
                // activity sends a search intent that onNewIntent receives.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.d("SMUDE", "onQueryTextChange:" + query);
                if (SMUDEUtils.isNetworkAvailable(SearchActivity.this)) {
                    // Runs on every online change, so any shown result list is dropped and the
                    // suggestions fragment is put back before new suggestions load.
                    clearSearchResults();
                    if (!StringUtil.isBlank(query))
                        SearchSuggestionsFragment.getInstance().loadSuggestions(query);
                    else if (SearchSuggestionsFragment.getInstance().isAdded()) {
                        // Clearing only when the fragment is added means blank text does nothing
                        // to a fragment that is not on screen.
                        SearchSuggestionsFragment.getInstance().clearSuggestions(true);
                    }
                } else
                    SMUDEUtils.showToastMessage(getResources().getString(R.string.no_network_dialog_desc));
                return true;
            }
        });
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override public boolean onClose() {
                Log.d("SMUDE", "SearchView onClose");
                clearSearchResults();
                // False keeps SearchView's own close behaviour of clearing the text and
                // collapsing.
                return false;
            }
        });
        // The footer gets a fresh fragment each time, while the suggestions fragment is the shared
        // instance that later swaps also reuse.
        replaceFragment(new FooterFragment(), null, footerLayout.getId());
        replaceFragment(SearchSuggestionsFragment.getInstance(), null, suggestionsLayout.getId());
        BaseClassHelper.setOnClickListener(this, this.backButton);
        this.searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus loss only counts as leaving when the keyboard is also hidden, so the same
                // path as the back button runs: results go first, then the screen.
                if (!hasFocus && !ContextUtils.isKeyboardVisible(SearchActivity.this)) {
                    onBackPressed();
                }
            }
        });
        // Set up touch listener for non-text box views to hide keyboard.
        setupUIonTouchOutside(getRootView());
    }

    /**
     * Returns the text after "watch?v=", "/videos/" or "embed/" up to the first '#', '&' or '?',
     * or an empty string when none is found; for example "…/watch?v=abc123&t=5" gives "abc123".
     */
    public String extractYoutubeId(String url) {
        String youtubeId = "";
        String expression = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        CharSequence input = url;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            youtubeId = matcher.group();
        } else {
            youtubeId = youtubeId.toString();
        }
        return youtubeId;
    }

    @Override
    public void onBackPressed() {

        Logger.d("SMUDE", "onBackPressed");
        if (AppConfig.analyticsEnabled) {
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(SearchActivity.this, ApiConstants.EVENT_NAME_SEARCH, "searchCloseAction");
        }
        // With results showing, back resets paging to 0, removes the results fragment in a
        // transaction placed on the back stack, empties its attachment map and restores
        // suggestions instead of closing the screen.
        if (SearchResultsFragment.getInstance().isAdded()) {
            SearchResultsFragment.getInstance().setPageStart(0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(SearchResultsFragment.getInstance());
            transaction.addToBackStack(null);
            transaction.commit();
            SearchResultsFragment.getInstance().getAttachmentsMap().clear();
            replaceFragment(SearchSuggestionsFragment.getInstance(), null, suggestionsLayout.getId());
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered through BaseClassHelper, so it is the only id handled.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        // No menu is inflated here, so the item is only there when the menu holds one.
        if (searchMenuItem != null)
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("SMUDE", "onNewIntent:" + intent.getAction());
        // Reads the "query" extra, the key used by SearchManager.QUERY in search intents; passing
        // false to setQuery fills the box without submitting it again.
        String query = intent.getStringExtra("query");
        Log.d("SMUDE", "onNewIntent Query:" + query);
        searchView.setQuery(query, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The error message is shown on every resume while this shared flag is set.
        if (AppConstants2.showErrorOnResume) {
            SMUDEUtils.showErrorMessage(SearchActivity.this);
        }
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void extractArguments(Bundle extras) {

    }

    /**
     * Passes the book path, its folder and the element, module and community ids of the attachment
     * straight to the EPUB reader as extras.
     */
    public void openEpubReader(String epub, String epubDirectory, CourseBookResponse.Modules.Elements.Attachments attachements) {
        Intent epubIntent = new Intent(this, EPubReader.class);
        epubIntent.putExtra("ePubPath", epub);
        epubIntent.putExtra("ePubFullPath", epubDirectory);
        epubIntent.putExtra("current_element_id", attachements.getElementID());
        epubIntent.putExtra("moduleID", attachements.getModuleID());
        epubIntent.putExtra("communityID", attachements.getCommunity_ID());
        startActivity(epubIntent);
    }

    public void openMp4Player(String playablePath, SearchSuggesstionModel.Hits.Source.Attachments attachments) {
        // The start time is saved before any check, so it is stored even when the path is null and
        // the snackbar is shown.
        String starttime = SMUDEUtils.getMysqlTimeStamp();
        SharedPreferencesUtil.savePreferences(SearchActivity.this, AppConstants2.START_TIME_KEY, starttime);
        // The cached course element supplies the element, topic, module and community ids for the
        // player extras.
        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(
                SMUDEApp.getInstance()).getElementByContentId(attachments.getContentid());
        if (playablePath != null) {
            Intent videoPlayerIntent = new Intent(this, mp4SupportingAcitivity.class);
            videoPlayerIntent.putExtra("IsStudyMaterial", "1");
            videoPlayerIntent.putExtra("mp4file", playablePath);
            videoPlayerIntent.putExtra("Element_ID", element.getID());
            videoPlayerIntent.putExtra("COURSETOPIC_ID", element.getcourseTopicID());
            videoPlayerIntent.putExtra("MODULE_ID", element.getModuleid());
            videoPlayerIntent.putExtra("COMMUNITY_ID", element.getCommunityid());
            // The same community id goes out under both "COMMUNITY_ID" and "communityID".
            videoPlayerIntent.putExtra("communityID", element.getCommunityid());
            startActivity(videoPlayerIntent);
        } else {
            SMUDEUtils.showSnackbar(getRootView(), AppConstants.VIDEO_ERROR_MESSAGE, "CLOSE");
        }
    }

    public void playAttachmentVideo(SearchSuggesstionModel.Hits.Source.Attachments attachments) {
        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(
                SMUDEApp.getInstance()).getElementByContentId(attachments.getContentid());
        String current_ELEMENT_ID = element.getID();
        // When the attachment is flagged null the video link is pulled from the content body;
        // otherwise the attachment's file URL is used, and in both cases only links containing
        // "youtube" are played.
        if (attachments.getIsAttachmentNull()) {
            String url = SMUDEUtils.pullVideoLink(attachments.getContentbody());
            Logger.d("SMUDE", "Recieved url :" + url);
            if (url != null) {
                if (url.contains("youtube")) {
                    String videoId = extractYoutubeId(url);
                    // An empty id in this branch launches nothing and shows no message, unlike the
                    // file URL branch below, which shows a snackbar.
                    if (!videoId.equals("")) {

                        String starttime = SMUDEUtils.getMysqlTimeStamp();
                        // Only this branch saves a start time before launching the YouTube player,
                        // and it also sends the module and community ids.
                        SharedPreferencesUtil.savePreferences(SearchActivity.this, AppConstants2.START_TIME_KEY, starttime);

                        Intent videoPlayerIntent = new Intent(this, YouTubeVideoPlayerActivity.class);
                        videoPlayerIntent.putExtra("IsStudyMaterial", "1");
                        videoPlayerIntent.putExtra("VIDEOURL", videoId);
                        videoPlayerIntent.putExtra("Element_ID", current_ELEMENT_ID);
                        videoPlayerIntent.putExtra("current_element_id", element.getID());
                        videoPlayerIntent.putExtra("moduleID", element.getModuleid());
                        videoPlayerIntent.putExtra("communityID", element.getCommunityid());
                        startActivity(videoPlayerIntent);
                    }
                } else {
                    Toast.makeText(SearchActivity.this, "Cannot play this Video ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SearchActivity.this, "Cannot play this Video ", Toast.LENGTH_SHORT).show();
            }
        } else {

            if (attachments.getFileUrl().contains("youtube")) {

                String videoId = extractYoutubeId(attachments.getFileUrl());
                if (videoId != null) {
                    if (!videoId.equals("")) {

                        Intent videoPlayerIntent = new Intent(this, YouTubeVideoPlayerActivity.class);
                        videoPlayerIntent.putExtra("IsStudyMaterial", "1");
                        videoPlayerIntent.putExtra("VIDEOURL", videoId);
                        videoPlayerIntent.putExtra("Element_ID", current_ELEMENT_ID);
                        startActivity(videoPlayerIntent);
                    } else {
                        SMUDEUtils.showSnackbar(getRootView(), AppConstants.VIDEO_ERROR_MESSAGE, "CLOSE");
                    }
                } else {
                    Toast.makeText(SearchActivity.this, "Cannot play this Video ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SearchActivity.this, "Cannot play this Video ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Walks the view tree depth-first, giving each non-SearchView view a touch listener that hides
     * the keyboard; the check covers only the SearchView node itself, so recursion still reaches
     * its children when it is a ViewGroup.
     */
    public void setupUIonTouchOutside(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof SearchView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the touch unconsumed, so each view still handles its
                    // own clicks and scrolls after the keyboard is hidden.
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUIonTouchOutside(innerView);
            }
        }
    }

    /**
     * Does the same swap as back does with results showing, but the removal is not placed on the
     * back stack, and nothing happens when results are not added.
     */
    public void clearSearchResults() {
        if (SearchResultsFragment.getInstance().isAdded()) {
            SearchResultsFragment.getInstance().setPageStart(0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(SearchResultsFragment.getInstance());
            transaction.commit();
            SearchResultsFragment.getInstance().getAttachmentsMap().clear();
            replaceFragment(SearchSuggestionsFragment.getInstance(), null, suggestionsLayout.getId());
        }
    }

    public void showSearchResults(String query, HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsMap, String filter) {

        Logger.d("SMUDE", "Master list size:" + attachmentsMap.size());
        // Each distinct query is stored once in search history; a repeat submit finds the record
        // and skips the insert.
        if (!CourseCacheDatabase.getInstance(SearchActivity.this).recordExists(CourseColumns.TABLE_SEARCH_HISTORY, CourseColumns.COLUMN_SEARCH_QUERY, query)) {
            CourseCacheDatabase.getInstance(SearchActivity.this).insertSearchQuery(query);
        }
        SearchResultsFragment.getInstance().setQuery(query);
        SearchResultsFragment.getInstance().setAttachmentsMap(attachmentsMap);
        SearchResultsFragment.getInstance().setFilter(filter);
        // The suggestions fragment is removed before results are shown because both live in the
        // same container.
        if (SearchSuggestionsFragment.getInstance().isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(SearchSuggestionsFragment.getInstance());
            transaction.commit();
        }
        // Paging restarts at 0 for every new query or filter.
        SearchResultsFragment.getInstance().setPageStart(0);
        if (!SearchResultsFragment.getInstance().isAdded())
            replaceFragment(SearchResultsFragment.getInstance(), null, suggestionsLayout.getId());
        else {
            SearchResultsFragment searchResultFragment = SearchResultsFragment.getInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // When results are already on screen, detaching and attaching the same instance
            // rebuilds its view so the new query, map and filter are shown.
            ft.detach(searchResultFragment);
            ft.attach(searchResultFragment);
            ft.commit();
        }
    }

    public void setSearchQuery(String selectedSuggestion) {
        // Fills the search box with a picked suggestion without submitting it; the text change
        // still fires onQueryTextChange, which loads suggestions for that text.
        searchView.setQuery(selectedSuggestion, false);
    }

}
