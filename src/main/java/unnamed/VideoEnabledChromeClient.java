/*
 * Swaps a WebView page for its full-screen video and back. onShowCustomView stores the view and
 * callback it receives, hides the page layout and adds the video to videoLayout. onHideCustomView
 * reverses these steps, tells the WebView through the stored callback, clears both fields and
 * notifies the listener. A non-null videoView marks the full-screen state the two methods share.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.evdavia.main.activities.VideoEnabledWebView;

/**
 * A chrome client that lets a page's video go full screen: the video view the WebView hands over
 * is shown in videoLayout while nonVideoLayout (the page) is hidden, and the listener hears of
 * each change so the screen can set its window flags.
 */
public class VideoEnabledChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    public final View nonVideoLayout;
    public final ViewGroup videoLayout;
    public final View loadingView;
    public final VideoEnabledWebView webView;
    /**
     * Optional and replaceable at any time; when it is null, changes are not reported.
     */
    public FullscreenListener fullscreenListener;
    public View videoView;
    public CustomViewCallback videoViewCallback;

    public VideoEnabledChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: a second request is refused at once by telling its own
        // callback it is hidden.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        // The video fills videoLayout in both directions, whatever its own size.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Nothing is shown full screen, so there is nothing to undo and the listener is not
        // called.
        if (videoView == null) {
            return;
        }
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.INVISIBLE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        // Cleared after the callback so that a later onShowCustomView is accepted again.
        videoView = null;
        videoViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    /** Shown by the WebView while the full-screen video loads. */
    @Override
    public View getVideoLoadingProgressView() {
        // The same loadingView is made visible and returned each time; without one, the platform
        // default is used.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
