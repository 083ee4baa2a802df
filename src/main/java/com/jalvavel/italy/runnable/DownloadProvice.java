/*
 * Starts a background download of a province's offline zip through Android's DownloadManager.
 * doInBackground makes sure the offline folder exists, deletes any earlier zip for that province
 * and enqueues the request. It then puts the returned download id on DownloadReciver's shared
 * queue. It returns null on success or a localized error message, which onPostExecute shows as a
 * toast. The activity is held weakly so the task does not keep it alive.
 */
package com.jalvavel.italy.runnable;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.reciver.DownloadReciver;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;

public class DownloadProvice extends AsyncTask<String, Void, String> {
    private static final String LOG_TAG = "DonwloadProvice";
    private WeakReference<FragmentActivity> weakReference;

    public DownloadProvice(FragmentActivity baseActivity) {
        weakReference = new WeakReference<>(baseActivity);
    }

    @Override
    protected String doInBackground(String... params) {
        FragmentActivity baseActivity = weakReference.get();
        // Only params[0] is read, so execute must be given at least one string, the province slug.
        String province = params[0];

        String errorMessage;
        File direct = new File(StatusTracker.PATH_BASE + StatusTracker.DOWNLOAD_FOLDER_OFFLINE);

        // mkdirs also creates missing parent folders, and its boolean result is not checked.
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // Elimino il precendete file se è presente
        String pathFile = StatusTracker.DOWNLOAD_FOLDER_OFFLINE + "/" + province + ".zip";
        // For province "roma" this checks DOWNLOAD_FOLDER_OFFLINE + "/roma.zip", the same folder
        // and name the request below saves to.
        if (HelperMethod.isFileExists(pathFile)) {
            HelperMethod.deleteFile(pathFile);
        }
        try {
            DownloadManager downloadManager = (DownloadManager) baseActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            URI uriProvince = RestServiceUrlHelper.getOfflineProvince(baseActivity, province);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uriProvince.toString()));
            // Mobile data and Wi-Fi are allowed but roaming is not. The slug becomes the
            // notification description, and the file lands in the app's external files directory
            // under the offline folder.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false)
                    .setTitle("1000 Italy Download")
                    .setDescription(province)
                    .setDestinationInExternalFilesDir(
                            baseActivity,
                            StatusTracker.DOWNLOAD_FOLDER_OFFLINE,
                            province + ".zip");
            long idRequest = downloadManager.enqueue(request);
            // put waits for space if the queue is bounded, which is why an interrupt is caught
            // below and reported as a download error.
            DownloadReciver.linkedBlockingQueue.put(idRequest);
            errorMessage = null;
        } catch (InterruptedException ex) {
            Log.e(LOG_TAG, ex.toString());
            errorMessage = baseActivity.getString(R.string.error_download);
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, e.toString());
            errorMessage = baseActivity.getString(R.string.error_sd_not_mounted);
        }
        return errorMessage;

    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        FragmentActivity baseActivity = weakReference.get();
        // A null message means success, so a toast appears only on failure.
        if (!Strings.isNullOrEmpty(errorMessage)) {
            HelperMethod.showErrorMessageToast(errorMessage, baseActivity);
        }
    }
}
