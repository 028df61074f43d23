/*
 * Builds on the mp4 screen, keeping its video fields and the saving it does on leave, but plays a
 * Vimeo video in a WebView. onCreate runs the parent setup first, then hides the inherited
 * VideoView and loads an inline HTML page made by buildPlayerPage. The script in that page
 * forwards each playProgress event to VimeoBridge. VimeoBridge copies the event into the inherited
 * videoDuration, currentPosition and progressPercent fields on the UI thread.
 */
package com.evdavia.main.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evdavia.imamanipal.R;

import unnamed.CourseCacheDatabase;

/**
 * The mp4 screen for a Vimeo video (extra "vimeourl" = the Vimeo id): the same counts, share,
 * resume and progress, with Vimeo's embedded player in a WebView in place of the VideoView. The
 * player page reports the playing position through "VimeoBridge", which feeds the samples the
 * mp4 screen saves when the user leaves.
 */
public class vimeoSupportingActivity extends mp4SupportingAcitivity {

    public WebView vimeoWebView;
    public String vimeoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent setup runs first. The inherited videoView, and the elementId read later by
        // buildPlayerPage, are used only after this call.
        super.onCreate(savedInstanceState);
        // vimeoId must be set before buildPlayerPage runs, because the page URL is built from it.
        vimeoId = getIntent().getStringExtra("vimeourl");
        videoView.setVisibility(View.GONE);
        vimeoWebView = (WebView) findViewById(R.id.vimeo_webview);
        vimeoWebView.setVisibility(View.VISIBLE);
        // JavaScript is required both for the page's script and for the bridge it calls. Media is
        // allowed to start without a user gesture, which autoplay=1 relies on.
        vimeoWebView.getSettings().setJavaScriptEnabled(true);
        vimeoWebView.getSettings().setDomStorageEnabled(true);
        vimeoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The bridge is registered under the same name the page script calls,
        // VimeoBridge.onProgress.
        vimeoWebView.addJavascriptInterface(new VimeoBridge(), "VimeoBridge");
        // The page is loaded from a string, with the player host as its base URL and no history
        // URL.
        vimeoWebView.loadDataWithBaseURL("https://player.vimeo.com/", buildPlayerPage(), "text/html", "UTF-8", null);
    }

    /**
     * The embedded player starting at the saved second, and the listener that passes its
     * playProgress events (seconds, duration) to the bridge.
     */
    public final String buildPlayerPage() {
        // The start point is the saved last access point, parsed as a float and truncated. For
        // example, "12.7" starts the video at 12 s.
        int startSeconds = 0;
        try {
            String saved = CourseCacheDatabase.getInstance(this).findElementById(elementId).getLastAccessPoint();
            if (saved != null && !saved.trim().isEmpty()) {
                startSeconds = Float.valueOf(saved).intValue();
            }
        } catch (Exception e) {
            // Any failure leaves the start at 0, so playback begins from the start. This covers a
            // missing element, a null point or unparseable text.
            startSeconds = 0;
        }
        // vimeoId goes into the iframe URL as it is, with the start second as a #t fragment. The
        // script asks for playProgress events both when the iframe loads and when the player posts
        // "ready". A message that fails to parse is ignored.
        return "<html><body style=\"margin:0;background:#000\">"
                + "<iframe id=\"player\" src=\"https://player.vimeo.com/video/" + vimeoId + "?api=1&autoplay=1#t=" + startSeconds + "s\""
                + " style=\"position:absolute;width:100%;height:100%;border:0\" allow=\"autoplay; fullscreen\"></iframe>"
                + "<script>var p=document.getElementById('player');"
                + "p.onload=function(){p.contentWindow.postMessage(JSON.stringify({method:'addEventListener',value:'playProgress'}),'*');};"
                + "window.addEventListener('message',function(e){try{var m=typeof e.data==='string'?JSON.parse(e.data):e.data;"
                + "if(m.event==='ready'){p.contentWindow.postMessage(JSON.stringify({method:'addEventListener',value:'playProgress'}),'*');}"
                + "if(m.event==='playProgress'){VimeoBridge.onProgress(m.data.seconds,m.data.duration);}}catch(x){}});"
                + "</script></body></html>";
    }

    /** Receives the player's position, in seconds, and takes it as the mp4 screen's sample. */
    public class VimeoBridge {

        @JavascriptInterface
        public void onProgress(final double seconds, final double duration) {
            // Methods marked @JavascriptInterface are called off the UI thread, so the update is
            // posted to the UI thread, where the parent reads these fields.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A zero or missing duration skips the update, which keeps the division below
                    // from dividing by zero.
                    if (duration > 0) {
                        // Seconds become milliseconds before the percentage is taken. For example,
                        // duration 120.5 and position 30.2 give 120500 and 30200 ms, and 3020000 /
                        // 120500 gives 25 in integer division.
                        videoDuration = (int) (duration * 1000);
                        currentPosition = (int) (seconds * 1000);
                        progressPercent = (currentPosition * 100) / videoDuration;
                    }
                }
            });
        }
    }
}
