/*
 * Watches the system download table and turns each change into progress broadcasts. On every
 * onChange it queries DownloadManager for downloads still running, reads bytes fetched and total
 * bytes from each row, takes the scenic id from the download URI, logs the progress in megabytes
 * and, once the total is known, sends one intent both as a global broadcast and through
 * LocalBroadcastManager. Any exception stops the pass and is only logged, while the finally block
 * still closes the cursor.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.offline;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.UIHelper;

public class DownloadObserver extends ContentObserver {

    public DownloadObserver() {
        // new Handler() binds to the constructing thread's Looper, so onChange is delivered on
        // that thread and the observer must be built on a thread that has one.
        super(new Handler());
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            Context context = AppContext.getInstance();
            super.onChange(selfChange);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = downloadManager.query(query);
            try {
                while (c != null && c.moveToNext()) {
                    int mDownload_so_far = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int mDownload_all = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    float X = mDownload_so_far / 1024.0f / 1024.0f;
                    float Y = mDownload_all / 1024.0f / 1024.0f;
                    // the downloaded file is named after the scenic id
                    String uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                    // Takes the last path segment without its extension: a URI ending in /123.zip
                    // gives "123" and scenicId 123; a non-numeric name throws and ends the whole
                    // pass in the catch below.
                    String filename = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
                    int scenicId = Integer.valueOf(filename);
                    UIHelper.log(String.format("DownloadObserver. scenicId:%d %.2f/%.2f",
                            scenicId, X, Y));

                    // DownloadManager reports -1 for the total until the size is known, so such
                    // rows are logged but not broadcast.
                    if (mDownload_all > 0) {
                        // broadcast
                        Intent intent = new Intent();
                        intent.setAction(context.getString(R.string.action_download_progress_info));
                        intent.putExtra(context.getString(R.string.scenic_id), scenicId);
                        intent.putExtra(context.getString(R.string.download_all), mDownload_all);
                        intent.putExtra(context.getString(R.string.download_so_far), mDownload_so_far);
                        context.sendBroadcast(intent);
                        // local broadcast
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                        localBroadcastManager.sendBroadcast(intent);
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            UIHelper.log("[exception] DownloadObserver.onChange() " + e.toString());
        }
    }
}
