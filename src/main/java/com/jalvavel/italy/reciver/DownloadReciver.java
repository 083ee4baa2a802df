/*
 * Handles download-complete broadcasts for the one download id held in a static single-slot queue.
 * Other ids are ignored, and the matching id is removed. The download's local file URI is turned
 * into a province name and a zip path under the offline folder. Each such result starts
 * InitBackgroundOperationService with the UNZIP_DOWNLOADED action. Code that enqueues a download
 * has to put its id into this queue, or its completion is ignored.
 */
package com.jalvavel.italy.reciver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.google.common.base.Strings;
import com.jalvavel.italy.service.InitBackgroundOperationService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.concurrent.LinkedBlockingQueue;

public class DownloadReciver extends BroadcastReceiver {

    private static final String LOG_TAG = "DownloandReciver";
    /**
     * Capacity 1 means only one pending download id can be tracked at a time.
     */
    public static LinkedBlockingQueue<Long> linkedBlockingQueue = new LinkedBlockingQueue<>(1);



    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        try {
            // A broadcast without the extra yields 0, which then passes only if 0 itself was
            // queued.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);

            DownloadManager.Query query = new DownloadManager.Query();
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // takes the id of the enqueued download only when it is the one completed
            if (!linkedBlockingQueue.contains(id)) {
                return;
            }
            // Removes the queued id, freeing the slot for the next download.
            linkedBlockingQueue.take();
            query.setFilterById(id);
            Cursor c = dm.query(query);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // An empty or missing local URI means no file to unpack, so error toast 18 is
                // shown and handling stops.
                if( Strings.isNullOrEmpty(uriString)){
                    HelperMethod.showErrorToast(18, "", context);
                    c.close();
                    return;
                }
                // A local URI ending in DOWNLOAD_FOLDER_OFFLINE/Torino.zip gives "Torino.zip",
                // then "Torino", and the path PATH_DOWNLOAD_FOLDER_OFFLINE/Torino.zip.
                String provinciaString = uriString.split(StatusTracker.DOWNLOAD_FOLDER_OFFLINE + "/")[1];
                provinciaString = provinciaString.replace(".zip", "");
                String completePathFile =     StatusTracker.PATH_DOWNLOAD_FOLDER_OFFLINE + "/" + provinciaString + ".zip";
                launchInitBackgroundOperationService(completePathFile, provinciaString);
                c.moveToNext();
            }
            c.close();

        } catch (InterruptedException e) {
            Log.e(LOG_TAG, e.toString());
            HelperMethod.showErrorToast(18, "", context);
        }

    }

    /**
     * Hands the zip path and province name to the service under the extra keys it reads.
     */
    private void launchInitBackgroundOperationService(String completePathFile, String provincia){
        Intent intentService = new Intent(mContext, InitBackgroundOperationService.class);
        intentService.setAction("UNZIP_DOWNLOADED");
        intentService.putExtra("PATH_FILE_KEY", completePathFile );
        intentService.putExtra("PROVINCIE_KEY", provincia );
        mContext.startService(intentService);

    }
}
