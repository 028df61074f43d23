/*
 * Plays a video page inside a WebView subclass whose chrome client switches between the normal
 * layout and a video layout. A spinner dialog shows from onCreate until the first page finishes
 * loading. Going fullscreen sets window flags that hide the status bar and keep the screen on, and
 * leaving fullscreen clears them. The activity's pause and resume are passed on to the WebView
 * through reflection.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdavia.imamanipal.R;

import java.lang.reflect.InvocationTargetException;

import unnamed.BaseActivity2;
import unnamed.VideoEnabledChromeClient;

public class InspirationVedioActivity extends BaseActivity2 {
    /**
     * The chrome client is given the non-video view, the video container, a loading view and the
     * WebView, so it can move the video into the container.
     */
    public VideoEnabledChromeClient chromeClient;
    public ProgressDialog progressDialog = null;
    public VideoEnabledWebView videoWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspiration_vedio);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // The webview for our purposes here
        videoWebView = (VideoEnabledWebView) findViewById(R.id.webView);

        // Initialize the other components
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The progress callback is overridden with an empty body, so progress updates do nothing.
        chromeClient = new VideoEnabledChromeClient(nonVideoLayout, videoLayout, loadingView, videoWebView)
        {
            // Subscribe to standard events, such as onProgressChanged()
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };
        chromeClient.setFullscreenListener(new VideoEnabledChromeClient.FullscreenListener() // Called when the video enters or leaves fullscreen
        {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                // Flags are added with OR and removed with AND NOT, which leaves the other window
                // flags as they were. Low-profile mode dims the system bars, and leaving
                // fullscreen restores them.
                if (isFullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                }
            }
        });
        videoWebView.setWebChromeClient(chromeClient);
        videoWebView.setWebViewClient(new PageWebViewClient());
        // Loads a fixed video page address.
        videoWebView.loadUrl("https://vimeo.com/291687170");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is called by reflection, and every failure is ignored.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(videoWebView, (Object[]) null);

        } catch (ClassNotFoundException cnfe) {
        } catch (NoSuchMethodException nsme) {
        } catch (InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // WebView.onResume is invoked by reflection and every failure is ignored, matching onPause.
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(videoWebView, (Object[]) null);

        } catch (ClassNotFoundException cnfe) {
        } catch (NoSuchMethodException nsme) {
        } catch (InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }

    /**
     * hide keeps the dialog object, and since onPageFinished fires for every page, calling hide
     * again after the first time changes nothing.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.hide();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link opens inside this same WebView rather than being passed to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
