/*
 * Shows a legal terms page bundled in the app's assets inside a WebView with JavaScript turned on.
 * A back button opens the burger menu screen and closes this one.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdavia.imamanipal.R;

public class LegalTermsActivity extends Activity {

    private ImageView backButton;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_terms_view);

        WebView webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Go back to the burger menu
                Intent back = new Intent(LegalTermsActivity.this, BurgerMenu.class);
                startActivity(back);
                // Finishing takes this screen off the back stack, so backing out of the menu does
                // not return here.
                finish();
            }
        });

        pageUrl = "file:///android_asset/AndriodLegal.html";

        // JavaScript is enabled before loadUrl so that scripts in the asset page run on its first
        // load.
        webView.getSettings().setJavaScriptEnabled(true);

        //loading webpage
        webView.loadUrl(pageUrl);
    }
}
