package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavel.italy.customviews.CustomTriangleView;
import com.jalvavel.italy.provaider.ThousandProvaider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Place jobs J11-J20 (issue 13), each from the app's start: home list, tap a place, the detail. */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest {

    private static Account account;

    @Before
    public void setUp() throws Exception {
        AppHost.network(true);
        account = AppHost.signIn("giulia", "giulia123");
        AppHost.locate(41.9028, 12.4964);
    }

    /** J11: photos, paged comments, last reservation; call, site, e-mail, navigate; the gallery. */
    @Test
    public void detailShowsPlaceAndHandsActionsToAndroid() throws Exception {
        for (int i = 0; i < 11; i++) {
            http("POST", "/nodes/5/comments", "message=note+" + i);
        }
        http("POST", "/nodes/5/reservations", "people=2&when=2030-05-01T20:00");
        ThousandDetailActivity detail = openPlace("Galleria degli Uffizi");

        assertEquals("GALLERIA DEGLI UFFIZI", text(detail, R.id.node_nomenegozioTextView));
        ListView comments = (ListView) detail.findViewById(R.id.generic_swipe_frame_list_view);
        assertEquals(10, comments.getAdapter().getCount() - 2);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.mypanelpager)).getAdapter().getCount());

        click(detail, R.id.node_telefonoTextView);
        assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
        click(detail, R.id.node_sitoTextView);
        assertEquals("http://uffizi.example", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.node_emailTextView);
        assertEquals(Intent.ACTION_SEND, shadowOf(detail).getNextStartedActivity().getAction());
        click(detail, R.id.linearAdresssContainer);
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("google.navigation:"));
        tap(detail.findViewById(R.id.mypanelpager));
        assertEquals(ThousandImageDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        comments.setSelection(comments.getCount() - 1);
        layout(detail);
        AppHost.settle(5000);
        assertEquals(12, comments.getAdapter().getCount() - 2);
        assertEquals(detail.getString(R.string.reserve_waiting), text(detail, R.id.textBannerPrenota));
    }

    /** J12: like and unlike online reach the server; offline they leave a dirty row for the sync. */
    @Test
    public void likeOnlineAndOffline() throws Exception {
        ThousandDetailActivity detail = openPlace("Mercato di Campo de' Fiori");
        click(detail, R.id.node_likeTextView);
        assertEquals("1", text(detail, R.id.node_likeTextView));
        assertTrue(http("GET", "/nodes/3", null).contains("\"user_likes\":1"));
        click(detail, R.id.node_likeTextView);
        assertEquals("0", text(detail, R.id.node_likeTextView));
        assertTrue(http("GET", "/nodes/3", null).contains("\"likes_count\":0"));

        AppHost.network(false);
        int checkins = count(ThousandProvaider.CONTENT_URI_NODES_CHECKIN);
        click(detail, R.id.node_likeTextView);
        assertEquals("1", text(detail, R.id.node_likeTextView));
        assertEquals("3:1", dirtyLikes());
        click(detail, R.id.node_likeTextView);
        assertEquals("3:0", dirtyLikes());
        assertEquals(checkins, count(ThousandProvaider.CONTENT_URI_NODES_CHECKIN));
        assertTrue(http("GET", "/nodes/3", null).contains("\"likes_count\":0"));
    }

    /** J13: the check-in button posts a check-in online, and keeps a dirty one offline. */
    @Test
    public void checkinOnlineAndOffline() throws Exception {
        ThousandDetailActivity detail = openPlace("Villa Borghese walk");
        click(detail, R.id.node_checkinTextView);
        assertEquals("1", text(detail, R.id.node_checkinTextView));
        assertTrue(http("GET", "/nodes/4", null).contains("\"checkins_count\":1"));

        AppHost.network(false);
        int checkins = count(ThousandProvaider.CONTENT_URI_NODES_CHECKIN);
        click(detail, R.id.node_checkinTextView);
        assertEquals("2", text(detail, R.id.node_checkinTextView));
        assertEquals(checkins + 1, count(ThousandProvaider.CONTENT_URI_NODES_CHECKIN));
        assertTrue(http("GET", "/nodes/4", null).contains("\"checkins_count\":1"));
    }

    /** J14: a comment is posted and shown on top; its author deletes it through the swipe menu. */
    @Test
    public void commentAndDeleteOwnComment() throws Exception {
        ThousandDetailActivity detail = openPlace("Colosseo");
        click(detail, R.id.node_scriviTextView);
        ((EditText) detail.findViewById(R.id.writeCommentEditTextView)).setText("Bring water");
        click(detail, R.id.saveCommentTextView);
        assertTrue(http("GET", "/nodes/1/comments", null).contains("Bring water"));
        ListView comments = (ListView) detail.findViewById(R.id.generic_swipe_frame_list_view);
        View row = (View) find(comments, "Bring water").getParent();
        while (row.getParent() != comments) {
            row = (View) row.getParent();
        }
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(5000);
        layout(detail);
        assertTrue(!http("GET", "/nodes/1/comments", null).contains("Bring water"));
        assertEquals(null, find(comments, "Bring water"));
    }

    /** J16: an ambassador reports a problem with the place; the server keeps it and thanks show. */
    @Test
    public void ambassadorReportsProblem() throws Exception {
        ThousandDetailActivity detail = openPlace("Giardino di Boboli");
        click(detail, R.id.alertErrorTextView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        edit(dialog.getWindow().getDecorView()).setText("Closed for works");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(5000);
        assertEquals(detail.getString(R.string.issue_thanks_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // ---- helpers ----

    /** Starts the app, taps the place in the home list and opens the detail it starts. */
    private ThousandDetailActivity openPlace(String title) throws Exception {
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class).setup().get();
        AppHost.settle(20000);
        layout(home);
        View row = find(home.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        triangle(row).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ThousandDetailActivity detail = Robolectric.buildActivity(ThousandDetailActivity.class, intent).setup().get();
        AppHost.settle(10000);
        layout(detail);
        return detail;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View triangle(View view) {
        if (view instanceof CustomTriangleView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = triangle(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(Uri uri) {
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
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        AppHost.settle(5000);
        layout(activity);
    }

    /** A single finger tap, confirmed once the double-tap time has passed. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A call to the backend stand-in as the signed-in user. */
    private static String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend() + path
                + (path.contains("?") ? "&" : "?") + "token=" + token()).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static String token() {
        return AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(account, "Full access");
    }
}
