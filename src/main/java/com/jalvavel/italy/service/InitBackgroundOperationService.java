/*
 * Runs offline-data housekeeping on a background worker thread, with the task chosen by the intent
 * action. CHECK_SUB_AND_FIND_PROVINCE deletes all stored nodes when the first subscription's end
 * date compares positive against today, refreshes the shared StatusTracker.CITYDOWNLOADED list,
 * removes files named with ".zip", and then optionally signals a ResultReceiver. Any other action
 * is treated as a downloaded archive: nodes.json inside it is parsed with Jackson and each node is
 * saved, the archive is extracted to the offline folder, and a notification names the province.
 * Every request first lazily opens the ORMLite helper and the node and subscription services,
 * which are kept until onDestroy releases the helper.
 */
package com.jalvavel.italy.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.model.nodes.Nodes;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.SubscriptionDB;
import com.jalvavel.italy.orm.dao.impl.SubscriptionDaoImpl;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.StatusTracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */

public class InitBackgroundOperationService extends IntentService {

    private static final String LOG_TAG = InitBackgroundOperationService.class.getName();
    /**
     * Extras keys that carry the province name and the archive path for an unzip request.
     */
    public static final String PROVINCIE_KEY = "PROVINCIE_KEY";
    public static final String PATH_FILE_KEY = "PATH_FILE_KEY";

    public static final String UNZIP_DOWNLOADED = "UNZIP_DOWNLOADED";
    public static final String CHECK_SUB_AND_FIND_PROVINCE = "CHECK_SUB_AND_FIND_PROVINCE";
    /**
     * Acquired through OpenHelperManager in getHelper and released in onDestroy; the two services
     * below are built on it once and reused across intents.
     */
    private DatabaseHelper databaseHelper;

    private NodesService nodesService;
    private SubscriptionDaoImpl subscriptionDaoImpl;

    public InitBackgroundOperationService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Runs for every intent, but each resource is only created while it is still null, so
            // later intents reuse the same instances.
            inizalizeService();
            Bundle extras = intent.getExtras();
            String action = intent.getAction();

