/*
 * Receives the download-finished broadcast and turns it into a start of RalmefenDataService,
 * passing the operation code and the download id.
 */
package com.drabenia.ralmefen.hierarchy;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabenia.ralmefen.R;

/**
 * Hands a finished download (an offline package) to RalmefenDataService, which unpacks it.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, RalmefenDataService.class);
        // The extra holds the resource id of the integer, not its value, so the service must
        // compare against the same R.integer constant.
        service.putExtra(context.getString(R.string.operate), R.integer.offline_source_download_complete);
        // -1 stands for a broadcast that carried no download id.
        service.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        context.startService(service);
    }
}
