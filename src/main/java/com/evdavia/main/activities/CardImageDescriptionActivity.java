/*
 * Renders an HTML description in a WebView with the title extra in the header. Before loading,
 * every relative image source in the markup is rewritten against a fixed base address, so images
 * resolve even though no base URL is given to the view. The back icon returns through the default
 * back handling.
 */
package com.evdavia.main.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavia.imamanipal.R;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CardImageDescriptionActivity extends BaseActivity implements View.OnClickListener {

    public WebView descriptionView;
    public String descriptionImage;
    public String title;
    public ImageView backButton;
    public TextView courseNameView;

    @Override
    public void extractArguments(Bundle extras) {
        // Missing keys become empty strings; extras must not be null.
        this.descriptionImage = extras.getString("DESCRIPTION_IMAGE", "");
        this.title = extras.getString("TITLE_IMAGE", "");
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_cards_image_description;
    }

    @Override
    public void getViewReferences() {
        descriptionView = (WebView) findViewById(R.id.announcement_fullview_description);
        backButton = (ImageView) findViewById(R.id.back);
        courseNameView = getTextView(R.id.course_name);
    }

    @Override
    public void initViews() {
        String html = prefixImageUrls(descriptionImage);
        // The base URL is null, so relative paths would not resolve; prefixImageUrls has already
        // made the image sources absolute.
        descriptionView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
        courseNameView.setText(title);
        backButton.setOnClickListener(this);
        backButton.setEnabled(true);
    }

    public final String prefixImageUrls(String htmlContent) {
        // Jsoup wraps fragments in an html, head and body structure, so the returned string is a
        // complete page.
        Document doc = Jsoup.parse(htmlContent);

        //Scan for all "img" tags with "src" attribute
        Elements imgs = doc.select("img[src]");
        String baseUrl = "https://learning-portal.example/";
        String key;
        //process all images
        for (Element e : imgs) {
            key = e.attr("src");
            if (!key.contains("://"))
                e.attr("src", baseUrl + key);
        }
        return doc.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
