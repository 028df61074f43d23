/*
 * Downloads a book file through the system DownloadManager into app external storage, unless a
 * file of that name is already there, and tells a registered handler when it is done. One shared
 * instance keeps the download id, the in-progress flag, the current activity and the handler.
 * Callers set the activity and handler first, since message 23 goes out only when the activity is
 * a ModuleListActivity and a handler is set. downloadBook enqueues the request, then a background
 * thread polls the status until success, failure, loss of network or an outside clear of the flag;
 * success passes through a Handler bound to the calling thread before 23 is sent.
 */
package unnamed;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.utilities.SMUDEUtils;

import java.io.File;

public class BookDownloader {

	/**
	 * Created lazily by getInstance and shared by every caller, so the fields below carry over
	 * from one download to the next.
	 */
	public static BookDownloader instance = null;

	public Handler handler = null;
	public Activity activity = null;

	/**
	 * -999 means no queued download; it is set back to this whenever an offline check cancels.
	 */
	public long downloadId = -999;
	/**
	 * Read by the polling thread on each pass; setDownloading(false) from outside ends polling at
	 * the next loop check, unless the pass in flight has already set it true again.
	 */
	public boolean downloading = false;

	public static BookDownloader getInstance() {
		if (instance == null) {
			instance = new BookDownloader();
		}
		return instance;
	}

	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * The file name is the part of the URL after the last slash, e.g. "books/a.epub" gives
	 * "a.epub"; split drops trailing empty strings, so "books/a/" gives "a".
	 */
	public void downloadBook(String tifURL) {

		Uri uri = Uri.parse(tifURL);

		String tifSplit[] = tifURL.split("/");

		String mBookName = tifSplit[tifSplit.length-1];

		// The existence check that picks the branch: a file already at this path means no new
		// download.
		File folder = new File(SMUDEApp
                .getInstance()
                .getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))
                +"/epubReader/bookshelf/"+mBookName);
		File folder2 = new File(""+ SMUDEApp.getInstance().getExternalFilesDir(String.valueOf
				(Environment.getDownloadCacheDirectory()))+"/eReader" );

		if(!folder.exists()) {
			downloading = true;

			DownloadManager mgr = (DownloadManager) SMUDEApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(uri);

			request.setTitle(mBookName);

			String path = SMUDEApp.getInstance().getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"";

			// Uses the same external-files base type and bookshelf subpath as folder, so a
			// finished file is found by the check above on the next call.
			request.setDestinationInExternalFilesDir(SMUDEApp.getInstance(),
					Environment.getDownloadCacheDirectory()+"/epubReader/bookshelf/",
					mBookName);
			final long id = mgr.enqueue(request);

			downloadId = id;
			// Built with the no-argument constructor, so it binds to the Looper of the thread
			// calling downloadBook; that thread must have one, and the what == 100 message is
			// handled there.
			final Handler updateHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					if(msg.what == 100){
						downloading = false;
						if(activity != null && activity instanceof ModuleListActivity){
							if(handler != null){
								handler.sendEmptyMessage(23);
							}
						}
					}
					super.handleMessage(msg);
				}
			};

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					downloading = true;
					// From here on the unqualified name means this local, which stops the loop
					// when the download succeeds; the field is written as
					// BookDownloader.this.downloading.
					boolean downloading = true;

					while (downloading && isDownloading()) {

						try {
							DownloadManager.Query q = new DownloadManager.Query();
							q.setFilterById(id);

							// Offline with a ModuleListActivity: the queued download is removed,
							// the id reset, the activity told to cancel, and the thread ends.
							// Offline with any other activity, polling goes on.
							if (!SMUDEUtils.isNetworkAvailable(SMUDEApp.getInstance()))   // connection not present
							{

								if(activity != null && activity instanceof ModuleListActivity){
									BookDownloader.this.downloading = false;
									// drop the pending download and let the module list handle it
									try {
										mgr.remove(id);
										downloadId = -999;
										((ModuleListActivity) activity).cancelDownload();
										return;
									} catch (Exception e) {
										// If removal throws, this local flag ends the loop once
										// the 23 message below has gone out.
										downloading = false;
									}
									BookDownloader.this.downloading = false;
									if(activity != null && activity instanceof ModuleListActivity){
										if(handler != null){
											handler.sendEmptyMessage(23);
										}
									}
									continue;
								}
							}
							// Set true again on each pass that reaches the query.
							BookDownloader.this.downloading = true;

							Cursor cursor = mgr.query(q);
							cursor.moveToFirst();

							int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
							int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
							if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
								downloading = false;
							}
							// A failed download ends the polling through the catch below (23 to the module list).
							if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
								cursor.close();
								throw new IllegalStateException("download failed");
							}

							// Until the size is known the total is 0; the pass is skipped and the
							// status queried again straight away.
							if(bytes_total == 0 && downloading) {
								cursor.close();

								continue;
							}

							// 100L widens the product to long: a 30,000,000-byte download times
							// 100 would overflow int. Example: 512 of 2048 bytes gives 25. A
							// successful download is 100.
							final int dl_progress = !downloading ? 100 : (int) ((bytes_downloaded * 100L) / bytes_total);

							int progress = dl_progress;

							if(progress < 0)
								progress += 100;

							int modulo = progress % 5;



							// On completion the field is cleared and 100 is posted to
							// updateHandler, which sends 23 on; the loop ends either way.
							if (dl_progress == 100){
								try {
									BookDownloader.this.downloading = false;

									Message msg = updateHandler.obtainMessage();
									msg.what = dl_progress;
									updateHandler.sendMessage(msg);
									break;
								}catch(Exception e){
									downloading = false;
									BookDownloader.this.downloading = false;
									if(activity != null && activity instanceof ModuleListActivity){
										if(handler != null){
											handler.sendEmptyMessage(23);
										}
									}
								}
									break;
							}
							cursor.close();

						} catch (Exception e) {
							// Any exception in a pass clears the field, so the while check stops
							// polling; 23 reaches the caller only through a ModuleListActivity
							// with a handler set.
							BookDownloader.this.downloading = false;
							if(activity != null && activity instanceof ModuleListActivity){
								if(handler != null){
									handler.sendEmptyMessage(23);
								}
							}
						}
					}
				}
			});
			thread.start();
		} else {
			// File already present: nothing is enqueued. The offline test has no braces and
			// governs the nested if below it; offline with a ModuleListActivity, the activity is
			// told to cancel and no 23 is sent.
			downloading = false;
			String pathFileName = folder.getAbsolutePath();
			if(!SMUDEUtils.isNetworkAvailable(SMUDEApp.getInstance())) // connection not present

				if(activity != null && activity instanceof ModuleListActivity){
					downloadId = -999;
					((ModuleListActivity)activity).cancelDownload();
					return;
				}

			if(activity != null && activity instanceof ModuleListActivity){
				if(handler != null){
					handler.sendEmptyMessage(23);
				}
			}

		}
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
