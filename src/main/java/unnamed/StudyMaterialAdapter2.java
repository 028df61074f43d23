package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.evdavia.main.activities.StickyHeaderandItemsActivity;
import com.evdavia.main.activities.WebLinkFullViewActivity;
import com.evdavia.main.activities.WebSurveyActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.StudyMaterialResponses;
import com.evdavia.main.players.ScormPlayer;
import com.evdavia.main.utilities.ContentPlayUtil;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.natasa.progressviews.CircleProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import libs.edunxt.com.logger.Logger;

/**
 * Most tap paths cast activity to StickyHeaderandItemsActivity for download-id tracking, summary,
 * video and quiz calls, so the adapter must be hosted by that activity. Only openHtmlPackage
 * checks the type before casting; everywhere else another host would make the cast throw.
 */
public class StudyMaterialAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, one StudyMaterialResponses per row. A null list reports a count of 0,
     * so RecyclerView never asks getItemViewType or onBindViewHolder for a position, and those
     * methods index the list without a null check.
     */
    private List<StudyMaterialResponses> items = null;
     /**
      * Shared by every confirm-delete and cancel-download dialog. Each dialog replaces it with a
      * fresh builder before configuring and showing it, so the field only ever holds the builder
      * of the latest dialog.
      */
     AlertDialog.Builder dialogBuilder;
     /**
      * Spinner dialog of the most recent downloadFile call. onPostExecute dismisses whichever
      * dialog this field holds when the task finishes, not necessarily the one that task showed.
      */
     ProgressDialog progressDialog;
     Activity activity;
     /**
      * Filled by the Summary Image and WebLink tap handlers from findElementById; the viewer
      * intents take their community, element, module and topic ids from it.
      */
     CourseBookResponse.Modules.Elements selectedElement;
    /**
     * When true, the last position is reported as view type 100 and gets the progress footer
     * layout instead of its own item.
     */
    private boolean hasFooter = false;

    /**
     * Keeps the caller's list reference as given, so later edits to that list appear only after
     * the usual notify calls.
     */
    public StudyMaterialAdapter2(Activity activity, List<StudyMaterialResponses> items) {
        this.activity = activity;
        this.items = items;

    }

    /**
     * Sets the right-hand icons of a plain PDF row. A status count of 1 for the file id is read as
     * a download in progress: only the spinner is shown and no file is looked for. Otherwise the
     * expected local file is derived from the URI's last path segment with '_enc' inserted, e.g.
     * '.../notes/unit1.pdf' is looked for as 'unit1_enc.pdf' under <files>/pdf; with the SD-card
     * setting the name is '<contentid>_<fileid>.pdf' on either card root. handlePdfClick derives
     * the same names, so both must change together.
     */
    public void bindPdfRow(final AttachmentViewHolder holder,
                            final int position, final CourseBookResponse.Modules.Elements.Attachments elementsAttachments) {

        Boolean fileFound = false;
        if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(elementsAttachments.getFileid()) == 1){
            Logger.d("SMUDE", "isAttachmentDownloading(elementsAttachments.getFileid()) == 1");
            holder.getDownloadButton(holder).setVisibility(View.GONE);
            holder.getProgressBar(holder).setVisibility(View.VISIBLE);
        }else {

            String fileURL = elementsAttachments.getFileURI();
            String fileName = "";
            // split("/") drops trailing empty pieces, so the last element is the text after the
            // last non-trailing slash; a URI with no slash yields the whole string.
            String[] apiSplit = fileURL.split("/");

            fileName = apiSplit[apiSplit.length - 1];
            // Only an all-lower or all-upper extension gets the '_enc' suffix; a name such as
            // 'unit1.Pdf' is looked for unchanged.
            if (fileName.endsWith(".pdf")) {
                fileName = fileName.replace(".pdf", "_enc.pdf");
            }
            if (fileName.endsWith(".PDF")) {
                fileName = fileName.replace(".PDF", "_enc.PDF");
            }

            File file = null;
            File fileSDCard = null;
            // <files> is the directory getExternalFilesDir returns for a type named after the
            // download cache directory's path; every app-files path in this adapter starts there.
            if (!AppConfig.useSdCard) {
                file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/pdf/" + fileName);
            }else{
                // getnewSDcardPathForOreo may return null; then only the first card root, from
                // getSdCardPath, is checked.
                String filePath = SMUDEUtils.getnewSDcardPathForOreo(activity);
                file = new File(SMUDEUtils.getSdCardPath() + File.separator + elementsAttachments.getFk_contentid() + "_" + elementsAttachments.getFileid() + ".pdf");
                if (filePath != null) {
                    fileSDCard = new File(filePath + File.separator + elementsAttachments.getFk_contentid() + "_" + elementsAttachments.getFileid() + ".pdf");
                }
            }
            try {
                // When file is missing and fileSDCard is null, calling exists on it throws; the
                // catch logs it and fileFound stays false, so the row shows the download icon.
                fileFound = (file.exists() || fileSDCard.exists()) ? true : false;
            }catch (Exception e){
                SMUDEUtils.printStack(e);
            }

            // A found copy shows only the delete icon, and the delete listener is bound to
            // whichever copy exists, the first location taking priority.
            if (fileFound) {
                holder.getDownloadButton(holder).setVisibility(View.GONE);
                holder.getDeleteButton(holder).setVisibility(View.VISIBLE);
                holder.getProgressBar(holder).setVisibility(View.GONE);
                if (file.exists()) {
                    holder.setFileDeleteListener(file);
                }else{
                    holder.setFileDeleteListener(fileSDCard);
                }
            } else {
                holder.getDownloadButton(holder).setVisibility(View.VISIBLE);
                holder.getProgressBar(holder).setVisibility(View.GONE);
                holder.getDeleteButton(holder).setVisibility(View.GONE);
            }

        }
        // Set on every bind because holders are reused for other rows; the listener captures this
        // bind's position and attachment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.handlePdfClick(position, holder.itemView, elementsAttachments, holder);

            }
        });

    }

    /**
     * Icon logic for office, text and Slm Unit/Rich Text PDF rows. Compared with bindPdfRow there
     * is no in-progress status check, the name is the URI's last segment unchanged, and it is
     * looked for under <files>/officeFiles or directly on the card roots; e.g.
     * '.../docs/week2.docx' is expected as 'week2.docx'.
     */
    private void bindDocumentRow(final AttachmentViewHolder holder,
                            final int position, final CourseBookResponse.Modules.Elements.Attachments elementsAttachments) {

        Boolean fileFound = false;
        String fileURL = elementsAttachments.getFileURI();
        String fileName = "";
        String[] apiSplit = fileURL.split("/");

        fileName = apiSplit[apiSplit.length - 1];

        File file = null;
        File fileSDCard = null;
        // Card mode uses the original file name on both roots rather than the
        // '<contentid>_<fileid>' names used for PDF, video and zip rows.
        if (!AppConfig.useSdCard) {
            file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/officeFiles/" + fileName);
        }else{
            String filePath = SMUDEUtils.getnewSDcardPathForOreo(activity);
            String extSdCardPath = SMUDEUtils.getSdCardPath();
            file = new File(extSdCardPath + File.separator + fileName);
            if (filePath != null) {
                fileSDCard = new File(filePath + File.separator + fileName);
            }
        }
        try {
            // As in bindPdfRow, a null fileSDCard only matters when file is missing; the exception
            // is caught and the row shows the download icon.
            fileFound = (file.exists() || fileSDCard.exists()) ? true : false;
        }catch (Exception e){
            SMUDEUtils.printStack(e);
        }

        if (fileFound) {
            holder.getDownloadButton(holder).setVisibility(View.GONE);
            holder.getDeleteButton(holder).setVisibility(View.VISIBLE);
            holder.getProgressBar(holder).setVisibility(View.GONE);
            if (file.exists()) {
                holder.setFileDeleteListener(file);
            }else{
                holder.setFileDeleteListener(fileSDCard);
            }
        } else {
            holder.getDownloadButton(holder).setVisibility(View.VISIBLE);
            holder.getProgressBar(holder).setVisibility(View.GONE);
            holder.getDeleteButton(holder).setVisibility(View.GONE);
        }

        // handleOfficeClick derives the same folder and name, so a change to the naming here must
        // be matched there.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                holder.handleOfficeClick(position,holder.itemView,elementsAttachments,holder);


            }
        });

    }

    /**
     * Rows whose URI is the marker 'SummaryStack' have no file of their own. Their offline state
     * is a downloaded topic in CourseCacheDatabase keyed by course topic id, so the delete icon
     * removes that topic rather than a file.
     */
    private void bindSummaryRow(final AttachmentViewHolder holder,
                                 final int position, final CourseBookResponse.Modules.Elements.Attachments elementsAttachments) {

        if (CourseCacheDatabase.getInstance(activity).isTopicDownloaded(elementsAttachments.getCourseTopicID())) {
            holder.getDownloadButton(holder).setVisibility(View.GONE);
            holder.getDeleteButton(holder).setVisibility(View.VISIBLE);
            holder.getProgressBar(holder).setVisibility(View.GONE);
            holder.setTopicDeleteListener(elementsAttachments.getCourseTopicID());

        } else {
            holder.getDownloadButton(holder).setVisibility(View.VISIBLE);
            holder.getProgressBar(holder).setVisibility(View.GONE);
            holder.getDeleteButton(holder).setVisibility(View.GONE);
        }

        // Taps open the summary flow in the host activity whatever the download state is; no
        // download is started from this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ((StickyHeaderandItemsActivity)activity).openSummaryFlow(elementsAttachments.getFk_contentid(),elementsAttachments.getCourseTopicID());

            }
        });

    }

    /**
     * MP4 row icons. The local name is the URI's last segment unchanged under <files>/video, or
     * '<contentid>_<fileid>.mp4' on the card roots, matching handleVideoClick. There is no
     * in-progress status check here, so only the presence of the file decides the icons.
     */
    public void bindVideoRow(final AttachmentViewHolder holder,
                             final int position, final CourseBookResponse.Modules.Elements.Attachments elementsAttachments) {

        Boolean fileFound = false;
        String fileURL = elementsAttachments.getFileURI();
        String fileName = "";
        String[] apiSplit = fileURL.split("/");

        fileName = apiSplit[apiSplit.length - 1];

        File file = null;
        File fileSDCard = null;
        if (!AppConfig.useSdCard) {
            file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/video/" + fileName);
        }else{
            String filePath = SMUDEUtils.getnewSDcardPathForOreo(activity);
            file = new File(SMUDEUtils.getSdCardPath() + File.separator + elementsAttachments.getFk_contentid() + "_" + elementsAttachments.getFileid() + ".mp4");
            if (filePath != null) {
                fileSDCard = new File(filePath + File.separator + elementsAttachments.getFk_contentid() + "_" + elementsAttachments.getFileid() + ".mp4");
            }
        }
        try {
            // A missing file together with a null card path throws inside the try; the catch keeps
            // fileFound false.
            fileFound = (file.exists() || fileSDCard.exists()) ? true : false;
        }catch (Exception e){
            SMUDEUtils.printStack(e);
        }

        if (fileFound) {

            holder.getDownloadButton(holder).setVisibility(View.GONE);
            holder.getDeleteButton(holder).setVisibility(View.VISIBLE);
            holder.getProgressBar(holder).setVisibility(View.GONE);
            if (file.exists()) {
                holder.setFileDeleteListener(file);
            }else{
                holder.setFileDeleteListener(fileSDCard);
            }
        } else {
            holder.getDownloadButton(holder).setVisibility(View.VISIBLE);
            holder.getProgressBar(holder).setVisibility(View.GONE);
            holder.getDeleteButton(holder).setVisibility(View.GONE);
        }

        // handleVideoClick decides between cancel, download and playback at tap time, using the
        // same path rules.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                holder.handleVideoClick(position,holder.itemView,elementsAttachments,holder);



            }
        });

    }

    /**
     * SCORM zip row icons. Names follow handleScormClick: '<name>_enc.zip' under
     * <files>/scorm/zip, or '<contentid>_<fileid>.zip' on the card roots. subFolder is that zip
     * name without its extension, e.g. 'course1_enc' or '12_34', and names the extracted package
     * folder that the delete listener removes together with the zip.
     */
    public void bindScormRow(final AttachmentViewHolder holder,
                             final int position, final CourseBookResponse.Modules.Elements.Attachments elementsAttachments) {

        File fileSdCardPath=null;
        Boolean fileFound = false;
        // Status 1 means a download is in progress, so the spinner replaces the download icon and
        // the file checks are skipped.
        if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(elementsAttachments.getFileid()) == 1){
            Logger.d("SMUDE", "isAttachmentDownloading(elementsAttachments.getFileid()) == 1");
            holder.getDownloadButton(holder).setVisibility(View.GONE);
            holder.getProgressBar(holder).setVisibility(View.VISIBLE);
        }else {
            String fileURL = elementsAttachments.getFileURI();
            String fileName = "";
            String[] apiSplit = fileURL.split("/");

            fileName = apiSplit[apiSplit.length - 1];
            // 'course1.zip' becomes 'course1_enc.zip'; a mixed-case extension keeps its name.
            if (fileName.endsWith(".zip")) {
                fileName = fileName.replace(".zip", "_enc.zip");
            }
            if (fileName.endsWith(".ZIP")) {
                fileName = fileName.replace(".ZIP", "_enc.ZIP");
            }

            File file = null;
            String subFolder=null;
            if (!AppConfig.useSdCard) {
                file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/scorm/zip/" + fileName);
                // substring up to the last dot; a name without a dot makes lastIndexOf return -1
                // and substring throw, which bindAttachmentItem's catch logs, leaving the icons it
                // set before this call.
                subFolder=fileName.substring(0, fileName.lastIndexOf('.'));
            }else{
                String sdCardFileName=elementsAttachments.getFk_contentid()+"_"+elementsAttachments.getFileid()+".zip";
                file = new File(SMUDEUtils.getSdCardPath()+File.separator+sdCardFileName);
                // The card path is not null-checked here; a null path turns into the text 'null'
                // as the directory part of the name.
                fileSdCardPath=new File(SMUDEUtils.getnewSDcardPathForOreo(activity)+File.separator+sdCardFileName);
                subFolder=sdCardFileName.substring(0, sdCardFileName.lastIndexOf('.'));
            }
            // The extracted folder sits under the shared external storage root, in <package
            // name>/content/scorm, not in the app files directory that holds the zip.
            String scormPackage = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + activity.getPackageName() + File.separator + "content" + File.separator + "scorm"+File.separator+subFolder;
            File pathFile = new File(scormPackage);
            try {
                // In app-files mode fileSdCardPath is null, so a missing zip makes the second
                // exists call throw; the catch leaves fileFound false.
                fileFound = (file.exists() || fileSdCardPath.exists()) ? true : false;
            }catch (Exception e){
                SMUDEUtils.printStack(e);
            }

            // Found: the delete listener removes both the zip copy that exists and pathFile, the
            // extracted folder.
            if (fileFound) {
                holder.getDownloadButton(holder).setVisibility(View.GONE);
                holder.getDeleteButton(holder).setVisibility(View.VISIBLE);
                holder.getProgressBar(holder).setVisibility(View.GONE);
                if (file.exists()) {
                    holder.setFolderDeleteListener(file, pathFile);
                }else{
                    holder.setFolderDeleteListener(fileSdCardPath, pathFile);
                }

            } else {
                holder.getDownloadButton(holder).setVisibility(View.VISIBLE);
                holder.getProgressBar(holder).setVisibility(View.GONE);
                holder.getDeleteButton(holder).setVisibility(View.GONE);
            }
        }

        // handleScormClick repeats the status and file checks at tap time instead of trusting the
        // icons set here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.handleScormClick(position,holder.itemView,elementsAttachments,holder);

            }
        });

    }

    /**
     * Direct HTTP download used in place of DownloadManager for card destinations on Android N and
     * later. A non-cancelable spinner covers the screen while an AsyncTask fetches url with OkHttp
     * in doInBackground and copies the body to path. onPostExecute, on the main thread, sets the
     * row's icons only from whether path exists afterwards. It never writes the download status or
     * registers a download id, so the cancel dialogs and pollers do not see these downloads.
     */
    private void downloadFile(String url, final File path, final StudyMaterialAdapter2.AttachmentViewHolder holder)
    {
        // setCancelable(false) is applied after show; either order keeps back presses from closing
        // it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("downloading please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // A fresh client per download; execute below is a blocking call, which is why it
                // runs in doInBackground.
                okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();

                okhttp3.Request.Builder httpRequestBuilder = new okhttp3.Request.Builder();
                httpRequestBuilder.url(url);
                httpRequestBuilder.get();
                okhttp3.Request httpRequest = httpRequestBuilder.build();

                okhttp3.Call httpCall = httpClient.newCall(httpRequest);
                okhttp3.Response response = null;
                try {
                    response = httpCall.execute();
                    // Only 200 and 201 count as success. Any other status returns before a file is
                    // opened, so onPostExecute finds no file and reports the failure.
                    if(response.code() ==200 || response.code() ==201){
                        okhttp3.Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            Log.d(">>>", responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }
                    }else{
                        return null;
                    }

                } catch (IOException e) {
                    // A network failure also returns before anything is written, giving the same
                    // failure path in onPostExecute.
                    e.printStackTrace();
                    return null;
                }

                InputStream inputStream = null;
                try {
                    try {
                        // The body is streamed rather than read into memory, so large videos do
                        // not need to fit in the heap.
                        inputStream = response.body().byteStream();

                        byte[] buff = new byte[1024 * 4];

                        response.body().contentLength();

                        // FileOutputStream creates or truncates path; if its parent directory is
                        // missing it throws, and the inner catch below runs.
                        OutputStream outputStream = new FileOutputStream(path);

                        while (true) {
                            // read returns -1 at the end of the body, and each pass writes exactly
                            // the bytes read; a 10,000-byte body is written as 4096 + 4096 + 1808.
                            int readed = inputStream.read(buff);

                            if (readed == -1) {
                                break;
                            }
                            outputStream.write(buff, 0, readed);

                            isCancelled();
                        }

                        outputStream.flush();
                        outputStream.close();

                    } catch (IOException e) {
                        // A failed copy deletes the partial file, so onPostExecute reports failure
                        // instead of leaving a truncated file that the bind helpers would treat as
                        // downloaded.
                        Log.d("something went wrong", e.getMessage());
                        path.delete();
                    }
                    finally {
                        // Closes the body stream on both paths; an error from close is caught by
                        // the outer try.
                        if(inputStream != null) inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            // Dismiss errors are caught and logged so the icon update below still runs.
            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    SMUDEUtils.printStack(e);
                }
                Log.d("download", "completed>>>");

                // The file's presence is the only success signal, because doInBackground returns
                // null in every case.
                if (path.exists())
                {
                    holder.getDeleteButton(holder).setVisibility(View.VISIBLE);
                    holder.getProgressBar(holder).setVisibility(View.GONE);
                    holder.getDownloadButton(holder).setVisibility(View.GONE);
                }
                else
                {
                    holder.getDeleteButton(holder).setVisibility(View.GONE);
                    holder.getProgressBar(holder).setVisibility(View.GONE);
                    holder.getDownloadButton(holder).setVisibility(View.VISIBLE);
                    SMUDEUtils.showToastMessage("File Download Failed!!");
                }
            }
        }.execute();

    }

    /**
     * Holds the views of one attachment row and all of its tap logic: the cancel, download and
     * open handlers for each content kind, and the delete listeners. The getters take a holder
     * argument but return this holder's own views.
     */
    private class AttachmentViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView fileSizeView;
        ImageView playButton;
        ImageView downloadButton;
        ProgressBar progressBar;
        /**
         * Ring showing the element's learning progress; bindAttachmentItem colours it from the
         * stored score and progress.
         */
        CircleProgressBar circleProgress;
        ImageView deleteButton;
        View itemView;
        /**
         * Tap target for deletion; the delete listeners are set on this container, not on the
         * delete icon inside it.
         */
        LinearLayout deleteContainer;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tv_sm_title);
            fileSizeView = itemView.findViewById(R.id.tv_sm_filesize);
            playButton = itemView.findViewById(R.id.iv_sm_play_btn);
            downloadButton = itemView.findViewById(R.id.iv_sm_download_btn);
            deleteButton = itemView.findViewById(R.id.iv_delete_btn);
            progressBar = itemView.findViewById(R.id.progress);
            circleProgress = itemView.findViewById(R.id.circle_progressbar);
            deleteContainer = itemView.findViewById(R.id.ll_btn_delete);
        }

        public ImageView getDeleteButton(final AttachmentViewHolder holder) {

            return deleteButton;
        }

        public ImageView getDownloadButton(final AttachmentViewHolder holder)
        {
            return downloadButton;
        }

        public ProgressBar getProgressBar(final AttachmentViewHolder holder)
        {
            return progressBar;
        }

        public CircleProgressBar getCircleProgress(final AttachmentViewHolder holder)
        {
            return circleProgress;
        }

        public ImageView getPlayButton(final AttachmentViewHolder holder)
        {
            return this.playButton;
        }

        /**
         * For packages kept as a zip plus an extracted folder. YES deletes the zip, then with the
         * SD-card setting asks deleteContentFile to drop the entry named by the zip's last path
         * segment, then deletes the extracted folder, and finally swaps the icons back to
         * download. The tap is ignored unless the delete icon is visible, so a listener left from
         * an earlier bind of a reused holder does nothing on a row that shows the download icon.
         */
        public void setFolderDeleteListener(final File file, final File pathFile) {
            deleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getDeleteButton(AttachmentViewHolder.this).getVisibility() == View.VISIBLE) {
                        dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Confirm Delete...");
                        dialogBuilder.setMessage("Are you sure you want delete this file?");
                        dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SMUDEUtils.deleteDir(file);
                                if(AppConfig.useSdCard) {

                                    try {
                                        // The entry name is the last path piece, e.g.
                                        // '.../12_34.zip' gives '12_34.zip'; any error there is
                                        // logged and the icons are still reset.
                                        String[] aray = file.getAbsolutePath().split("/");
                                        String fileName=aray[aray.length-1];
                                        SMUDEUtils.deleteContentFile(activity,fileName);
                                    }catch (Exception e){
                                        SMUDEUtils.printStack(e);
                                    }
                                }
                                SMUDEUtils.deleteDir(pathFile);
                                getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                getDeleteButton(AttachmentViewHolder.this).setVisibility(View.GONE);
                            }
                        });
                        dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        dialogBuilder.show();
                    }
                }
            });
        }

        /**
         * Same confirm flow for single files such as PDF, office and video copies, with no
         * extracted folder to remove.
         */
        public void setFileDeleteListener(final File file) {
            deleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getDeleteButton(AttachmentViewHolder.this).getVisibility() == View.VISIBLE) {
                        dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Confirm Delete...");
                        dialogBuilder.setMessage("Are you sure you want delete this file?");
                        dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The card entry removal below uses the file's last path segment,
                                // as in the folder listener.
                                SMUDEUtils.deleteDir(file);
                                if(AppConfig.useSdCard) {

                                    try {
                                        String[] aray = file.getAbsolutePath().split("/");
                                        String fileName=aray[aray.length-1];
                                        SMUDEUtils.deleteContentFile(activity,fileName);
                                    }catch (Exception e){
                                        SMUDEUtils.printStack(e);
                                    }
                                }
                                getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                getDeleteButton(AttachmentViewHolder.this).setVisibility(View.GONE);
                            }
                        });
                        dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        dialogBuilder.show();
                    }
                }
            });
        }
        /**
         * Summary rows: YES deletes the stored topic by its course topic id instead of touching
         * any file.
         */
        public void setTopicDeleteListener(final String topicId) {

            deleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getDeleteButton(AttachmentViewHolder.this).getVisibility() == View.VISIBLE) {
                        dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Confirm Delete...");
                        dialogBuilder.setMessage("Are you sure you want delete this file?");
                        dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            CourseCacheDatabase.getInstance(activity).deleteTopic(topicId);

                                getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                getDeleteButton(AttachmentViewHolder.this).setVisibility(View.GONE);
                            }
                        });
                        dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        dialogBuilder.show();
                    }
                }
            });
        }

        /**
         * Tap handler for HTML Package zips. While the status is 1 it offers to cancel. Otherwise
         * it builds the '_enc' download URL and the local zip name, downloads when neither copy
         * exists, or opens the extracted package when one does. Here, unlike the other kinds, the
         * completion step also extracts the zip into <files>/html/package/<name before the first
         * dot>, where openHtmlPackage looks for index.html.
         */
        public void handleHtmlPackageClick(int position,AttachmentViewHolder holder,final CourseBookResponse.Modules.Elements.Attachments elementsAttachments){

            if(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(elementsAttachments.getFileid())==1){

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancel Download...");
                dialogBuilder.setMessage("Do you wish to cancel the download?");
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                        getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                        getDeleteButton(AttachmentViewHolder.this).setVisibility(View.GONE);


                        // Cancelling resets the status to 0 and removes the id from the host
                        // activity, which makes the polling thread's getDownloadId check return -1
                        // and end its loop; DownloadManager.remove then stops the transfer and
                        // drops its entry.
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);
                        long downloadId = ((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid());
                        if (downloadId != -1) {
                            ((StickyHeaderandItemsActivity)activity).removeDownloadId(downloadId);
                            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            downloadManager.remove(downloadId);
                        }
                    }
                });
                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                dialogBuilder.show();
            }else{
                String fileName = "";
            String fileURL = elementsAttachments.getFileURI();

                // encrURL is the URI up to and including the last slash, e.g.
                // '.../pkg/course1.zip' gives '.../pkg/'.
                final String[] fileS = fileURL.split("/");
                String lastSegment = fileS[fileS.length - 1];
                int end = fileURL.indexOf(lastSegment);
                String encrURL = fileURL.substring(0, end);
                Logger.d("SMUDE", "Encrypt URL:" + encrURL);

                String[] apiSplit = elementsAttachments.getFileURI().split("/");

                 fileName = apiSplit[apiSplit.length - 1];

                // fileUrlForZip is the plain card name '<contentid>_<fileid>.zip';
                // fileUrlForZipEnc gets '_enc' only when the URI's extension is '.zip' or '.ZIP'.
                String fileUrlForZip = elementsAttachments.getFk_contentid()+"_"+
                        elementsAttachments.getFileid()+".zip";
                String fileUrlForZipEnc = elementsAttachments.getFk_contentid()+"_"+
                        elementsAttachments.getFileid()+".zip";
                if (fileName.endsWith(".zip")) {
                    fileName = fileName.replace(".zip", "_enc.zip");
                    fileUrlForZipEnc = fileUrlForZipEnc.replace(".zip", "_enc.zip");
                }
                if (fileName.endsWith(".ZIP")) {
                    fileName = fileName.replace(".ZIP", "_enc.ZIP");
                    fileUrlForZipEnc = fileUrlForZipEnc.replace(".zip", "_enc.zip");
                }
                // The request fetches the '_enc' file from the same server folder:
                // '.../pkg/course1.zip' is fetched as '.../pkg/course1_enc.zip'.
                String encryptURL = encrURL + fileName;

                Uri downloadUri = Uri.parse(encryptURL);
                File file = null;
                File fileSdCard = null;
                // The app-files copy keeps the '_enc' name, while the card copies use the plain
                // '<contentid>_<fileid>.zip' name.
                if (!AppConfig.useSdCard) {
                    file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/html/package/" + fileName);
                }else{
                    file = new File(SMUDEUtils.getSdCardPath() + File.separator + fileUrlForZip);
                    fileSdCard=new File(SMUDEUtils.getnewSDcardPathForOreo(activity) + File.separator + fileUrlForZip);
                }

                // Download only when neither location holds the zip; fileSdCard is null-checked
                // because only the SD-card setting builds it.
                if (!(file.exists() || (fileSdCard != null && fileSdCard.exists()))) {

                    if (!SMUDEUtils.isNetworkAvailable(activity)) {
                        SMUDEUtils.showSnackbar(holder.itemView, activity.getString(R.string.no_network_dialog_title), activity.getString(R.string.no_network_dialog_desc));
                    } else {
                        // Icons switch before the request is queued, so the spinner shows at once;
                        // in this handler there is no check of the download icon, so each tap on a
                        // missing file queues a request.
                        downloadButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);


                        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        final DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setDescription("" + position);

                        if (!AppConfig.useSdCard) {
                            request.setTitle(fileName);
                            // Saves to <files>/html/package/<fileName>, the same file the
                            // existence check above looks for.
                            request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/html/package/", fileName);
                        }else{
                            String filePath = SMUDEUtils.getnewSDcardPathForOreo(activity);
                            request.setTitle(fileUrlForZip);

                            // From Android N on, SD-card downloads bypass DownloadManager and go
                            // through downloadFile. The early return skips enqueue, addDownloadId
                            // and the poller, so the status flag is never set to 1 and no download
                            // id is stored. With a null card path nothing is downloaded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                if (filePath != null) {
                                    File downFile = new File(filePath + File.separator + fileUrlForZip);
                                    downloadFile(encryptURL, downFile, holder);
                                }
                                return;
                            } else {
                                // Before Android N the first card root is given to DownloadManager
                                // as a file Uri destination.
                                request.setDestinationUri(Uri.fromFile(new File(SMUDEUtils.getSdCardPath(), fileUrlForZip)));
                            }
                        }

                        // enqueue returns the id the poller filters on; the host activity records
                        // it against the file id so the cancel dialog can find and remove it.
                        final long downloadId = downloadManager.enqueue(request);
                        ((StickyHeaderandItemsActivity)activity).addDownloadId(downloadId, elementsAttachments.getFileid());
                        // Copy of the name for the delayed runnable, since fileName is reassigned
                        // above and cannot be captured.
                        String finalFileName = fileName;
                        // Built on the main thread during the tap, so handleMessage runs there and
                        // may change views; the polling thread only sends messages. A what of 100
                        // means the transfer finished, and DownloadManager.STATUS_FAILED means it
                        // failed.
                        final Handler handler = new Handler() {

                            @Override

                            public void handleMessage(Message msg) {

                                if (msg.what == 100) {
                                    // Extraction runs 2000 ms after the completion message. The
                                    // flag is reset to 0 only after extraction succeeds, so a
                                    // ZipException leaves the file id marked as
                                    // downloading.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {

                                            // Folder name is the text before the first dot, e.g.
                                            // 'course1_enc.zip' gives 'course1_enc'.
                                            // bindAttachmentItem and the open branch below derive
                                            // the same folder from the same '_enc' name, so the
                                            // three must stay in step.
                                            String fileName=finalFileName.split("\\.")[0];

                                            // getExternalFilesDir with the whole relative path as
                                            // its type yields the same directory the other
                                            // branches build by concatenating onto <files>.
                                            File file = new File(String.valueOf(activity.getExternalFilesDir
                                                    (Environment.getDownloadCacheDirectory()+ "/html/package/"+fileName)));

                                            getDeleteButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }
                                            try {
                                                // Picks the zip to extract: on the app files dir it
                                                // is the _enc name, and on the SD card it is
                                                // '<contentid>_<fileid>.zip' on the first card root.
                                                File downloadedFile = null;
                                                // The zip to extract is the file just downloaded:
                                                // the '_enc' name in app files, or the plain card
                                                // name on the first root.
                                                if(!AppConfig.useSdCard) {
                                                    downloadedFile = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/html/package/" + finalFileName);
                                                }else{
                                                    String[] tmpFileName=elementsAttachments.getFileURI().split("/");
                                                    downloadedFile=new File(SMUDEUtils.getSdCardPath()+File.separator+fileUrlForZip);
                                                }
                                                ZipExtractor zip = new ZipExtractor(downloadedFile.getAbsolutePath().toString());
                                                zip.extract(file.getAbsolutePath());
                                                getDeleteButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                                getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                                                // Written after a successful extraction;
                                                // openHtmlPackage writes the same key after its own
                                                // extraction.
                                                SharedPreferencesUtil.savePreferences(activity,
                                                        "PREF_PROGRESS_UPDATE", "SUCCESS");

                                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);
                                            } catch (ZipException e) {
                                                SMUDEUtils.printStack(e);
                                            }
                                        }
                                    }, 2000);
                                } else {
                                    Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                    // A failure message resets the status and icons; any other
                                    // value is only logged.
                                    if (msg.what == DownloadManager.STATUS_FAILED)
                                    {
                                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);
                                        getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                        getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                                        SMUDEUtils.showToastMessage("File Download Failed!!");
                                    }
                                }

                                super.handleMessage(msg);

                            }

                        };
                        // Polls the DownloadManager until the download succeeds, fails or is cancelled
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 is written from the polling thread right after it
                                // starts, so a re-bind of the row from then on shows the spinner
                                // and a tap offers to cancel.
                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),1);
                                boolean downloading = true;

                                while (downloading) {
                                    DownloadManager.Query q = new DownloadManager.Query();
                                    q.setFilterById(downloadId);


                                    Cursor cursor = downloadManager.query(q);
                                    cursor.moveToFirst();
                                    // A -1 id means the cancel dialog removed this download, so
                                    // polling stops without sending a message.
                                    if(((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid())==-1){
                                        if (cursor != null)
                                            cursor.close();
                                        break;
                                    }

                                    // Columns are read only from a usable cursor; otherwise the
                                    // cursor is closed and the loop queries again.
                                    if (CursorUtils.isCursorUsable(cursor)) {

                                        int bytesDownloaded = cursor.getInt(cursor
                                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                        // Success only ends the loop after this pass; a finished
                                        // transfer reports all bytes, so the progress check below
                                        // normally sends the completion message first.
                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                        }
                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                            Logger.d("SMUDE", "Status Failed!!");
                                            Message msg = handler.obtainMessage();
                                            msg.what = DownloadManager.STATUS_FAILED;
                                            handler.sendMessage(msg);
                                            break;
                                        }

                                        if (bytesTotal != 0) {

                                            // Long arithmetic keeps bytes × 100 from overflowing
                                            // int for files above about 21.4 MB. Integer division
                                            // means 100 is reached only when every byte is in:
                                            // 2,047 of 2,048 bytes gives 99.
                                            int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                            // A negative result needs a negative total; e.g. 50
                                            // bytes of a total of -1 gives -5000, then -4900,
                                            // which never equals 100.
                                            if (progress < 0) {
                                                progress += 100;
                                            }

                                            // Only the exact 100 is reported; intermediate
                                            // percentages are not shown on the row.
                                            if (progress == 100) {
                                                Message msg = handler.obtainMessage();
                                                msg.what = 100;
                                                handler.sendMessage(msg);
                                                break;
                                            }
                                        }
                                    }
                                    cursor.close();
                                }
                            }
                        }).start();

                    }
                } else {
                    // An existing zip shows the delete icon and opens html/package/<name before
                    // the first dot>, the folder the completion step extracts into.
                    deleteButton.setVisibility(View.VISIBLE);
                    String createFolder = fileName;
                    createFolder=createFolder.split("\\.")[0];
                    // The zip name handed on is the URI's last segment as is, without '_enc';
                    // openHtmlPackage uses it to find the zip in app-files mode.
                    openHtmlPackage(activity.getExternalFilesDir(Environment.getDownloadCacheDirectory()+ "/html/package/"+createFolder),holder,position,fileS[fileS.length-1],elementsAttachments);
                }
            }

        }

        /**
         * Tap handler for MP4 rows. While the status is 1 it offers to cancel; otherwise it
         * downloads the URI unchanged, with no '_enc' variant, when neither copy exists, or plays
         * the local copy through the host activity's openMp4Attachment. Completion only resets the
         * status two seconds later and leaves the icons for the next bind to correct.
         */
        public void handleVideoClick(int position,View view,final CourseBookResponse.Modules.Elements.Attachments elementsAttachments,AttachmentViewHolder holder){

            // Same status test as bindPdfRow and bindScormRow; a 1 routes the tap to the cancel
            // dialog whatever icons are showing.
            if(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(elementsAttachments.getFileid())==1){

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancel Download...");
                dialogBuilder.setMessage("Do you wish to cancel the download?");
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                        getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                        getDeleteButton(AttachmentViewHolder.this).setVisibility(View.GONE);
                        // Cancel: status back to 0 first, then the activity's id record and the
                        // DownloadManager entry are removed, which also ends the poller below on
                        // its next pass.
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);

                        long downloadId = ((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid());
                        if (downloadId != -1) {
                            ((StickyHeaderandItemsActivity)activity).removeDownloadId(downloadId);
                            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            downloadManager.remove(downloadId);
                        }
                    }
                });
                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                dialogBuilder.show();
            }else{
                String fileURL = elementsAttachments.getFileURI();
                String fileName = "";
                String[] apiSplit = fileURL.split("/");

                fileName = apiSplit[apiSplit.length - 1];
                String[] contentSplit = elementsAttachments.getFileURI().split("/");
                String fileNameForContentFile=contentSplit[contentSplit.length - 1];

                // Both names are '<contentid>_<fileid>.mp4'; in card mode fileNameForContentFile
                // is replaced with it.
                String sdCardFileName=elementsAttachments.getFk_contentid()+"_"+
                        elementsAttachments.getFileid()+".mp4";
                String fileUrlForMp4Enc = elementsAttachments.getFk_contentid()+"_"+
                        elementsAttachments.getFileid()+".mp4";

                Log.d("video url>>", fileURL);
                Uri downloadUri = Uri.parse(fileURL);

                File file=null;
                File fileSdCard=null;
                // App-files mode keeps the URI's original name under <files>/video, so two URIs
                // with the same last segment share one local file.
                if (!AppConfig.useSdCard) {
                    file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/video/" + fileNameForContentFile);
                }else{
                    String filePath = SMUDEUtils.getnewSDcardPathForOreo(activity);

                    file = new File(SMUDEUtils.getSdCardPath() + File.separator  + sdCardFileName);
                    if (filePath != null) {
                        fileSdCard = new File(filePath + File.separator  + sdCardFileName);
                    }
                    fileNameForContentFile = fileUrlForMp4Enc;
                }

                // fileSdCard is only built in card mode with a non-null second root, hence the
                // null check.
                if (!(file.exists() || (fileSdCard != null && fileSdCard.exists()))) {

                    if (!SMUDEUtils.isNetworkAvailable(activity)) {
                        SMUDEUtils.showSnackbar(view, activity.getString(R.string.no_network_dialog_title), activity.getString(R.string.no_network_dialog_desc));
                    } else {
                        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                        // A second tap while the spinner shows finds the download icon hidden and
                        // does nothing, so one tap queues at most one request.
                        if (downloadButton.getVisibility() == View.VISIBLE) {
                            downloadButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);


                            final DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                            request.setDescription("" + position);

                            String filePathActual = activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"";
                            File destPath = new File(filePathActual);
                            if(!AppConfig.useSdCard) {
                                request.setTitle(fileNameForContentFile);
                                request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/video/", fileNameForContentFile);
                            }else{

                                String filePathSDCard = SMUDEUtils.getnewSDcardPathForOreo(activity);
                                request.setTitle(sdCardFileName);

                                // From Android N the card download bypasses DownloadManager and
                                // the return skips enqueue, the id record and the poller; a null
                                // second root downloads nothing.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (filePathSDCard != null) {
                                        File downFile = new File(filePathSDCard + File.separator + sdCardFileName);
                                        downloadFile(fileURL, downFile, holder);
                                    }
                                    return;
                                } else {
                                    request.setDestinationUri(Uri.fromFile(new File(SMUDEUtils.getSdCardPath(), sdCardFileName)));
                                }
                            }

                            // The download id is recorded against the file id so the cancel dialog
                            // can find it later.
                            final long downloadId = downloadManager.enqueue(request);
                            ((StickyHeaderandItemsActivity)activity).addDownloadId(downloadId, elementsAttachments.getFileid());
                            // Also stores the download id as a string preference keyed by the row
                            // position's number.
                            SharedPreferencesUtil.savePreferences(activity, String.valueOf(position), String.valueOf(downloadId));
                            final Handler handler = new Handler() {

                                @Override

                                public void handleMessage(Message msg) {

                                    if (msg.what == 100) {
                                        // Status returns to 0 two seconds after the completion
                                        // message; until then a re-bind still shows the spinner
                                        // and a tap still offers to cancel.
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);


                                            }
                                        }, 2000);
                                    } else {
                                        // Only failure has a UI effect here: status 0, download
                                        // icon back and a failure toast.
                                        Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                        if (msg.what == DownloadManager.STATUS_FAILED)
                                        {
                                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);
                                            getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                            getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                                            SMUDEUtils.showToastMessage("File Download Failed!!");
                                        }
                                    }

                                    super.handleMessage(msg);

                                }

                            };
                            // Same polling loop as the HTML package handler, ending on cancel,
                            // failure or a full byte count.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),1);
                                    boolean downloading = true;

                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Log.e("DownloadManager", "downloadID :: " + downloadId);


                                        Cursor cursor = downloadManager.query(q);
                                        cursor.moveToFirst();
                                        // The cancel dialog's removeDownloadId makes this lookup
                                        // return -1 and stops the loop without a message.
                                        if(((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid())==-1){
                                            if (cursor != null)
                                                cursor.close();
                                            break;
                                        }
                                        if (CursorUtils.isCursorUsable(cursor)) {

                                            int bytesDownloaded = cursor.getInt(cursor
                                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                            int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                                downloading = false;
                                            }
                                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                                Logger.d("SMUDE", "Status Failed!!");
                                                Message msg = handler.obtainMessage();
                                                msg.what = DownloadManager.STATUS_FAILED;
                                                handler.sendMessage(msg);
                                                break;
                                            }

                                            // A zero total means the size is not known yet, so the
                                            // loop keeps polling.
                                            if (bytesTotal != 0) {

                                                int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                                if (progress < 0) {
                                                    progress += 100;
                                                }

                                                if (progress == 100) {
                                                    Message msg = handler.obtainMessage();
                                                    msg.what = 100;
                                                    handler.sendMessage(msg);
                                                    break;
                                                }
                                            }
                                        }
                                        cursor.close();
                                    }
                                }
                            }).start();

                        }
                    }
                } else {
                    // The local copy is played, with the first location's file preferred over the
                    // second root's.
                    deleteButton.setVisibility(View.VISIBLE);

                    if (deleteButton.getVisibility() == View.VISIBLE) {

                        String path = file.getAbsolutePath();
                        Log.e("StudyMaterialRV", "path :: " + file.getAbsolutePath());
                        // In this branch file exists, or else fileSdCard is non-null and exists,
                        // so neither path call here dereferences null.
                        if (file.exists()) {
                            ((StickyHeaderandItemsActivity)activity).openMp4Attachment(file.getAbsolutePath(),elementsAttachments);
                        }else{
                            ((StickyHeaderandItemsActivity)activity).openMp4Attachment(fileSdCard.getAbsolutePath(),elementsAttachments);
                        }

                    }
                }
            }
        }

        /**
         * Tap handler for office, text and Slm Unit/Rich Text PDF rows, using bindDocumentRow's
         * names: the URI's last segment unchanged under <files>/officeFiles or on the card roots.
         * Missing files are downloaded as in the video handler. Existing ones open in
         * HtmlAttachmentFullViewActivity for Rich Text and Slm Unit elements, or in an external
         * viewer chosen by MIME type.
         */
        public void handleOfficeClick(int position,View view,final CourseBookResponse.Modules.Elements.Attachments elementsAttachments,AttachmentViewHolder holder){

            // While the status is 1 the tap only offers to cancel the running download.
            if(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(elementsAttachments.getFileid())==1){

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancel Download...");
                dialogBuilder.setMessage("Do you wish to cancel the download?");
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                        getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                        getDeleteButton(AttachmentViewHolder.this).setVisibility(View.GONE);
                        // Status is cleared before the id lookup, so the poller and the next bind
                        // both see the download as gone.
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);

                        long downloadId = ((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid());
                        if (downloadId != -1) {
                            ((StickyHeaderandItemsActivity)activity).removeDownloadId(downloadId);
                            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            downloadManager.remove(downloadId);
                        }
                    }
                });
                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                dialogBuilder.show();
            }else{
                String fileURL = elementsAttachments.getFileURI();
                String fileName = "";
                String[] apiSplit = fileURL.split("/");

                fileName = apiSplit[apiSplit.length - 1];
                String[] contentSplit = elementsAttachments.getFileURI().split("/");
                String fileNameForContentFile=contentSplit[contentSplit.length - 1];

                Uri downloadUri = Uri.parse(fileURL);

                File file=null;
                File fileSdCard=null;
                if (!AppConfig.useSdCard) {
                    file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/officeFiles/" + fileNameForContentFile);
                }else{
                    String filePath = SMUDEUtils.getnewSDcardPathForOreo(activity);

                    file = new File(SMUDEUtils.getSdCardPath() + File.separator  + fileNameForContentFile);
                    if (filePath != null) {
                        fileSdCard = new File(filePath + File.separator  + fileNameForContentFile);
                    }
                }

                // Either location counts as downloaded; only the second root may be null.
                if (!(file.exists() || (fileSdCard != null && fileSdCard.exists()))) {

                    if (!SMUDEUtils.isNetworkAvailable(activity)) {
                        SMUDEUtils.showSnackbar(view, activity.getString(R.string.no_network_dialog_title), activity.getString(R.string.no_network_dialog_desc));
                    } else {
                        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                        // The visible download icon gates the start, so repeated taps during a
                        // download queue nothing more.
                        if (downloadButton.getVisibility() == View.VISIBLE) {
                            downloadButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);


                            final DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                            request.setTitle(fileNameForContentFile);
                            request.setDescription("" + position);

                            String filePathActual = activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"";
                            File destPath = new File(filePathActual);
                            if(!AppConfig.useSdCard) {
                                request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/officeFiles/", fileNameForContentFile);
                            }else{
                                // On Android N and later with the SD-card setting the file is
                                // fetched by downloadFile into the second root, and no status or
                                // id is recorded.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    String filePathSDCard = SMUDEUtils.getnewSDcardPathForOreo(activity);
                                    if (filePathSDCard != null) {
                                        // fileName and fileNameForContentFile hold the same text
                                        // here, the URI's last segment.
                                        File downFile = new File(filePathSDCard + File.separator + fileName);
                                        downloadFile(fileURL, downFile, holder);
                                    }
                                    return;
                                } else {
                                    request.setDestinationUri(Uri.fromFile(new File(SMUDEUtils.getSdCardPath(), fileName)));
                                }
                            }

                            // From here the flow matches the video handler: id recorded, position
                            // saved, and a poller started.
                            final long downloadId = downloadManager.enqueue(request);
                            ((StickyHeaderandItemsActivity)activity).addDownloadId(downloadId, elementsAttachments.getFileid());
                            SharedPreferencesUtil.savePreferences(activity, String.valueOf(position), String.valueOf(downloadId));
                            final Handler handler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {

                                    // The completion message only clears the status two seconds
                                    // later; the icons change on the next bind.
                                    if (msg.what == 100) {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);

                                            }
                                        }, 2000);
                                    } else {
                                        Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                        if (msg.what == DownloadManager.STATUS_FAILED)
                                        {
                                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);
                                            getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                            getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                                            SMUDEUtils.showToastMessage("File Download Failed!!");
                                        }
                                    }
                                    super.handleMessage(msg);
                                }
                            };
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 1 is set by the polling thread, not by the tap, so it
                                    // appears a moment after the spinner does.
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),1);

                                    boolean downloading = true;

                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Log.e("DownloadManager", "downloadID :: " + downloadId);


                                        Cursor cursor = downloadManager.query(q);
                                        cursor.moveToFirst();
                                        // Stops polling once the cancel dialog has removed the id.
                                        if(((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid())==-1){
                                            if (cursor != null)
                                                cursor.close();
                                            break;
                                        }
                                        if (CursorUtils.isCursorUsable(cursor)) {
                                            int bytesDownloaded = cursor.getInt(cursor
                                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                            int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                            // Status values are read from the same cursor row as
                                            // the byte counts.
                                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                                downloading = false;
                                            }
                                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                                Logger.d("SMUDE", "Status Failed!!");
                                                Message msg = handler.obtainMessage();
                                                msg.what = DownloadManager.STATUS_FAILED;
                                                handler.sendMessage(msg);
                                                break;
                                            }

                                            if (bytesTotal != 0) {

                                                // e.g. 1,000,000 of 4,000,000 bytes gives 25; only a
                                                // full count gives 100.
                                                int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                                if (progress < 0) {
                                                    progress += 100;
                                                }

                                                if (progress == 100) {
                                                    Message msg = handler.obtainMessage();
                                                    msg.what = 100;
                                                    handler.sendMessage(msg);
                                                    break;
                                                }
                                            }
                                        }
                                        cursor.close();
                                    }
                                }
                            }).start();

                        }
                    }
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    if (deleteButton.getVisibility() == View.VISIBLE) {

                        try {
                            // Rich Text and Slm Unit rows open in the in-app viewer with the local
                            // path; the start time is saved under START_TIME_KEY before the viewer
                            // starts.
                            if (elementsAttachments.getElementType().equalsIgnoreCase("Rich Text") || elementsAttachments.getElementType().toString().equalsIgnoreCase("Slm Unit")) {

                                Logger.d("SMUDE", "inside getContentBody:" + elementsAttachments.getContentBody());

                                String startTime = SMUDEUtils.getMysqlTimeStamp();
                                SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);
                                Intent htmlIntent = new Intent(activity, HtmlAttachmentFullViewActivity.class);
                                htmlIntent.putExtra("CONTENTBODY", elementsAttachments.getContentBody());
                                // This branch is reached only when one copy exists, so when file
                                // is missing fileSdCard is non-null.
                                htmlIntent.putExtra("FILE_URL_FOR_Attachment", file.exists()?file.getAbsolutePath():fileSdCard.getAbsolutePath());
                                htmlIntent.putExtra("File_Name_For_Uri", elementsAttachments.getElementName());
                                htmlIntent.putExtra(AppConstants2.CI_ID_KEY, elementsAttachments.getCommunity_ID());
                                htmlIntent.putExtra(AppConstants2.MODULE_ID_KEY, elementsAttachments.getModuleID());
                                htmlIntent.putExtra(AppConstants2.LE_ID_KEY, elementsAttachments.getElementID());
                                activity.startActivity(htmlIntent);
                                return;
                            } else {

                                    try {

                                        // Ids are parsed as ints; a non-numeric id throws, the
                                        // catch logs it and no viewer opens.
                                        int communityId = Integer.parseInt(elementsAttachments.getCommunity_ID());
                                        int moduleId = Integer.parseInt(elementsAttachments.getModuleID());
                                        int elementId = Integer.parseInt(elementsAttachments.getElementID());
                                        if (AppConfig.analyticsEnabled) {
                                            SMUDEUtils.myEvent(activity, "content_pdf");
                                        }
                                        // Opening counts as completion: progress is set to 100
                                        // locally and sent through the sync adapter before a
                                        // viewer is chosen.
                                        CourseCacheDatabase.getInstance(activity).updateProgressMax(100,elementId + "");
                                        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(activity, 100,
                                                communityId,
                                                moduleId,
                                                elementId);
                                        SMUDEUtils.requestSyncAdapter();
                                        Uri uri=null;
                                        // The first location's copy is preferred, as elsewhere.
                                        if (file.exists()) {
                                            uri = Uri.fromFile(file);
                                        }else{
                                            uri = Uri.fromFile(fileSdCard);
                                        }
                                        // Archives are handed over with ACTION_VIEW and no MIME
                                        // type.
                                        if (uri.toString().contains(".zip") || uri.toString().contains(".rar")) {

                                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW, uri);

                                            activity.startActivity(pdfIntent);

                                        } else {

                                            Intent officeIntent = new Intent(Intent.ACTION_VIEW);
                                            String type = "";
                                            // Tests run in order with contains, so '.pptx' matches
                                            // the '.ppt' test and '.docx' the '.doc' test, giving
                                            // the older MIME types; e.g. 'week2.xlsx' gets
                                            // application/vnd.ms-excel. A name matching none of
                                            // them leaves type empty.
                                            if (uri.toString().contains(".ppt") || uri.toString().contains(".pptx")) {
                                                // PowerPoint file
                                                type = "application/vnd.ms-powerpoint";
                                            } else if (uri.toString().contains(".doc") || uri.toString().contains(".docx")) {
                                                // Word document
                                                type = "application/msword";
                                            } else if (uri.toString().contains(".xls") || uri.toString().contains(".xlsx")) {
                                                // Excel file
                                                type = "application/vnd.ms-excel";
                                            } else if (uri.toString().contains(".txt")) {
                                                // Text file
                                                type = "text/plain";
                                            } else if (uri.toString().contains(".pdf")) {
                                                // PDF file
                                                type = "application/pdf";
                                            } else if (uri.toString().contains(".rtf")) {
                                                // RTF file
                                                type = "application/rtf";
                                            }

                                            // With an empty type no data is attached, so the
                                            // intent carries only ACTION_VIEW.
                                            if (!type.isEmpty()) {
                                                officeIntent.setDataAndType(uri, type);
                                            }

                                            try {
                                                // A null result means no installed app handles the
                                                // intent, and a toast asks the user to install one.
                                                if (officeIntent.resolveActivity(activity.getPackageManager()) != null) {
                                            activity.startActivity(officeIntent);
                                                } else {
                                                    Toast.makeText(activity,
                                                            "Kindly install requisite app (MS Excel / MS Word / MS Power Point) to play the content.",
                                                            Toast.LENGTH_SHORT).show();
                                                    Log.d("", "No Intent available to handle action");
                                                }
                                            } catch (Exception e) {
                                                SMUDEUtils.printStack(e);
                                            }
                                        }
                                    } catch (Exception e) {
                                        SMUDEUtils.printStack(e);
                                    }


                            }
                        }catch (Exception e){
                            SMUDEUtils.printStack(e);
                        }
                    }
                }
            }
        }

        /**
         * Tap handler for plain PDF rows: names as in bindPdfRow, the '_enc' file downloaded into
         * <files>/pdf, and playback through ContentPlayUtil.playContent with content type 'PDF'.
         */
        public void handlePdfClick(int position,View view,final CourseBookResponse.Modules.Elements.Attachments elementsAttachments,AttachmentViewHolder holder){

            // Status 1 routes the tap to the cancel dialog, as in the other handlers.
            if(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(elementsAttachments.getFileid())==1){

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancel Download...");
                dialogBuilder.setMessage("Do you wish to cancel the download?");
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                        getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                        getDeleteButton(AttachmentViewHolder.this).setVisibility(View.GONE);
                        // Clearing the status and then the id ends this file's poller;
                        // DownloadManager.remove stops the transfer itself.
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);

                        long downloadId = ((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid());
                        if (downloadId != -1) {
                            ((StickyHeaderandItemsActivity)activity).removeDownloadId(downloadId);
                            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            downloadManager.remove(downloadId);
                        }
                    }
                });
                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                dialogBuilder.show();
            }else{
                String fileURL = elementsAttachments.getFileURI();
                String[] fileS = fileURL.split("/");
                String lastSegment = fileS[fileS.length - 1];
                // The base is everything before the first occurrence of the last segment, e.g.
                // '.../notes/unit1.pdf' gives '.../notes/'.
                String encrURL = fileURL.substring(0, fileURL.indexOf(lastSegment));
                Logger.d("SMUDE", "Encrypt URL:" + encrURL);

                String[] apiSplit = elementsAttachments.getFileURI().split("/");
                String fileName = apiSplit[apiSplit.length - 1];

                // Both names start as '<contentid>_<fileid>.pdf'; only fileUrlForPdfEnc may gain
                // '_enc'.
                String fileUrlForPdf = elementsAttachments.getFk_contentid()+"_"+
                        elementsAttachments.getFileid()+".pdf";
                String fileUrlForPdfEnc = elementsAttachments.getFk_contentid()+"_"+
                        elementsAttachments.getFileid()+".pdf";
                // Only an all-lower or all-upper extension gets _enc, for example 'unit1.pdf' ->
                // 'unit1_enc.pdf'. fileUrlForPdfEnc is built ending in '.pdf' and gets '_enc.pdf'.
                if (fileName.endsWith(".pdf")) {
                    fileName = fileName.replace(".pdf", "_enc.pdf");
                    fileUrlForPdfEnc = fileUrlForPdfEnc.replace(".pdf", "_enc.pdf");
                }
                if (fileName.endsWith(".PDF")) {
                    fileName = fileName.replace(".PDF", "_enc.PDF");
                    fileUrlForPdfEnc = fileUrlForPdfEnc.replace(".pdf", "_enc.pdf");
                }
                // e.g. '.../notes/unit1.pdf' is fetched as '.../notes/unit1_enc.pdf'.
                String encryptURL = encrURL + fileName;

                Uri downloadUri = Uri.parse(encryptURL);
                File file;
                File fileSdCard;
                // App-files mode looks for the '_enc' name under <files>/pdf; card mode looks for
                // '<contentid>_<fileid>.pdf' on both roots.
                if (!AppConfig.useSdCard) {
                    file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/pdf/" + fileName);
                    // App-files mode also checks the second card root under the URI's original
                    // name; a null root path becomes the text 'null' as the directory part.
                    fileSdCard = new File(SMUDEUtils.getnewSDcardPathForOreo(activity) + File.separator + lastSegment);
                }else{
                    String filePath = SMUDEUtils.getnewSDcardPathForOreo(activity);
                    file = new File(SMUDEUtils.getSdCardPath() + File.separator + fileUrlForPdf);
                    if (filePath != null) {
                        fileSdCard = new File(filePath + File.separator + fileUrlForPdf);
                    } else {
                        fileSdCard = null;
                    }
                    // In card mode the name given to playContent becomes
                    // '<contentid>_<fileid>_enc.pdf' when the extension matched, while the file on
                    // the card is '<contentid>_<fileid>.pdf'.
                    fileName = fileUrlForPdfEnc;
                }

                // The download starts only when neither location holds a copy.
                if (!(file.exists() || (fileSdCard != null && fileSdCard.exists()))) {

                    if (!SMUDEUtils.isNetworkAvailable(activity)) {
                        SMUDEUtils.showSnackbar(view, activity.getString(R.string.no_network_dialog_title), activity.getString(R.string.no_network_dialog_desc));
                    } else {
                        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                        if (downloadButton.getVisibility() == View.VISIBLE) {
                            downloadButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);


                            final DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                            request.setDescription("" + position);

                            String filePathActual = activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"";
                            File destPath = new File(filePathActual);
                            if(!AppConfig.useSdCard) {
                                request.setTitle(fileName);
                                // Only the app-files request limits transfers to mobile and Wi-Fi
                                // networks.
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                                request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/pdf/", fileName);
                            }else{
                                request.setTitle(fileUrlForPdf);
                                // From Android N the card copy is fetched by downloadFile from the
                                // '_enc' URL into the second root.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    String filePathSDCard = SMUDEUtils.getnewSDcardPathForOreo(activity);
                                    if (filePathSDCard != null) {
                                        File downFile = new File(filePathSDCard + File.separator + fileUrlForPdf);
                                        downloadFile(encryptURL, downFile, holder);
                                    }
                                    return;
                                } else {
                                    request.setDestinationUri(Uri.fromFile(new File(SMUDEUtils.getSdCardPath(), fileUrlForPdf)));
                                }
                            }

                            // Recorded against the file id so that the cancel dialog and the
                            // poller can find it.
                            final long downloadId = downloadManager.enqueue(request);
                            ((StickyHeaderandItemsActivity)activity).addDownloadId(downloadId, elementsAttachments.getFileid());
                            SharedPreferencesUtil.savePreferences(activity, String.valueOf(position), String.valueOf(downloadId));
                            final Handler handler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {

                                    // Completion clears the status after two seconds and leaves
                                    // the row's icons for the next bind.
                                    if (msg.what == 100) {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);

                                            }
                                        }, 2000);
                                    } else {
                                        Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                        if (msg.what == DownloadManager.STATUS_FAILED)
                                        {
                                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);
                                            getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                            getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                                            SMUDEUtils.showToastMessage("File Download Failed!!");
                                        }
                                    }
                                    super.handleMessage(msg);
                                }
                            };
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Marks the file as downloading for bindPdfRow and the tap
                                    // handler until completion, failure or cancel.
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),1);

                                    boolean downloading = true;

                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Log.e("DownloadManager", "downloadID :: " + downloadId);


                                        Cursor cursor = downloadManager.query(q);
                                        cursor.moveToFirst();
                                        // A removed id, set by the cancel dialog, ends polling
                                        // quietly.
                                        if(((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid())==-1){
                                            if (cursor != null)
                                                cursor.close();
                                            break;
                                        }
                                        if (CursorUtils.isCursorUsable(cursor)) {
                                            int bytesDownloaded = cursor.getInt(cursor
                                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                            int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                                downloading = false;
                                            }
                                            // Failure is reported once, then the loop ends.
                                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                                Logger.d("SMUDE", "Status Failed!!");
                                                Message msg = handler.obtainMessage();
                                                msg.what = DownloadManager.STATUS_FAILED;
                                                handler.sendMessage(msg);
                                                break;
                                            }

                                            if (bytesTotal != 0) {

                                                // Percentage of bytes received, in long arithmetic;
                                                // 100 only when all bytes are in.
                                                int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                                if (progress < 0) {
                                                    progress += 100;
                                                }

                                                if (progress == 100) {
                                                    Message msg = handler.obtainMessage();
                                                    msg.what = 100;
                                                    handler.sendMessage(msg);
                                                    break;
                                                }
                                            }
                                        }
                                        cursor.close();
                                    }
                                }
                            }).start();

                        }
                    }
                } else {
                    // Existing copy: the delete icon is shown and the PDF opens through
                    // playContent.
                    deleteButton.setVisibility(View.VISIBLE);
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        String path = file.getAbsolutePath();
                        Log.e("StudyMaterialRV", "path :: " + file.getAbsolutePath());
                        // playContent receives the local path, the display name computed above and
                        // the community, module, element, content and topic ids.
                        ContentPlayUtil util = new ContentPlayUtil();
                        if (file.exists()) {
                            util.playContent(activity, "PDF", file.getAbsolutePath().toString(),
                                    fileName, elementsAttachments.getModuleID(), elementsAttachments.getCommunity_ID(),
                                    elementsAttachments.getElementID(),elementsAttachments.getElementName(),
                                    elementsAttachments.getFk_contentid(),elementsAttachments.getCourseTopicID());
                        }else{
                            util.playContent(activity, "PDF", fileSdCard.getAbsolutePath().toString(),
                                    fileName, elementsAttachments.getModuleID(), elementsAttachments.getCommunity_ID(),
                                    elementsAttachments.getElementID(),elementsAttachments.getElementName(),
                                    elementsAttachments.getFk_contentid(),elementsAttachments.getCourseTopicID());
                        }
                    }
                }
            }
        }

        /**
         * Tap handler for SCORM zips: the same cancel, download and poll flow as the PDF handler,
         * with the '_enc' URL and names, the destination <files>/scorm/zip, and playback through
         * playContent with content type 'SCORM Package'.
         */
        public void handleScormClick(int position,View view,final CourseBookResponse.Modules.Elements.Attachments elementsAttachments,AttachmentViewHolder holder) {

            if(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(elementsAttachments.getFileid())==1){

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancel Download...");
                dialogBuilder.setMessage("Do you wish to cancel the download?");
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                        getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                        getDeleteButton(AttachmentViewHolder.this).setVisibility(View.GONE);

                        // Cancel clears the status first so a re-bind shows the download icon,
                        // then removes the id that the poller watches.
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);

                        long downloadId = ((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid());
                        if (downloadId != -1) {
                            ((StickyHeaderandItemsActivity)activity).removeDownloadId(downloadId);
                            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            downloadManager.remove(downloadId);
                        }
                    }
                });
                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                dialogBuilder.show();
            }else {
                String fileName = "";
                String[] apiSplit = elementsAttachments.getFileURI().split("/");

                // Names follow bindScormRow: '_enc' inserted for '.zip' or '.ZIP', and
                // '<contentid>_<fileid>.zip' on the card roots.
                fileName = apiSplit[apiSplit.length - 1];
                String fileUrlForZip = elementsAttachments.getFk_contentid() + "_" +
                        elementsAttachments.getFileid() + ".zip";
                String fileUrlForZipEnc = elementsAttachments.getFk_contentid() + "_" +
                        elementsAttachments.getFileid() + ".zip";
                if (fileName.endsWith(".zip")) {
                    fileName = fileName.replace(".zip", "_enc.zip");
                    fileUrlForZipEnc = fileUrlForZipEnc.replace(".zip", "_enc.zip");
                }
                if (fileName.endsWith(".ZIP")) {
                    fileName = fileName.replace(".ZIP", "_enc.ZIP");
                    fileUrlForZipEnc = fileUrlForZipEnc.replace(".zip", "_enc.zip");
                }
                File file = null;
                File fileSdCard = null;
                // App-files mode uses the '_enc' name under <files>/scorm/zip; card mode uses the
                // plain name on both roots.
                if (!AppConfig.useSdCard) {
                    file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/scorm/zip/" + fileName);
                } else {
                    file = new File(SMUDEUtils.getSdCardPath() + File.separator + fileUrlForZip);
                    fileSdCard = new File(SMUDEUtils.getnewSDcardPathForOreo(activity) + File.separator + fileUrlForZip);
                    // In card mode the display name passed to playContent becomes the '_enc' card
                    // name.
                    fileName = fileUrlForZipEnc;
                }

                // The '_enc' URL replaces the extension in the whole URI, e.g.
                // '.../pkgs/course1.zip' becomes '.../pkgs/course1_enc.zip'; it stays null when
                // the URI ends with neither '.zip' nor '.ZIP'.
                String encURL = elementsAttachments.getFileURI();
                String encrURL = null;
                if (encURL.endsWith(".zip")) {
                    encrURL = encURL.replace(".zip", "_enc.zip");
                }
                if (encURL.endsWith(".ZIP")) {
                    encrURL = encURL.replace(".ZIP", "_enc.ZIP");
                }

                boolean isFound = false;
                // fileSdCard is only built in card mode, hence the null check.
                if (file.exists() || (fileSdCard != null && fileSdCard.exists())) {
                    isFound = true;
                }
                Uri downloadUri = Uri.parse(encrURL);
                if (!isFound) {

                    if (!SMUDEUtils.isNetworkAvailable(activity)) {
                        SMUDEUtils.showSnackbar(view, activity.getString(R.string.no_network_dialog_title), activity.getString(R.string.no_network_dialog_desc));
                    } else {
                        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                        if (downloadButton.getVisibility() == View.VISIBLE) {
                            downloadButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);


                            final DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                            request.setDescription("" + position);
                            // Both the app-files request and the pre-N card request are limited to
                            // mobile and Wi-Fi networks.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

                            String filePathActual = activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "";
                            File destPath = new File(filePathActual);
                            if (!AppConfig.useSdCard) {
                                request.setTitle(fileName);
                                request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/scorm/zip/", fileName);
                            } else {
                                String filePathSDCard = SMUDEUtils.getnewSDcardPathForOreo(activity);
                                request.setTitle(fileUrlForZip);
                                // From Android N the card copy is fetched by downloadFile into the
                                // second root; no status or id is recorded.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (filePathSDCard != null) {
                                        File downFile = new File(filePathSDCard + File.separator + fileUrlForZip);
                                        downloadFile(encrURL, downFile, holder);
                                    }
                                    return;
                                } else {
                                    request.setDestinationUri(Uri.fromFile(new File(SMUDEUtils.getSdCardPath(), fileUrlForZip)));
                                }
                            }

                            // The id is recorded against the file id and the position, as in the
                            // other handlers.
                            final long downloadId = downloadManager.enqueue(request);
                            ((StickyHeaderandItemsActivity) activity).addDownloadId(downloadId, elementsAttachments.getFileid());
                            SharedPreferencesUtil.savePreferences(activity, String.valueOf(position), String.valueOf(downloadId));
                            final Handler handler = new Handler() {

                                @Override

                                public void handleMessage(Message msg) {

                                    // Only the status is cleared on completion; the SCORM folder
                                    // is not extracted here.
                                    if (msg.what == 100) {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);

                                            }
                                        }, 2000);
                                    } else {
                                        Log.e("HomeScreen", "In 100 else :: " + msg.what);
                                        if (msg.what == DownloadManager.STATUS_FAILED) {
                                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);
                                            getDownloadButton(AttachmentViewHolder.this).setVisibility(View.VISIBLE);
                                            getProgressBar(AttachmentViewHolder.this).setVisibility(View.GONE);
                                            SMUDEUtils.showToastMessage("File Download Failed!!");
                                        }
                                    }

                                    super.handleMessage(msg);

                                }

                            };
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 1 makes bindScormRow show the spinner and the next
                                    // tap offer to cancel.
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),1);

                                    boolean downloading = true;

                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Log.e("DownloadManager", "downloadID :: " + downloadId);


                                        Cursor cursor = downloadManager.query(q);
                                        cursor.moveToFirst();
                                        // Cancelled downloads end the loop without a message.
                                        if(((StickyHeaderandItemsActivity)activity).getDownloadId(elementsAttachments.getFileid())==-1){
                                            if (cursor != null)
                                                cursor.close();
                                            break;
                                        }
                                        if (CursorUtils.isCursorUsable(cursor)) {

                                            int bytesDownloaded = cursor.getInt(cursor
                                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                            int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                                downloading = false;
                                            }
                                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                                Logger.d("SMUDE", "Status Failed!!");
                                                Message msg = handler.obtainMessage();
                                                msg.what = DownloadManager.STATUS_FAILED;
                                                handler.sendMessage(msg);
                                                break;
                                            }

                                            // A zero total means the size is unknown yet, so the
                                            // loop keeps polling.
                                            if (bytesTotal != 0) {
                                                int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                                if (progress < 0) {
                                                    progress += 100;
                                                }

                                                if (progress == 100) {
                                                    Message msg = handler.obtainMessage();
                                                    msg.what = 100;
                                                    handler.sendMessage(msg);
                                                    break;
                                                }
                                            }
                                        }
                                        cursor.close();
                                    }
                                }
                            }).start();

                        }
                    }
                } else {


                    // The delete icon is not forced visible first here, so a found zip opens only
                    // when the bind step showed the delete icon.
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        String path = file.getAbsolutePath();
                        ContentPlayUtil util = new ContentPlayUtil();
                        // As in handlePdfClick, the first location's copy is preferred.
                        if (file.exists()) {
                            util.playContent(activity, "SCORM Package", file.getAbsolutePath().toString(),
                                    fileName, elementsAttachments.getModuleID(), elementsAttachments.getCommunity_ID(),
                                    elementsAttachments.getElementID(),elementsAttachments.getElementName(),
                                    elementsAttachments.getFk_contentid(),elementsAttachments.getCourseTopicID());
                        }else{
                            util.playContent(activity, "SCORM Package", fileSdCard.getAbsolutePath().toString(),
                                    fileName, elementsAttachments.getModuleID(), elementsAttachments.getCommunity_ID(),
                                    elementsAttachments.getElementID(),elementsAttachments.getElementName(),
                                    elementsAttachments.getFk_contentid(),elementsAttachments.getCourseTopicID());
                        }

                    }
                }
            }
        }

        /**
         * Opens inline HTML content with an empty file path; a null content body leaves the tap
         * with no effect.
         */
        public void openHtmlContent(CourseBookResponse.Modules.Elements.Attachments elementsAttachments){
            if (elementsAttachments.getContentBody() != null) {

                Logger.d("SMUDE", "inside getContentBody:" + elementsAttachments.getContentBody());

                String startTime = SMUDEUtils.getMysqlTimeStamp();
                SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);
                Intent htmlIntent = new Intent(activity, HtmlAttachmentFullViewActivity.class);
                htmlIntent.putExtra("CONTENTBODY", elementsAttachments.getContentBody());
                htmlIntent.putExtra("FILE_URL_FOR_Attachment", "");
                htmlIntent.putExtra("File_Name_For_Uri", elementsAttachments.getElementName());
                htmlIntent.putExtra(AppConstants2.CI_ID_KEY, elementsAttachments.getCommunity_ID());
                htmlIntent.putExtra(AppConstants2.MODULE_ID_KEY, elementsAttachments.getModuleID());
                htmlIntent.putExtra(AppConstants2.LE_ID_KEY, elementsAttachments.getElementID());
                activity.startActivity(htmlIntent);
            }
        }

        /**
         * Replaces the row's click listener, so it must run after bindDocumentRow, whose listener
         * it overrides. intent is the ACTION_VIEW of the remote URL built in bindAttachmentItem.
         */
        public void setOpenListener(final Intent intent, final CourseBookResponse.Modules.Elements.Attachments elementsAttachments) {

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int communityId,moduleId,elementId;
                        // Slm Unit rows log an analytics event by extension, then prefer the
                        // inline content body; without one they record 100 progress and open the
                        // remote URL.
                        if(elementsAttachments.getElementType().toString().equalsIgnoreCase("Slm Unit")) {

                        Logger.d("SMUDE", "inside Slm Unit:" + elementsAttachments.getElementType());
                            Logger.d("SMUDE", "inside getContentBody:" + elementsAttachments.getContentBody());

                            // Events fire only when analytics are enabled; a '.ppt' URI sends
                            // none.
                            if(AppConfig.analyticsEnabled) {
                                if (elementsAttachments.getFileURI().toString().contains(".docx")) {
                                    SMUDEUtils.myEvent(activity, "content_dOCX");
                                } else if (elementsAttachments.getFileURI().toString().endsWith(".ppt")) {

                                } else if (elementsAttachments.getFileURI().toString().endsWith(".xls")) {
                                    SMUDEUtils.myEvent(activity, "content_xls");
                                } else if (elementsAttachments.getFileURI().toString().endsWith(".rtf")) {
                                    SMUDEUtils.myEvent(activity, "content_rtf");
                                } else if (elementsAttachments.getFileURI().toString().endsWith(".txt")) {
                                    SMUDEUtils.myEvent(activity, "content_txt");
                                } else if (elementsAttachments.getFileURI().toString().endsWith(".doc")) {
                                    SMUDEUtils.myEvent(activity, "content_doc");
                                } else if (elementsAttachments.getFileURI().toString().endsWith(".pptx")) {
                                    SMUDEUtils.myEvent(activity, "content_pptx");
                                } else if (elementsAttachments.getFileURI().toString().endsWith(".xlsx")) {
                                    SMUDEUtils.myEvent(activity, "content_xlsx");
                                }
                            }
                            // With a body, the in-app viewer gets the remote URI as its attachment
                            // path and the element type as its file name.
                            if (elementsAttachments.getContentBody() != null) {

                                Logger.d("SMUDE", "inside getContentBody:" + elementsAttachments.getContentBody());

                                String startTime = SMUDEUtils.getMysqlTimeStamp();
                                SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);
                                Intent htmlIntent = new Intent(activity, HtmlAttachmentFullViewActivity.class);
                                htmlIntent.putExtra("CONTENTBODY", elementsAttachments.getContentBody());
                                htmlIntent.putExtra("FILE_URL_FOR_Attachment", elementsAttachments.getFileURI());
                                htmlIntent.putExtra("File_Name_For_Uri", elementsAttachments.getElementType());
                                htmlIntent.putExtra(AppConstants2.CI_ID_KEY, elementsAttachments.getCommunity_ID());
                                htmlIntent.putExtra(AppConstants2.MODULE_ID_KEY, elementsAttachments.getModuleID());
                                htmlIntent.putExtra(AppConstants2.LE_ID_KEY, elementsAttachments.getElementID());
                                activity.startActivity(htmlIntent);
                            } else {

                                String startTime = SMUDEUtils.getMysqlTimeStamp();
                                SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);

                                // Ids are parsed as ints before progress is sent; a non-numeric id
                                // throws out of the tap.
                                communityId = Integer.parseInt(elementsAttachments.getCommunity_ID());
                                moduleId = Integer.parseInt(elementsAttachments.getModuleID());
                                elementId = Integer.parseInt(elementsAttachments.getElementID());


                                ProgressCalculationUtil.makeSyncAdapterElementProgressCall(activity, 100,
                                        communityId,
                                        moduleId,
                                        elementId);
                                SMUDEUtils.requestSyncAdapter();
                                activity.startActivity(intent);
                            }
                        }else {
                            // Every other element type records full progress, logs 'content_pdf'
                            // when analytics are on, and opens the remote URL.
                            String startTime = SMUDEUtils.getMysqlTimeStamp();
                            SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);

                            communityId = Integer.parseInt(elementsAttachments.getCommunity_ID());
                            moduleId = Integer.parseInt(elementsAttachments.getModuleID());
                            elementId = Integer.parseInt(elementsAttachments.getElementID());
                            if (AppConfig.analyticsEnabled) {
                                SMUDEUtils.myEvent(activity, "content_pdf");
                            }
                            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(activity, 100,
                                    communityId,
                                    moduleId,
                                    elementId);
                            SMUDEUtils.requestSyncAdapter();
                            activity.startActivity(intent);
                        }

                        // Both record updates run after every path above, keyed by element id and
                        // by file id.
                        CourseCacheDatabase.getInstance(activity).updateElementRecord(elementsAttachments.getElementID(),SMUDEUtils.getDateTime());

                        CourseCacheDatabase.getInstance(activity).updateSummaryRecord(elementsAttachments.getFileid(),SMUDEUtils.getDateTime());

                }
            });
        }

    }

    /**
     * Row for a course topic heading; only the title is bound.
     */
    private class TopicViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View itemView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tv_sm_title_topic);
        }

    }

    /**
     * Row for a module heading, with a horizontal bar for the module's progress.
     */
    private class ModuleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View itemView;
        ProgressBar moduleProgress;

        public ModuleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tv_sm_title_module);
            moduleProgress = itemView.findViewById(R.id.module_progress);
        }

        /**
         * Returns the bar of the holder passed in, not necessarily this one's.
         */
        public ProgressBar getProgressBar(final ModuleViewHolder holder) {

            return holder.moduleProgress;
        }

    }

    /**
     * Footer row for view type 100; it binds no data.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {

            super(itemView);
        }

    }

    /**
     * Binds one attachment row in two passes. The first pass tests the file URI in order: '.pdf'
     * anywhere, '.mp4', 'SummaryStack', '.doc', '.ppt', 'Web Survey', 'Assignment', an EPUB
     * extension, '.txt', '.rtf', '.xls', then '.zip'/'.rar'; the first match sets icon, ring and
     * helper. The second pass, on file type, can replace icons and listeners for video, Quiz,
     * Summary Image and WebLink. A null URI skips both passes. Any exception is logged and leaves
     * the row as far as it got.
     */
    private void bindAttachmentItem(final StudyMaterialResponses item, final RecyclerView.ViewHolder holder, final int position) {

        try {
            final CourseBookResponse.Modules.Elements.Attachments elementsAttachments = item.getElement();
            final AttachmentViewHolder viewHolder = (AttachmentViewHolder) holder;
            int progress = 0;
            int score = 0;


            viewHolder.titleView.setText(elementsAttachments.getElementName());
            viewHolder.fileSizeView.setText(elementsAttachments.getSizekb() + " kb");

            final String fileName = elementsAttachments.getFileURI();

            // Holders are reused, so all three icons are hidden first and each branch shows only
            // what its kind needs.
            viewHolder.getDeleteButton(viewHolder).setVisibility(View.GONE);


            viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);
            viewHolder.getProgressBar(viewHolder).setVisibility(View.GONE);
            // The ring's start angle is reset on every bind along with its progress.
            viewHolder.getCircleProgress(viewHolder).setStartPositionInDegrees(270);


            if (fileName != null) {
                // Only the capitalised 'Http:' is lower-cased; the view intent built from it is
                // used only by the generic zip/rar branch through setOpenListener.
                String fileURL = fileName.contains("Http:") ? fileName.replace("Http:", "http:") : fileName;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fileURL));

                // contains, not endsWith: a URI such as 'x.pdf.zip' is bound as a PDF.
                if (fileName.toString().contains(".pdf")) {



                    viewHolder.fileSizeView.setVisibility(View.VISIBLE);
                    viewHolder.getDownloadButton(viewHolder).setVisibility(View.INVISIBLE);
                    // Slm Unit and Rich Text PDFs use the office storage and handler; every other
                    // PDF uses the '_enc' PDF storage.
                    if (elementsAttachments.getElementType().toString().equalsIgnoreCase("Slm Unit")
                            || elementsAttachments.getElementType().toString().equalsIgnoreCase("Rich Text")) {

                        viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_pdf);
                        progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                        score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                        viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                        viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                        bindDocumentRow(viewHolder, position, elementsAttachments);

                    } else {


                        viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_pdf);
                        progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                        score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                        viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                        viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                        bindPdfRow(viewHolder, position, elementsAttachments);

                    }

                } else if (fileName.toString().endsWith(".mp4") || fileName.toString().endsWith(".MP4")) {


                    // The download icon is shown here and then corrected by bindVideoRow from the
                    // file check.
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.play_icon);
                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                    viewHolder.fileSizeView.setVisibility(View.VISIBLE);
                    viewHolder.getDownloadButton(viewHolder).setVisibility(View.VISIBLE);
                    bindVideoRow(viewHolder, position, elementsAttachments);

                } else if (fileName.equalsIgnoreCase("SummaryStack")) {

                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_doc);
                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.fileSizeView.setVisibility(View.GONE);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                    bindSummaryRow(viewHolder, position, elementsAttachments);

                } else if(fileName.toString().endsWith(".doc") || fileName.toString().endsWith(".docx")){
                    // endsWith here, so a '.doc' inside the path does not match this branch.
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_doc);
                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                    bindDocumentRow(viewHolder, position, elementsAttachments);

                }else if(fileName.toString().contains(".pptx") || fileName.toString().contains(".ppt")){

                    // contains again, so '.ppt' or '.pptx' anywhere in the URI lands here.
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_ppt);
                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                    bindDocumentRow(viewHolder, position, elementsAttachments);

                }else if(fileName.toString().contains("Web Survey")){

                    // Web survey rows have no local file; a tap opens WebSurveyActivity with the
                    // content, course, module and element ids.
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.survey);
                    viewHolder.fileSizeView.setVisibility(View.GONE);
                    viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);
                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent askIntent = new Intent(activity, WebSurveyActivity.class);
                            askIntent.putExtra("contentID", elementsAttachments.getFk_contentid());
                            askIntent.putExtra("courseID", elementsAttachments.getCommunity_ID());
                            askIntent.putExtra("moduleId", elementsAttachments.getModuleID());
                            askIntent.putExtra("elementId", elementsAttachments.getElementID());

                            activity.startActivity(askIntent);
                        }
                    });

                }else if(fileName.toString().contains("Assignment") && elementsAttachments.getElementType().equalsIgnoreCase("Assignment")){

                    // Both the URI and the element type must say Assignment; a tap only shows the
                    // unsupported-content toast.
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_description_grey_24dp);
                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                    viewHolder.fileSizeView.setVisibility(View.GONE);
                    viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                Toast.makeText(activity, "This content type is not supported on tab. Please access this on web portal.", Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                            }

                        }
                    });

                }
                else if(elementsAttachments.getFileextension().toString().equalsIgnoreCase("EPUB")){
                    // Reached only when the URI matched none of the earlier tests; the file
                    // extension field decides this branch, and a tap only shows the
                    // unsupported-content toast.
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_description_grey_24dp);

                    String attachmentUrl = elementsAttachments.getFileURI();
                    String fileName1 = "";
                    String[] apiSplit = attachmentUrl.split("/");

                    fileName1 = apiSplit[apiSplit.length - 1];

                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));

                    // The book is looked for under <files>/epubReader/bookshelf by the URI's last
                    // segment; its presence swaps the download image for a delete image.
                    File file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/epubReader/bookshelf/" + fileName1);

                   if(file.exists()){
                       viewHolder.getDownloadButton(viewHolder).setImageResource(R.drawable.ic_delete_b);
                   }



                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Toast.makeText(activity, "This content type is not supported on tab. Please access this on web portal.", Toast.LENGTH_LONG).show();
                            }catch (Exception e){
                                SMUDEUtils.printStack(e);
                            }

                        }
                    });
                }
                else if(fileName.toString().endsWith(".txt")){

                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_doc);
                    bindDocumentRow(viewHolder, position, elementsAttachments);

                }else if(fileName.toString().endsWith(".rtf")){

                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_doc);
                    bindDocumentRow(viewHolder, position, elementsAttachments);

                }else if(fileName.toString().endsWith(".xls") || fileName.toString().endsWith(".xlsx")){

                    progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                    score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                    viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                    viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                    viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_xls);
                    bindDocumentRow(viewHolder, position, elementsAttachments);

                }
                else if (fileName.toString().endsWith(".zip") || fileName.toString().endsWith(".rar")) {

                    // zip and rar archives split by element type: SCORM Package, HTML Package, or
                    // anything else, which opens the remote file.
                    if (elementsAttachments.getElementType().toString().equalsIgnoreCase("SCORM Package")) {

                        progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                        score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                        viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                        viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                        viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_scorm);
                        viewHolder.fileSizeView.setVisibility(View.VISIBLE);
                        viewHolder.getDownloadButton(viewHolder).setVisibility(View.VISIBLE);

                        bindScormRow(viewHolder, position, elementsAttachments);


                    }else if(elementsAttachments.getElementType().toString().equalsIgnoreCase("HTML Package")){

                        // HTML packages keep their icon logic inline here instead of in a bind
                        // helper.
                        progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                        score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                        viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                        viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                        viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_html);

                        SharedPreferencesUtil.readPreferences(activity, "PREF_PROGRESS_UPDATE", "");
                        // Status 1 shows only the spinner, as in bindPdfRow.
                        if(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(elementsAttachments.getFileid())==1) {

                            Logger.d("SMUDE", "isAttachmentDownloading(elementsAttachments.getFileid()) == 1");
                            viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);
                            viewHolder.getProgressBar(viewHolder).setVisibility(View.VISIBLE);

                            } else {
                            Logger.d("SMUDE", "isAttachmentDownloading(elementsAttachments.getFileid()) == 0");
                            String attachmentUrl = elementsAttachments.getFileURI();
                            String fileName1 = "";
                            String[] apiSplit = attachmentUrl.split("/");

                            fileName1 = apiSplit[apiSplit.length - 1];
                            // '_enc' naming as in handleHtmlPackageClick, so this check finds the
                            // zip that handler downloads.
                            if (fileName1.endsWith(".zip")) {
                                fileName1 = fileName1.replace(".zip", "_enc.zip");
                            }
                            if (fileName1.endsWith(".ZIP")) {
                                fileName1 = fileName1.replace(".ZIP", "_enc.ZIP");
                            }

                            File file;
                            Boolean fileFound = false;
                            File fileSdCard = null;
                            // App-files mode: the '_enc' name under <files>/html/package; card
                            // mode: '<contentid>_<fileid>.zip' on both roots.
                            if (!AppConfig.useSdCard) {
                                file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/html/package/" + fileName1);
                            } else {
                                file = new File(SMUDEUtils.getSdCardPath() + File.separator + elementsAttachments.getFk_contentid() + "_" + elementsAttachments.getFileid() + ".zip");
                                fileSdCard = new File(SMUDEUtils.getnewSDcardPathForOreo(activity) + File.separator + elementsAttachments.getFk_contentid() + "_" + elementsAttachments.getFileid() + ".zip");
                            }
                            // Folder name before the first dot, e.g. 'course1_enc.zip' gives
                            // 'course1_enc'; deleting the row removes both the zip and this
                            // folder.
                            String fileName2 = fileName1.split("\\.")[0];
                            // The extracted folder is always under the app files area, even with
                            // the SD-card setting.
                            File unZippedFolder = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/html/package/" + fileName2);
                            try {
                                // In app-files mode fileSdCard is null, so a missing zip throws
                                // here and the catch leaves fileFound false.
                                fileFound = (file.exists() || fileSdCard.exists()) ? true : false;
                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                            }

                            if (fileFound) {
                                viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);
                                viewHolder.getDeleteButton(viewHolder).setVisibility(View.VISIBLE);
                                viewHolder.getProgressBar(viewHolder).setVisibility(View.GONE);
                                if (file.exists()) {
                                    viewHolder.setFolderDeleteListener(file, unZippedFolder);
                                }else {
                                    viewHolder.setFolderDeleteListener(fileSdCard, unZippedFolder);
                                }
                            } else {
                                viewHolder.getDownloadButton(viewHolder).setVisibility(View.VISIBLE);
                                viewHolder.getProgressBar(viewHolder).setVisibility(View.GONE);
                                viewHolder.getDeleteButton(viewHolder).setVisibility(View.GONE);
                            }
                        }




                        // Every tap goes to handleHtmlPackageClick, which repeats the status and
                        // file checks.
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.handleHtmlPackageClick(position,viewHolder,elementsAttachments);

                            }
                        });
                    } else {
                        // Other archives get the document-row icons, and setOpenListener then
                        // replaces the tap so it opens the remote URL.
                        progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                        score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                        viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                        viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                        viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ppt_icon);
                        bindDocumentRow(viewHolder, position, elementsAttachments);

                        // Must follow bindDocumentRow, whose click listener it overrides.
                        viewHolder.setOpenListener(i,elementsAttachments);
                    }
                }

            String finalUrl = elementsAttachments.getFileURI();
            if (!finalUrl.startsWith("http:") && !finalUrl.startsWith("https:")) {
                finalUrl = "http:" + finalUrl;
            }
            Logger.d("SMUDE", "Video Url formatted :" + finalUrl);

            // Without a file type the first pass's binding stands as is.
            if (elementsAttachments.getFileType() == null) {
                return;
            }

            // The file-type pass runs after the URI pass, so its icons and click listener replace
            // any set above for the same row.
            if (elementsAttachments.getFileType().toString().equalsIgnoreCase("video")) {

                viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.play_icon);
                progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));
                viewHolder.fileSizeView.setVisibility(View.GONE);
                viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);


                // Final copy captured by the tap listener.
                final String videoUrl = finalUrl;

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any URL containing 'vimeo' goes to the Vimeo opener with the raw URI;
                        // others go to the YouTube opener with the formatted URL.
                        if (videoUrl.contains("vimeo")) {
                            ((StickyHeaderandItemsActivity)activity).openVimeoAttachment(elementsAttachments.getFileURI(), elementsAttachments);

                        } else {
                            // An empty URI gets a toast instead of an opener call, and no record
                            // update.
                            if (elementsAttachments.getFileURI().isEmpty()) {
                                SMUDEUtils.showToastMessage("Sorry..This video cannot be played!!");
                                return;
                            }
                            ((StickyHeaderandItemsActivity)activity).openYoutubeAttachment(videoUrl, elementsAttachments);
                        }

                        // This path records by file id, while the other openers record by element
                        // id.
                        CourseCacheDatabase.getInstance(activity).updateElementRecord(elementsAttachments.getFileid(),SMUDEUtils.getDateTime());

                    }
                });

            } else if (elementsAttachments.getFileType().toString().equalsIgnoreCase("Quiz")) {


                viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_quiz);
                viewHolder.fileSizeView.setVisibility(View.GONE);
                viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);
                // The element is looked up once at bind time, so later database changes are not
                // seen until the next bind.
                final CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(activity).findElementById(elementsAttachments.getElementID());
                progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Offline taps get a toast; online taps with no element or element id do
                        // nothing.
                        if (SMUDEUtils.isNetworkAvailable(activity)) {
                            if (elementsAttachments.getElementID() != null && element != null) {


                                ((StickyHeaderandItemsActivity)activity).fetchElementDetails(element);
                            }
                            return;
                        }
                        SMUDEUtils.showToastMessage(activity.getString(R.string.no_network_dialog_desc));
                    }
                });
            } else if (elementsAttachments.getFileType().toString().equalsIgnoreCase("Summary Image")) {

                // Summary images open in ImageStudyMaterialActivity, with the URI passed as
                // 'ContentID'.
                viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_sm_picture);
                viewHolder.fileSizeView.setVisibility(View.GONE);
                viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);

                progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String startTime = SMUDEUtils.getMysqlTimeStamp();
                        SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);
                        Intent imageFullViewIntent = new Intent(activity, ImageStudyMaterialActivity.class);
                        imageFullViewIntent.putExtra("ContentID", elementsAttachments.getFileURI());
                        imageFullViewIntent.putExtra("ElementName", elementsAttachments.getElementName());

                        // A missing element stops the open, after the start time has already been
                        // saved.
                        selectedElement = CourseCacheDatabase.getInstance(activity).findElementById(elementsAttachments.getElementID());
                        if (selectedElement == null) {
                            return;
                        }


                        imageFullViewIntent.putExtra(AppConstants2.CI_ID_KEY, selectedElement.getCommunityid());
                        imageFullViewIntent.putExtra(AppConstants2.LE_ID_KEY, selectedElement.getID());
                        imageFullViewIntent.putExtra(AppConstants2.MODULE_ID_KEY, selectedElement.getModuleid());
                        imageFullViewIntent.putExtra("CourseID", selectedElement.getcourseTopicID());

                        activity.startActivity(imageFullViewIntent);
                    }
                });
            } else if (elementsAttachments.getFileType().toString().equalsIgnoreCase("WebLink")) {

                // Web links open in WebLinkFullViewActivity with the link taken from the content
                // body.
                viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.icon_weblink);
                viewHolder.fileSizeView.setVisibility(View.GONE);
                viewHolder.getDownloadButton(viewHolder).setVisibility(View.GONE);

                progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // The URL is pulled from the content body; if the element lookup
                            // returns null, the catch shows the 'Cannot open web link' toast.
                            String linkUrl = SMUDEUtils.pullUrlFromWeblink(elementsAttachments.getContentBody());
                            Logger.d("SMUDE", "Link for Redirction:" + linkUrl);
                            selectedElement = CourseCacheDatabase.getInstance(activity).findElementById(elementsAttachments.getElementID());
                            Intent intent = new Intent(activity, WebLinkFullViewActivity.class);

                            String startTime = SMUDEUtils.getMysqlTimeStamp();
                            intent.putExtra("webURL", linkUrl);

                            intent.putExtra("contentID", selectedElement.getContentid());
                            intent.putExtra("ElementName", selectedElement.getElementname());
                            intent.putExtra(AppConstants2.CI_ID_KEY, selectedElement.getCommunityid());
                            intent.putExtra(AppConstants2.LE_ID_KEY, selectedElement.getID());
                            intent.putExtra(AppConstants2.MODULE_ID_KEY, selectedElement.getModuleid());
                            intent.putExtra("CourseID", selectedElement.getcourseTopicID());

                            SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);
                            activity.startActivity(intent);
                        }catch (Exception e){
                            Toast.makeText(activity,"Cannot open web link, Kindly check with administrator!",Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }
            } else {
                // Null URI: only Rich Text and Slm Unit rows are bound, as inline HTML; others
                // keep the reset icons and no new listener.
                if (!elementsAttachments.getElementType().toString().equalsIgnoreCase("Rich Text")
                        && !elementsAttachments.getElementType().toString().equalsIgnoreCase("Slm Unit")) {
                    return;
                }
                // The start time is saved when the row is bound, not when it is tapped.
                String startTime = SMUDEUtils.getMysqlTimeStamp();
                SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);
                viewHolder.fileSizeView.setVisibility(View.GONE);
                viewHolder.getPlayButton(viewHolder).setImageResource(R.drawable.ic_description_grey_24dp);
                progress = CourseCacheDatabase.getInstance(activity).getLearningElementProgress(elementsAttachments.getElementID());
                score = CourseCacheDatabase.getInstance(activity).getLearningProgress(elementsAttachments.getElementID());
                viewHolder.getCircleProgress(viewHolder).setProgress(progress);
                viewHolder.getCircleProgress(viewHolder).setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(score, progress));

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.openHtmlContent(elementsAttachments);
                    }
                });
            }
        }catch (Exception e){
            // Catches anything thrown above, including a holder that is not an
            // AttachmentViewHolder, and logs it instead of failing the bind.
            Logger.d("SMUDE", "Excption on RVAdapter :" + e);
        }


    }

    /**
     * Module heading: the title and a bar whose value is getCountByKey for the module id, cut to
     * an int (66.7 shows as 66), tinted by getColorValueForPerformanceV2 with a score of 0.
     */
    private void bindModuleItem(final StudyMaterialResponses item, RecyclerView.ViewHolder holder, int position) {

        final CourseBookResponse.Modules moduleData = item.getModule();
        ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;
        moduleViewHolder.titleView.setText(moduleData.getName());
        // The value is used directly as the bar's progress, so it is expected on the bar's scale.
        float moduleProgress=CourseCacheDatabase.getInstance(activity).getCountByKey(moduleData.getID());
        CourseCacheDatabase.getInstance(activity).getCompletionCount(moduleData.getID());
        moduleViewHolder.getProgressBar(moduleViewHolder).getProgressDrawable().setColorFilter(SMUDEUtils.getColorValueForPerformanceV2(0,moduleProgress), PorterDuff.Mode.SRC_IN);
        moduleViewHolder.getProgressBar(moduleViewHolder).setProgress((int)moduleProgress);

    }

    /**
     * Topic heading: only the topic name is shown; the topic row has no tap action.
     */
    private void bindTopicItem(final StudyMaterialResponses item, RecyclerView.ViewHolder holder, int position) {

        final CourseBookResponse.Modules.CourseTopics topicData = item.getCourseTopic();
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        topicViewHolder.titleView.setText(topicData.getCourseTopicName());

    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }


    /**
     * Redraws the row whose download has finished. The row position is what the click handlers
     * put in the DownloadManager request's description.
     */
    public void markDownloadComplete(int position) {
        notifyItemChanged(position);
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Response types 101 (module), 102 (topic) and 103 (attachment) map to view types of the same
     * number, and any other response type is shown as an attachment.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so with hasFooter the last item is never bound as its own
        // kind.
        if (position == items.size() - 1 && hasFooter) {
            return 100;
        }
        switch (items.get(position).getResponseType()) {
            case 101:
                return 101;
            case 102:
                return 102;
            case 103:
                return 103;
            default:
                return 103;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final StudyMaterialResponses item = items.get(position);

        // Type 100 falls to the default case and binds nothing.
        switch (getItemViewType(position)) {
            case 101:
                bindModuleItem(item, holder, position);
                break;
            case 102:
                bindTopicItem(item, holder, position);
                break;
            case 103:
                bindAttachmentItem(item, holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * Types must match getItemViewType: 100 footer, 101 module, 102 topic, 103 attachment.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {

            case 100:
                final View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(progressView);
                break;

            case 101:
                View moduleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sticky_header_adapter_row_module, parent, false);
                viewHolder = new ModuleViewHolder(moduleView);
                break;

            case 102:
                View topicView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sticky_header_adapter_row_topic, parent, false);
                viewHolder = new TopicViewHolder(topicView);
                break;
            case 103:
                View attachmentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sticky_header_adapter_row, parent, false);
                viewHolder = new AttachmentViewHolder(attachmentView);
                break;
            // An unknown type returns null.
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    /**
     * Finds index.html under unzippedDirectory and opens it in HtmlPackageFullViewActivity. It
     * extracts the zip first when the folder is missing or empty, and it
     * recurses into subfolders. The first index.html reached in listFiles order, compared ignoring
     * case, is the one opened; that order is unspecified.
     */
    public void openHtmlPackage(File unzippedDirectory,AttachmentViewHolder viewHolder,int position, final String zipFileName, final CourseBookResponse.Modules.Elements.Attachments elementsAttachments) {
        try {

            // A missing folder is created and, with the SD-card setting, filled from the first
            // card root's zip named by the URI's last segment; any error is caught and the listing
            // below continues.
            if (!unzippedDirectory.exists()) {
                unzippedDirectory.mkdirs();
                String[] apiSplit = elementsAttachments.getFileURI().split("/");
                File tempFile = null;
                // Only the SD-card setting assigns tempFile here.
                if(AppConfig.useSdCard) {
                    tempFile = new File(SMUDEUtils.getSdCardPath() + File.separator + apiSplit[apiSplit.length - 1]);
                }
                ZipExtractor zip = new ZipExtractor(tempFile.getAbsolutePath().toString());
                zip.extract(unzippedDirectory.getAbsolutePath());
            }

        } catch (Exception e) {

            SMUDEUtils.printStack(e);

        }

        // listFiles returns null when the path is not a readable directory, and then nothing
        // happens.
        File[] files = unzippedDirectory.listFiles();

        if (files != null) {

            // An empty folder counts as not yet extracted: the zip is extracted into
            // html/package/<this folder's name> and the method runs again if that added entries.
            if (files.length == 0) {
                try {

                    String[] file = unzippedDirectory.getAbsolutePath().split("/");
                    String tempfolder = file[file.length - 1];
                    // The target is always html/package/<last path segment> under the app files
                    // area, whatever directory was passed in.
                    final File folder = new File(String.valueOf(activity.getExternalFilesDir(Environment.getDownloadCacheDirectory() + "/html/package/" + tempfolder)));

                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // Zip source: zipFileName in app files, or '<contentid>_<fileid>.zip' on the
                    // first card root with the second root as fallback.
                    File downloadedFile = null;
                    if(!AppConfig.useSdCard) {
                        downloadedFile = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/html/package/" + zipFileName);
                    }else{
                        String tmpZipFileNameEnc=elementsAttachments.getFk_contentid()+"_"+elementsAttachments.getFileid()+".zip";
                        downloadedFile = new File(SMUDEUtils.getSdCardPath() + File.separator + tmpZipFileNameEnc);
                        if(!downloadedFile.exists()){
                            downloadedFile = new File(SMUDEUtils.getnewSDcardPathForOreo(activity) + File.separator + tmpZipFileNameEnc);
                        }
                    }

                    ZipExtractor zip = new ZipExtractor(downloadedFile.getAbsolutePath().toString());
                    zip.extract(folder.getAbsolutePath());
                    SharedPreferencesUtil.savePreferences(activity,
                            "PREF_PROGRESS_UPDATE", "SUCCESS");
                    // Extraction also clears the running status for the file id.
                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(elementsAttachments.getFileid(),0);
                    // Re-runs only if the folder gained entries, so an extraction that adds
                    // nothing does not recurse again.
                    File[] extracted = unzippedDirectory.listFiles();
                    if (extracted != null && extracted.length > files.length) {
                        openHtmlPackage(unzippedDirectory,viewHolder,position,zipFileName,elementsAttachments);
                    }
                } catch (ZipException e) {
                    SMUDEUtils.printStack(e);
                }
            } else {
                // Entries are visited in listFiles order; a directory is searched fully before
                // later entries at this level.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        openHtmlPackage(files[i],viewHolder,position,zipFileName,elementsAttachments);
                    } else {
                        // Only a file named index.html, in any case, opens; other '.html' files
                        // are skipped, and the return ends this level's search.
                        if (files[i].getName().endsWith(".html")) {
                            if (files[i].getName().equalsIgnoreCase("index.html")) {

                                // Outside StickyHeaderandItemsActivity nothing opens, but the
                                // return still ends this level's search.
                                if (activity instanceof StickyHeaderandItemsActivity) {
                                    String startTime = SMUDEUtils.getMysqlTimeStamp();
                                    SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);
                                    Intent htmlFullView = new Intent(activity, HtmlPackageFullViewActivity.class);
                                    htmlFullView.putExtra("CONTENTBODY", files[i].toString());
                                    htmlFullView.putExtra("ElementName", elementsAttachments.getElementName());
                                    // The index path goes in 'CONTENTBODY', and
                                    // ScormPlayer.userKey is passed under the compact content path
                                    // key.
                                    htmlFullView.putExtra(AppConstants2.CONTENT_PATH_COMPACT_KEY, ScormPlayer.userKey);
                                    htmlFullView.putExtra(AppConstants2.MODULE_ID_KEY, elementsAttachments.getModuleID());
                                    htmlFullView.putExtra(AppConstants2.CI_ID_KEY, elementsAttachments.getCommunity_ID());
                                    htmlFullView.putExtra(AppConstants2.CONTENT_PATH_KEY, elementsAttachments.getFileURI());
                                    htmlFullView.putExtra(AppConstants2.LE_ID_KEY, elementsAttachments.getElementID());
                                    htmlFullView.putExtra("topicid", elementsAttachments.getCourseTopicID());
                                    htmlFullView.putExtra("contentid", elementsAttachments.getFk_contentid());
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findElementById(elementsAttachments.getElementID());
                                    activity.startActivity(htmlFullView);

                                    // Element and summary records are stamped after the viewer is
                                    // started.
                                    CourseCacheDatabase.getInstance(activity).updateElementRecord(elementsAttachments.getElementID(),SMUDEUtils.getDateTime());

                                    CourseCacheDatabase.getInstance(activity).updateSummaryRecord(elementsAttachments.getFileid(),SMUDEUtils.getDateTime());
                                }
                                return;
                            }
                        }
                    }
                }
            }

        }
    }

}
