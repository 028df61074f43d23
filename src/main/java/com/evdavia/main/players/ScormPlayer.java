/*
 * Work flows from openContent: it sets userKey, builds the ScormApi from the stored tracking text,
 * unpacks the zip only when the package folder is empty, finds the launch page and loads it. Every
 * request then passes through buildPackageResponse, which returns decrypted text files, adds the
 * API script to pages, and leaves other files to the WebView. The package's calls reach ScormApi
 * through the ScormBridge object; values stay in its map until a commit (by the package, by finish
 * or by the back button) writes them back.
 */
package com.evdavia.main.players;

import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdavia.imamanipal.R;
import com.evdavia.main.utilities.SMUDEUtils;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

import unnamed.AppConstants2;
import unnamed.BodyConverter;
import unnamed.CourseCacheDatabase;
import unnamed.CryptoKeys;
import unnamed.ZipExtractor;

/**
 * Plays a downloaded SCORM 1.2 package. The package zip (`contentpath`) is unpacked into its
 * folder (`content_path`) on first use; the launch page named by imsmanifest.xml is shown in a
 * WebView. Text files of the package (.htm, .html, .js, .css) are stored as Base64 text of the
 * app's AES cipher, like those of an HTML package, and are decrypted as the WebView asks for
 * them; each page gets a `window.API` (the SCORM 1.2 run-time API) backed by {@link ScormApi}.
 * The tracking data starts from what ContentPlayUtil stored for the element and is stored again
 * on commit; leaving records the progress (100 once the lesson is completed, passed or failed).
 */
public class ScormPlayer extends ContentPlayer {

    /** The learner id the package sees as cmi.core.student_id (the login name). */
    public static String userKey = "";

    /**
     * Only these are decrypted by buildPackageResponse; images and other files are read by the
     * WebView as stored.
     */
    public static final String[] TEXT_EXTENSIONS = {".htm", ".html", ".js", ".css"};
    /** Installed into every page so the package finds its API object. */
    public static final String API_SCRIPT = "<script>window.API={"
            + "LMSInitialize:function(a){return ScormBridge.initialize();},"
            + "LMSFinish:function(a){return ScormBridge.finish();},"
            + "LMSGetValue:function(k){return ScormBridge.getValue(k);},"
            + "LMSSetValue:function(k,v){return ScormBridge.setValue(k,String(v));},"
            + "LMSCommit:function(a){return ScormBridge.commit();},"
            + "LMSGetLastError:function(){return ScormBridge.getLastError();},"
            + "LMSGetErrorString:function(c){return '';},"
            + "LMSGetDiagnostic:function(c){return '';}};</script>";

    public WebView webView;

