/*
 * Shows the topics of one discussion section in a vertical list. initViews registers the activity
 * as the shared DiscussionApi listener and, when online, shows a spinner and requests the
 * section's topics. The reply arrives through onStatusChanged, which turns each entry of the
 * response's "topics" object into a model and binds a new adapter. An error reported through
 * onItemUpdated only closes the spinner.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evdavia.imamanipal.R;
import com.evdavia.main.models.EVDAVIADiscussions;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DiscussionApi;
import unnamed.DiscussionTopicsAdapter;
import unnamed.FooterFragment;
import unnamed.ItemStatusListener;

public class DiscussionTopicsListPage extends BaseActivity implements ItemStatusListener {

    public RecyclerView m_discussion_list_view_topic;
    public LinearLayout m_layout_action_footer;
    public List<EVDAVIADiscussions.Topics> topics = new ArrayList<>();
    /**
     * Stays null when the launching bundle has no "bundle_section_id"; this value is passed both
     * to the fetch and to the adapter.
     */
    public String section_id = null;
    public ProgressDialog _loading_dialog;
    public DiscussionTopicsAdapter dAdapter = null;


    @Override
    public void onItemUpdated(VolleyError error, int i) {
        if (_loading_dialog.isShowing())
            _loading_dialog.dismiss();
    }

    @Override
    public void extractArguments(Bundle args) {
        if (args != null) {
            if (args.containsKey("bundle_section_id")) {
                section_id = args.getString("bundle_section_id", null);

            }
        }

    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_discussion_topics_list;
    }

    @Override
    public void getViewReferences() {
        m_layout_action_footer = (LinearLayout) findViewById(R.id.layout_action_footer);
        m_discussion_list_view_topic = (RecyclerView) findViewById(R.id.rv_discussion_list);
    }

    @Override
    public void initViews() {
        replaceFragment(new FooterFragment(), null, m_layout_action_footer.getId());

        LinearLayoutManager llm = new LinearLayoutManager(this) {

        };
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        m_discussion_list_view_topic.setLayoutManager(llm);
        m_discussion_list_view_topic.setHasFixedSize(true);


        _loading_dialog = new ProgressDialog(this);
        // The spinner cannot be dismissed by touching outside it, so it stays until a response or
        // an error callback closes it.
        _loading_dialog.setCanceledOnTouchOutside(false);
        _loading_dialog.setMessage(getString(R.string.loading_text));
        _loading_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The listener is registered before the fetch starts, so the reply always has a receiver.
        DiscussionApi.getInstance().setListener(this);
        if (SMUDEUtils.isNetworkAvailable(this)) {
            if (_loading_dialog != null && !_loading_dialog.isShowing())
                _loading_dialog.show();

            DiscussionApi.getInstance().fetchTopics(section_id);
        } else {
            // Offline, no request is made and the list stays empty; only a toast is shown.
            SMUDEUtils.showToastMessage(getString(R.string.no_network_dialog_desc));
        }
    }

    @Override
    public void onStatusChanged(String response, int eventName) {
        // 102 is the discussion topics list event
        if (eventName != 102) return;
        try {

            Logger.d("SMUDE", "Discussion Response :" + response);
            if (_loading_dialog.isShowing())
                _loading_dialog.dismiss();
            // Cleared first, so a repeated response replaces the list instead of adding to it.
            topics.clear();
            JSONObject obj = new JSONObject(response);
            if (obj.has("topics")) {
                JSONObject dataObject = obj.getJSONObject("topics");
                // "topics" is an object keyed by dynamic keys, where each value is one topic; the
                // list follows the object's key iteration order.
                Iterator keys = dataObject.keys();
                while (keys.hasNext()) {
                    String currentDynamicKey = (String) keys.next();
                    // The inner catch handles only JSONException, so one malformed entry is logged
                    // and skipped while the rest are still parsed.
                    try {
                        JSONObject currentDynamicValue = (JSONObject) dataObject.get(currentDynamicKey);
                        EVDAVIADiscussions.Topics topics_model = new Gson().fromJson(currentDynamicValue.toString(), EVDAVIADiscussions.Topics.class);
                        if (topics_model != null) {
                            topics.add(topics_model);
                        }
                    } catch (JSONException e) {
                        Logger.d("SMUDE", "Discussion json Exception :" + e.toString());
                    }
                }

                // The adapter is replaced only when the response has a "topics" key; otherwise the
                // previous adapter stays bound.
                dAdapter = new DiscussionTopicsAdapter(this, section_id, topics);
                m_discussion_list_view_topic.setAdapter(dAdapter);
            }


        } catch (Exception e) {
            Logger.d("SMUDE", "Discussion  Exception :" + e.toString());
        }


    }
}
