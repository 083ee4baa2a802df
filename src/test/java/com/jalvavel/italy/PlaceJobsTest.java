/*
 * Robolectric tests that start the app at its home list, open a place's detail screen and check
 * both what the screens show and what the server and the app's content provider hold afterwards.
 * setUp resets the status tracker, turns the network on, signs in a fixed user and sets a location
 * before each test. Most tests then follow home(), openPlace(), click() and layout(), and
 * AppHost.settle lets the app's background work finish between steps. Activities started by the
 * app are not run by themselves: each next screen is built from the intent the previous one
 * started. The static account is shared by setUp, newUser and token(), so http() always calls the
 * server as whoever signed in last.
 */
package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavel.italy.authenticator.AccountGeneral;
import com.jalvavel.italy.customviews.CustomTriangleView;
import com.jalvavel.italy.model.comments.CommentsDatum;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.provaider.ThousandProvaider;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.vending.util.PaidBilling;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import backend.BackendServer;

/**
 * Place jobs, each from the app's start: home list, tap a place, the detail.
 * ThousandCameraActivity is instrumented so that its load of the native library the bar code
 * reader ships is a no-op on the host, as Robolectric does for Android's own classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalvavel.italy.ThousandCameraActivity")
public class PlaceJobsTest {

    /**
     * Signed-in account whose auth token http() sends; setUp replaces it for each test and
     * newUser() swaps it for a fresh user.
     */
    private static Account account;

    /**
     * The order matters: the tracker is cleared and its account unset before signIn, so nothing
     * from the previous test's session survives into this one.
     */
    @Before
    public void setUp() throws Exception {
        // A fresh process: no session, no pass.
        StatusTracker.getInstance().clear();
        StatusTracker.getInstance().setAccount(null);
        // Needed each time because likeAndCheckinOfflineLeaveDirtyRows turns the network off and
        // never turns it back on.
        AppHost.network(true);
        account = AppHost.signIn("giulia", "giulia123");
        // The distance order that placesWithOffersByDistanceOrOffer expects is measured from this
        // position.
        AppHost.locate(41.9028, 12.4964);
    }

    /** Photos, paged comments, last reservation; call, site, e-mail, navigate; the gallery. */
    @Test
    public void detailShowsPlaceAndHandsActionsToAndroid() throws Exception {
        // Eleven comments, one more than the first page shows, so that the list first holds 10 and
        // scrolling to its end has a next page to load.
        for (int i = 0; i < 11; i++) {
            http("POST", "/nodes/5/comments", "message=note+" + i);
        }
        // A reservation made directly on the server becomes the place's last reservation, which
        // the banner checked at the end of this test reports as waiting.
        http("POST", "/nodes/5/reservations", "people=2&when=2030-05-01T20:00");
        // A null form makes http() send a small multipart photo.
        http("POST", "/nodes/5/photos", null);
        ThousandDetailActivity detail = openPlace("Galleria degli Uffizi");

        assertEquals("GALLERIA DEGLI UFFIZI", text(detail, R.id.node_nomenegozioTextView));
        ListView comments = (ListView) detail.findViewById(R.id.generic_swipe_frame_list_view);
        // The adapter holds two rows that are not comments, with the place card at position 0, so
        // subtracting 2 leaves the comments: 10 on the first page.
        assertEquals(10, comments.getAdapter().getCount() - 2);
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.mypanelpager)).getAdapter().getCount());

        // Each click starts exactly one activity, and getNextStartedActivity removes it from the
        // queue, so each assert reads the intent of the click just before it.
        click(detail, R.id.node_telefonoTextView);
        assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
        click(detail, R.id.node_sitoTextView);
        assertEquals("http://uffizi.example", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.node_emailTextView);
        assertEquals(Intent.ACTION_SEND, shadowOf(detail).getNextStartedActivity().getAction());
        click(detail, R.id.linearAdresssContainer);
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("google.navigation:"));
        // The pager reacts to a touch gesture and not to performClick, so it gets a real down/up
        // pair through tap().
        tap(detail.findViewById(R.id.mypanelpager));
        assertEquals(ThousandImageDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Selecting the last row, laying out so the list binds it, and settling lets the list ask
        // for its next page and receive it.
        comments.setSelection(comments.getCount() - 1);
        layout(detail);
        AppHost.settle(5000);
        assertEquals(13, comments.getAdapter().getCount() - 2);
        // A tap on the place card above the comments opens nothing.
        comments.performItemClick(comments.getChildAt(0), 0, comments.getItemIdAtPosition(0));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(detail.getString(R.string.reserve_waiting), text(detail, R.id.textBannerPrenota));
    }

    /** Like and unlike online reach the server. */
    @Test
    public void likeAndUnlikeOnline() throws Exception {
        // The like count toggles, 0 to 1 and back, and after each tap the server's copy of node 3
        // is read to show the change reached it.
        ThousandDetailActivity detail = openPlace("Mercato di Campo de' Fiori");
        click(detail, R.id.node_likeTextView);
        assertEquals("1", text(detail, R.id.node_likeTextView));
        assertTrue(http("GET", "/nodes/3", null).contains("\"user_likes\":1"));
        click(detail, R.id.node_likeTextView);
        assertEquals("0", text(detail, R.id.node_likeTextView));
        assertTrue(http("GET", "/nodes/3", null).contains("\"likes_count\":0"));
    }

    /**
     * Like and check-in offline: with the province downloaded (a granting card code), like, unlike and check-in
     * leave the rows the sync sends later, and the server is not called.
     */
    @Test
    public void likeAndCheckinOfflineLeaveDirtyRows() throws Exception {
        // The server gets a card code that grants offline use; it is entered further down to
        // unlock the province download.
        BackendServer.addGrantingCode(AppHost.backend(), "GIFT", "offline");
        ThousandHomeActivity home = home();
        // The path to the code field goes home menu, then "more" list, then support card, then
        // purchase screen, each built from the intent the previous screen started.
        click(home, R.id.menuAltroTextView);
        Activity more = Robolectric.buildActivity(ThousandGenericListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppHost.settle(3000);
        layout(more);
        click(more, R.id.cardTextSupportMenu);
        ThousandPurchaseActivity purchase = Robolectric.buildActivity(ThousandPurchaseActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        AppHost.settle(5000);
        layout(purchase);
        ((EditText) purchase.findViewById(R.id.cardCodePurchaseEditText)).setText("GIFT");
        click(purchase, R.id.sendPurchaseText);

        ThousandDetailActivity detail = openPlace("Colosseo");
        // Confirming the offline dialog queues the download; completeDownloads finishes it, and
        // the second settle lets the app store the data before the network goes away.
        click(detail, R.id.node_offlineTextView);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(3000);
        AppHost.completeDownloads();
        AppHost.settle(5000);

        AppHost.network(false);
        // The check-in row count is taken first, so the asserts below compare against it rather
        // than against an absolute number.
        int checkins = count(ThousandProvaider.CONTENT_URI_NODES_CHECKIN);
        click(detail, R.id.node_likeTextView);
        assertEquals("1", text(detail, R.id.node_likeTextView));
        // dirtyLikes formats rows as node id and user_likes, so "1:1" is node 1 liked; after the
        // unlike the same row stays with 0, still waiting for the sync.
        assertEquals("1:1", dirtyLikes());
        click(detail, R.id.node_likeTextView);
        assertEquals("1:0", dirtyLikes());
        // A like does not add a check-in row; only the check-in tap adds exactly one.
        assertEquals(checkins, count(ThousandProvaider.CONTENT_URI_NODES_CHECKIN));
        click(detail, R.id.node_checkinTextView);
        assertEquals(checkins + 1, count(ThousandProvaider.CONTENT_URI_NODES_CHECKIN));
        // The server still reports no like, so nothing was sent while the app was offline.
        assertTrue(http("GET", "/nodes/1", null).contains("\"likes_count\":0"));
    }

    /** The check-in button posts a check-in online. */
    @Test
    public void checkinWithButton() throws Exception {
        // Online check-in: the counter on the detail and the server's checkins_count for node 4
        // both reach 1.
        ThousandDetailActivity detail = openPlace("Villa Borghese walk");
        click(detail, R.id.node_checkinTextView);
        assertEquals("1", text(detail, R.id.node_checkinTextView));
        assertTrue(http("GET", "/nodes/4", null).contains("\"checkins_count\":1"));
    }

    /** A comment is posted and shown on top; its author deletes it through the swipe menu. */
    @Test
    public void commentAndDeleteOwnComment() throws Exception {
        ThousandDetailActivity detail = openPlace("Colosseo");
        click(detail, R.id.node_scriviTextView);
        ((EditText) detail.findViewById(R.id.writeCommentEditTextView)).setText("Bring water");
        click(detail, R.id.saveCommentTextView);
        assertTrue(http("GET", "/nodes/1/comments", null).contains("Bring water"));
        ListView comments = (ListView) detail.findViewById(R.id.generic_swipe_frame_list_view);
        // find() returns the text view; climbing parents until the list is the direct parent gives
        // the whole row, since the text sits nested inside it.
        View row = (View) find(comments, "Bring water").getParent();
        while (row.getParent() != comments) {
            row = (View) row.getParent();
        }
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(5000);
        // The list is laid out again after the delete so find() searches the rows as they are now,
        // not the stale ones.
        layout(detail);
        assertTrue(!http("GET", "/nodes/1/comments", null).contains("Bring water"));
        assertEquals(null, find(comments, "Bring water"));
    }

    /** A picked photo is uploaded with a progress notification; the new comment shows it on top. */
    @Test
    public void uploadPhotoOfPlace() throws Exception {
        ThousandDetailActivity detail = openPlace("Mercato Centrale");
        // photo() writes a small file in the cache dir that is picked as the gallery image.
        pickImage(detail, photo("market.jpg"));
        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 67 is where the finished upload's text is read from.
        assertEquals(detail.getString(R.string.upload_complete), shadowOf(shadowOf(notifications).getNotification(67))
                .getContentText().toString());
        assertTrue(http("GET", "/nodes/6/comments", null).contains("/files/"));
        ListView comments = (ListView) detail.findViewById(R.id.generic_swipe_frame_list_view);
        // Item 1 is the newest comment, right below the place card at item 0, and it carries the
        // one uploaded photo.
        assertEquals(1, ((CommentsDatum) comments.getAdapter().getItem(1)).getPhotos().size());
    }

    /** A failed upload offers a retry, which goes through GcmBroadcastReceiver and uploads. */
    @Test
    public void failedUploadIsRetriedFromItsNotification() throws Exception {
        ThousandDetailActivity detail = openPlace("Bottega sul Ponte Vecchio");
        // The file is not created yet, so the upload fails and leaves the failure notification 66.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.jpg");
        pickImage(detail, missing);
        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(notifications).getNotification(66);
        // actions[1] is the retry action; its title is checked, and its PendingIntent is fired
        // further down.
        assertEquals(detail.getString(R.string.try_again), failed.actions[1].title.toString());
        assertTrue(!http("GET", "/nodes/7/comments", null).contains("/files/"));
        // The file is created at the same path only now, so the retry finds what the first attempt
        // lacked.
        photo(missing.getName());
        failed.actions[1].actionIntent.send();
        AppHost.settle(5000);
        assertTrue(http("GET", "/nodes/7/comments", null).contains("/files/"));
        // After a successful retry, the failure notification is removed.
        assertEquals(null, shadowOf(notifications).getNotification(66));
    }

    /** A table is reserved for a future date and cancelled; a past date and a second one are refused. */
    @Test
    public void reserveTableAndCancel() throws Exception {
        ThousandDetailActivity detail = openPlace("Trattoria da Enzo");
        // A controller is kept instead of the activity so that recreate() can turn the screen
        // while a picker is open.
        ActivityController<ThousandGenericListActivity> booking = book(detail);
        // A picker open while the phone is turned picks into the form on the turned screen.
        click(booking.get(), R.id.reservableDateEditTextView);
        // The dialog opened before the recreate is still the latest one; pressing its OK must
        // write into the new activity's field, which is what booking.get() returns now.
        booking.recreate();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the dialog's listener posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!text(booking.get(), R.id.reservableDateEditTextView).isEmpty());
        click(booking.get(), R.id.reservableTimeEditTextView);
        booking.recreate();
        TimePickerDialog turned = (TimePickerDialog) ShadowDialog.getLatestDialog();
        turned.updateTime(19, 45);
        turned.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("19:45", text(booking.get(), R.id.reservableTimeEditTextView));
        // Taken after both recreates, so it is the instance that is on screen.
        ThousandGenericListActivity form = booking.get();
        // A 2020 date is in the past: the date field shows the error, and the form stays open.
        reserve(form, 2020, 20);
        assertEquals(form.getString(R.string.error_reservation_must_be_in_the_future),
                ((EditText) form.findViewById(R.id.reservableDateEditTextView)).getError().toString());
        // A 2031 date is accepted: the form finishes, and the server's last reservation has status
        // 1.
        reserve(form, 2031, 20);
        assertTrue(form.isFinishing());
        assertTrue(http("GET", "/nodes/2/reservations/last", null).contains("\"status\":1"));
        // The detail receives the form's result as Android would deliver it, and then shows the
        // post-reservation popup and the waiting banner.
        detailResult(detail, form);
        assertEquals(detail.getString(R.string.reservable_popup_post_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(detail.getString(R.string.reserve_waiting), text(detail, R.id.textBannerPrenota));

        form = book(detail).get();
        // With a reservation present, the same button cancels it; the server then returns an empty
        // object as the last reservation.
        click(form, R.id.reserveCancelNodeText);
        assertEquals("{}", http("GET", "/nodes/2/reservations/last", null));
        detailResult(detail, form);
        assertEquals(detail.getString(R.string.reserve_node), text(detail, R.id.textBannerPrenota));

        // A reservation made on the server behind the app's back makes the next attempt fail with
        // the "already reserved" dialog, and the form stays open.
        http("POST", "/nodes/2/reservations", "people=2&when=2031-01-01T20:00");
        form = book(detail).get();
        reserve(form, 2031, 21);
        assertEquals(form.getString(R.string.error_user_already_reserved_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(!form.isFinishing());
    }

    /** The places with offers, by distance, then by offer. */
    @Test
    public void placesWithOffersByDistanceOrOffer() throws Exception {
        ExpandableListView offers = offers(home());
        // The default order is by distance from the position set in setUp; the two radio buttons
        // switch to ordering by offer and back.
        assertEquals("[Trattoria da Enzo, Bottega sul Ponte Vecchio, Mercato Centrale]", titles(offers));
        click(offers.getRootView(), R.id.forOffertRadioButton);
        assertEquals("[Mercato Centrale, Trattoria da Enzo, Bottega sul Ponte Vecchio]", titles(offers));
        click(offers.getRootView(), R.id.forPlaceRadioButton);
        assertEquals("[Trattoria da Enzo, Bottega sul Ponte Vecchio, Mercato Centrale]", titles(offers));
    }

    /** By category: with the offers pass bought, "Mangiare" asks for category 10, only food places. */
    @Test
    public void offersOfTheChosenCategory() throws Exception {
        // A fresh user, so buying the pass inside offers() happens for this user and is not left
        // to giulia.
        newUser(); // the pass it buys stays its own
        ThousandHomeActivity home = home();
        ExpandableListView offers = offers(home);
        // The third category filter leaves only the two food places.
        click(offers.getRootView(), R.id.offert_filter_image_3);
        assertEquals("[Trattoria da Enzo, Mercato Centrale]", titles(offers));
    }

    /** A barcode offer shows its image; a price-range offer is posted as a check-in and thanked. */
    @Test
    public void redeemOffersFromTheOffersList() throws Exception {
        ThousandHomeActivity home = home();
        ExpandableListView offers = offers(home);
        // A barcode offer starts the image viewer on the barcode's image URL.
        redeem(offers, "Mercato Centrale");
        Intent barcode = shadowOf(home).getNextStartedActivity();
        assertEquals(ThousandImageDetailActivity.class.getName(), barcode.getComponent().getClassName());
        assertTrue(barcode.getStringArrayExtra("EXTRA_IMAGE_URL")[0].endsWith("/img/barcode-2.png"));

        redeem(offers, "Bottega sul Ponte Vecchio");
        // A price-range offer asks for confirmation, then posts a check-in on node 7 and starts
        // the thanks screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(5000);
        assertTrue(http("GET", "/nodes/7", null).contains("\"checkins_count\":1"));
        assertThanks(shadowOf(home).getNextStartedActivity(), "Bottega sul Ponte Vecchio", "Gift wrap");
    }

    /** In the detail an offer needs the offers pass; unpaid, the purchase dialog shows instead. */
    @Test
    public void detailOfferNeedsOffersPass() throws Exception {
        newUser(); // without the pass that giulia may have bought
        ThousandDetailActivity detail = openPlace("Trattoria da Enzo");
        // Without the pass, tapping the offer opens a dialog and starts nothing; only its positive
        // button leads to the purchase screen.
        click(detail, R.id.node_discountCodeLinearLayout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.offers), shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThousandPurchaseActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The camera decodes the place's QR code, the price range is posted as a check-in, thanks show. */
    @Test
    public void qrCheckinThanks() throws Exception {
        ThousandHomeActivity home = home();
        // Redeeming this place's offer starts the scanner; its intent is reused to build the
        // camera activity.
        redeem(offers(home), "Trattoria da Enzo");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The scanner checks for a camera, so the feature is declared before it is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityController<ThousandCameraActivity> controller = Robolectric.buildActivity(ThousandCameraActivity.class, intent).setup();
        ThousandCameraActivity scanner = controller.get();
        // The preview size of the shadow camera sets the frame size, so the generated frame
        // matches what the scanner expects.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A code that is not a place's; the user leaves the scanner, comes back and scans again.
        scanner.previewCb.onPreviewFrame(qrFrame("http://example.org/menu", size.width, size.height), camera);
        assertNotNull(find(scanner.getWindow().getDecorView(), scanner.getString(R.string.bad_qr)));
        // Leaving and coming back, then tapping Scan, re-arms scanning before the second frame.
        controller.pause().resume();
        scanner.findViewById(R.id.ScanButton).performClick();
        // This URL carries node id 2, so the confirmed check-in lands on node 2.
        scanner.previewCb.onPreviewFrame(qrFrame("http://qrhost.example/node/2/roma/mangiare/trattoria-da-enzo",
                size.width, size.height), camera);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(5000);
        assertTrue(http("GET", "/nodes/2", null).contains("\"checkins_count\":1"));
        assertThanks(shadowOf(scanner).getNextStartedActivity(), "Trattoria da Enzo", "10% off");
    }

    /** An ambassador reports a problem with the place; the server keeps it and thanks show. */
    @Test
    public void ambassadorReportsProblem() throws Exception {
        ThousandDetailActivity detail = openPlace("Giardino di Boboli");
        // Known from the own profile that the start-up fetched.
        assertTrue(detail.findViewById(R.id.alertErrorTextView).isShown());
        click(detail, R.id.alertErrorTextView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // edit() takes the first EditText in the dialog, which is where the report text goes.
        edit(dialog.getWindow().getDecorView()).setText("Closed for works");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(5000);
        assertEquals(detail.getString(R.string.issue_thanks_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // ---- helpers ----

    /** Starts the app; what it starts by itself (the tutorial on a first start) is left aside. */
    private static ThousandHomeActivity home() throws Exception {
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class).setup().get();
        // The long settle lets the start-up fetches finish, so the home list is populated before
        // anything searches it.
        AppHost.settle(20000);
        layout(home);
        // Each call to the condition removes one started intent, so the loop empties the queue and
        // later reads only see what the test itself started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        return home;
    }

    /** A new user signed up and signed in in giulia's place. */
    private static void newUser() throws Exception {
        // A random eight-character suffix keeps each run's user name unused, so sign-up does not
        // collide with an earlier run.
        String user = "p" + UUID.randomUUID().toString().substring(0, 8);
        AccountGeneral.sServerAuthenticate.userSignUp(user, user + "@example.com", "secret123",
                RestServiceUrlHelper.getUriRegistration(RuntimeEnvironment.getApplication()));
        // The old account is removed before the new sign-in, so only the new one is on the device.
        AccountManager.get(RuntimeEnvironment.getApplication()).removeAccountExplicitly(account);
        account = AppHost.signIn(user, "secret123");
    }

    /**
     * Opens the offers from the home's menu. Without the offers pass its dialog leads to the store,
     * where the pass is bought, paid through the test helper, and "Offers" is tapped again.
     */
    private static ExpandableListView offers(ThousandHomeActivity home) throws Exception {
        click(home, R.id.menuOffersTextView);
        // The list missing after the tap means the pass dialog opened instead.
        if (home.findViewById(R.id.offert_expandable_list_view) == null) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity store = Robolectric.buildActivity(ThousandPurchaseActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            AppHost.settle(5000);
            ((ListView) store.findViewById(R.id.purchase_list_view)).performItemClick(null, 2, 2);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle(2000);
            // The payload is set to the current user id only around the buy click, so the purchase
            // completes as paid for this user.
            PaidBilling.setPaidPayload(String.valueOf(StatusTracker.USERID));
            click(store, R.id.acquistaBotton);
            PaidBilling.setPaidPayload(null);
            click(home, R.id.menuOffersTextView);
        }
        return (ExpandableListView) home.findViewById(R.id.offert_expandable_list_view);
    }

    /**
     * Group titles as List.toString gives them in "[a, b]" form, matching the literal strings the
     * tests compare against.
     */
    private static String titles(ExpandableListView offers) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < offers.getExpandableListAdapter().getGroupCount(); i++) {
            titles.add(((NodesDB) offers.getExpandableListAdapter().getGroup(i)).getTitle());
        }
        return titles.toString();
    }

    /** Opens the place's group in the offers list and taps its offer. */
    private static void redeem(ExpandableListView offers, String title) throws Exception {
        View row = find(offers, title);
        // The list's direct child is the group row, which getPositionForView needs.
        while (row.getParent() != offers) {
            row = (View) row.getParent();
        }
        int position = offers.getPositionForView(row);
        // Clicking the group expands it; its offer row then sits at position + 1.
        offers.performItemClick(row, position, 0);
        // Selecting the offer row to the top and laying out binds it. Its index among visible
        // children is position + 1 minus the first visible position: a group at 3 puts the offer
        // at 4, and with 4 at the top that gives getChildAt(0).
        offers.setSelectionFromTop(position + 1, 0);
        offers.requestLayout();
        layout(offers.getRootView());
        offers.getChildAt(position + 1 - offers.getFirstVisiblePosition())
                .findViewById(R.id.node_discountCodeLinearLayout).performClick();
        AppHost.settle(5000);
    }

    private static void assertThanks(Intent intent, String place, String offer) {
        // The thanks activity is built from the intent the redeeming screen started, to check the
        // text it shows.
        ThousandThanksActivity thanks = Robolectric.buildActivity(ThousandThanksActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.thanksOffert).getVisibility());
        String text = text(thanks, R.id.offertDownTextView);
        // The text itself is the failure message, so a failing run shows what was shown.
        assertTrue(text, text.contains(place) && text.contains(offer));
    }

    /** A grey NV21 camera frame holding the QR code of the text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The QR matrix is encoded at the full frame size, so each matrix point maps to one luma
        // byte.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 puts width*height luma bytes first, then half as many interleaved chroma bytes:
        // 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 in the chroma part means no color, and the loop below overwrites only the luma part.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A set module becomes dark (0) and an unset one light (255); x is the column, y
                // the row.
                frame[y * width + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /** Taps "upload", picks the gallery and returns the given file as the picked image. */
    private static void pickImage(ThousandDetailActivity detail, File file) throws Exception {
        click(detail, R.id.node_caricaTextView);
        // Item 0 of the upload dialog is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // AppHost hands the file back as the gallery's result.
        AppHost.pickImage(detail, file);
        AppHost.settle(10000);
        layout(detail);
    }

    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The same name always gives the same path, so calling this again later creates a file the
        // app was already given.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return file;
    }

    /** Taps the booking banner and opens the reservation form it starts. */
    private static ActivityController<ThousandGenericListActivity> book(ThousandDetailActivity detail) throws Exception {
        click(detail, R.id.textBannerPrenota);
        // The banner starts the form for a result; its intent builds the form here.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<ThousandGenericListActivity> form = Robolectric.buildActivity(ThousandGenericListActivity.class, intent)
                .setup();
        AppHost.settle(3000);
        layout(form.get());
        return form;
    }

    /** Fills the form for 10 June of the year at the hour, for two, through its pickers, and sends it. */
    private static void reserve(ThousandGenericListActivity form, int year, int hour) throws Exception {
        click(form, R.id.reservableDateEditTextView);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 is June.
        date.updateDate(year, 5, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(form, R.id.reservableTimeEditTextView);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.id.reservablePeopleEditTextView)).setText("2");
        // With no reservation present, this button sends the form.
        click(form, R.id.reserveCancelNodeText);
    }

    /** Hands the form's result back to the detail, as Android does when the form finishes. */
    private static void detailResult(ThousandDetailActivity detail, Activity form) throws Exception {
        // The form's own starting intent, result code and data are passed back, as when a
        // started-for-result activity finishes.
        shadowOf(detail).receiveResult(form.getIntent(),
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppHost.settle(5000);
        layout(detail);
    }

    /** Starts the app, taps the place in the home list and opens the detail it starts. */
    private ThousandDetailActivity openPlace(String title) throws Exception {
        // Each call builds a new home, so every test starts from app launch.
        ThousandHomeActivity home = home();
        View row = find(home.getWindow().getDecorView(), title);
        // The title's text view is nested inside a list row; climbing stops at the row, whose
        // parent is the ListView.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        // The triangle view in the row is what opens the detail.
        triangle(row).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ThousandDetailActivity detail = Robolectric.buildActivity(ThousandDetailActivity.class, intent).setup().get();
        AppHost.settle(10000);
        layout(detail);
        return detail;
    }

    private static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    private static void layout(View root) {
        // A fixed 480x1600 exact measure and layout lets lists create row views for find() and
        // getChildAt(); idling then runs what the layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Matching ignores case, so an upper-cased title still matches.
        return AppHost.find(view, v -> v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()));
    }

    private static EditText edit(View view) {
        return (EditText) AppHost.find(view, v -> v instanceof EditText);
    }

    private static View triangle(View view) {
        return AppHost.find(view, v -> v instanceof CustomTriangleView);
    }

    private static int count(Uri uri) {
        // Counts every row under the URI, with no filter; the cursor closes when the block ends.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The dirty likes the sync would send, as "node:user_likes". */
    private static String dirtyLikes() {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ThousandProvaider.CONTENT_URI_NODES_LIKE, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Rows are joined with commas as id:user_likes; with no rows the result is an
                // empty string.
                out.append(out.length() > 0 ? "," : "").append(cursor.getInt(cursor.getColumnIndex("id")))
                        .append(':').append(cursor.getInt(cursor.getColumnIndex("user_likes")));
            }
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) throws Exception {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) throws Exception {
        View view = root.findViewById(id);
        // Fails right here if the id is not in the current layout, instead of at a later assert.
        assertNotNull(view);
        view.performClick();
        // Settle then layout, so that work started by the click has finished and new views are
        // measured before the next step looks at them.
        AppHost.settle(5000);
        layout(root);
    }

    /** A single finger tap, confirmed once the double-tap time has passed. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 apart at the same point make a tap; idling one second runs past the
        // double-tap wait so the tap is delivered as a single one.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A call to the backend stand-in as the signed-in user; a POST without a form sends a small photo. */
    private static String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend() + path
                + (path.contains("?") ? "&" : "?") + "token=" + token()).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", form != null ? "application/x-www-form-urlencoded"
                    : "multipart/form-data; boundary=b");
            try (OutputStream out = c.getOutputStream()) {
                out.write((form != null ? form : "--b\r\nContent-Disposition: form-data; name=\"file\"; "
                        + "filename=\"p.jpg\"\r\n\r\njpeg\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and above reads the error stream, so a failed call still returns its body.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole stream one token; an empty body returns "".
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static String token() {
        // peekAuthToken returns the cached "Full access" token without asking the user.
        return AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(account, "Full access");
    }
}
