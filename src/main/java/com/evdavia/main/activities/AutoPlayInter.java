/*
 * Waits between two topics. It keeps the topic map and index received from AutoPlayContent, waits
 * five seconds, then finishes and opens AutoPlayContent for the following index. A timer started
 * in initViews drives the hand-off, and onDestroy cancels it, so leaving before the delay stops
 * the pending jump.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;

import com.evdavia.imamanipal.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import libs.edunxt.com.activityhandler.BaseActivity;

public class AutoPlayInter extends BaseActivity {
    public HashMap<String, String> topicMap = new HashMap<>();
    public int currentIndex = 0;
    private Timer buttonTimer;

    @Override
    public void extractArguments(Bundle extras) {
        if (extras != null) {
            this.topicMap = (HashMap<String, String>) extras.getSerializable(ModuleListActivity.EXTRA_TOPIC_LIST);
            this.currentIndex = extras.getInt(ModuleListActivity.EXTRA_TOPIC_NO);
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_auto_play_inter;
    }

    @Override
    public void getViewReferences() {

    }

    @Override
    public void initViews() {
        buttonTimer = new Timer();
        // The task runs on the Timer's own thread after 5000 ms; this screen is finished and the
        // next content screen started from there.
        buttonTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
                advanceToNextTopic();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        if (buttonTimer != null) {
            buttonTimer.cancel();
        }
        super.onDestroy();
    }

    public void advanceToNextTopic() {
        // The index advances here and not in AutoPlayContent, e.g. 2 becomes 3, and the same map
        // is passed on unchanged.
        currentIndex = currentIndex + 1;
        Bundle arguments = new Bundle();
        arguments.putSerializable(ModuleListActivity.EXTRA_TOPIC_LIST, topicMap);
        arguments.putInt(ModuleListActivity.EXTRA_TOPIC_NO, currentIndex);
        Intent mIntent = new Intent(this, AutoPlayContent.class);
        mIntent.putExtras(arguments);
        startActivity(mIntent);
    }
}