    public String zipPath;
    public File packageFolder;
    public ScormApi api;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_scorm_player;
    }

    @Override
    public void getViewReferences() {
        super.getViewReferences();
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        super.extractArguments(arguments);
        zipPath = arguments.getString(AppConstants2.CONTENT_PATH_COMPACT_KEY);
    }

    @Override
    public void openContent() {
        // Must run before new ScormApi, whose constructor copies userKey into student_id and
        // student_name.
        userKey = SMUDEUtils.getLoginName(this);
        api = new ScormApi(CourseCacheDatabase.getInstance(this).getStringByKey(leId));
        packageFolder = new File(contentPath);
        File launchFile = null;
        try {
            // list() gives null when the folder does not exist and an empty array when it is
            // empty; either case extracts the zip, while a folder holding any file is used as it
            // is.
            String[] files = packageFolder.list();
            if (files == null || files.length == 0) {
                packageFolder.mkdirs();
                new ZipExtractor(zipPath).extract(packageFolder.getAbsolutePath());
            }
            launchFile = findLaunchFile(packageFolder);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // Covers extraction or manifest errors and a package with neither a manifest href nor an
        // index.html; the WebView stays unloaded.
        if (launchFile == null) {
            SMUDEUtils.showToastMessage("Unable to open this SCORM package");
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // The name must match ScormBridge in API_SCRIPT, or the injected window.API finds no
        // object to call.
        webView.addJavascriptInterface(api, "ScormBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response = buildPackageResponse(request.getUrl().getPath());
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }
        });
        webView.loadUrl("file://" + launchFile.getAbsolutePath());
    }

    /**
     * The launch page: the href of the manifest's first SCO resource (else its first resource
     * with an href), or the package's index.html when there is no manifest.
     */
    public final File findLaunchFile(File folder) throws Exception {
        File manifest = findFile(folder, "imsmanifest.xml");
        if (manifest != null) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest);
            NodeList resources = document.getElementsByTagName("resource");
            String href = null;
            for (int i = 0; i < resources.getLength(); i++) {
                Element resource = (Element) resources.item(i);
                // The default factory is not namespace aware, so the prefixed name is matched
                // literally; both spellings of scormtype are tried.
                String type = resource.getAttribute("adlcp:scormtype");
                if (type.isEmpty()) {
                    type = resource.getAttribute("adlcp:scormType");
                }
                // The first resource with an href is kept as a fallback and replaced by the first
                // SCO: [asset a.html, sco b.html] gives b.html, [asset a.html] alone gives a.html.
                if (!resource.getAttribute("href").isEmpty() && (href == null || type.equalsIgnoreCase("sco"))) {
                    href = resource.getAttribute("href");
                    if (type.equalsIgnoreCase("sco")) {
                        break;
                    }
                }
            }
            if (href != null) {
                // The href is taken relative to the manifest's own folder, with any query or
                // fragment cut off: "sco/start.html?lang=en" becomes sco/start.html.
                return new File(manifest.getParentFile(), href.split("[?#]")[0]);
            }
        }
        return findFile(folder, "index.html");
    }

    /**
     * Checks a folder's files before any subfolder, compares names case-insensitively, and returns
     * the first hit; null when nothing matches or the folder cannot be listed.
     */
    public static File findFile(File folder, String name) {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().equalsIgnoreCase(name)) {
                return file;
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File found = findFile(file, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The decrypted text file the WebView asked for, with the API script at the top of each
     * page; null for anything outside the package or not a text file.
     */
    public final WebResourceResponse buildPackageResponse(String path) {
        // Only paths under the package folder are served here; anything else falls back to the
        // WebView's own loading.
        if (path == null || packageFolder == null || !path.startsWith(packageFolder.getAbsolutePath())) {
            return null;
        }
        String mime = null;
        String lower = path.toLowerCase();
        // The last matching extension sets the type: "main.min.js" gives application/javascript,
        // "page.htm" and "page.html" give text/html.
        for (String extension : TEXT_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                mime = extension.equals(".js") ? "application/javascript" : extension.equals(".css") ? "text/css" : "text/html";
            }
        }
        File file = new File(path);
        if (mime == null || !file.isFile()) {
            return null;
        }
        try {
            String encoded = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Each text file holds Base64 text of the cipher output, so it is Base64-decoded, then
            // decrypted; a file not in that form throws, and the null answer leaves the WebView to
            // read it as stored.
            byte[] plain = new BodyConverter(CryptoKeys.KEY).cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encoded, Base64.DEFAULT));
            String text = new String(plain, StandardCharsets.UTF_8);
            if (mime.equals("text/html")) {
                // The search runs on a lowercased copy, so <HEAD> is found too; 6 is the length of
                // "<head>", placing the script right after the tag. A page without a bare <head>
                // tag gets the script at its very start.
                int head = text.toLowerCase().indexOf("<head>");
                text = head >= 0 ? text.substring(0, head + 6) + API_SCRIPT + text.substring(head + 6) : API_SCRIPT + text;
            }
            return new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            return null;
        }
    }

    /** 100 once the lesson is completed, passed or failed, else 0. */
    @Override
    public final int getProgress() {
        // Reads the live map, so a status set but not yet committed still counts.
        String status = api.values.get("cmi.core.lesson_status");
        return status != null && (status.equals("completed") || status.equals("passed") || status.equals("failed")) ? 100 : 0;
    }

    @Override
    public void onBackPressed() {
        // Commits first, so the tracking text is stored before ContentPlayer records progress and
        // finishes.
        api.commit();
        super.onBackPressed();
    }

    /**
     * The SCORM 1.2 data model of the running lesson, seeded from the stored tracking data
     * (the keys ContentPlayUtil stores) and written back under the element id on commit.
     */
    public class ScormApi {

        /** cmi element <-> tracking-data key. */
        public final String[][] names = {
                {"cmi.core.lesson_location", "lessonlocation"},
                {"cmi.core.lesson_status", "lessonstatus"},
                {"cmi.core.score.raw", "scoreraw"},
                {"cmi.core.score.min", "minscore"},
                {"cmi.core.score.max", "maxscore"},
                {"cmi.core.credit", "credit"},
                {"cmi.core.exit", "exitstatus"},
                {"cmi.core.lesson_mode", "lessonmode"},
                {"cmi.suspend_data", "suspended_data"},
                {"cmi.student_data.max_time_allowed", "maxtimeallowed"},
                {"cmi.student_data.time_limit_action", "timelimitaction"}};
        /**
         * Holds the mapped elements, the student id, name and entry set by the constructor, and
         * anything the package sets.
         */
        public final Map<String, String> values = new HashMap<>();
        /**
         * Kept between commits, so stored keys not listed in names are written back untouched.
         */
        public JSONObject tracking;
        /**
         * Error code returned by getLastError; "0" means no error.
         */
        public String lastError = "0";

        public ScormApi(String trackingJson) {
            try {
                // A null or unreadable tracking text starts an empty object, so every mapped
                // element begins as "".
                tracking = trackingJson != null ? new JSONObject(trackingJson) : new JSONObject();
            } catch (Exception e) {
                tracking = new JSONObject();
            }
            for (String[] name : names) {
                values.put(name[0], tracking.optString(name[1], ""));
            }
            if (values.get("cmi.core.lesson_status").isEmpty()) {
                values.put("cmi.core.lesson_status", "not attempted");
            }
            if (values.get("cmi.core.credit").isEmpty()) {
                values.put("cmi.core.credit", "credit");
            }
            values.put("cmi.core.student_id", userKey);
            values.put("cmi.core.student_name", userKey);
            // Saved suspend data means the learner left mid-lesson, so entry tells the package to
            // resume; with none it is ab-initio.
            values.put("cmi.core.entry", values.get("cmi.suspend_data").isEmpty() ? "ab-initio" : "resume");
        }

        @JavascriptInterface
        public String initialize() {
            // Always succeeds; the values were already loaded by the constructor.
            lastError = "0";
            return "true";
        }

        @JavascriptInterface
        public String getValue(String element) {
            String value = values.get(element);
            // An element never seeded or set returns "" with error 401, the SCORM 1.2
            // not-implemented code.
            lastError = value == null ? "401" : "0";
            return value == null ? "" : value;
        }

        @JavascriptInterface
        public String setValue(String element, String value) {
            // Any element is accepted, but commit writes only those in names;
            // cmi.core.session_time, for example, stays in memory and is gone once the screen
            // closes.
            values.put(element, value);
            lastError = "0";
            return "true";
        }

        @JavascriptInterface
        public String commit() {
            try {
                for (String[] name : names) {
                    tracking.put(name[1], values.get(name[0]));
                }
                // The raw score is also stored under score, beside scoreraw.
                tracking.put("score", values.get("cmi.core.score.raw"));
                // Written under leId, the key openContent reads back with getStringByKey on the
                // next visit.
                CourseCacheDatabase.getInstance(ScormPlayer.this).saveKeyValue(leId, tracking.toString());
            } catch (Exception e) {
                SMUDEUtils.printStack(e);
                // 101 is the SCORM 1.2 general exception code.
                lastError = "101";
                return "false";
            }
            lastError = "0";
            return "true";
        }

        @JavascriptInterface
        public String finish() {
            // Finishing just commits; later calls still work on the same values.
            return commit();
        }

        @JavascriptInterface
        public String getLastError() {
            return lastError;
        }
    }
}
