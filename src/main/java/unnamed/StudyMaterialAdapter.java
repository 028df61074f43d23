/*
 * Binds a list of course attachments to rows and opens each kind of content when its row is
 * tapped. Each row shows a title, a size, a type icon and a ring of learning progress, plus
 * download, spinner or delete controls. onBindViewHolder picks a row's behaviour from its URL's
 * extension, its element type and its file type, then hands taps to the holder's handlers. PDF,
 * SCORM and HTML zip packages are fetched with DownloadManager into the app's external files
 * folder under an "_enc" name. For each download, a background thread polls progress and posts to
 * a main-thread Handler, while CourseCacheDatabase holds a per-file status of 1 during the
 * download and 0 otherwise. The hosting fragment maps download IDs to file IDs, so the cancel
 * dialogs and the polling threads agree on whether a download is still live.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HtmlAttachmentFullViewActivity;
import com.evdavia.main.activities.HtmlPackageFullViewActivity;
import com.evdavia.main.activities.ImageStudyMaterialActivity;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.activities.WebLinkFullViewActivity;
import com.evdavia.main.activities.WebSurveyActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.players.ScormPlayer;
import com.evdavia.main.utilities.ContentPlayUtil;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.natasa.progressviews.CircleProgressBar;

import java.io.File;
import java.util.List;

import libs.edunxt.com.logger.Logger;

public class StudyMaterialAdapter extends RecyclerView.Adapter<StudyMaterialAdapter.AttachmentViewHolder> {
    /**
     * Backs every row by index and is kept as passed, not copied. getItemCount reads its size, so
     * the list given to the constructor must not be null, and any change to it must be followed by
     * the adapter's notify calls.
     */
    public List<CourseBookResponse.Modules.Elements.Attachments> attachments = null;
    public Activity activity;
    /**
     * Holds the last element looked up by a Summary Image or WebLink tap. Each such tap overwrites
     * it, and only that same tap reads it.
     */
    public CourseBookResponse.Modules.Elements selectedElement;
    /**
     * Spinner shown during an EPUB download; the EPUB download handler dismisses it when the
     * download succeeds or fails.
     */
    public ProgressDialog progressDialog;
    /**
     * Maps download IDs to file IDs. The click handlers add an ID when they enqueue a download and
     * the cancel dialogs remove it. A polling thread stops once getDownloadId returns -1 for its
     * file.
     */
    public StudyMaterialsFragment downloadTracker;
    /**
     * Shared by every row's confirm and cancel dialogs; each dialog puts a new builder here just
     * before showing it.
     */
    public AlertDialog.Builder dialogBuilder;


    /**
     * Keeps references to the activity, fragment and list exactly as given. The fragment is used
     * only as the download tracker.
     */
    public StudyMaterialAdapter(Activity activity, StudyMaterialsFragment fragment,List<CourseBookResponse.Modules.Elements.Attachments> attachmentList) {
        this.activity = activity;
        this.attachments = attachmentList;
        downloadTracker=fragment;
    }

    /**
     * Every position is its own view type (see getItemViewType), so a holder is created for each
     * position at least once.
     */
    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_studymaterial_row, parent, false);
        // A new dialog is created for every holder and replaces the previous one in the shared
        // field, so the EPUB spinner is whatever dialog the most recently created row left here.
        progressDialog = new ProgressDialog(activity);
        AttachmentViewHolder attachmentViewHolder = new AttachmentViewHolder(view);
        return attachmentViewHolder;
    }

    /**
     * Resets the row's controls, then chooses a branch first by the file URL and then, separately,
     * by the file type. The later file-type branch can replace the icon and click listener that
     * the URL branch set.
     */
    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        // Any exception during binding is caught at the end and logged, such as a null element
        // type or file extension reaching toString. The row then keeps only what was set before
        // the throw.
        try {
            holder.attachment = attachments.get(position);
            holder.title.setText(holder.attachment.getElementName());

            holder.fileSize.setText(holder.attachment.getSizekb() + " kb");
            final String moduleUrl = holder.attachment.getFileURI();
            // Every control starts hidden, so a rebound row, for example after notifyItemChanged,
            // shows only what its matching branch turns back on.
            holder.getDeleteButton().setVisibility(View.GONE);
            holder.getDownloadButton().setVisibility(View.GONE);
            holder.getProgressBar().setVisibility(View.GONE);
            // Fixes the progress ring's starting angle before any branch sets its percentage.
            holder.getCircleProgress().setStartPositionInDegrees(270);

            // A null file URL leaves the row with its title and size only: no icon, no ring value
            // and no tap action.
            if (moduleUrl != null) {

                String fileURLCheck = moduleUrl.toString();
                //for some urls web link uses Http: instead of http: this will fail,  so replace with small http:
                if (fileURLCheck.contains("Http:")) {
                    fileURLCheck = fileURLCheck.replace("Http:", "http:");
                } else {
                    fileURLCheck = moduleUrl;
                }
                // Built once for the rows that open in an outside viewer. The checks that follow
                // run in a fixed order and mix contains with endsWith. A URL such as
                // ".../notes.pdf.zip" is therefore treated as a PDF, because the ".pdf" test comes
                // first.
                final Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fileURLCheck));
                //Check the type of files to process accordingly
                if (moduleUrl.toString().contains(".pdf")) {
                    // The size stays visible for PDFs. The download button is made INVISIBLE here,
                    // but updatePdfState sets its final state for non-Slm PDFs.
                    holder.fileSize.setVisibility(View.VISIBLE);
                    holder.getDownloadButton().setVisibility(View.INVISIBLE);
                    // Only PDFs whose element type is not "Slm Unit" get the download, delete and
                    // in-app viewer flow of updatePdfState. An "Slm Unit" PDF opens through the
                    // generic open intent instead.
                    if (!holder.attachment.getElementType().toString().equalsIgnoreCase("Slm Unit")) {
                        holder.getPlayButton().setImageResource(R.drawable.ic_sm_pdf);
                        // The ring's value comes from the local cache, keyed by element ID. The
                        // same lookup repeats in each branch, so every row type shows its
                        // progress.
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                        holder.getCircleProgress().setProgress(percentage);
                        updatePdfState(holder, position);
                    } else {
                        holder.getPlayButton().setImageResource(R.drawable.ic_sm_pdf);
                        // Slm Unit PDFs go through setOpenClickListener, which may show an inline
                        // body or the outside viewer, depending on the content body.
                        holder.setOpenClickListener(openIntent, holder.attachment);
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                        holder.getCircleProgress().setProgress(percentage);
                    }
                } else if (moduleUrl.toString().endsWith(".doc") || moduleUrl.toString().endsWith(".docx")) {
                    // Word files are matched only by a URL ending, so ".doc" or ".docx" followed
                    // by a query string falls through to the later checks.
                    holder.getPlayButton().setImageResource(R.drawable.ic_sm_doc);
                    holder.setOpenClickListener(openIntent, holder.attachment);
                    int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                    holder.getCircleProgress().setProgress(percentage);
                } else if (moduleUrl.toString().contains(".pptx") || moduleUrl.toString().contains(".ppt")) {
                    // A ".pptx" URL also contains ".ppt", so both endings land here and get the
                    // same icon and open action.
                    holder.getPlayButton().setImageResource(R.drawable.ic_sm_ppt);
                    holder.setOpenClickListener(openIntent, holder.attachment);
                    int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                    holder.getCircleProgress().setProgress(percentage);
                } else if (moduleUrl.toString().contains("Web Survey")) {
                    // A URL containing the text "Web Survey" marks a survey row, which has no size
                    // and no download.
                    holder.getPlayButton().setImageResource(R.drawable.survey);
                    holder.fileSize.setVisibility(View.GONE);
                    holder.getDownloadButton().setVisibility(View.GONE);
                    int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                    holder.getCircleProgress().setProgress(percentage);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // At tap time the attachment is read again from the list at this
                            // position. Its content, course, module and element IDs are then sent
                            // to WebSurveyActivity.
                            Intent surveyIntent = new Intent(activity,WebSurveyActivity.class);
                            holder.attachment = attachments.get(position);
                            surveyIntent.putExtra("contentID", holder.attachment.getFk_contentid());
                            surveyIntent.putExtra("courseID", holder.attachment.getCommunity_ID());
                            surveyIntent.putExtra("moduleId", holder.attachment.getModuleID());
                            surveyIntent.putExtra("elementId", holder.attachment.getElementID());
                            activity.startActivity(surveyIntent);
                        }
                    });
                } else if (holder.attachment.getFileextension().toString().equalsIgnoreCase("EPUB")) {

                    // EPUB rows are chosen by the attachment's extension field rather than by the
                    // URL. The stored book is named by the URL's last segment: for example,
                    // ".../books/intro.epub" is looked for as epubReader/bookshelf/intro.epub.
                    holder.getPlayButton().setImageResource(R.drawable.ic_description_grey_24dp);
                    String[] epubFilePath = holder.attachment.getFileURI().split("/");
                    String epubFileName = epubFilePath[epubFilePath.length - 1];
                    int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                    holder.getCircleProgress().setProgress(percentage);
                    // Builds the path by string joining, so checking for the book does not create
                    // any folder.
                    File filePath = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/epubReader/bookshelf/" +epubFileName);
                    if (filePath.exists()) {
                        holder.getDownloadButton().setImageResource(R.drawable.ic_delete_b);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tap either downloads the book and then opens it, or opens the
                            // stored copy at once; the choice is made inside handleEpubClick at
                            // tap time.
                            holder.handleEpubClick(holder.itemView);
                        }
                    });


                } else if (moduleUrl.toString().endsWith(".txt")) {
                    // Plain-text and RTF rows behave like Word rows: a document icon and the
                    // generic open action.
                    int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                    holder.getCircleProgress().setProgress(percentage);
                    holder.getPlayButton().setImageResource(R.drawable.ic_sm_doc);
                    holder.setOpenClickListener(openIntent, holder.attachment);
                } else if (moduleUrl.toString().endsWith(".rtf")) {
                    int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                    holder.getCircleProgress().setProgress(percentage);
                    holder.getPlayButton().setImageResource(R.drawable.ic_sm_doc);
                    holder.setOpenClickListener(openIntent, holder.attachment);
                } else if (moduleUrl.toString().endsWith(".zip") || moduleUrl.toString().endsWith(".rar")) {
                    // Zip and rar URLs split on element type. "SCORM Package" and "HTML Package"
                    // get download and delete handling. Any other type opens through the generic
                    // intent with the presentation icon.
                    if (holder.attachment.getElementType().toString().equalsIgnoreCase("SCORM Package")) {
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                        holder.getCircleProgress().setProgress(percentage);
                        holder.getPlayButton().setImageResource(R.drawable.ic_sm_scorm);

                        // Made visible first, then immediately settled by the state checks that
                        // follow.
                        holder.getDownloadButton().setVisibility(View.VISIBLE);


                        // This code treats a cached value of 1 for the file ID as "download in
                        // progress". The polling threads in the click handlers store 1 when they
                        // start and 0 when they finish, fail or are cancelled. A row bound in the
                        // middle of a download therefore shows only the spinner.
                        if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(holder.attachment.getFileid()) == 1) {
                            Logger.d("SMUDE", "isAttachmentDownloading(holder.attachment.getFileid()) == 1");
                            holder.getDownloadButton().setVisibility(View.GONE);
                            holder.getProgressBar().setVisibility(View.VISIBLE);
                        } else {
                            //split the url with "/"
                            String[] scormFilePath = holder.attachment.getFileURI().split("/");
                            // For example, ".../pkg/course1.zip" gives "course1_enc.zip", the name
                            // under which handleScormClick stores the download. An upper-case
                            // ".ZIP" keeps its case, so "COURSE.ZIP" gives "COURSE_enc.ZIP".
                            String scormFileName = scormFilePath[scormFilePath.length - 1];
                            if (scormFileName.endsWith(".zip")) {
                                scormFileName = scormFileName.replace(".zip", "_enc.zip");
                            }
                            if (scormFileName.endsWith(".ZIP")) {
                                scormFileName = scormFileName.replace(".ZIP", "_enc.ZIP");
                            }

                            // The stored zip lives in the app's external files folder, under
                            // scorm/zip.
                            File filePath = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/scorm/zip/"+ scormFileName);
                            // Drops the last extension to name the unpacked folder, so
                            // "course1_enc.zip" gives "course1_enc". That folder is built under
                            // the shared external storage root, using the package name, not under
                            // the app's files folder.
                            String dirName = scormFileName.substring(0, scormFileName.lastIndexOf('.'));
                            String scormPathStorage = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + activity.getPackageName() + File.separator + "content" + File.separator + "scorm" + File.separator + dirName;
                            File dirPath = new File(scormPathStorage);
                            // The stored zip alone decides a SCORM row's state. The delete action
                            // then removes both the zip and the unpacked folder.
                            if (filePath.exists()) {
                                holder.getDownloadButton().setVisibility(View.GONE);
                                holder.getDeleteButton().setVisibility(View.VISIBLE);
                                holder.getProgressBar().setVisibility(View.GONE);
                                holder.setDeleteDirsAction(filePath, dirPath);
                            } else {
                                holder.getDownloadButton().setVisibility(View.VISIBLE);
                                holder.getProgressBar().setVisibility(View.GONE);
                                holder.getDeleteButton().setVisibility(View.GONE);
                            }
                        }
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The handler rechecks the download status and the file at tap
                                // time, so a row bound before a download finished still behaves
                                // correctly when tapped.
                                holder.handleScormClick(position, holder.itemView);
                            }
                        });

                    } else if (holder.attachment.getElementType().toString().equalsIgnoreCase("HTML Package")) {
                        // HTML packages share the SCORM pattern: spinner while the status is 1,
                        // otherwise delete or download depending on what is stored.
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                        holder.getCircleProgress().setProgress(percentage);
                        holder.getPlayButton().setImageResource(R.drawable.ic_sm_html);
                        SharedPreferencesUtil.readPreferences(activity, "PREF_PROGRESS_UPDATE", "");

                        if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(holder.attachment.getFileid()) == 1) {
                            Logger.d("SMUDE", "isAttachmentDownloading(holder.attachment.getFileid()) == 1");
                            holder.getDownloadButton().setVisibility(View.GONE);
                            holder.getProgressBar().setVisibility(View.VISIBLE);
                        } else {
                            Logger.d("SMUDE", "isAttachmentDownloading(holder.attachment.getFileid()) == 0");
                            //split the url with "/"
                            String[] htmlFilePath = holder.attachment.getFileURI().split("/");
                            // Same "_enc" renaming as SCORM; handleHtmlClick stores the zip under
                            // html/package with this name.
                            String htmlFileName = htmlFilePath[htmlFilePath.length - 1];
                            if (htmlFileName.endsWith(".zip")) {
                                htmlFileName = htmlFileName.replace(".zip", "_enc.zip");
                            }
                            if (htmlFileName.endsWith(".ZIP")) {
                                htmlFileName = htmlFileName.replace(".ZIP", "_enc.ZIP");
                            }

                            File zipFile = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/html/package/" + htmlFileName);
                            // The unpacked folder's name is everything before the first dot. For
                            // example, "unit.v2_enc.zip" gives "unit", and "course1_enc.zip" gives
                            // "course1_enc".
                            String[] fileNameparts = htmlFileName.split("\\.");
                            String finalFileName = fileNameparts[0];
                            File htmlDir = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/html/package/" + finalFileName);
                            // Either the zip or the unpacked folder counts as downloaded. A
                            // package whose zip is gone but whose folder remains still shows
                            // delete, and deleting it removes both.
                            if (!zipFile.exists() && !htmlDir.exists()) {
                                holder.getDownloadButton().setVisibility(View.VISIBLE);
                                holder.getProgressBar().setVisibility(View.GONE);
                                holder.getDeleteButton().setVisibility(View.GONE);
                            } else {
                                holder.getDownloadButton().setVisibility(View.GONE);
                                holder.getDeleteButton().setVisibility(View.VISIBLE);
                                holder.getProgressBar().setVisibility(View.GONE);
                                holder.setDeleteDirsAction(zipFile, htmlDir);
                            }
                        }
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // handleHtmlClick receives the holder itself, because
                                // openHtmlPackage needs it for the attachment's IDs.
                                holder.handleHtmlClick(position, holder);
                            }
                        });
                    } else {
                        // Zip or rar files of any other element type are opened by an outside
                        // viewer through the intent.
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                        holder.getCircleProgress().setProgress(percentage);
                        holder.getPlayButton().setImageResource(R.drawable.ppt_icon);
                        holder.setOpenClickListener(openIntent, holder.attachment);
                    }
                } else if (moduleUrl.toString().endsWith(".xls") || moduleUrl.toString().endsWith(".xlsx")) {
                    // Spreadsheets use endsWith, so a URL with a query after ".xlsx" gets no icon
                    // or action from this chain.
                    int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                    holder.getCircleProgress().setProgress(percentage);
                    holder.getPlayButton().setImageResource(R.drawable.ic_sm_xls);
                    holder.setOpenClickListener(openIntent, holder.attachment);
                }
                String videoURL = holder.attachment.getFileURI();
                if (!videoURL.startsWith("http:") && !videoURL.startsWith("https:")) {
                    videoURL = "http:" + videoURL;
                }
                Logger.d("SMUDE", "Video Url formatted :" + videoURL);
                // Runs after the extension chain and can overwrite its icon and tap action. A null
                // file type keeps the chain's result.
                if (holder.attachment.getFileType() != null) {
                    if (holder.attachment.getFileType().toString().equalsIgnoreCase("video")) {
                        //handle video file
                        holder.getPlayButton().setImageResource(R.drawable.play_icon);
                        // Video rows hide the size and the download control, and take their tap
                        // action from the closure below.
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                        holder.getCircleProgress().setProgress(percentage);
                        holder.fileSize.setVisibility(View.GONE);
                        holder.getDownloadButton().setVisibility(View.GONE);
                        final String formattedVideoURL = videoURL;
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Links on player.vimeo.com are refused with a toast. Other links
                                // open through the host activity, which must be a
                                // SummaryCardsActivity for the cast, and then the file's record is
                                // stamped with the current time.
                                if (formattedVideoURL.contains("player.vimeo.com")) {
                                    SMUDEUtils.showToastMessage("Sorry..This video cannot be played!!");
                                } else {
                                    ((SummaryCardsActivity) activity).openStudyVideo(formattedVideoURL, holder.attachment);
                                    CourseCacheDatabase.getInstance(activity).updateElementRecord(holder.attachment.getFileid(), SMUDEUtils.getDateTime());
                                }
                            }
                        });

                    } else if (holder.attachment.getFileType().toString().equalsIgnoreCase("Quiz")) {
                        // Quiz rows need the cached element, which is looked up once at bind time
                        // and kept for the tap.
                        holder.getPlayButton().setImageResource(R.drawable.ic_sm_quiz);

                        holder.fileSize.setVisibility(View.GONE);
                        holder.getDownloadButton().setVisibility(View.GONE);
                        final CourseBookResponse.Modules.Elements elements =
                                CourseCacheDatabase.getInstance(activity).findElementById(holder.attachment.getElementID());
                        // A null element from the lookup throws here, and binding ends through the
                        // outer catch, leaving the quiz row with no tap action.
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elements.getID());
                        holder.getCircleProgress().setProgress(percentage);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Quizzes need a network connection. When offline, a toast is
                                // shown and nothing is fetched.
                                if (SMUDEUtils.isNetworkAvailable(activity)) {
                                    if ((holder.attachment.getElementID() != null) && (elements != null)) {
                                        ((SummaryCardsActivity) activity).fetchElementQuiz(elements);
                                    }
                                } else {
                                    SMUDEUtils.showToastMessage(activity.getString(R.string.no_network_dialog_desc));
                                }
                            }
                        });
                    } else if (holder.attachment.getFileType().toString().equalsIgnoreCase("Summary Image")) {
                        // Summary images open in ImageStudyMaterialActivity, with the file URI
                        // sent as "ContentID".
                        holder.getPlayButton().setImageResource(R.drawable.ic_sm_picture);


                        holder.fileSize.setVisibility(View.GONE);
                        holder.getDownloadButton().setVisibility(View.GONE);
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                        holder.getCircleProgress().setProgress(percentage);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The start time is saved to preferences before the cached element
                                // is checked. A missing element therefore launches nothing but
                                // leaves the timestamp saved.
                                String timestamp = SMUDEUtils.getMysqlTimeStamp();
                                SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, timestamp);
                                Intent imageIntent = new Intent(activity, ImageStudyMaterialActivity.class);
                                imageIntent.putExtra("ContentID", holder.attachment.getFileURI());
                                imageIntent.putExtra("ElementName", holder.attachment.getElementName());
                                selectedElement = CourseCacheDatabase.getInstance(activity).findElementById(holder.attachment.getElementID());
                                if (selectedElement == null) {
                                    return;
                                }
                                imageIntent.putExtra(AppConstants2.CI_ID_KEY, selectedElement.getCommunityid());
                                imageIntent.putExtra(AppConstants2.LE_ID_KEY, selectedElement.getID());
                                imageIntent.putExtra(AppConstants2.MODULE_ID_KEY, selectedElement.getModuleid());
                                imageIntent.putExtra("CourseID", selectedElement.getcourseTopicID());
                                activity.startActivity(imageIntent);
                            }
                        });
                    } else if (holder.attachment.getFileType().toString().equalsIgnoreCase("WebLink")) {

                        // Web links take their URL from the attachment's content body, not from
                        // the file URI.
                        holder.getPlayButton().setImageResource(R.drawable.icon_weblink);


                        holder.fileSize.setVisibility(View.GONE);
                        holder.getDownloadButton().setVisibility(View.GONE);
                        int percentage = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(holder.attachment.getElementID());
                        holder.getCircleProgress().setProgress(percentage);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {
                                // Any failure while building the intent, such as a null element
                                // from the cache, ends in a long toast instead of a crash.
                                try {
                                    String linkURL = "";
                                    String wholebody = holder.attachment.getContentBody();
                                    linkURL = SMUDEUtils.pullUrlFromWeblink(wholebody);
                                    Logger.d("SMUDE", "Link for Redirction:" + linkURL);
                                    selectedElement = CourseCacheDatabase.getInstance(activity).findElementById(holder.attachment.getElementID());
                                    //Open full view weblink activity to render weblink.
                                    Intent intent = new Intent(activity, WebLinkFullViewActivity.class);
                                    String timestamp = SMUDEUtils.getMysqlTimeStamp();
                                    intent.putExtra("webURL", linkURL);
                                    intent.putExtra("contentID", selectedElement.getContentid());
                                    intent.putExtra("ElementName", selectedElement.getElementname());
                                    intent.putExtra(AppConstants2.CI_ID_KEY, selectedElement.getCommunityid());
                                    intent.putExtra(AppConstants2.LE_ID_KEY, selectedElement.getID());
                                    intent.putExtra(AppConstants2.MODULE_ID_KEY, selectedElement.getModuleid());
                                    intent.putExtra("CourseID", selectedElement.getcourseTopicID());

                                    // The start time is saved only after every extra has been
                                    // read, so a failed lookup saves no timestamp.
                                    SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, timestamp);
                                    activity.startActivity(intent);
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "Cannot open web link, Kindly check with administrator!", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }


            }

        } catch (Exception ex) {
            // Binding failures are only logged; the adapter keeps serving the other rows.
            Logger.d("SMUDE", "Excption on RVAdapter :" + ex);
        }


    }

    @Override
    public long getItemId(int position) {
        // Item IDs are simply positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView only reuses a
        // holder for the same position, so a row never inherits listeners bound for another
        // attachment.
        return position;
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return attachments.size();
    }

    /**
     * A download of this list finished (StudyMaterialsFragment's receiver): the row at the
     * position sent as the download's description is bound again and shows its new state.
     */
    public void onDownloadCompleted(int position) {
        // Only rebinds. The file check in onBindViewHolder then decides whether the finished row
        // shows delete or download.
        notifyItemChanged(position);
    }


    // upade state for pdf files
    public void updatePdfState(final AttachmentViewHolder holder, final int position) {

        // Uses the same per-file status as the bind code: 1 shows the spinner. Otherwise the
        // stored "_enc" PDF decides between delete and download.
        if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(holder.attachment.getFileid()) == 1) {
            Logger.d("SMUDE", "isAttachmentDownloading(holder.attachment.getFileid()) == 1");
            holder.getDownloadButton().setVisibility(View.GONE);

            holder.getProgressBar().setVisibility(View.VISIBLE);
        } else {
            //split the url with "/"
            String[] filePath = holder.attachment.getFileURI().split("/");
            // For example, ".../u1.pdf" is looked for as pdf/u1_enc.pdf inside the app's external
            // files folder.
            String fileName = filePath[filePath.length - 1];
            if (fileName.endsWith(".pdf")) {
                fileName = fileName.replace(".pdf", "_enc.pdf");
            }
            if (fileName.endsWith(".PDF")) {
                fileName = fileName.replace(".PDF", "_enc.PDF");
            }

            File fileNamePath = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/pdf/" + fileName);

            if (fileNamePath.exists()) {
                holder.getDownloadButton().setVisibility(View.GONE);
                holder.getDeleteButton().setVisibility(View.VISIBLE);
                holder.getProgressBar().setVisibility(View.GONE);
                // The delete action is wired only when the file exists. A row without the file
                // ignores delete taps, because the listener acts only while the delete button is
                // visible.
                holder.setDeleteFileAction(fileNamePath);

            } else {
                holder.getDownloadButton().setVisibility(View.VISIBLE);
                holder.getProgressBar().setVisibility(View.GONE);
                holder.getDeleteButton().setVisibility(View.GONE);
            }
        }

        // Every non-Slm PDF takes taps through handlePdfClick, which chooses cancel, download or
        // open from the state at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                holder.handlePdfClick(position, holder.itemView);
            }
        });
    }


    /**
     * Holds one row's views and its attachment, and owns the row's tap flows. As an inner class,
     * it reads the adapter's activity, dialog builder, progress dialog and download tracker
     * directly.
     */
    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public TextView title, fileSize;
        /**
         * Refers to the same inflated row as the base class's itemView.
         */
        public View itemView;
        public CircleProgressBar circleProgress;
        /**
         * Set on every bind; all handlers read the attachment from here at tap time.
         */
        public CourseBookResponse.Modules.Elements.Attachments attachment;
        public ImageView playButton;
        public ImageView downloadButton;
        public ImageView deleteButton;
        public ProgressBar progressBar;
        /**
         * Delete taps are caught on this layout rather than on the delete icon itself.
         */
        public LinearLayout deleteLayout;


        public AttachmentViewHolder(View view) {
            super(view);
            this.itemView = view;
            title = (TextView) view.findViewById(R.id.tv_sm_title);
            fileSize = (TextView) view.findViewById(R.id.tv_sm_filesize);
            playButton = (ImageView) view.findViewById(R.id.iv_sm_play_btn);
            downloadButton = (ImageView) view.findViewById(R.id.iv_sm_download_btn);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete_btn);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            circleProgress = (CircleProgressBar) view.findViewById(R.id.circle_progressbar);
            deleteLayout = (LinearLayout) view.findViewById(R.id.ll_btn_delete);
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        public ImageView getDownloadButton() {
            return downloadButton;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public CircleProgressBar getCircleProgress() {
            return circleProgress;
        }

        public ImageView getPlayButton() {
            return playButton;
        }

        /**
         * Used for SCORM and HTML packages, which leave both a zip and an unpacked folder. Taps
         * are ignored while the delete icon is hidden.
         */
        public void setDeleteDirsAction(final File sourceDir, final File dirPath) {
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getDeleteButton().getVisibility() == View.VISIBLE) {
                        dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Confirm Delete...");
                        dialogBuilder.setMessage("Are you sure you want delete this file?");
                        // Confirming deletes both paths with deleteDir and switches the row back
                        // to the download button directly, without rebinding and without checking
                        // any result.
                        dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SMUDEUtils.deleteDir(sourceDir);
                                SMUDEUtils.deleteDir(dirPath);
                                getDownloadButton().setVisibility(View.VISIBLE);
                                getDeleteButton().setVisibility(View.GONE);
                            }
                        });
                        dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        dialogBuilder.show();
                    }
                }
            });
        }

        /**
         * Single-file variant for PDFs. Confirming deletes the file and restores the download
         * button at once.
         */
        public void setDeleteFileAction(final File sourceFile) {
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getDeleteButton().getVisibility() == View.VISIBLE) {
                        dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Confirm Delete...");
                        dialogBuilder.setMessage("Are you sure you want delete this file?");
                        dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SMUDEUtils.deleteDir(sourceFile);
                                getDownloadButton().setVisibility(View.VISIBLE);
                                getDeleteButton().setVisibility(View.GONE);
                            }
                        });
                        dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        dialogBuilder.show();
                    }
                }
            });
        }

        /**
         * When the cache marks this file as downloading, a tap offers to cancel. Otherwise a
         * missing zip is downloaded if the network is available, and an existing one is opened
         * through openHtmlPackage. Unlike the PDF and SCORM handlers, the download starts
         * regardless of whether the download button is visible.
         */
        public void handleHtmlClick(final int position, final StudyMaterialAdapter.AttachmentViewHolder holder) {

            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(attachment.getFileid()) == 1) {

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancel Download...");
                dialogBuilder.setMessage("Do you wish to cancel the download?");
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling resets the views and stores status 0 first, so the next bind
                        // shows the download button even if DownloadManager is slow to drop the
                        // request.
                        getDownloadButton().setVisibility(View.VISIBLE);
                        getProgressBar().setVisibility(View.GONE);
                        getDeleteButton().setVisibility(View.GONE);
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);

                        // Removing the ID from the tracker is what stops this file's polling
                        // thread, which ends when getDownloadId returns -1; the DownloadManager
                        // entry is then removed too. A -1 here means no download is tracked, so
                        // only the status and views are reset.
                        long downloadID = downloadTracker.getDownloadId(attachment.getFileid());
                        if (downloadID != -1) {
                            downloadTracker.removeDownloadId(downloadID);
                            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            manager.remove(downloadID);
                        }

                    }
                });
                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                dialogBuilder.show();

            } else {

                //Get the url without the file name.

                String fileUrlEnc = attachment.getFileURI();
                String[] encURLSplit = fileUrlEnc.split("/");
                String lastFileNameIndex = encURLSplit[encURLSplit.length - 1];
                fileUrlEnc = fileUrlEnc.substring(0, fileUrlEnc.indexOf(lastFileNameIndex));
                Logger.d("SMUDE", "Encrypt URL:" + fileUrlEnc);

                //split the url with "/"
                String[] filePath = attachment.getFileURI().split("/");
                String zipFileName = filePath[filePath.length - 1];
                if (zipFileName.endsWith(".zip")) {
                    zipFileName = zipFileName.replace(".zip", "_enc.zip");
                }
                if (zipFileName.endsWith(".ZIP")) {
                    zipFileName = zipFileName.replace(".ZIP", "_enc.ZIP");
                }

                // Kept final because the main-thread handler and the delayed extraction read it
                // later.
                final String fileName = zipFileName;

                Uri uri = Uri.parse(fileUrlEnc + zipFileName);
                // This File and the request's destination below name the same sub-path, so
                // file.exists() finds the finished download on a later tap.
                final File file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/html/package/" + fileName);

                // A missing zip with no network shows a snackbar and changes nothing else.
                if (!file.exists()) {
                    if (!SMUDEUtils.isNetworkAvailable(activity)) {
                        SMUDEUtils.showSnackbar(holder.itemView, activity.getString(R.string.no_network_dialog_title),
                                activity.getString(R.string.no_network_dialog_desc));
                    } else {
                        // The spinner replaces the download button before the request is queued,
                        // so the row shows activity at once.
                        downloadButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(activity.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(fileName);
                        // The description carries the adapter position as text, for example "3".
                        request.setDescription("" + position);

                        request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/html/package/", fileName);
                        final long downloadID = downloadManager.enqueue(request);
                        // Registered before the polling thread starts, so the thread's first
                        // tracker check finds a live ID instead of -1.
                        downloadTracker.addDownloadId(downloadID, attachment.getFileid());

                        // Created on the main thread during the tap, so its messages run on the
                        // main looper and may update views. The polling thread sends what=100 at
                        // full progress and what=STATUS_FAILED on failure.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // At full progress the handler waits two seconds, then unpacks the
                                // zip into a folder named by the part before the first dot.
                                // Passing that whole sub-path to getExternalFilesDir also creates
                                // the folder, so the exists check below normally finds it already
                                // present.
                                if (msg.what == 100) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String[] fileNameparts = fileName.split("\\.");
                                            String finalFileName = fileNameparts[0];
                                            File htmlDir = new File(String.valueOf(activity.getExternalFilesDir(Environment.getDownloadCacheDirectory()+"/html/package/" +finalFileName)));
                                            getDeleteButton().setVisibility(View.VISIBLE);
                                            if (!htmlDir.exists()) {
                                                htmlDir.mkdirs();
                                            }

                                            // A ZipException is only printed. The spinner then
                                            // stays and the cache keeps status 1, so later taps
                                            // keep offering cancel until that status is reset.
                                            try {
                                                String zipFile = file.getAbsolutePath().toString();
                                                String location = htmlDir.getAbsolutePath();    // Your catalog location
                                                ZipExtractor extractor = new ZipExtractor(zipFile);    // Defining of the ZipExtractor
                                                extractor.extract(location);
                                                getDeleteButton().setVisibility(View.VISIBLE);
                                                getProgressBar().setVisibility(View.GONE);

                                                // Success saves the PREF_PROGRESS_UPDATE flag and
                                                // clears the download status, so the next tap opens
                                                // the package.
                                                SharedPreferencesUtil.savePreferences(activity, "PREF_PROGRESS_UPDATE", "SUCCESS");
                                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                            } catch (ZipException e) {
                                                SMUDEUtils.printStack(e);
                                            }
                                        }
                                    }, 2000);

                                } else {
                                    Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                    // On failure the status is cleared and the download button
                                    // comes back, so the next tap tries again.
                                    if (msg.what == DownloadManager.STATUS_FAILED) {
                                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                        getDownloadButton().setVisibility(View.VISIBLE);
                                        getProgressBar().setVisibility(View.GONE);
                                        SMUDEUtils.showToastMessage("File Download Failed!!");
                                    }

                                }
                                super.handleMessage(msg);
                            }
                        };

                        // The polling thread marks the file as downloading, then repeatedly
                        // queries DownloadManager for this one ID. It stops quietly once the
                        // tracker no longer has an ID for the file, and reports failure or full
                        // progress to the handler. There is no pause between queries.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 1);
                                boolean isDownloaded = true;
                                while (isDownloaded) {
                                    DownloadManager.Query q = new DownloadManager.Query();
                                    q.setFilterById(downloadID);
                                    Cursor cursor = downloadManager.query(q);
                                    cursor.moveToFirst();

                                    // This is the cancel check: after a cancel the tracker returns
                                    // -1, and the thread closes its cursor and exits without
                                    // messaging the handler.
                                    long downloadedID = downloadTracker.getDownloadId(attachment.getFileid());
                                    if (downloadedID == -1) {
                                        cursor.close();
                                        return;
                                    }
                                    if (CursorUtils.isCursorUsable(cursor)) {
                                        int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                        // A successful status ends the loop after this pass; the
                                        // finish message itself depends on the progress reaching
                                        // exactly 100 below.
                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                            isDownloaded = false;
                                        }

                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                            Logger.d("SMUDE", "Status Failed!!");
                                            final Message message = handler.obtainMessage();
                                            message.what = DownloadManager.STATUS_FAILED;
                                            handler.sendMessage(message);
                                            return;
                                        }

                                        if (bytesTotal != 0) {

                                            // Multiplies as a long before dividing, so large sizes
                                            // don't overflow. For example, 30,000,000 of
                                            // 60,000,000 bytes gives 50, even though 3,000,000,000
                                            // exceeds an int. A negative result is raised by 100,
                                            // so -1 becomes 99.
                                            int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                            if (progress < 0) {
                                                progress += 100;
                                            }
                                            if (progress % 5 == 0) {
                                            }

                                            // Only an exact 100 sends the finish message and ends
                                            // the thread.
                                            if (progress == 100) {
                                                Message message = handler.obtainMessage();
                                                message.what = 100;
                                                handler.sendMessage(message);
                                                return;
                                            }
                                        }
                                    }
                                    cursor.close();
                                }
                            }
                        }).start();

                    }
                } else {
                    // When the zip is already stored, the row shows delete and the package opens
                    // from its unpacked folder. That folder is named, like the download handler's,
                    // by the part before the first dot.
                    deleteButton.setVisibility(View.VISIBLE);
                    String[] fileNameparts = fileName.split("\\.");
                    String finalFileName = fileNameparts[0];
                    openHtmlPackage(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()+"/html/package/" + finalFileName)), holder, position, fileName);
                }


            }
        }

        /**
         * Same three-way flow as the HTML handler, for a PDF stored as pdf/<name>_enc.pdf. It
         * cancels while the cache marks the file as downloading, downloads when the file is
         * missing and the download button is visible, and otherwise opens the file with
         * ContentPlayUtil as "PDF".
         */
        public void handlePdfClick(final int position, final View holderView) {
            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(attachment.getFileid()) == 1) {

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancel Download...");
                dialogBuilder.setMessage("Do you wish to cancel the download?");
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getDownloadButton().setVisibility(View.VISIBLE);
                        getProgressBar().setVisibility(View.GONE);
                        getDeleteButton().setVisibility(View.GONE);
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);

                        long downloadID = downloadTracker.getDownloadId(attachment.getFileid());
                        if (downloadID != -1) {
                            downloadTracker.removeDownloadId(downloadID);
                            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            manager.remove(downloadID);
                        }

                    }
                });
                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                dialogBuilder.show();

            } else {

                //Get the url without the file name.
                String fileUrlEnc = attachment.getFileURI();
                String[] encURLSplit = fileUrlEnc.split("/");
                String lastFileNameIndex = encURLSplit[encURLSplit.length - 1];
                fileUrlEnc = fileUrlEnc.substring(0, fileUrlEnc.indexOf(lastFileNameIndex));
                Logger.d("SMUDE", "Encrypt URL:" + fileUrlEnc);
                //split the url with "/"
                String[] filePath = attachment.getFileURI().split("/");
                String fileName = filePath[filePath.length - 1];
                if (fileName.endsWith(".pdf")) {
                    fileName = fileName.replace(".pdf", "_enc.pdf");
                }
                if (fileName.endsWith(".PDF")) {
                    fileName = fileName.replace(".PDF", "_enc.PDF");
                }

                final String pdfFileName = fileName;

                Uri uri = Uri.parse(fileUrlEnc + pdfFileName);
                final File file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/pdf/" + pdfFileName);

                // A missing PDF with no network shows a snackbar; nothing is queued.
                if (!file.exists()) {
                    if (!SMUDEUtils.isNetworkAvailable(activity)) {
                        SMUDEUtils.showSnackbar(holderView, activity.getString(R.string.no_network_dialog_title),
                                activity.getString(R.string.no_network_dialog_desc));
                    } else {
                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(activity.DOWNLOAD_SERVICE);
                        // Checking the button's visibility keeps a second tap from queuing another
                        // download while the spinner is showing.
                        if (downloadButton.getVisibility() == View.VISIBLE) {
                            downloadButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setTitle(pdfFileName);
                            request.setDescription("" + position);
                            File createDirectory = new File(String.valueOf(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))));

                            request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/pdf/", pdfFileName);
                            final long downloadID = downloadManager.enqueue(request);
                            // The download ID is tracked before polling starts, so the thread's
                            // first tracker check sees the ID as live.
                            downloadTracker.addDownloadId(downloadID, attachment.getFileid());
                            //Update the preference (download id , position)
                            SharedPreferencesUtil.savePreferences(activity, String.valueOf(position), String.valueOf(downloadID));

                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // For PDFs, the handler only clears the download status, two
                                    // seconds after full progress. It changes no views, so the
                                    // delete button appears once the row is bound again and
                                    // updatePdfState finds the file.
                                    if (msg.what == 100) {
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                            }
                                        }, 2000);

                                    } else {
                                        Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                        // A failed PDF download clears the status and brings back
                                        // the download button, then shows a toast.
                                        if (msg.what == DownloadManager.STATUS_FAILED) {
                                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                            getDownloadButton().setVisibility(View.VISIBLE);
                                            getProgressBar().setVisibility(View.GONE);
                                            SMUDEUtils.showToastMessage("File Download Failed!!");
                                        }

                                    }
                                    super.handleMessage(msg);
                                }
                            };

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Storing status 1 here is what makes a row bound during the
                                    // download show the spinner and makes taps offer cancel.
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 1);
                                    boolean isDownloaded = true;
                                    while (isDownloaded) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadID);
                                        Log.e("DownloadManager", "downloadID :: " + downloadID);
                                        Cursor cursor = downloadManager.query(q);
                                        cursor.moveToFirst();

                                        // After a cancel the tracker returns -1, so the thread
                                        // exits without messaging the handler.
                                        long downloadedID = downloadTracker.getDownloadId(attachment.getFileid());
                                        if (downloadedID == -1) {
                                            cursor.close();
                                            return;
                                        }
                                        // An unusable cursor is not read; the loop immediately
                                        // queries again.
                                        if (!CursorUtils.isCursorUsable(cursor))
                                            continue;
                                        final int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                            isDownloaded = false;
                                        }

                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                            Logger.d("SMUDE", "Status Failed!!");
                                            final Message message = handler.obtainMessage();
                                            message.what = DownloadManager.STATUS_FAILED;
                                            handler.sendMessage(message);
                                            return;
                                        }

                                        if (bytesTotal != 0) {

                                            // Same sum as the HTML poller: for example, 750,000 of
                                            // 1,000,000 bytes gives 75. Only 100 sends the finish
                                            // message.
                                            int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                            if (progress < 0) {
                                                progress += 100;
                                            }
                                            if (progress % 5 == 0) {
                                            }
                                            if (progress == 100) {
                                                Message message = handler.obtainMessage();
                                                message.what = 100;
                                                handler.sendMessage(message);
                                                return;
                                            }

                                            cursor.close();
                                        }
                                    }
                                }
                            }).start();

                        }
                    }
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    // Opens the stored PDF through ContentPlayUtil, passing the local path, the
                    // "_enc" name and the attachment's module, community, element, content and
                    // topic IDs.
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        file.getAbsolutePath();
                        Log.e("StudyMaterialRV", "path :: " + file.getAbsolutePath());
                        new ContentPlayUtil().playContent(activity, "PDF", file.getAbsolutePath().toString(), pdfFileName, attachment.getModuleID(), attachment.getCommunity_ID(), attachment.getElementID(), attachment.getElementName(), attachment.getFk_contentid(), attachment.getCourseTopicID());
                    }

                }


            }
        }

        /**
         * SCORM counterpart of handlePdfClick. It stores the zip under scorm/zip and plays it as
         * "SCORM Package" once it is stored and the delete button is showing.
         */
        public void handleScormClick(final int position, final View view) {


            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(attachment.getFileid()) == 1) {

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancel Download...");
                dialogBuilder.setMessage("Do you wish to cancel the download?");
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getDownloadButton().setVisibility(View.VISIBLE);
                        getProgressBar().setVisibility(View.GONE);
                        getDeleteButton().setVisibility(View.GONE);
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);

                        long downloadID = downloadTracker.getDownloadId(attachment.getFileid());
                        if (downloadID != -1) {
                            downloadTracker.removeDownloadId(downloadID);
                            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            manager.remove(downloadID);
                        }
                    }
                });
                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                dialogBuilder.show();

            } else {

                //split the url with "/"
                String[] filePath = attachment.getFileURI().split("/");
                // The local name gains "_enc" before a ".zip" or ".ZIP" ending. Any other ending,
                // such as ".rar", keeps the name unchanged.
                String zipFileName = filePath[filePath.length - 1];
                if (zipFileName.endsWith(".zip")) {
                    zipFileName = zipFileName.replace(".zip", "_enc.zip");
                }
                if (zipFileName.endsWith(".ZIP")) {
                    zipFileName = zipFileName.replace(".ZIP", "_enc.ZIP");
                }

                final String scormfileName = zipFileName;

                String scormWebURL = attachment.getFileURI();
                String scormLocalURIENC = null;
                String scormLocalURLNoEnc = null;
                if (scormWebURL.endsWith(".zip")) {
                    scormLocalURIENC = scormWebURL.replace(".zip", "_enc.zip");
                }
                if (scormWebURL.endsWith(".ZIP")) {
                    scormLocalURLNoEnc = scormWebURL.replace(".ZIP", "_enc.ZIP");
                }

                Uri uri = Uri.parse(scormLocalURLNoEnc != null ? scormLocalURLNoEnc : (scormLocalURIENC != null ? scormLocalURIENC : scormWebURL));
                // Must name the same sub-path as the request's destination below, since its
                // existence decides between download and play.
                final File file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/scorm/zip/" + scormfileName);

                if (!file.exists()) {
                    if (!SMUDEUtils.isNetworkAvailable(activity)) {
                        SMUDEUtils.showSnackbar(view, activity.getString(R.string.no_network_dialog_title),
                                activity.getString(R.string.no_network_dialog_desc));
                    } else {
                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(activity.DOWNLOAD_SERVICE);
                        // A visible download button is the guard against queuing the same package
                        // twice.
                        if (downloadButton.getVisibility() == View.VISIBLE) {
                            downloadButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setTitle(scormfileName);
                            request.setDescription("" + position);
                            File createDirectory = new File(String.valueOf(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))));

                            request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/scorm/zip/", scormfileName);
                            final long downloadID = downloadManager.enqueue(request);
                            downloadTracker.addDownloadId(downloadID, attachment.getFileid());
                            //Update the preference (download id , position)
                            SharedPreferencesUtil.savePreferences(activity, String.valueOf(position), String.valueOf(downloadID));

                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // At full progress the handler only clears the status after
                                    // two seconds; the row's buttons change when it is next bound.
                                    if (msg.what == 100) {
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                            }
                                        }, 2000);
                                    } else {
                                        Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                        if (msg.what == DownloadManager.STATUS_FAILED) {
                                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                            getDownloadButton().setVisibility(View.VISIBLE);
                                            getProgressBar().setVisibility(View.GONE);
                                            SMUDEUtils.showToastMessage("File Download Failed!!");
                                        }

                                    }
                                    super.handleMessage(msg);
                                }
                            };

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 1 is written from the polling thread, so a row bound
                                    // in the short time before this line shows the download button
                                    // rather than the spinner.
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 1);
                                    boolean isDownloaded = true;
                                    while (isDownloaded) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadID);
                                        Log.e("DownloadManager", "downloadID :: " + downloadID);
                                        Cursor cursor = downloadManager.query(q);
                                        cursor.moveToFirst();


                                        // Cancel from the dialog removes the tracked ID, and this
                                        // check then ends the thread.
                                        long downloadedID = downloadTracker.getDownloadId(attachment.getFileid());
                                        if (downloadedID == -1) {
                                            cursor.close();
                                            return;
                                        }
                                        if (!CursorUtils.isCursorUsable(cursor))
                                            continue;

                                        int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                            isDownloaded = false;
                                        }

                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                            Logger.d("SMUDE", "Status Failed!!");
                                            final Message message = handler.obtainMessage();
                                            message.what = DownloadManager.STATUS_FAILED;
                                            handler.sendMessage(message);
                                            return;
                                        }

                                        if (bytesTotal != 0) {

                                            // For example, 5,000,000 of 20,000,000 bytes gives 25.
                                            // A negative result is raised by 100.
                                            int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                            if (progress < 0) {
                                                progress += 100;
                                            }
                                            if (progress % 5 == 0) {
                                            }
                                            if (progress == 100) {
                                                Message message = handler.obtainMessage();
                                                message.what = 100;
                                                handler.sendMessage(message);
                                                return;
                                            }
                                        }

                                        cursor.close();
                                    }
                                }
                            }).start();

                        }


                    }
                } else {
                    // Plays only while the delete button is visible. Right after a download
                    // finishes, the handler leaves that button hidden, so a tap does nothing until
                    // the row is bound again.
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        file.getAbsolutePath();
                        Log.e("StudyMaterialRV", "path :: " + file.getAbsolutePath());
                        new ContentPlayUtil().playContent(activity, "SCORM Package", file.getAbsolutePath().toString(), scormfileName, attachment.getModuleID(), attachment.getCommunity_ID(), attachment.getElementID(), attachment.getElementName(), attachment.getFk_contentid(), attachment.getCourseTopicID());
                    }

                }

            }

        }

        /**
         * Downloads a missing EPUB to epubReader/bookshelf behind the spinner dialog and opens it
         * in the host's reader when the download finishes; a stored copy opens at once. This flow
         * uses neither the download tracker nor the cache status, so it offers no cancel dialog
         * and rebound rows don't show its spinner.
         */
        public void handleEpubClick(View view) {

            Uri uri = Uri.parse(attachment.getFileURI());
            String[] epubFilePath = attachment.getFileURI().split("/");
            final String epubFileName = epubFilePath[epubFilePath.length - 1];
            // Looks for the book by the URL's last segment, for example "intro.epub", in the same
            // folder the request below writes to.
            File bookshelfDirPath = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/epubReader/bookshelf/", epubFileName);
            File eReaderDir = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/eReader");
            // With no network, a missing book shows a snackbar and nothing is downloaded.
            if (!bookshelfDirPath.exists()) {
                if (!SMUDEUtils.isNetworkAvailable(activity)) {
                    SMUDEUtils.showSnackbar(view, activity.getString(R.string.no_network_dialog_title),
                            activity.getString(R.string.no_network_dialog_desc));
                } else {

                    // Uses the adapter's shared dialog from the most recent onCreateViewHolder,
                    // shown as a spinner that blocks the screen until the handler dismisses it.
                    progressDialog.setMessage(activity.getString(R.string.loading_text));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();

                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Downloads the attachment URL as given, with no "_enc" renaming and no
                    // position in the description.
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle(epubFileName);
                    File createDirectory = new File(String.valueOf(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))));
                    request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/epubReader/bookshelf/", epubFileName);
                    final long downloadID = downloadManager.enqueue(request);


                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 100) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((SummaryCardsActivity) activity).openEpubReader(epubFileName, activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/epubReader/bookshelf/" + epubFileName, attachment);
                                        // Two seconds after full progress, the reader opens from
                                        // the bookshelf path, the spinner is dismissed, and both
                                        // the element record and the summary record get the
                                        // current time.
                                        downloadButton.setImageResource(R.drawable.ic_download);
                                        progressDialog.dismiss();
                                        CourseCacheDatabase.getInstance(activity).updateElementRecord(attachment.getElementID(), SMUDEUtils.getDateTime());
                                        CourseCacheDatabase.getInstance(activity).updateSummaryRecord(attachment.getFileid(), SMUDEUtils.getDateTime());

                                    }
                                }, 2000);

                            } else {
                                Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                if (msg.what == DownloadManager.STATUS_FAILED) {
                                    // A failed EPUB download clears the cached status, dismisses
                                    // the spinner if it is showing, and shows a toast.
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                    getDownloadButton().setVisibility(View.VISIBLE);
                                    getProgressBar().setVisibility(View.GONE);

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    SMUDEUtils.showToastMessage("File Download Failed!!");
                                }

                            }
                            super.handleMessage(msg);
                        }
                    };

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This loop has no tracker check, so it runs until the download
                            // reports success, failure or exactly 100 percent.
                            boolean isDownloaded = true;
                            while (isDownloaded) {
                                DownloadManager.Query q = new DownloadManager.Query();
                                q.setFilterById(downloadID);
                                Cursor cursor = downloadManager.query(q);
                                cursor.moveToFirst();
                                if (!CursorUtils.isCursorUsable(cursor))
                                    continue;
                                int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    isDownloaded = false;
                                }

                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    Logger.d("SMUDE", "Status Failed!!");
                                    final Message message = handler.obtainMessage();
                                    message.what = DownloadManager.STATUS_FAILED;
                                    handler.sendMessage(message);
                                    return;
                                }

                                // A total of zero, meaning the size is not yet known, closes the
                                // cursor and polls again.
                                if (bytesTotal == 0) {
                                    cursor.close();
                                    continue;
                                }
                                int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                if (progress < 0) {
                                    progress += 100;
                                }
                                final int dl_progress = progress;
                                // The percentage is only logged on the UI thread; no view shows
                                // it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("HomeScreen", "finalDl_progress :: " + dl_progress);
                                    }
                                });
                                if (progress == 100) {
                                    Message message = handler.obtainMessage();
                                    message.what = 100;
                                    handler.sendMessage(message);
                                    return;
                                }

                                cursor.close();
                            }
                        }
                    }).start();
                }

            } else {
                bookshelfDirPath.getAbsolutePath();
                Log.e("StudyMaterialRV", "path :: " + bookshelfDirPath.getAbsolutePath());
                // A stored copy stamps the element and summary records with the current time, then
                // opens in the reader.
                CourseCacheDatabase.getInstance(activity).updateElementRecord(attachment.getElementID(), SMUDEUtils.getDateTime());
                CourseCacheDatabase.getInstance(activity).updateSummaryRecord(attachment.getFileid(), SMUDEUtils.getDateTime());
                ((SummaryCardsActivity) activity).openEpubReader(epubFileName, bookshelfDirPath.getAbsolutePath(), attachment);
            }

        }

        /**
         * Tap action for rows that open outside the app's download flows. For "Slm Unit"
         * attachments with a non-empty content body, the body opens in
         * HtmlAttachmentFullViewActivity; the literal text "null" counts as empty. Every other
         * case reports 100% progress for the element, requests a sync and starts the view intent.
         * Community, module and element IDs are parsed as integers, so a non-numeric ID throws
         * NumberFormatException inside the tap.
         */
        public void setOpenClickListener(final Intent openIntent, final CourseBookResponse.Modules.Elements.Attachments attachment) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int communityID = 0;
                    int moduleID = 0;
                    int leID = 0;
                    if (attachment.getElementType().toString().equalsIgnoreCase("Slm Unit")) {
                        Logger.d("SMUDE", "inside Slm Unit:" + attachment.getElementType());
                        Logger.d("SMUDE", "inside getContentBody:" + attachment.getContentBody());
                        //For Analytics SlMUnit
                        if (AppConfig.analyticsEnabled) {
                            if (attachment.getFileURI().toString().contains(".docx")) {
                                SMUDEUtils.myEvent(activity, "content_dOCX");
                            } else if (attachment.getFileURI().toString().endsWith(".ppt")) {
                            } else if (attachment.getFileURI().toString().endsWith(".xls")) {
                                SMUDEUtils.myEvent(activity, "content_xls");
                            } else if (attachment.getFileURI().toString().endsWith(".rtf")) {
                                SMUDEUtils.myEvent(activity, "content_rtf");
                            } else if (attachment.getFileURI().toString().endsWith(".txt")) {
                                SMUDEUtils.myEvent(activity, "content_txt");
                            } else if (attachment.getFileURI().toString().endsWith(".doc")) {
                                SMUDEUtils.myEvent(activity, "content_doc");
                            } else if (attachment.getFileURI().toString().endsWith(".pptx")) {
                                SMUDEUtils.myEvent(activity, "content_pptx");
                            } else if (attachment.getFileURI().toString().endsWith(".xlsx")) {
                                SMUDEUtils.myEvent(activity, "content_xlsx");
                            }
                        }

                        // A body that is present and non-empty is shown inline instead of fetching
                        // the file, with no progress call or sync.
                        if (attachment.getContentBody() != null && !attachment.getContentBody().equals("null") && !attachment.getContentBody().equals("")) {

                            //check that content body has null value or not.
                            Logger.d("SMUDE", "inside getContentBody:" + attachment.getContentBody());
                            String timestamp = SMUDEUtils.getMysqlTimeStamp();
                            SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, timestamp);
                            Intent intent = new Intent(activity, HtmlAttachmentFullViewActivity.class);
                            intent.putExtra("CONTENTBODY", attachment.getContentBody());
                            intent.putExtra("FILE_URL_FOR_Attachment", attachment.getFileURI());

                            intent.putExtra("File_Name_For_Uri", attachment.getElementType());

                            intent.putExtra(AppConstants2.CI_ID_KEY, attachment.getCommunity_ID());
                            intent.putExtra(AppConstants2.MODULE_ID_KEY, attachment.getModuleID());
                            intent.putExtra(AppConstants2.LE_ID_KEY, attachment.getElementID());

                            activity.startActivity(intent);
                        } else {
                            String timestamp = SMUDEUtils.getMysqlTimeStamp();
                            SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, timestamp);
                            // The start time is saved before parsing, so a parse failure still
                            // leaves a fresh timestamp in preferences.
                            communityID = Integer.parseInt(attachment.getCommunity_ID());
                            moduleID = Integer.parseInt(attachment.getModuleID());
                            leID = Integer.parseInt(attachment.getElementID());

                            // Reporting 100 before the viewer opens marks the element complete as
                            // soon as it is tapped; then a sync is requested.
                            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(activity, 100, communityID, moduleID, leID);
                            SMUDEUtils.requestSyncAdapter();
                            activity.startActivity(openIntent);
                        }
                    } else {

                        String timestamp = SMUDEUtils.getMysqlTimeStamp();
                        SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, timestamp);
                        communityID = Integer.parseInt(attachment.getCommunity_ID());
                        moduleID = Integer.parseInt(attachment.getModuleID());
                        leID = Integer.parseInt(attachment.getElementID());
                        // The non-Slm branch always logs the "content_pdf" event, whatever the
                        // file's type.
                        if (AppConfig.analyticsEnabled) {
                            SMUDEUtils.myEvent(activity, "content_pdf");
                        }
                        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(activity, 100, communityID, moduleID, leID);
                        SMUDEUtils.requestSyncAdapter();
                        activity.startActivity(openIntent);
                    }
                    // Both branches end by stamping the element record, by element ID, and the
                    // summary record, by file ID, with the current time.
                    CourseCacheDatabase.getInstance(activity).updateElementRecord(attachment.getElementID(), SMUDEUtils.getDateTime());
                    CourseCacheDatabase.getInstance(activity).updateSummaryRecord(attachment.getFileid(), SMUDEUtils.getDateTime());
                }
            });
        }


    }


    /**
     * Looks for index.html in the given folder and its subfolders and opens it;
     * an empty folder is first filled by extracting the downloaded package.
     * @param dir folder to search.
     * @param holder AttachmentViewHolder.
     * @param position adapter position.
     * @param fileName name of the downloaded package file.
     */
    public void openHtmlPackage(final File dir, AttachmentViewHolder holder, final int position, final String fileName) {
        // listFiles returns null when dir is missing or is not a folder, and then nothing opens.
        File[] filesList = dir.listFiles();

        if (filesList != null) {
            // An empty folder means the package is not unpacked yet. The zip is extracted into the
            // folder named by the part of fileName before the first dot, and the status and
            // success flag are saved. The search then restarts on the same folder, which is that
            // very folder when dir came from handleHtmlClick, since both build the same sub-path.
            if (filesList.length <= 0) {
                try {
                    String[] fileNameparts = fileName.split("\\.");
                    String finalFileName = fileNameparts[0];

                    // Passing the whole sub-path to getExternalFilesDir also creates the folder,
                    // so the mkdirs below only runs if it still doesn't exist.
                    File htmlDir = new File(String.valueOf(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()+"/html/package/" +finalFileName))));
                    if (!htmlDir.exists()) {
                        htmlDir.mkdirs();
                    }

                    File zipFilePath = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/html/package/" + fileName);
                    String zipFile = zipFilePath.getAbsolutePath().toString();
                    String location = htmlDir.getAbsolutePath();    // Your catalog location
                    ZipExtractor extractor = new ZipExtractor(zipFile);    // Defining of the ZipExtractor
                    extractor.extract(location);
                    SharedPreferencesUtil.savePreferences(activity, "PREF_PROGRESS_UPDATE", "SUCCESS");
                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(holder.attachment.getFileid(), 0);

                    openHtmlPackage(dir, holder, position, fileName);
                } catch (ZipException e) {
                    SMUDEUtils.printStack(e);
                }
            } else {
                // Depth-first walk. Subfolders are searched in listFiles order, which is not
                // sorted, and the scan of a single folder stops at its index.html.
                for (File file : filesList) {
                    if (file.isDirectory()) {
                        openHtmlPackage(file, holder,position, fileName);
                    } else {
                        // Only a file named index.html, in any letter case, counts as the entry
                        // page.
                        if (file.getName().endsWith(".html") && file.getName().equalsIgnoreCase("index.html")) {

                            // Only a SummaryCardsActivity host opens the page. With any other host
                            // the method returns without opening anything.
                            if (activity instanceof SummaryCardsActivity) {
                                String timestamp = SMUDEUtils.getMysqlTimeStamp();
                                SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, timestamp);
                                Intent intent = new Intent(activity, HtmlPackageFullViewActivity.class);
                                // The page's full path goes in "CONTENTBODY", with
                                // ScormPlayer.userKey under CONTENT_PATH_COMPACT_KEY and the
                                // original web URI under CONTENT_PATH_KEY.
                                intent.putExtra("CONTENTBODY", file.toString());
                                intent.putExtra("ElementName", holder.attachment.getElementName());
                                intent.putExtra(AppConstants2.CONTENT_PATH_COMPACT_KEY, ScormPlayer.userKey);

                                intent.putExtra(AppConstants2.MODULE_ID_KEY, holder.attachment.getModuleID());
                                intent.putExtra(AppConstants2.CI_ID_KEY, holder.attachment.getCommunity_ID());
                                intent.putExtra(AppConstants2.CONTENT_PATH_KEY, holder.attachment.getFileURI());
                                intent.putExtra(AppConstants2.LE_ID_KEY, holder.attachment.getElementID());
                                intent.putExtra("topicid", holder.attachment.getCourseTopicID());
                                intent.putExtra("contentid", holder.attachment.getFk_contentid());
                                CourseBookResponse.Modules.Elements elementObj = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findElementById(holder.attachment.getElementID());

                                activity.startActivity(intent);
                                // The records are stamped only after the viewer activity has been
                                // started.
                                CourseCacheDatabase.getInstance(activity).updateElementRecord(holder.attachment.getElementID(), SMUDEUtils.getDateTime());
                                CourseCacheDatabase.getInstance(activity).updateSummaryRecord(holder.attachment.getFileid(), SMUDEUtils.getDateTime());
                            }
                            return;
                        }
                    }
                }
            }
        }
    }


}
