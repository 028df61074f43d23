/*
 * A WebView that adds nothing of its own: both constructors pass straight to WebView, the
 * two-argument one being the form used when the view is built from a layout with attributes.
 */
package com.evdavia.main.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the inspiration video screen: a plain WebView (declared in its layout) whose page
 * may put its video full screen through VideoEnabledChromeClient.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
