/*
 * Hosts a web chat plugin in a WebView with JavaScript enabled, loading an address passed first
 * through ServerConfig.rewrite. A back icon closes the screen. onPause and onResume pause and
 * resume the view together with WebView timers, keeping the page idle while the activity is in the
 * background.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdavia.imamanipal.R;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.ServerConfig;

public class ChatWebview extends BaseActivity {
    public WebView webView;
    public ProgressDialog progressDialog;
    public ImageView mImageView;

    @Override
    public void extractArguments(Bundle extras) {

    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_chat_webview;
    }

    @Override
    public void getViewReferences() {
        webView = (WebView) findViewById(R.id.webview);
        mImageView = getImageView(R.id.back);
    }

    @Override
    public void initViews() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_image));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        // Overview mode with a wide viewport lays the page out at its declared width and zooms out
        // to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // Taps give the WebView focus so text fields in the page can receive keyboard input;
        // returning false leaves the touch to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });
        webView.loadUrl(ServerConfig.rewrite("https://chat-engine.example/engine/plugin.html"));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers applies to all WebViews in the process, so it must be matched by the
            // resumeTimers call in onResume.
            webView.pauseTimers();
        }
    }

    /**
     * Call the WebView's onResume methods
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }
}
