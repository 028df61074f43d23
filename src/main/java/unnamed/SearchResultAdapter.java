/*
 * Backs the search results list: attachments grouped by type are flattened through the current
 * filter into items, and each entry shows as a result row, or as a loading row when the entry is
 * null. Scrolling down near the end calls the load-more listener once, and it cannot fire again
 * until resetLoading clears the flag. Tapping a row dispatches on the attachment's extension: the
 * file opens directly, goes to the SearchActivity or an external app, or is first fetched with
 * DownloadManager. Each download is watched by a background thread that polls DownloadManager and
 * posts codes to a Handler created on the tapping thread; for PDF, EPUB and HTML packages that
 * Handler opens the result. SCORM and HTML downloads are also recorded in the
 * SearchResultsFragment tracker and as a status in CourseCacheDatabase.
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HtmlPackageFullViewActivity;
import com.evdavia.main.activities.ImageStudyMaterialActivity;
import com.evdavia.main.activities.SearchActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.SearchSuggesstionModel;
import com.evdavia.main.utilities.ContentPlayUtil;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.logger.Logger;

/**
 * The adapter uses the base ViewHolder type because a row is either a SearchResultViewHolder or a
 * LoadingViewHolder, chosen by getItemViewType.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the rows to show, and a null entry draws as a loading row. The constructor fills
     * this list, and getAttachmentList returns this same list object rather than a copy.
     */
    public List<SearchSuggesstionModel.Hits.Source.Attachments> items;
    public Activity activity;
    /**
     * One dialog is shared by the PDF, EPUB and HTML package downloads of every row, so
     * overlapping downloads show and dismiss the same dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Maps file ids to DownloadManager ids. The code treats a getDownloadId result of -1 as no
     * tracked download, and the HTML and SCORM polling threads stop as soon as their file id reads
     * -1.
     */
    public SearchResultsFragment downloadTracker;
    public HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsByType;
    /**
     * openEpub and openWithExternalApp set this from the tapped attachment's content id. The EPUB
     * completion callback reads it two seconds after the download, so a second tap in between
     * changes what that callback sees.
     */
    public CourseBookResponse.Modules.Elements selectedElement;
    public AlertDialog.Builder confirmDialogBuilder;
    /**
     * These belong to the adapter, yet every SearchResultViewHolder constructor assigns them, so
     * they refer to the views of the most recently created row, which need not be the row being
     * acted on.
     */
    public ProgressBar deleteProgressBar;
    public LinearLayout deleteButtonLayout;
    public RecyclerView recyclerView = null;
    public LoadMoreListener loadMoreListener;
    /**
     * Set when a load-more is triggered and cleared only by resetLoading, so at most one load-more
     * call happens between resets.
     */
    public boolean isLoading;
    public int firstVisiblePosition, totalItemCount;
    /**
     * A load-more fires when the item count is at most the first visible position plus this value.
     * For example, 20 items with position 18 first visible gives 20 <= 20 and fires, while
     * position 17 gives 20 <= 19 and does not.
     */
    public int loadMoreThreshold = 2; // How many items before the limit you want to fetch more data

    /**
     * The filter is read from the SearchResultsFragment singleton, not from a parameter. The
     * scroll listener is attached here, so recyclerView must be non-null, and it needs a
     * LinearLayoutManager before the first downward scroll.
     */
    public SearchResultAdapter(Activity activity, String query, SearchResultsFragment downloadIdSet,
                               HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsByType,
                               RecyclerView recyclerView) {
        this.activity = activity;
        this.downloadTracker = downloadIdSet;
        this.attachmentsByType = attachmentsByType;
        this.items = new ArrayList();
        // The elements go into a new ArrayList, so adding to items later does not change the lists
        // held in attachmentsByType.
        items.addAll(filterAttachments(attachmentsByType, SearchResultsFragment.getInstance().getFilter()));
        this.recyclerView = recyclerView;
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
        setupScrollListener();
    }

    /**
     * A filter of "All", in any case, joins every group in HashMap iteration order, which is not
     * defined. Any other filter is an exact, case-sensitive key that yields that group or an empty
     * list. For example, with {pdf:[a,b], epub:[c]}, "pdf" gives [a,b], "Pdf" gives [] and "all"
     * gives all three. A null filter throws on equalsIgnoreCase.
     */
    public List<SearchSuggesstionModel.Hits.Source.Attachments> filterAttachments(HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> attachmentsByType,
                                                                                  String filter) {

        List<SearchSuggesstionModel.Hits.Source.Attachments> list = new ArrayList<SearchSuggesstionModel.Hits.Source.Attachments>();

        if (filter.equalsIgnoreCase("All")) {

            for (Map.Entry attachmentsvalue : attachmentsByType.entrySet()) {
                List<SearchSuggesstionModel.Hits.Source.Attachments> attachments = (List<SearchSuggesstionModel.Hits.Source.Attachments>) attachmentsvalue.getValue();
                list.addAll(attachments);
            }

        } else if (attachmentsByType.get(filter) != null) {

            list.addAll(attachmentsByType.get(filter));
        }

        return list;

    }

    public List<SearchSuggesstionModel.Hits.Source.Attachments> getAttachmentList() {
        return this.items;
    }

    public void setupScrollListener() {
        // Only onScrolled acts; onScrollStateChanged just defers to the base class.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.d("SMUDE", "onScrolled");
                // Only downward scrolls, where dy is positive, can trigger a load, so upward
                // scrolls and the zero-dy calls RecyclerView makes after layout are ignored.
                if (dy > 0)
                    loadMoreItemsIfNeeded();
            }
        });
    }

    /**
     * Call this when a load-more finishes. Until then isLoading stays true and
     * loadMoreItemsIfNeeded never calls the listener again.
     */
    public void resetLoading() {
        isLoading = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a null attachment and selects LoadingViewHolder in onCreateViewHolder; type
        // 0 is a normal result row.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This is read before the holder type is checked; for a loading row it is null and goes
        // unused.
        SearchSuggesstionModel.Hits.Source.Attachments attachment = items.get(position);

        if (holder instanceof SearchResultViewHolder) {

            SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;

            // bindItem reads items.get(position) itself and then sets text, buttons and thumbnail.
            viewHolder.bindItem(position);

            //set click listener
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                // The click passes the position and attachment captured at this bind, and each
                // rebind installs a new listener that replaces the previous one.
                @Override
                public void onClick(View view) {
                    ((SearchResultViewHolder) holder).onItemAction(position, attachment);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row shows an indeterminate spinner, since it has no progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType yields only 0 or 1, so this adapter's own types never reach the null
        // branch.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_result_row, parent, false);
            return new SearchResultViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * The cast requires a LinearLayoutManager and throws ClassCastException with any other
     * manager. The counts come from the layout manager and are stored in adapter fields.
     */
    public void loadMoreItemsIfNeeded() {

        Logger.d("SMUDE", "LoadMoreItemsInAdapter");
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        totalItemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading && totalItemCount <= (firstVisiblePosition + loadMoreThreshold)) {
            if (loadMoreListener != null)
                loadMoreListener.onLoadMore();

            // isLoading is set even when no listener is attached, so a listener registered later
            // still waits for resetLoading.
            isLoading = true;
        }

    }

    /**
     * The holder is an inner class, so its methods read and write adapter state directly:
     * activity, progressDialog, downloadTracker, selectedElement and confirmDialogBuilder.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnailView;
        public TextView titleView;
        public TextView descriptionView;
        public TextView infoView;
        public ImageView downloadButton;
        public ImageView deleteButton;
        public View itemView;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.tv_search_title);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tv_search_desc);
            this.infoView = (TextView) itemView.findViewById(R.id.tv_search_info);
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.iv_sm_play_btn);
            this.downloadButton = (ImageView) itemView.findViewById(R.id.iv_sm_download_btn);
            // This writes the adapter's field, not a holder field, and replaces the reference held
            // for the previously created row.
            deleteProgressBar = itemView.findViewById(R.id.progress);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_btn);
            deleteButtonLayout = (LinearLayout) itemView.findViewById(R.id.ll_btn_delete);
        }

        /**
         * The tap handler goes on the adapter's deleteButtonLayout. The confirm dialog opens only
         * while this row's delete button is visible. YES deletes the downloaded zip and its
         * unzipped folder, then shows the download button again.
         */
        public void bindDeleteAction(File downloadedFile, File unzippedPath) {
            deleteButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteButton.getVisibility() == View.VISIBLE) {

                        // A fresh builder is stored in the adapter field on every tap.
                        confirmDialogBuilder = new AlertDialog.Builder(activity);
                        confirmDialogBuilder.setTitle("Confirm Delete...");
                        confirmDialogBuilder.setMessage("Are you sure you want delete this file?");
                        confirmDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // deleting directory containing html package.
                                SMUDEUtils.deleteDir(downloadedFile);

                                // deleting directory contaning unzipped files of html package
                                SMUDEUtils.deleteDir(unzippedPath);

                                // The buttons flip after both deletions. The row is not rebound,
                                // so updateThumbnail's file check does not run again here.
                                downloadButton.setVisibility(View.VISIBLE);
                                deleteButton.setVisibility(View.GONE);
                            }
                        });
                        confirmDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        confirmDialogBuilder.show();
                    }
                }
            });
        }

        /**
         * Dispatches on getExtension with exact, case-sensitive matches, so "PDF" falls to
         * default. updateThumbnail switches on the same strings to choose a thumbnail, so a new
         * type usually needs a case in both methods.
         */
        public void onItemAction(int position, SearchSuggesstionModel.Hits.Source.Attachments attachment) {

            String extension = attachment.getExtension();
            String url = attachment.getFileUrl();

            if (attachment != null) {

                switch (extension) {

                    case "pdf":

                        openPdf(attachment);
                        break;

                    // ppt falls through to doc, so both open in an external app.
                    case "ppt":

                    case "doc":

                        openWithExternalApp(attachment);
                        break;

                    case "epub":

                        openEpub(attachment);
                        break;

                    // "Video" and "mp4" cast activity to SearchActivity, which throws
                    // ClassCastException when the adapter was built with any other Activity.
                    case "Video":

                        ((SearchActivity) activity).playAttachmentVideo(attachment);

                        break;

                    case "mp4":

                        ((SearchActivity) activity).openMp4Player(attachment.getFileUrl(), attachment);
                        break;

                    case "Summary Image":

                        openImage(attachment);
                        break;

                    case "SCORM Package":

                        openScormPackage(position, attachment);
                        break;

                    // For a zip the source content type decides. A type other than HTML Package or
                    // SCORM Package matches no case, and the tap does nothing.
                    case "zip":

                        switch (attachment.getSourceContentType()) {

                            case "HTML Package":

                                downloadHtmlPackage(position, attachment);

                                break;

                            case "SCORM Package":
                                openScormPackage(position, attachment);
                                break;
                        }

                        break;

                    case "HTML Package":

                        downloadHtmlPackage(position, attachment);

                        break;

                    // Unknown types open nothing; the tap only resets the thumbnail to the generic
                    // icon.
                    default:
                        thumbnailView.setImageResource(R.drawable.pdf_icon);
                }
            }
        }

        public void downloadHtmlPackage(int position, SearchSuggesstionModel.Hits.Source.Attachments attachment) {

            String fileUrl = attachment.getFileUrl();
            String[] strings = fileUrl.split("/");
            // indexOf finds the first occurrence of the last path segment, and the prefix ends
            // just before it. This yields the directory part when the file name appears only once
            // in the URL.
            String encodedPath = fileUrl.substring(0, fileUrl.indexOf(strings[strings.length - 1]));
            Logger.d("SMUDE", "Encrypt URL:" + encodedPath);

            String[] strings1 = attachment.getFileUrl().split("/");
            String name = strings1[strings1.length - 1];

            // Only a name ending in .zip or .ZIP is requested with the _enc suffix; a name such as
            // pkg.Zip is requested unchanged.
            if (name.endsWith(".zip"))
                name = name.replace(".zip", "_enc.zip");

            if (name.endsWith(".ZIP"))
                name = name.replace(".ZIP", "_enc.ZIP");

            Uri uri = Uri.parse(encodedPath + name);

            // Whether this downloaded zip exists, and not whether the unzipped folder exists,
            // decides between downloading and opening.
            final File file = new File(SMUDEUtils.getSdCardPath() + File.separator + strings1[strings1.length - 1]);

            if (!file.exists()) {

                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("Downloading HTML Package....");
                progressDialog.show();
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The row position is stored as the request description.
                request.setDescription("" + position);
                request.setTitle(strings1[strings1.length - 1]);
                request.setDestinationUri(Uri.fromFile(new File(SMUDEUtils.getSdCardPath(), strings1[strings1.length - 1])));

                // Registering the id lets the polling thread below stop when the file id is
                // removed from the tracker.
                final long downloadID = downloadManager.enqueue(request);
                downloadTracker.addDownloadId(downloadID, attachment.getFileid());

                // zipName holds the _enc name, and its part before the first dot names the
                // extraction folder.
                final String zipName = name;

                // This handler is created on the tapping UI thread, so handleMessage runs there.
                // It receives 100 for completion and DownloadManager.STATUS_FAILED for failure
                // from the polling thread.
                final Handler downloadCompletionHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        if (msg.what == 100) {

                            // Extraction starts 2000 ms after the completion message arrives.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    String[] strings = attachment.getFileUrl().split("/");
                                    String name = strings[strings.length - 1];

                                    File zipFile = new File(SMUDEUtils.getSdCardPath() + File.separator + name);
                                    // The split uses a literal dot: pkg_enc.zip gives pkg_enc,
                                    // while a name with more dots, such as v1.2_enc.zip, gives v1.
                                    String[] zipNameArr = zipName.split("\\.");
                                    String zipFileNameWithoutExtension = zipNameArr[0];

                                    // unzip the zip file.
                                    File destDir = new File(activity.getExternalFilesDir(Environment.getDownloadCacheDirectory() + "/html/package/" + zipFileNameWithoutExtension) + "");

                                    // The extraction folder is created if it is missing, including
                                    // any parent folders.
                                    if (!destDir.exists())
                                        destDir.mkdirs();
                                    ZipExtractor zipExtractor = null;
                                    try {
                                        // If extraction throws ZipException, the dialog is
                                        // dismissed and nothing opens.
                                        zipExtractor = new ZipExtractor(zipFile.getAbsolutePath().toString());
                                        zipExtractor.extract(destDir.getAbsolutePath());
                                        String[] zipNameArr1 = zipName.split("\\.");
                                        String zipFileNameWtOutExtension = zipNameArr1[0];

                                        progressDialog.dismiss();
                                        // Rebinding the row reruns updateThumbnail, which now
                                        // finds the zip and shows the delete button.
                                        SearchResultAdapter.this.notifyItemChanged(position);
                                        // The folder path is rebuilt the same way as destDir, so
                                        // the first HTML file is searched for in the folder just
                                        // extracted.
                                        openFirstHtmlFile(activity.getExternalFilesDir(Environment.getDownloadCacheDirectory() + "/html/package/" + zipFileNameWtOutExtension), attachment);

                                    } catch (ZipException e) {

                                        progressDialog.dismiss();
                                        SMUDEUtils.printStack(e);
                                    }

                                }
                            }, 2000);
                        } else {

                            Log.e("HomeScreen", "In 100 else :: " + msg.what);
                            // On failure a toast is posted and the shared dialog is dismissed; any
                            // other code that is not 100 is only logged.
                            if (msg.what == DownloadManager.STATUS_FAILED) {
                                Log.e("HomeScreen", "DownloadManager.STATUS_FAILED");
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        SMUDEUtils.showToastMessage("Couldn't download the file");
                                    }
                                });
                                progressDialog.dismiss();
                            }
                        }
                        super.handleMessage(msg);
                    }
                };

                // The thread queries DownloadManager again and again with no wait between queries.
                // It stops on completion, failure, a zero total size, or removal of the file id
                // from the tracker.
                Thread downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        boolean downloading = true;
                        // Status 1 for this file id is what openScormPackage's getIntCountByKey
                        // check looks for.
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 1);

                        while (downloading) {

                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadID);
                            Cursor cursor = downloadManager.query(query);
                            cursor.moveToFirst();


                            // A -1 means the file id has left the tracker, and polling ends
                            // without sending the handler any message.
                            if (downloadTracker.getDownloadId(attachment.getFileid()) == -1) {

                                cursor.close();
                                break;
                            }

                            // When CursorUtils reports the cursor unusable, this pass does
                            // nothing; the cursor is still closed at the bottom and the query
                            // repeats.
                            if (CursorUtils.isCursorUsable(cursor)) {

                                int bytes_downloaded = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                // Success only makes this the last pass; the handler hears of
                                // completion through the 100% check below.
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    downloading = false;
                                }

                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    downloading = false;
                                    Message msg = downloadCompletionHandler.obtainMessage();
                                    msg.what = DownloadManager.STATUS_FAILED;
                                    downloadCompletionHandler.sendMessage(msg);
                                }

                                // A zero total counts as failure here, whereas the PDF, SCORM and
                                // EPUB loops keep polling on a zero total.
                                if (bytes_total != 0) {

                                    // The 100L keeps the product in long range: 30,000,000
                                    // downloaded of 40,000,000 gives 3,000,000,000 / 40,000,000 =
                                    // 75, a product too large for an int.
                                    int dl_progress1 = (int) ((bytes_downloaded * 100L) / bytes_total);
                                    // A negative result is raised by 100, so -20 becomes 80; a
                                    // value below -100 stays negative.
                                    if (dl_progress1 < 0) {
                                        dl_progress1 = 100 + dl_progress1;
                                    }

                                    int roundedValue = dl_progress1 % 5;

                                    // Reaching exactly 100 sends the completion code and leaves
                                    // the loop at once.
                                    if (dl_progress1 == 100) {
                                        Message msg = downloadCompletionHandler.obtainMessage();
                                        msg.what = 100;
                                        downloadCompletionHandler.sendMessage(msg);
                                        break;
                                    }

                                } else {
                                    Message msg = downloadCompletionHandler.obtainMessage();
                                    msg.what = DownloadManager.STATUS_FAILED;
                                    downloadCompletionHandler.sendMessage(msg);
                                    downloading = false;
                                }
                            }

                            cursor.close();
                        }
                    }
                });

                // The thread starts only after the handler and the tracker entry exist, since the
                // loop reads both.
                downloadThread.start();
            } else {

                // The zip is already present, so the package opens from .../html/package/ plus the
                // _enc name up to its first dot, the same folder the download path extracts into.
                String[] zipNameArr1 = name.split("\\.");
                String zipFileNameWtOutExtension = zipNameArr1[0];

                openFirstHtmlFile(activity.getExternalFilesDir(Environment.getDownloadCacheDirectory() + "/html/package/" + zipFileNameWtOutExtension), attachment);

            }

        }

        public void openPdf(SearchSuggesstionModel.Hits.Source.Attachments attachment) {

            String fileUrl = attachment.getFileUrl();
            String[] strings = fileUrl.split("/");
            String name = strings[strings.length - 1];
            String encryptedPath = fileUrl.substring(0, fileUrl.indexOf(name));

            Logger.d("SMUDE", "Encrypt URL:" + encryptedPath);

            String[] strings1 = attachment.getFileUrl().split("/");
            String title = strings1[strings1.length - 1];

            if (title.endsWith(".pdf"))
                title = title.replace(".pdf", "_enc.pdf");

            // At most one of the two rewrites changes the name, since it ends in .pdf or .PDF but
            // not both; A.PDF becomes A_enc.PDF.
            final String pdfTitle = title.endsWith(".PDF") ? title.replace(".PDF", "_enc.PDF") : title;

            Uri uri = Uri.parse(encryptedPath + pdfTitle);

            File file = new File(SMUDEUtils.getSdCardPath() + File.separator + strings1[strings1.length - 1]);

            if (!file.exists()) {

                // Only the PDF path checks connectivity before queuing a download.
                if (!SMUDEUtils.isNetworkAvailable(activity)) {

                    SMUDEUtils.showToastMessage(activity.getString(R.string.no_network_dialog_desc));
                } else {

                    if (progressDialog != null) {
                        progressDialog.setMessage("Downloading.. Please Wait");
                        progressDialog.show();
                    }

                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);

                    String dest = activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "";
                    File destDir = new File(dest);
                    request.setTitle(strings1[strings1.length - 1]);
                    // The file is saved under the SD card path with its original name, the same
                    // path the exists check above reads.
                    request.setDestinationUri(Uri.fromFile(new File(SMUDEUtils.getSdCardPath(), name)));

                    final long downloadID = downloadManager.enqueue(request);
                    // Created on the tapping UI thread. Code 100 plays the file one second later.
                    // STATUS_FAILED hides the adapter's shared progress bar, shows a toast and
                    // dismisses the dialog.
                    Handler myHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            if (msg.what == 100) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                        String[] strings = attachment.getFileUrl().split("/");
                                        String name = strings[strings.length - 1];

                                        if (name.endsWith(".pdf"))
                                            name = name.replace(".pdf", "_enc.pdf");

                                        if (name.endsWith(".PDF"))
                                            name = name.replace(".PDF", "_enc.PDF");

                                        File file = new File(SMUDEUtils.getSdCardPath() + File.separator + strings[strings.length - 1]);
                                        String pdfPath = file.getAbsolutePath();
                                        Log.e("StudyMaterialRV", "path :: " + file.getAbsolutePath());

                                        ContentPlayUtil contentPlayUtil = new ContentPlayUtil();

                                        // If no cached element matches the content id, the dialog
                                        // still closes but nothing plays.
                                        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).
                                                getElementById(attachment.getContentid());

                                        if (element != null) {

                                            // The module id comes from the element's course topic,
                                            // so findCourseTopic must return a topic, or
                                            // getModuleID throws NullPointerException.
                                            contentPlayUtil.playContent(activity, "PDF",
                                                    file.getAbsolutePath().toString(), pdfTitle,
                                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findCourseTopic(
                                                            element.getcourseTopicID()).getModuleID(),
                                                    element.getCommunityid(),
                                                    element.getID(),
                                                    element.getElementname(),
                                                    element.getContentid(),
                                                    element.getcourseTopicID());
                                        }

                                    }
                                }, 1000);

                            } else {

                                Log.e("HomeScreen", "In 100 else :: " + msg.what);

                                if (msg.what == DownloadManager.STATUS_FAILED) {

                                    deleteProgressBar.setVisibility(View.GONE);
                                    SMUDEUtils.showToastMessage("File Download Failed!!");
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            }
                            super.handleMessage(msg);
                        }
                    };

                    final Handler finalMyHandler = myHandler;
                    Thread downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {


                            // This loop never checks the tracker. An unusable cursor or a zero
                            // total just retries. The loop ends on failure, on reaching 100%, or
                            // after a pass that reports success.
                            boolean downloading = true;

                            while (downloading) {

                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadID);
                                Log.e("DownloadManager", "downloadID :: " + downloadID);
                                Cursor cursor = downloadManager.query(query);
                                cursor.moveToFirst();

                                // The unusable cursor is closed before retrying, because continue
                                // skips the close at the bottom.
                                if (!CursorUtils.isCursorUsable(cursor)) {
                                    cursor.close();
                                    continue;
                                }

                                int bytes_downloaded = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    downloading = false;
                                }

                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    downloading = false;
                                    Logger.d("SMUDE", "Status Failed!!");
                                    Message msg = finalMyHandler.obtainMessage();
                                    msg.what = DownloadManager.STATUS_FAILED;
                                    finalMyHandler.sendMessage(msg);
                                    // The break leaves the loop at once after the failure code is
                                    // sent to the handler.
                                    break;
                                }

                                // The continue rechecks the while condition, so a pass that
                                // reported success with a zero total still ends the loop.
                                if (bytes_total == 0) {
                                    cursor.close();
                                    continue;
                                }
                                int dl_progress1 = (int) ((bytes_downloaded * 100L) / bytes_total);
                                if (dl_progress1 < 0) {
                                    dl_progress1 = 100 + dl_progress1;
                                }

                                int roundedValue = dl_progress1 % 5;
                                if (dl_progress1 == 100) {

                                    Message msg = finalMyHandler.obtainMessage();
                                    msg.what = 100;
                                    finalMyHandler.sendMessage(msg);
                                    break;
                                }

                                cursor.close();
                            }

                        }
                    });

                    downloadThread.start();
                }
            } else {

                // The PDF is already on disk, so it plays at once with the same arguments as the
                // post-download path.
                String pdfPath = file.getAbsolutePath();
                Log.e("StudyMaterialRV", "path :: " + file.getAbsolutePath());

                ContentPlayUtil contentPlayUtil = new ContentPlayUtil();

                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).
                        getElementById(attachment.getContentid());

                if (element != null) {

                    contentPlayUtil.playContent(activity, "PDF",
                            file.getAbsolutePath().toString(), pdfTitle,
                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findCourseTopic(
                                    element.getcourseTopicID()).getModuleID(),
                            element.getCommunityid(),
                            element.getID(),
                            element.getElementname(),
                            element.getContentid(),
                            element.getcourseTopicID());

                }
            }
        }

        /**
         * While CourseCacheDatabase holds status 1 for the file id, a tap offers to cancel the
         * download. Otherwise, when the zip at .../scorm/zip/<name> is absent and not yet tracked,
         * it is downloaded and watched by a polling thread.
         */
        public void openScormPackage(final int position, SearchSuggesstionModel.Hits.Source.Attachments attachment) {

            // The polling thread writes 1 when it starts. Failure writes 0, and so does the
            // ScormDownloadHandler task two seconds after completion, so the cancel dialog is
            // offered only while a download runs.
            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntCountByKey(attachment.getFileid()) == 1) {

                confirmDialogBuilder = new AlertDialog.Builder(activity);
                confirmDialogBuilder.setTitle("Cancel Download...");
                confirmDialogBuilder.setMessage("Do you wish to cancel the download?");
                confirmDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        downloadButton.setVisibility(View.VISIBLE);
                        deleteProgressBar.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        // Status 0 is written first. Removing the tracker entry makes the polling
                        // thread read -1 on its next pass and stop, and DownloadManager.remove
                        // drops the queued download.
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                        long downloadID = downloadTracker.getDownloadId(attachment.getFileid());

                        if (downloadID != -1) {
                            downloadTracker.removeDownloadId(downloadID);
                            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            downloadManager.remove(downloadID);
                        }
                    }
                });
                confirmDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                confirmDialogBuilder.show();

                return;
            }

            // SCORM files are requested from their URL as given, with no _enc rewrite.
            Uri uri = Uri.parse(attachment.getFileUrl());
            String[] strings1 = attachment.getFileUrl().split("/");
            String title = strings1[strings1.length - 1];
            // This path is built to match the destination set on the request below, so a finished
            // download is found here on the next tap.
            File file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/scorm/zip/" + title);

            if (!file.exists()) {

                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                // A download id already tracked for this file acts as the guard against queuing it
                // twice. The download button is hidden before enqueue, and the spinner is shown in its place.
                if (downloadTracker.getDownloadId(attachment.getFileid()) == -1) {

                    downloadButton.setVisibility(View.GONE);
                    deleteProgressBar.setVisibility(View.VISIBLE);

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle(title);
                    // The row position is stored as the request description, as in the HTML
                    // package path.
                    request.setDescription("" + position);
                    String dest = activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "";
                    File destDir = new File(dest);
                    request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/scorm/zip/", title);

                    final long downloadID = downloadManager.enqueue(request);
                    downloadTracker.addDownloadId(downloadID, attachment.getFileid());
                    // The download id is saved under the row position as key; for example, row 3
                    // with id 42 stores "3" -> "42", and a later download from row 3 overwrites
                    // it.
                    SharedPreferencesUtil.savePreferences(activity, String.valueOf(position), String.valueOf(downloadID));

                    // Created on the UI thread; on code 100 it resets the status to 0 two seconds
                    // later.
                    final Handler myHandler = new ScormDownloadHandler(this, attachment);

                    Thread downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            boolean downloading = true;
                            // Status 1 marks the download as running and makes later taps show the
                            // cancel dialog.
                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 1);

                            while (downloading) {

                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadID);
                                Log.e("DownloadManager", "downloadID :: " + downloadID);
                                Cursor cursor = downloadManager.query(query);
                                cursor.moveToFirst();


                                // A -1 here means the cancel dialog removed the tracker entry.
                                if (downloadTracker.getDownloadId(attachment.getFileid()) == -1) {

                                    cursor.close();
                                    break;
                                }

                                if (!CursorUtils.isCursorUsable(cursor)) {
                                    cursor.close();
                                    continue;
                                }

                                int bytes_downloaded = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    downloading = false;
                                }

                                // Failure writes status 0 and drops the tracker entry so a later
                                // tap can start again. The buttons are restored through
                                // runOnUiThread because this code runs on the polling thread.
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    cursor.close();
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                    downloadTracker.removeDownloadId(downloadID);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadButton.setVisibility(View.VISIBLE);
                                            deleteProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                    break;
                                }

                                if (bytes_total == 0) {
                                    cursor.close();
                                    continue;
                                }
                                int dl_progress1 = (int) ((bytes_downloaded * 100L) / bytes_total);
                                if (dl_progress1 < 0) {
                                    dl_progress1 = 100 + dl_progress1;
                                }

                                int roundedValue = dl_progress1 % 5;

                                // On completion the tracker entry stays. The status returns to 0
                                // only when ScormDownloadHandler's delayed task runs.
                                if (dl_progress1 == 100) {
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = 100;
                                    myHandler.sendMessage(msg);
                                    break;
                                }

                                cursor.close();
                            }
                        }
                    });

                    downloadThread.start();
                }
            } else {

                if (deleteButton.getVisibility() == View.VISIBLE) {

                    String path = file.getAbsolutePath();
                    Log.e("StudyMaterialRV", "path :: " + file.getAbsolutePath());

                    ContentPlayUtil contentPlayUtil = new ContentPlayUtil();
                }
            }
        }

        /**
         * Downloads the EPUB into "/epubReader/bookshelf/" under the app's external files dir, or
         * opens it from there when it is already present. Both paths pass selectedElement's
         * attachments; selectedElement is the tapped result's element.
         */
        public void openEpub(SearchSuggesstionModel.Hits.Source.Attachments attachment) {
            // The element is looked up before the download starts, and the completion callback
            // reads it two seconds after the download finishes.
            SearchResultAdapter.this.selectedElement = CourseCacheDatabase.getInstance(activity).getElementById(attachment.getContentid());

            Uri uri = Uri.parse(attachment.getFileUrl());
            String[] strings1 = attachment.getFileUrl().split("/");
            String title = strings1[strings1.length - 1];
            // The bookshelf path is built to match the request destination below, so a finished
            // EPUB is opened directly on the next tap.
            File file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/epubReader/bookshelf/" + title);
            File dir = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/eReader");

            if (!file.exists()) {

                // The shared dialog switches to spinner style, and stays in that style for later
                // PDF and HTML package downloads.
                progressDialog.setMessage(activity.getString(R.string.loading_text));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();

                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(title);

                String dest = activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "";
                File destDir = new File(dest);

                request.setDestinationInExternalFilesDir(activity, Environment.getDownloadCacheDirectory() + "/epubReader/bookshelf/", title);

                final long downloadID = downloadManager.enqueue(request);


                // Created on the tapping UI thread. Code 100 opens the reader two seconds later if
                // an element was found, then resets the button icon and dismisses the dialog.
                // Other codes are only logged.
                Handler myHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        if (msg.what == 100) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Open the epub file
                                    if (selectedElement != null)
                                        ((SearchActivity) activity).openEpubReader(title, activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/epubReader/bookshelf/" + title, selectedElement.getAttachments());
                                    // The icon is reset here, but the row is not rebound.
                                    downloadButton.setImageResource(R.drawable.ic_download);
                                    progressDialog.dismiss();
                                }
                            }, 2000);

                        } else {

                            Log.e("HomeScreen", "In 100 else :: " + msg.what);
                        }
                        super.handleMessage(msg);
                    }
                };

                final Handler finalMyHandler = myHandler;
                Thread downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {


                        boolean downloading = true;


                        // This loop has no usable-cursor or tracker check. A zero total closes the
                        // cursor and queries again. The loop ends after a success pass, on
                        // failure, or on reaching 100%.
                        while (downloading) {

                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadID);
                            Cursor cursor = downloadManager.query(query);
                            cursor.moveToFirst();

                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            }

                            // The failure path goes through runOnUiThread because dialogs and
                            // toasts must be touched from the UI thread, and this code runs on the
                            // polling thread.
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                cursor.close();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        SMUDEUtils.showToastMessage("Couldn't download the file");
                                    }
                                });
                                break;
                            }

                            if (bytes_total != 0) {

                                int dl_progress1 = (int) ((bytes_downloaded * 100L) / bytes_total);
                                if (dl_progress1 < 0) {

                                    dl_progress1 = 100 + dl_progress1;
                                }

                                int roundedValue = dl_progress1 % 5;
                                final int finalDl_progress = dl_progress1;
                                // Each pass with a known total posts one log line of the current
                                // percentage to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Log.e("HomeScreen", "finalDl_progress :: " + finalDl_progress);
                                    }
                                });
                                // Reaching exactly 100 sends the completion code, which makes the
                                // handler open the reader.
                                if (dl_progress1 == 100) {

                                    Message msg = finalMyHandler.obtainMessage();
                                    msg.what = 100;
                                    finalMyHandler.sendMessage(msg);
                                    break;
                                }

                            }
                            cursor.close();
                        }

                    }
                });

                downloadThread.start();
            } else {

                // The file is already on disk, so the reader opens with it directly if an element
                // was found.
                String path = file.getAbsolutePath();
                Log.e("StudyMaterialRV", "path :: " + file.getAbsolutePath());

                // open the epub file
                if (selectedElement != null)
                    ((SearchActivity) activity).openEpubReader(title, file.getAbsolutePath(), selectedElement.getAttachments());
            }
        }

        /**
         * Searches depth first, in the order File.listFiles returns, which is not defined. A
         * subfolder is entered only when hasHtmlFile finds an .html file somewhere beneath it. For
         * example, with assets/ holding no HTML and index.html beside it, index.html opens; if
         * a/b/x.html exists and a is listed before index.html, x.html opens. If nothing matches,
         * nothing opens.
         */
        public void openFirstHtmlFile(File f, SearchSuggesstionModel.Hits.Source.Attachments attachment) {

            File[] files = f.listFiles();

            if (files != null) {

                for (int i = 0; i < files.length; i++) {

                    if (files[i].isDirectory()) {
                        // Returning after the recursive call stops the outer loop even when the
                        // subtree yields no launch, which cannot happen here because hasHtmlFile
                        // has already confirmed a match.
                        if (hasHtmlFile(files[i])) {
                            openFirstHtmlFile(files[i], attachment);
                            return;
                        }
                    } else {

                        // The match is case-sensitive and exact: index.HTML or page.htm is
                        // skipped.
                        if (files[i].getName().endsWith(".html")) {

                            // The current timestamp is saved under START_TIME_KEY just before the
                            // viewer starts, and openImage and openWithExternalApp do the same.
                            String startTime = SMUDEUtils.getMysqlTimeStamp();
                            SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);

                            Intent intent = new Intent(activity, HtmlPackageFullViewActivity.class);
                            // CONTENTBODY carries the full path of the chosen HTML file.
                            intent.putExtra("CONTENTBODY", files[i].toString());

                            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).
                                    getElementById(attachment.getContentid());

                            // The element extras are optional; the viewer starts even when no
                            // cached element matches the content id.
                            if (element != null) {

                                intent.putExtra("ElementName", element.getElementname());
                                intent.putExtra(AppConstants2.CI_ID_KEY, element.getCommunityid());
                                intent.putExtra(AppConstants2.LE_ID_KEY, element.getID());
                                intent.putExtra(AppConstants2.MODULE_ID_KEY, element.getModuleid());
                                intent.putExtra("topicid", element.getcourseTopicID());
                                intent.putExtra("contentid", element.getContentid());
                            }
                            activity.startActivity(intent);

                            return;
                        }
                    }
                }
            }
        }

        /**
         * Returns true if any file at any depth under f has a name ending in ".html". An
         * unreadable folder, for which listFiles returns null, counts as having none.
         */
        private boolean hasHtmlFile(File f) {
            File[] files = f.listFiles();
            if (files == null)
                return false;
            for (File child : files) {
                if (child.isDirectory() ? hasHtmlFile(child) : child.getName().endsWith(".html"))
                    return true;
            }
            return false;
        }

        public void openImage(SearchSuggesstionModel.Hits.Source.Attachments attachment) {

            String startTime = SMUDEUtils.getMysqlTimeStamp();
            SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);

            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).
                    getElementById(attachment.getContentid());

            // With no cached element the start time is still saved, but no activity opens.
            if (element != null) {

                Intent imagePackageIntent = new Intent(activity, ImageStudyMaterialActivity.class);
                imagePackageIntent.putExtra("ContentID", element.getContentid());
                imagePackageIntent.putExtra("ElementName", element.getElementname());
                imagePackageIntent.putExtra(AppConstants2.CI_ID_KEY, element.getCommunityid());
                imagePackageIntent.putExtra(AppConstants2.MODULE_ID_KEY, element.getModuleid());
                imagePackageIntent.putExtra(AppConstants2.LE_ID_KEY, element.getID());
                imagePackageIntent.putExtra("CourseID", element.getcourseTopicID());
                activity.startActivity(imagePackageIntent);
            }
        }

        /**
         * Sets the thumbnail and, for some types, the download and delete buttons. bindItem hides
         * both buttons just before calling this, so a type that leaves a button alone keeps it
         * hidden.
         */
        public final void updateThumbnail(SearchSuggesstionModel.Hits.Source.Attachments attachment) {

            String extension = attachment.getExtension();
            String contentbody = attachment.getContentbody();
            String url = attachment.getFileUrl();

            switch (extension) {
                case "pdf":
                    this.thumbnailView.setImageResource(R.drawable.search_thumbnail_pdf);
                    this.downloadButton.setVisibility(View.GONE);
                    break;
                case "ppt":
                    this.thumbnailView.setImageResource(R.drawable.search_thumbnail_ppt);
                    this.downloadButton.setVisibility(View.GONE);
                    break;
                case "doc":
                    this.downloadButton.setVisibility(View.GONE);
                    this.thumbnailView.setImageResource(R.drawable.search_thumbnail_word);
                    break;
                case "epub":

                    this.thumbnailView.setImageResource(R.drawable.search_thumbnail_epub);

                    String[] strings1 = attachment.getFileUrl().split("/");
                    String title = strings1[strings1.length - 1];
                    File file = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/epubReader/bookshelf/" + title);

                    // For a downloaded EPUB only the download button's image changes to the delete
                    // icon; its visibility stays as bindItem left it.
                    if (file.exists()) {

                        this.downloadButton.setImageResource(R.drawable.ic_delete_b);
                    }
                    break;
                case "Video":

                    this.thumbnailView.setImageResource(R.drawable.search_thumbnail_video);
                    this.downloadButton.setVisibility(View.GONE);
                    break;
                case "HTML Package":

                    this.thumbnailView.setImageResource(R.drawable.search_thumbnail_html_package);

                    String[] strings = attachment.getFileUrl().split("/");
                    String name = strings[strings.length - 1];
                    // The HTML Package zip is read from the SD card path. The unzipped folder lies
                    // under "/html/package/" in the app's external files dir and is named from the
                    // "_enc" file name up to its first dot.
                    File zippedFile = new File(SMUDEUtils.getSdCardPath() + File.separator + name);
                    String encName = name.endsWith(".zip") ? name.replace(".zip", "_enc.zip") : name;
                    encName = encName.endsWith(".ZIP") ? encName.replace(".ZIP", "_enc.ZIP") : encName;
                    String[] zipNameArray = encName.split("\\.");
                    String unZippedFolderName = zipNameArray[0];
                    File unZippedFolder = new File(activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/html/package/" + unZippedFolderName);

                    // When the zip exists, the delete button shows and is wired to remove both the
                    // zip and the unzipped folder computed above.
                    if (zippedFile.exists()) {

                        downloadButton.setVisibility(View.GONE);
                        this.deleteButton.setVisibility(View.VISIBLE);

                        bindDeleteAction(zippedFile, unZippedFolder);

                    } else {

                        downloadButton.setVisibility(View.VISIBLE);
                        this.deleteButton.setVisibility(View.GONE);
                    }
                    break;
                case "Summary Image":

                    this.thumbnailView.setImageResource(R.drawable.search_thumbnail_summary);
                    break;
                case "mp4":

                    this.thumbnailView.setImageResource(R.drawable.search_thumbnail_video);
                    break;
                // For a zip, only an HTML Package source type gets a dedicated thumbnail; every
                // other type shows the generic icon.
                case "zip":

                    String sourceType = attachment.getSourceContentType();
                    switch (sourceType) {

                        case "HTML Package":

                            this.thumbnailView.setImageResource(R.drawable.search_thumbnail_html_package);
                            break;

                        default:
                            this.thumbnailView.setImageResource(R.drawable.pdf_icon);
                    }
                    break;

                default:
                    this.thumbnailView.setImageResource(R.drawable.pdf_icon);
            }
        }

        /**
         * Requires a cached element for the attachment whose community, element and module ids
         * parse as integers. Otherwise this throws before any activity starts, because a null
         * element or a non-numeric id fails at parseInt.
         */
        public void openWithExternalApp(SearchSuggesstionModel.Hits.Source.Attachments attachment) {

            String startTime = SMUDEUtils.getMysqlTimeStamp();
            SharedPreferencesUtil.savePreferences(activity, AppConstants2.START_TIME_KEY, startTime);
            // The element is looked up by content id and kept on the adapter.
            SearchResultAdapter.this.selectedElement = CourseCacheDatabase.getInstance(activity).
                    getElementById(attachment.getContentid());

            // With a null URL nothing opens, though the start time and selectedElement have
            // already been updated.
            if (attachment.getFileUrl() != null) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getFileUrl()));

                final int ci_id = Integer.parseInt(SearchResultAdapter.this.selectedElement.getCommunityid());
                final int le_id = Integer.parseInt(SearchResultAdapter.this.selectedElement.getID());
                final int moduleId = Integer.parseInt(SearchResultAdapter.this.selectedElement.getModuleid());

                // Progress of 100 is recorded and a sync is requested before the external app
                // opens, so merely opening the file marks the element complete.
                ProgressCalculationUtil.makeSyncAdapterElementProgressCall(activity, 100, ci_id, moduleId, le_id);
                SMUDEUtils.requestSyncAdapter();

                activity.startActivity(intent);
            }
        }

        /**
         * Any exception while binding is caught and ignored, which leaves the row partly filled.
         */
        public void bindItem(int position) {

            try {

                SearchSuggesstionModel.Hits.Source.Attachments attachment = items.get(position);

                if (attachment != null) {

                    titleView.setText(attachment.getDctitle());
                    // The content body is rendered as HTML, so tags in the search result show as
                    // formatting, not as text.
                    descriptionView.setText(Html.fromHtml(attachment.getContentbody()));
                    // Both buttons are hidden first because rows are recycled; updateThumbnail
                    // then shows whichever one the type needs.
                    downloadButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);

                    updateThumbnail(attachment);

                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).
                            getElementById(attachment.getContentid());

                    if (element != null) {

                        // The info line joins section, module and topic names with " | ", for
                        // example "Section A | Module 2 | Topic 3". A missing community or topic
                        // throws, and the catch below absorbs it.
                        String displayText = (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).
                                getCommunityById(element.getCommunityid()).getSectionDisplayName() + " | "
                                + (element.getModuleName()) + " | " + CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).
                                findCourseTopic(element.getcourseTopicID()).getCourseTopicName());

                        Logger.d("SMUDE", "Display Text :" + displayText);
                        infoView.setText(displayText);
                    } else {

                        Logger.d("SMUDE", "Element is null");
                        infoView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * The holder for a null entry in items; onBindViewHolder only makes its spinner indeterminate.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

}
