package com.jalvavel.italy;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavel.italy.authenticator.AccountGeneral;
import com.jalvavel.italy.model.register.UserData;
import com.jalvavel.italy.utility.RestServiceUrlHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * The host's part for the start and the tests: one backend stand-in per JVM, the app's base URL
 * pointed at it, a signed-in account as the app's own sign-in stores it, and the main looper run
 * until the background work is done.
 */
public final class AppHost {

    private static String base;

    private AppHost() {
    }

    /** Starts the backend stand-in once and points the app's base-URL settings at it. */
    public static synchronized String backend() throws Exception {
        if (base == null) {
            base = System.getProperty("api.base.url");
            if (base == null) {
                base = BackendServer.start(0);
                System.setProperty("api.base.url", base);
                System.setProperty("api.place.url", base + "/place/autocomplete/json");
            }
        }
        return base;
    }

    /** Signs the user in on the stand-in and stores the account, token and "id#role" user data. */
    public static Account signIn(String userName, String password) throws Exception {
        backend();
        UserData userData = AccountGeneral.sServerAuthenticate.userSignIn(userName, null, password,
                "com.thousand.italy", "Full access",
                RestServiceUrlHelper.getUriApiToken(RuntimeEnvironment.getApplication()));
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(userName, "com.thousand.italy");
        accountManager.addAccountExplicitly(account, password, null);
        accountManager.setAuthToken(account, "Full access", userData.getToken());
        accountManager.setUserData(account, "userdata",
                userData.getUser().getId() + "#" + userData.getUser().getRole());
        return account;
    }

    /** Puts the phone at the given position, as its network location provider reports it. */
    public static void locate(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Puts a gallery on the phone, an activity that answers ACTION_PICK for images, and mounts its storage. */
    public static void installGallery() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installApp(new Intent(Intent.ACTION_PICK).setType("image/*"), "host.gallery", "host.gallery.Pick");
    }

    /** Installs an app on the phone whose activity answers the given intent. */
    public static void installApp(Intent intent, String packageName, String activityName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = activityName;
        app.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Installs a camera app on the phone, which has a camera. */
    public static void installCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "host.camera", "host.camera.Capture");
    }

    /** The camera's answer to the activity's last startActivityForResult: the photo written where the app asked. */
    public static void takePhoto(Activity activity, File photo) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** The gallery's answer to the activity's last startActivityForResult: the given image file. */
    public static void pickImage(Activity activity, File image) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        if (!Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            throw new AssertionError("no image pick was asked for: " + pick.intent);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Lets the phone's clock run on by the given time in steps, so delayed work on every looper runs too. */
    public static void passTime(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper and the services the app starts, as Android would, while background
     * threads (AsyncTasks and the syncs the app requested among them) post to it, for at most the given time.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        int quiet = 0;
        int startId = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle()
                    && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                    && HostContentResolver.running.get() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null) {
                try {
                    Class service = Class.forName(intent.getComponent().getClassName());
                    Robolectric.buildService(service, intent).create().startCommand(0, ++startId);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                idle = false;
            }
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(100);
        }
    }

    /** Connects or cuts the phone's network and sends the connectivity broadcast, as Android does. */
    public static void network(boolean connected) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Completes the DownloadManager's pending downloads as Android does: each is fetched from its
     * URL to its destination, marked successful and announced with DOWNLOAD_COMPLETE.
     */
    public static void completeDownloads() throws Exception {
        completeDownloads(file -> { });
    }

    /** As completeDownloads, each file passing through arrived before it is announced. */
    public static void completeDownloads(Consumer<File> arrived) throws Exception {
        DownloadManager downloadManager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = 0; id <= shadowOf(downloadManager).getRequestCount(); id++) {
            DownloadManager.Request request = shadowOf(downloadManager).getRequest(id);
            if (request != null && shadowOf(request).getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                File file = new File(shadowOf(request).getDestination().getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                arrived.accept(file);
                shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
    }

    /** The first view in the tree under view that matches. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
