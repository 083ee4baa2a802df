package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.collect.Iterables;
import com.jalvavel.italy.authenticator.AccountGeneral;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.UUID;

/**
 * Issue 14, jobs J21-J24: province download, offline browsing, passes and promotional codes, each
 * from the app's start against the backend and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineStoreJobsTest {

    private ThousandHomeActivity home;

    @Before
    public void start() throws Exception {
        // A fresh process: no session, no pass, no downloaded city.
        StatusTracker.getInstance().clear();
        StatusTracker.CITYDOWNLOADED.clear();
        String user = "u" + UUID.randomUUID().toString().substring(0, 8);
        AppHost.backend();
        AccountGeneral.sServerAuthenticate.userSignUp(user, user + "@example.com", "secret123",
                RestServiceUrlHelper.getUriRegistration(RuntimeEnvironment.getApplication()));
        AppHost.signIn(user, "secret123");
        AppHost.locate(41.9028, 12.4964);
        home = Robolectric.buildActivity(ThousandHomeActivity.class).setup().get();
        AppHost.settle(20000);
    }

    /** J21: a city's province goes to DownloadManager; once complete its places are in the DB. */
    @Test
    public void downloadProvince() throws Exception {
        View row = searchRow("Fiesole");
        row.findViewById(R.id.downloadDati).performClick();
        AppHost.settle(5000);

        DownloadManager downloadManager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(downloadManager).getRequest(0)).getUri().toString()
                .startsWith(AppHost.backend() + "/offline/firenze?token="));
        AppHost.completeDownload();
        AppHost.settle(10000);

        assertTrue(Iterables.any(StatusTracker.CITYDOWNLOADED, new NodesService.IsProvincePresent("firenze")));
        assertEquals(View.GONE, searchRow("Fiesole").findViewById(R.id.downloadDati).getVisibility());
    }

    /** Types the text into the search drawer and returns the first result row. */
    private View searchRow(String text) throws Exception {
        shadowOf(home).clickMenuItem(R.id.detail_right);
        EditText search = (EditText) home.findViewById(R.id.menuSearchEditText);
        search.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppHost.settle(5000);
        ListView list = (ListView) home.findViewById(R.id.listItaySearchView);
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }
}
