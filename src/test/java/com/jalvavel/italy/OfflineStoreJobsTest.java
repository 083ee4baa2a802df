package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Iterables;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.authenticator.AccountGeneral;
import com.jalvavel.italy.fragment.HomePlaceFragment;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.Products;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.vending.util.PaidBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.BackendServer;

/**
 * Province download, offline browsing, passes and promotional codes, each
 * from the app's start against the backend and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineStoreJobsTest {

    private ThousandHomeActivity home;

    @After
    public void unpaid() {
        PaidBilling.setPaidPayload(null);
    }

    @Before
    public void start() throws Exception {
        // A fresh process: no session, no pass, no downloaded city.
        StatusTracker.getInstance().clear();
        StatusTracker.getInstance().setAccount(null);
        StatusTracker.CITYDOWNLOADED.clear();
        StatusTracker.IS_ONLINE = true;
        // The app's DB helper outlives a test in this JVM: start with no place stored.
        NodesService.getInstance(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(),
                DatabaseHelper.class)).deleteAll();
        String user = "u" + UUID.randomUUID().toString().substring(0, 8);
        AppHost.backend();
        AccountGeneral.sServerAuthenticate.userSignUp(user, user + "@example.com", "secret123",
                RestServiceUrlHelper.getUriRegistration(RuntimeEnvironment.getApplication()));
        AppHost.signIn(user, "secret123");
        AppHost.locate(41.9028, 12.4964);
        home = Robolectric.buildActivity(ThousandHomeActivity.class).setup().get();
        AppHost.settle(20000);
        shadowOf(home).clearNextStartedActivities();
    }

    /**
     * Without the offline pass the search row's download shows the upgrade dialog and queues
     * nothing; with the pass the province goes to DownloadManager and, once complete, to the DB.
     */
    @Test
    public void downloadProvince() throws Exception {
        downloadFirenze();
        assertEquals(home.getString(R.string.purchase_click_download), dialogMessage());
        DownloadManager downloadManager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloadManager).getRequestCount());

        buy(1);
        downloadFirenze();
        assertTrue(shadowOf(shadowOf(downloadManager).getRequest(0)).getUri().toString()
                .startsWith(AppHost.backend() + "/offline/firenze?token="));
        assertTrue(Iterables.any(StatusTracker.CITYDOWNLOADED, new NodesService.IsProvincePresent("firenze")));
        assertEquals(View.GONE, searchRow("Fiesole").findViewById(R.id.downloadDati).getVisibility());
        assertNotNull(shadowOf(notifications()).getNotification(55));
    }

    /** A download that arrives damaged (a wrong checksum in its file) is not announced as done. */
    @Test
    public void damagedDownloadIsNotAnnounced() throws Exception {
        buy(1);
        searchRow("Fiesole").findViewById(R.id.downloadDati).performClick();
        AppHost.settle(5000);
        AppHost.completeDownloads(zip -> {
            try {
                byte[] bytes = Files.readAllBytes(zip.toPath());
                for (int i = 0; i + 4 < bytes.length; i++) {
                    if (bytes[i] == 'P' && bytes[i + 1] == 'K' && bytes[i + 2] == 7 && bytes[i + 3] == 8) {
                        bytes[i + 4] ^= 1;
                    }
                }
                Files.write(zip.toPath(), bytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        AppHost.settle(10000);
        assertNull(shadowOf(notifications()).getNotification(55));
    }

    private NotificationManager notifications() {
        return (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Offline, the downloaded city lists its places from the DB; deleting it removes them. */
    @Test
    public void browseOfflineAndDelete() throws Exception {
        buy(1);
        downloadFirenze();
        AppHost.network(false);
        AppHost.settle(1000);

        View city = offlineRow();
        assertEquals(View.VISIBLE, city.findViewById(R.id.deleteDati).getVisibility());
        city.findViewById(R.id.linearItalySearchContainer).performClick();
        AppHost.settle(10000);
        List<String> titles = new ArrayList<>();
        HomePlaceFragment places = (HomePlaceFragment) home.getSupportFragmentManager().findFragmentByTag("HomePlaceFragment");
        for (NodesDB node : places.getLinkedListNodeDB().values()) {
            titles.add(node.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Galleria degli Uffizi"));
        assertFalse(titles.contains("Colosseo"));

        offlineRow().findViewById(R.id.deleteDati).performClick();
        AppHost.settle(2000);
        assertTrue(StatusTracker.CITYDOWNLOADED.isEmpty());
        offlineRow();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noCityDownloadedOfflineTextView).getVisibility());
        assertTrue(NodesService.getInstance(OpenHelperManager.getHelper(home, DatabaseHelper.class))
                .getListProvinceDownloded().isEmpty());
    }

    /** Online, a downloaded city chosen in the drawer lists its province's places from the DB. */
    @Test
    public void downloadedCityChosenOnlineListsItsOwnPlaces() throws Exception {
        buy(1);
        downloadFirenze();

        offlineRow().findViewById(R.id.linearItalySearchContainer).performClick();
        AppHost.settle(10000);
        List<String> titles = new ArrayList<>();
        HomePlaceFragment places = (HomePlaceFragment) home.getSupportFragmentManager().findFragmentByTag("HomePlaceFragment");
        for (NodesDB node : places.getLinkedListNodeDB().values()) {
            titles.add(node.getTitle());
        }
        titles.sort(null);
        assertEquals("[Bottega sul Ponte Vecchio, Galleria degli Uffizi, Giardino di Boboli, Mercato Centrale]", titles.toString());
    }

    /** Without the offline pass the drawer shows the block panel, whose button opens the store. */
    @Test
    public void offlineNeedsPass() throws Exception {
        offlineRow();
        assertEquals(View.VISIBLE, home.findViewById(R.id.blockOfflineLinearLayout).getVisibility());
        home.findViewById(R.id.blockOfflineButton).performClick();
        AppHost.settle(1000);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(ThousandPurchaseActivity.class.getName(), store.getComponent().getClassName());
    }

    /** Without the offers pass "Offers" shows the offers dialog, not the list; with the pass the list opens. */
    @Test
    public void offersNeedPass() throws Exception {
        home.findViewById(R.id.menuOffersTextView).performClick();
        AppHost.settle(2000);
        assertEquals(home.getString(R.string.purchase_offers_desc), dialogMessage());
        assertNull(home.findViewById(R.id.offert_expandable_list_view));

        buy(2);
        home.findViewById(R.id.menuOffersTextView).performClick();
        AppHost.settle(5000);
        assertNotNull(home.findViewById(R.id.offert_expandable_list_view));
    }

    /** The store lists the two products; unpaid no pass is granted, paid it is posted and set. */
    @Test
    public void buyPass() throws Exception {
        ThousandPurchaseActivity store = openProduct(1);
        store.findViewById(R.id.acquistaBotton).performClick();
        AppHost.settle(2000);
        assertFalse(StatusTracker.IS_SUBSCRIPTED_OFFLINE);
        assertEquals(0, backendSubscriptions().size());

        PaidBilling.setPaidPayload(String.valueOf(StatusTracker.USERID));
        store.findViewById(R.id.acquistaBotton).performClick();
        AppHost.settle(5000);
        assertTrue(StatusTracker.IS_SUBSCRIPTED_OFFLINE);
        assertEquals("offline", backendSubscriptions().get(0).path("type").asText());
    }

    /** A purchase owned with another user's developer payload fails verification: no pass. */
    @Test
    public void foreignPurchaseGrantsNoPass() throws Exception {
        PaidBilling.setPaidPayload(String.valueOf(StatusTracker.USERID + 1));
        ThousandPurchaseActivity store = openProduct(1);
        assertEquals(View.VISIBLE, store.findViewById(R.id.acquistaBotton).getVisibility());
        assertFalse(StatusTracker.IS_SUBSCRIPTED_OFFLINE);
        assertEquals(0, backendSubscriptions().size());
    }

    /** At the next start a stored pass that has ended clears the downloaded places. */
    @Test
    public void endedPassClearsDownloads() throws Exception {
        downloadFirenze();
        postEndedPass();
        openStore(); // the store saves the profile with its subscriptions

        Robolectric.buildActivity(ThousandHomeActivity.class).setup();
        AppHost.settle(10000);
        assertTrue(StatusTracker.CITYDOWNLOADED.isEmpty());
        assertFalse(StatusTracker.IS_SUBSCRIPTED_OFFLINE);
    }

    /**
     * A granting code given to the stand-in grants the subscription; used again it is refused.
     * Reopened with billing unpaid, the marketplace keeps the pass by its latest stored end date.
     */
    @Test
    public void promotionalCode() throws Exception {
        postEndedPass();
        BackendServer.addGrantingCode(AppHost.backend(), "GIFT", "offline");
        ThousandPurchaseActivity store = openFromMore(R.id.cardTextSupportMenu);
        sendCode(store, "GIFT");
        assertEquals(home.getString(R.string.purchase_code_ok), dialogMessage());
        assertTrue(StatusTracker.IS_SUBSCRIPTED_OFFLINE);
        assertEquals("offline", backendSubscriptions().get(1).path("type").asText());

        sendCode(openFromMore(R.id.cardTextSupportMenu), "GIFT");
        assertEquals(home.getString(R.string.error_purchase_code_already_used), dialogMessage());

        ThousandPurchaseActivity marketplace = openFromMore(R.id.marketplaceTextSupportMenu);
        ListView products = (ListView) marketplace.findViewById(R.id.purchase_list_view);
        TextView until = (TextView) products.getAdapter().getView(1, null, products).findViewById(R.id.dataPurchase);
        assertTrue(until.getText().toString().endsWith(
                DateUtils.convertDataLocateYYYYMMDD(home, backendSubscriptions().get(1).path("end").asText())));
        products.performItemClick(null, 1, 1);
        AppHost.settle(2000);
        assertTrue(StatusTracker.IS_SUBSCRIPTED_OFFLINE);
        assertEquals(View.GONE, marketplace.findViewById(R.id.acquistaBotton).getVisibility());
    }

    /** A DISCOUNT code opens the discounted products; an unknown code, PAID among them, is not valid. */
    @Test
    public void discountAndUnknownCodes() throws Exception {
        ThousandPurchaseActivity store = openFromMore(R.id.cardTextSupportMenu);
        sendCode(store, "PAID");
        assertEquals(home.getString(R.string.error_purchase_code_not_valid), dialogMessage());

        sendCode(store, "DISCOUNT");
        ListView products = (ListView) store.findViewById(R.id.purchase_list_view);
        assertEquals("offline_disc", ((Products) products.getItemAtPosition(1)).getCodProducts());
        assertEquals("offerte_disc", ((Products) products.getItemAtPosition(2)).getCodProducts());
        assertFalse(StatusTracker.IS_SUBSCRIPTED_OFFLINE);
    }

    /** From the drawer's block panel to the store. */
    private ThousandPurchaseActivity openStore() throws Exception {
        offlineRow();
        home.findViewById(R.id.blockOfflineButton).performClick();
        AppHost.settle(1000);
        ThousandPurchaseActivity store = Robolectric.buildActivity(ThousandPurchaseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppHost.settle(5000);
        return store;
    }

    /** The store lists the two products; opens the one at the position: 1 offline, 2 offers. */
    private ThousandPurchaseActivity openProduct(int position) throws Exception {
        ThousandPurchaseActivity store = openStore();
        ListView products = (ListView) store.findViewById(R.id.purchase_list_view);
        assertEquals(2, products.getCount() - products.getHeaderViewsCount());
        assertEquals("test_1", ((Products) products.getItemAtPosition(1)).getNameProducts());
        assertEquals("offerte", ((Products) products.getItemAtPosition(2)).getNameProducts());
        products.performItemClick(null, position, position);
        AppHost.settle(2000);
        return store;
    }

    /** Buys the pass of the product at the position as a user does, paid through the test helper. */
    private void buy(int position) throws Exception {
        ThousandPurchaseActivity store = openProduct(position);
        if (position == 2) { // the offers product asks to go on first
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle(2000);
        }
        PaidBilling.setPaidPayload(String.valueOf(StatusTracker.USERID));
        store.findViewById(R.id.acquistaBotton).performClick();
        AppHost.settle(5000);
    }

    /** From the home menu: more, then the entry: the card opens the store's code page, the marketplace its products. */
    private ThousandPurchaseActivity openFromMore(int entry) throws Exception {
        home.findViewById(R.id.menuAltroTextView).performClick();
        AppHost.settle(1000);
        ThousandGenericListActivity more = Robolectric.buildActivity(ThousandGenericListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppHost.settle(2000);
        more.findViewById(entry).performClick();
        AppHost.settle(1000);
        ThousandPurchaseActivity store = Robolectric.buildActivity(ThousandPurchaseActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        AppHost.settle(5000);
        return store;
    }

    private void sendCode(ThousandPurchaseActivity store, String code) throws Exception {
        ((EditText) store.findViewById(R.id.cardCodePurchaseEditText)).setText(code);
        store.findViewById(R.id.sendPurchaseText).performClick();
        AppHost.settle(3000);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The user's subscriptions as the backend stand-in keeps them. */
    /** The stand-in holds an offline pass of the user that ran out long ago. */
    private static void postEndedPass() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(AppHost.backend() + "/users/" + StatusTracker.USERID
                + "/subscriptions?token=" + StatusTracker.TOKEN).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("type=offline&receipt=old&start=2020-01-01&duration=P1M".getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    private JsonNode backendSubscriptions() throws Exception {
        URL profile = new URL(AppHost.backend() + "/users/" + StatusTracker.USERID + "?token=" + StatusTracker.TOKEN);
        return new ObjectMapper().readTree(profile).path("data").path("subscriptions");
    }

    /** Searches the city Fiesole, downloads its province (Firenze) and completes the download. */
    private void downloadFirenze() throws Exception {
        searchRow("Fiesole").findViewById(R.id.downloadDati).performClick();
        AppHost.settle(5000);
        AppHost.completeDownloads();
        AppHost.settle(10000);
    }

    /** Opens the drawer's downloaded cities and returns the first row. */
    private View offlineRow() throws Exception {
        shadowOf(home).clickMenuItem(R.id.detail_right);
        home.findViewById(R.id.imageDatiOfiline).performClick();
        AppHost.settle(1000);
        ListView list = (ListView) home.findViewById(R.id.listItaySearchView);
        return list.getCount() > list.getHeaderViewsCount()
                ? list.getAdapter().getView(list.getHeaderViewsCount(), null, list) : null;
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