            if (action != null && action.equals(InitBackgroundOperationService.CHECK_SUB_AND_FIND_PROVINCE)) {
                checkSubscrition();
                findDownloadedProvince();
                // The receiver is notified only after both steps have finished. The EXTRA_ACTION
                // value is returned as the result code with an empty Bundle, so the caller can
                // tell which request completed.
                if (extras != null && extras.containsKey("com.jalvavel.italy.utility.EXTRA_ACTION")) {
                    int actionReciver = extras.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
                    ResultReceiver receiver = extras.getParcelable("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER");
                    Bundle bundle = new Bundle();
                    receiver.send(actionReciver, bundle);
                }
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String pathZipFile = bundle.getString(InitBackgroundOperationService.PATH_FILE_KEY);
                    String province = bundle.getString(InitBackgroundOperationService.PROVINCIE_KEY);
                    unzipDownloaded(pathZipFile, province);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases only when a helper was actually acquired, which keeps the getHelper and
        // releaseHelper calls paired.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    private void inizalizeService() {
        databaseHelper = getHelper();
        try {
            if (nodesService == null) {
                nodesService = NodesService.getInstance(databaseHelper);
            }
            if (subscriptionDaoImpl == null) {
                subscriptionDaoImpl = new SubscriptionDaoImpl(databaseHelper);
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    private void checkSubscrition() {
        try {
            // Only the first stored subscription is checked; when none is stored, the nodes are
            // kept.
            List<SubscriptionDB> listSubscriptionDBs = subscriptionDaoImpl.findAll();
            if (listSubscriptionDBs != null && !listSubscriptionDBs.isEmpty()) {
                SubscriptionDB subscriptionDB = listSubscriptionDBs.get(0);
                String endData = subscriptionDB.getEnd();
                //controllo se la data è inferiore alla data di oggi
                if (DateUtils.isComapareToToday(endData) > 0) {
                    // deleteAll runs when isComapareToToday returns a positive value for the end
                    // date. A date it cannot parse throws ParseException before this point, so the
                    // nodes are left untouched and the error is only logged.
                    nodesService.deleteAll();
                }
            }

        } catch (SQLException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (ParseException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }


    private void findDownloadedProvince() {
        File sdCard = new File(StatusTracker.PATH_BASE);
        File dir = new File(sdCard, StatusTracker.DOWNLOAD_FOLDER_OFFLINE);
        // A fresh list is assigned before it is filled, so the shared list holds only the current
        // provinces; it stays empty if the service returns null.
        StatusTracker.CITYDOWNLOADED = new ArrayList<>();
        List<AddressDB> listProvince = nodesService.getListProvinceDownloded();
        if (listProvince != null)
            StatusTracker.CITYDOWNLOADED.addAll(listProvince);

        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                if (f.isFile()) {
                    // Any file whose name contains ".zip" anywhere, not only as a suffix, is
                    // deleted; subfolders are skipped.
                    boolean deleteFile = f.getName().contains(".zip");
                    if (deleteFile) {
                        f.delete();
                    }
                }
            }
        }
    }

    private void unzipDownloaded(String pathZipFile, String province) {
        String nameFolder = StatusTracker.PATH_DOWNLOAD_FOLDER_OFFLINE;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The archive is read twice: first through ZipFile only for the nodes.json entry, with
            // the file closed in the finally block, and later streamed in full by unzip.
            ZipFile zip = new ZipFile(new File(pathZipFile));
            Nodes nodes;
            try {
                // The entry name includes a leading slash, so it matches only an archive that
                // stores the entry exactly as "/nodes.json".
                InputStream jsonFileStream = zip.getInputStream(zip.getEntry("/nodes.json"));
                nodes = mapper.readValue(jsonFileStream, Nodes.class);
                zip.size();
            } finally {
                zip.close();
            }
            // Nodes are saved one by one before extraction starts, so a failure during unzip
            // leaves them already stored.
            if (nodes != null && nodes.getData() != null) {
                List<NodesDB> listNodesDBs = nodes.getData();
                for (int j = 0; j < listNodesDBs.size(); j++) {
                    nodesService.saveOrUpdateNodesplusTransfer(listNodesDBs.get(j));
                }
                unzip(pathZipFile, nameFolder, listNodesDBs.size());
                findDownloadedProvince();
                showNotification(province);
            }

        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
        } catch (ZipException e) {
            Log.e(LOG_TAG, e.toString());
        } catch (IOException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Streams every archive entry to _location + entry name, so _location must end with a path
     * separator for files to land inside it. Entries whose canonical path falls outside _location
     * are logged and skipped. Directories are created as needed and each file is copied in
     * 1024-byte chunks. The archive file is deleted only after all entries were processed without
     * an exception.
     */
    public void unzip(String _zipFile, String _location, int nodeCount) throws IOException {
        ZipInputStream zin = null;
        try {


            FileInputStream fin = new FileInputStream(_zipFile);
            zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {

                if (!isInsideLocation(ze.getName(), _location)) {
                    Log.e("Decompress", "entry outside destination: " + ze.getName());
                    zin.closeEntry();
                    continue;
                }

                if (ze.isDirectory()) {
                    _dirChecker(ze.getName(), _location);
                } else {
                    _dirCheckerParent(ze.getName(), _location);

                    byte[] buffer = new byte[1024];
                    FileOutputStream fileOutputStream = new FileOutputStream(_location + ze.getName());
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 1024);
                    try {
                        int count;

                        while ((count = zin.read(buffer, 0, 1024)) != -1) {
                            bufferedOutputStream.write(buffer, 0, count);
                        }

                        bufferedOutputStream.flush();
                    } finally {
                        bufferedOutputStream.close();
                    }
                    zin.closeEntry();
                }
            }
            zin.close();
            File file = new File(_zipFile);
            file.delete();
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
            // unzipDownloaded then shows no download notification.
            throw e;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {
                }
            }
        }


    }

    /**
     * Resolves both paths canonically so that ".." segments are folded away before comparing.
     * Example: with _location "out/", entry "a/b.txt" resolves under the canonical out directory
     * and passes, while "../x" resolves to its parent and fails. Appending the separator to base
     * stops a sibling such as "out2" from matching "out". An empty _location is treated as the
     * current directory.
     */
    private boolean isInsideLocation(String name, String _location) throws IOException {
        String base = new File(_location.isEmpty() ? "." : _location).getCanonicalPath();
        String target = new File(_location + name).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(basePrefix);
    }

    private void _dirChecker(String dir, String _location) {
        File f = new File(_location + dir);
        // An existing directory is left as it is; mkdirs also creates any missing ancestors.
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    private void _dirCheckerParent(String dir, String _location) {
        File f = new File(_location + dir);
        // Creates the parent folders of a file entry, since an archive may list a file before its
        // directory entry or without one.
        f.getParentFile().mkdirs();
    }

    private void showNotification(String province) {
        // String.replace substitutes the province name for every "%" in the resource text.
        String contentText = getString(R.string.offline_data_downloaded_content).replace("%", province);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_logo_color)
                        .setContentTitle(getString(R.string.offline_data_downloaded_title))
                        .setContentText(contentText);

        Intent resultIntent = new Intent(this, ThousandHomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        resultIntent.putExtra("PUSH_NOTIFICATION_SHOW_DOWNLOADED_CITY", "PUSH_NOTIFICATION_SHOW_DOWNLOADED_CITY");
        resultIntent.putExtra("type", 55);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes
        // its extras instead of creating a second one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = mBuilder.build();
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        // With the fixed id 55, each completed download replaces the previous download
        // notification instead of stacking beside it.
        mNotificationManager.notify(55, notification);
    }
}
