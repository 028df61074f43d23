/*
 * Shows one announcement that arrives as a JSON string in the intent extra "announcementData". It
 * fills the toolbar title, the formatted validity dates and an HTML description in a WebView,
 * after pointing image sources at the portal host. It reports the announcement as read through the
 * REST API and shows a button when attachments exist. Tapping the button hands the first
 * attachment's URL to an ACTION_VIEW intent and also starts a DownloadTask, which streams the file
 * into a folder on external storage while a managed progress dialog with id 0 shows the
 * percentage. getViewReferences must run before initViews, which uses the views it assigns.
 */
package com.evdavia.main.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evdavia.imamanipal.R;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;

public class AnnouncementFullViewActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView startDateView;
    public TextView endDateView;
    public WebView descriptionView;
    public Button showAttachmentButton;
    /**
     * Parsed "attachments" array; the button only ever uses the element at index 0.
     */
    public JSONArray attachments;
    /**
     * Created by onCreateDialog(0); it is null until the first showDialog(0).
     */
    public ProgressDialog progressDialog;
    /**
     * Last percentage received in onProgressUpdate.
     */
    public int progress;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_announcement_full_view;
    }

    @Override
    public void extractArguments(Bundle bundle) {

    }

    @Override
    public void getViewReferences() {
        // The toolbar has to be assigned here because initViews sets its title.
        toolbar = (Toolbar) findViewById(R.id.annoucement_fullview_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back_arrow_24);
        // The toolbar's navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.startDateView = getTextView(R.id.announcement_fullview_startdate);
        this.endDateView = getTextView(R.id.announcement_fullview_enddate);
        this.descriptionView = (WebView) findViewById(R.id.announcement_fullview_description);

    }

    @Override
    public void initViews() {
        try {
            // If title, validfrom, validtill, description, attachments or ID is missing, a
            // JSONException jumps to the catch at the end, and every step after the failing key is
            // skipped.
            String jsonData = getIntent().getExtras().getString("announcementData");
            JSONObject announcementObject = new JSONObject(jsonData);
            String title = announcementObject.getString("title");
            toolbar.setTitle(title);
            setTitle(title);

            String startDate =  announcementObject.getString("validfrom");
            startDateView.setText(SMUDEUtils.getFormattedDate(startDate));

            String endDate = announcementObject.getString("validtill");
            endDateView.setText(SMUDEUtils.getFormattedDate(endDate));

            String description = announcementObject.getString("description");

            String rewriteDescription = rewriteImageUrls(description);

            // The description is HTML markup, not a URL
            descriptionView.loadDataWithBaseURL(null, rewriteDescription, "text/html", "UTF-8", null);

            // The button is only made visible when at least one attachment exists; otherwise it
            // keeps its layout default.
            this.showAttachmentButton = (Button) findViewById(R.id.announcement_fullview_showbutton);

            this.attachments = announcementObject.getJSONArray("attachments");
            if (this.attachments.length() > 0) {
                this.showAttachmentButton.setVisibility(View.VISIBLE);
            }

            String announcementId = announcementObject.getString("ID");
            markAnnouncementRead(announcementId);


            // The listener is registered only if parsing got this far, so a bad ID also leaves the
            // button without a handler.
            showAttachmentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject attachmentObject = attachments.getJSONObject(0);
                        String attachmentUrl = attachmentObject.getString("URI");
                        // The file name is the text after the last slash, so
                        // ".../files/notice.pdf" gives "notice.pdf".
                        String fileName = attachmentUrl.substring(attachmentUrl.lastIndexOf('/') + 1);
                        String fileType = attachmentObject.getString("type");
                        // This call creates the directory if needed before the download writes
                        // into it.
                        String attachmentPath = getAttachmentDirectory(AnnouncementFullViewActivity.this);
                        File attachmentFile = new File(attachmentPath + File.separator + fileName);
                        // The viewer receives the remote URL, not the local file, so viewing does
                        // not wait for the download.
                        openAttachment(AnnouncementFullViewActivity.this, attachmentFile, attachmentUrl);
                        // The argument order (URL, directory, file name, type) must match the
                        // indices read in doInBackground.
                        new DownloadTask().execute(attachmentUrl, attachmentPath, fileName, fileType);
                    } catch (JSONException e) {
                        SMUDEUtils.printStack(e);
                    }
                }
            });
        } catch (JSONException e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Downloads an attachment. Params: URL, target directory, file name, file type.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {

            try {

                URL resourceURL = new URL(params[0]);
                String fileType = params[3];
                String filePath = params[1] + File.separator + params[2];

                // The content length comes from this connection, while the bytes are read from a
                // second stream opened by openStream.
                URLConnection connection = resourceURL.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();

                InputStream input = new BufferedInputStream(resourceURL.openStream());
                File destinationFolder = new File(params[1]);

                if (!destinationFolder.exists()) {
                    destinationFolder.mkdirs();
                }

                // Opening this stream creates the file, or overwrites it if it already exists.
                OutputStream output = new FileOutputStream(params[1] + File.separator + params[2]);

                // The file is copied in chunks of up to 1024 bytes.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                publishProgress("0");

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage is cumulative bytes over the reported length; 512 of 2048
                    // bytes publishes "25".
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }

                input.close();
                output.close();

            } catch (Exception e) {

            }

            // Any exception above ends up here and null is returned whether or not the copy
            // finished. onPostExecute runs either way.
            return null;
        }

        @Override
        public void onPostExecute(String unused) {
            // This pairs with showDialog(0) in onPreExecute, so the dialog closes even after a
            // failed download.
            dismissDialog(0);
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // The strings published by doInBackground are always integer text, so parseInt accepts
            // them.
            AnnouncementFullViewActivity.this.progress = Integer.parseInt(progress[0]);
            AnnouncementFullViewActivity.getProgressDialog(AnnouncementFullViewActivity.this).setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // For a managed dialog, showDialog(0) calls onCreateDialog(0) the first time. That
            // sets progressDialog before any progress update reads it.
            showDialog(0);
        }
    }

    /**
     * Builds the path external storage root / package name / ANNOUNCEMENTS_ATTACHMENT_PATH,
     * creates missing folders and returns the absolute path.
     */
    public final String ensureAttachmentDirectory() {
        File attachmentDirectory =  new File(Environment.getExternalStorageDirectory()
                + File.separator + getApplicationContext().getPackageName()
                + File.separator + AppConstants.ANNOUNCEMENTS_ATTACHMENT_PATH);

        if (!attachmentDirectory.exists()) {
            attachmentDirectory.mkdirs();
        }

        return attachmentDirectory.getAbsolutePath();
    }

    /**
     * Prefixes image sources that lack the portal host with it.
     */
    public final String rewriteImageUrls(String description) {
        // Jsoup wraps the fragment in a full html/head/body document, and the whole document is
        // what is returned.
        Document document = Jsoup.parse(description);
        Elements imageElements = document.select("img[src]");
        for (Element element : imageElements) {
            String srcURL = element.attr("src");
            // Any src that does not contain the portal host, including absolute URLs to other
            // hosts, gets the host prepended.
            if ( !srcURL.contains("https://portal.example/") ) {
                element.attr("src", "https://portal.example/" + srcURL);
            }
        }

        return document.toString();
    }

    public final void markAnnouncementRead(String announcementId){
        // The request identifies the reader by the stored login name.
        String clientName = SMUDEUtils.getLoginName(this);

        SMUDEApi smudeApi = SMUDEApi.getInstance();
        Call<JsonElement> call = smudeApi.getAnnnouncementRead(clientName, announcementId);

        // When the API returns no call, nothing is sent and nothing is reported.
        if ( call != null ) {
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // The response is only logged; onFailure does nothing, so failures are silent.
                    Log.d("response", response.toString());
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                }
            });
        }
    }

    /**
     * This static wrapper delegates to ensureAttachmentDirectory on the given activity.
     */
    public static String getAttachmentDirectory(AnnouncementFullViewActivity announcementFullViewActivity) {
        return announcementFullViewActivity.ensureAttachmentDirectory();
    }

    /**
     * This static wrapper forwards to openDocument on the given activity.
     */
    public static void openAttachment(AnnouncementFullViewActivity announcementFullViewActivity,
                                       File attachmentFile, String uri) {
        announcementFullViewActivity.openDocument(attachmentFile, uri);
    }

    /**
     * The intent is built only from the URI string. If no app can handle it, the user sees a toast
     * instead of a crash.
     */
    public final void openDocument(File document, String documentUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(documentUri));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the field as it stands, which is null before dialog 0 has been created.
     */
    public static ProgressDialog getProgressDialog(AnnouncementFullViewActivity announcementFullViewActivity) {
        return announcementFullViewActivity.progressDialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(int id) {
        // Only id 0 produces a dialog; any other id returns null.
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Downloading file..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Passing null hides the "current/max" count and leaves only the percentage.
                progressDialog.setProgressNumberFormat(null);
                // The dialog cannot be dismissed by the user; only dismissDialog(0) closes it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // This places the dialog window at the bottom of the screen.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                return progressDialog;
            default:
                return null;
        }
    }
}
