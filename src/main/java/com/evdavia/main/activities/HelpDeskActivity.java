/*
 * Lists help-desk entries in a RecyclerView, with a search box whose text is passed to the
 * adapter's filter. initViews resets the static helpDeskDetails to a new empty list, copies it
 * into filteredDetails and builds the adapter over filteredDetails. A tap on any row opens
 * HelpDeskHistroyActvity, while the header views open a new request or go back through onClick.
 * RecyclerTouchListener2 turns the list's raw touch events into calls on the ClickListener
 * interface declared at the end.
 */
package com.evdavia.main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.HelpDeskDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.HelpDeskAdapter;

public class HelpDeskActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView detailsRecycler;
    private HelpDeskAdapter adapter;
    /**
     * Static and package-visible, so the lists outlive this instance and other classes in the
     * package can reach them; each initViews call replaces both with fresh lists.
     */
    static List<HelpDeskDetails> helpDeskDetails;
    static List<HelpDeskDetails> filteredDetails;
    ArrayList<HashMap<String, String>> requestRows;
    TextView iv_new;
    ImageView back;
    EditText etreq;


    @Override
    public void extractArguments(Bundle extras) {

    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_help_desk;
    }

    @Override
    public void getViewReferences() {
        detailsRecycler = findViewById(R.id.rvDetails);
        requestRows = new ArrayList<>();
        iv_new=(TextView) findViewById(R.id.iv_new);
        etreq=(EditText) findViewById(R.id.et_req_no);
        back=(ImageView) findViewById(R.id.back);

    }

    @Override
    public void initViews() {

        // Rows are laid out in a single vertical list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        detailsRecycler.setLayoutManager(layoutManager);
        helpDeskDetails = createEmptyDetails();
        filteredDetails = new ArrayList<>();
        // filteredDetails starts as a full copy, so an empty search shows every entry.
        filteredDetails.addAll(helpDeskDetails);
        HashMap<String,String> map=new HashMap<>();
        map.put("First","Alex Morgan");
        map.put("Second","3/23/2015");
        map.put("Third","Closed");
        requestRows.add(map);

        HashMap<String,String> map2=new HashMap<>();
        map2.put("First","Sam Rivera");
        map2.put("Second","3/23/2015");
        map2.put("Third","Closed");
        requestRows.add(map2);

        HashMap<String,String> map3=new HashMap<>();
        map3.put("First","Jordan Lee");
        map3.put("Second","3/23/2015");
        map3.put("Third","Resolved");
        requestRows.add(map3);

        // The adapter is given filteredDetails, the list that search results go into.
        adapter = new HelpDeskAdapter(filteredDetails);
        detailsRecycler.setAdapter(adapter);
        adapter.refresh();
        etreq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is filtered on every change, so typing "a" then "b"
                // filters by "ab"; Android's Filter does the matching off the main thread and
                // publishes the results back on it.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        detailsRecycler.addOnItemTouchListener(new RecyclerTouchListener2(getApplicationContext(),
                detailsRecycler, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position is not used, so every row opens the same history screen.
                Intent intent=new Intent(getApplicationContext(),HelpDeskHistroyActvity.class);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        // BaseActivity's setOnClickListener registers this activity for both views, and onClick
        // below dispatches on the view id.
        setOnClickListener(HelpDeskActivity.this, iv_new);
        iv_new.setEnabled(true);
        setOnClickListener(HelpDeskActivity.this, back);
       back.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A ticket raised meanwhile (HelpDeskNewRequestActivity adds it to the lists) shows now.
        adapter.refresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_new:
                Intent intent = new Intent(HelpDeskActivity.this, HelpDeskNewRequestActivity.class);
                startActivity(intent);
                break;
            // Back arrow follows the same path as the system back key.
            case R.id.back:
            onBackPressed();



        }

    }
    /**
     * Returns a new, empty, mutable list on each call, so adding to the result later does not
     * fail.
     */
    private List<HelpDeskDetails> createEmptyDetails() {
        List<HelpDeskDetails> helpDeskDetails = new ArrayList<>();
        return helpDeskDetails;
    }

    /**
     * Feeds each touch over a row to a GestureDetector and reports taps and long presses with the
     * adapter position of the touched row.
     */
    public static class RecyclerTouchListener2 implements RecyclerView.OnItemTouchListener {

        private android.view.GestureDetector gestureDetector;
        private HelpDeskActivity.ClickListener clickListener;

        public RecyclerTouchListener2(Context context, final RecyclerView recyclerView, final HelpDeskActivity.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event of a tap, which is what triggers onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is looked up again at the press point; getChildAdapterPosition gives
                    // RecyclerView.NO_POSITION (-1) if that row is being removed.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuiting, the detector only sees events that land on a row while
            // a listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never claiming the gesture lets the RecyclerView keep scrolling normally, and so
            // onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
