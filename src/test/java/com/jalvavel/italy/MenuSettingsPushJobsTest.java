/*
 * Robolectric tests that walk the app from ThousandHomeActivity into the more menu, settings,
 * practical info, push notifications, voting on suggested places and suggesting a place, then
 * check the screens started, the dialogs, the notifications and the backend's data read over HTTP.
 * Each test starts in startHome, which signs in, sets a position, builds the home and drains what
 * its first start queued. The helpers follow and open turn each started intent into a built
 * activity, so a test moves screen by screen as a user would. HostGeocoder is installed as a
 * shadow, and each test sets the addresses a lookup returns through HostGeocoder.answer.
 * settingsRequest is written by openSettings and read by returnToHome, so returnToHome needs
 * openSettings to have run first in the same test.
 */
package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalvavel.italy.authenticator.AccountGeneral;
import com.jalvavel.italy.authenticator.AuthenticatorActivity;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.service.rest.impl.GenericRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.NodesRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.ProfiloRemoteServiceImpl;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The more menu, settings, practical info, suggesting and rating places, and push,
 * each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class MenuSettingsPushJobsTest {

    /**
     * Kept as a field so the push test can hand the notification's tap intent to this same home
     * through newIntent.
     */
    private ActivityController<ThousandHomeActivity> homeController;
    private ThousandHomeActivity home;

    @Before
    public void startHome() throws Exception {
        // Sign-in and position come before the home is built, so its first start already finds an
        // account and a location; the settle gives that start's background work up to 5000 ms.
        AppHost.signIn("giulia", "giulia123");
        AppHost.locate(41.9028, 12.4964);
        homeController = Robolectric.buildActivity(ThousandHomeActivity.class).setup();
        home = homeController.get();
        AppHost.settle(5000);
        // Each call pops one queued start, so the empty loop ends only when the queue is empty;
        // later calls to getNextStartedActivity then see only what the test triggers.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the tutorial of the first start
        }
    }

    /** Opens the next activity the given one started, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Pops one queued start from the activity, so two calls in a row return two different
        // starts, oldest first.
        return open(shadowOf(from).getNextStartedActivity(), cls);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Fails early, with a clear assertion, when nothing was started or the wrong screen was
        // started, before Robolectric tries to build it.
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the new screen posted to the main thread during setup, so its views are
        // filled before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ThousandGenericListActivity openMoreMenu() {
        // The tap queues ThousandGenericListActivity on the home, and follow takes it from that
        // queue.
        home.findViewById(R.id.menuAltroTextView).performClick();
        return follow(home, ThousandGenericListActivity.class);
    }

    @Test
    public void moreMenuOpensCardMarketplaceInfoSettingsProfileAndSearch() throws Exception {
        ThousandGenericListActivity more = openMoreMenu();
        more.findViewById(R.id.cardTextSupportMenu).performClick();
        // The purchase screen tells its pages apart by SHOW_KEY_TYPE_FRAGMENT: the card entry asks
        // for 13 and the marketplace for 5.
        assertEquals(13, follow(more, ThousandPurchaseActivity.class).getIntent()
                .getIntExtra("SHOW_KEY_TYPE_FRAGMENT", 0));
        more.findViewById(R.id.marketplaceTextSupportMenu).performClick();
        assertEquals(5, follow(more, ThousandPurchaseActivity.class).getIntent()
                .getIntExtra("SHOW_KEY_TYPE_FRAGMENT", 0));
        more.findViewById(R.id.infoTextSupportMenu).performClick();
        follow(more, ThousandInfoUtiliActivity.class);
        shadowOf(more).clickMenuItem(R.id.my_profile);
        // My profile opens the signed-in user's own profile, passed as the "id" extra.
        assertEquals(StatusTracker.USERID, follow(more, ThousandProfiloActivity.class).getIntent()
                .getIntExtra("id", 0));
        shadowOf(more).clickMenuItem(R.id.detail_find);
        AppHost.settle(500);
        // The search menu item shows a fragment inside the more screen; it does not start a new
        // activity.
        assertTrue(more.getSupportFragmentManager().findFragmentByTag("ItalySearchFragment").isVisible());
        more.onBackPressed();
        AppHost.settle(500);
        // Settings are not started from the more screen: it finishes with a result, and the home
        // starts settings once that result is handed back to it through receiveResult.
        more.findViewById(R.id.impostazioniTextSupportMenu).performClick();
        assertTrue(more.isFinishing());
        shadowOf(home).receiveResult(more.getIntent(), shadowOf(more).getResultCode(),
                shadowOf(more).getResultIntent());
        follow(home, ThousandSettingsActivity.class);
    }

    /**
     * Request code the home used to start settings; returnToHome needs it to deliver the result
     * under the right code.
     */
    private int settingsRequest;

    private ThousandSettingsActivity openSettings() {
        ThousandGenericListActivity more = openMoreMenu();
        more.findViewById(R.id.impostazioniTextSupportMenu).performClick();
        shadowOf(home).receiveResult(more.getIntent(), shadowOf(more).getResultCode(),
                shadowOf(more).getResultIntent());
        // Reading the start with its request code, not just the intent, keeps the code that the
        // home's onActivityResult will later check.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        settingsRequest = started.requestCode;
        return open(started.intent, ThousandSettingsActivity.class);
    }

    /** Hands the finished settings' result to the home under the code the home asked with. */
    private void returnToHome(ThousandSettingsActivity settings) {
        assertTrue(settings.isFinishing());
        // onActivityResult is protected, so it is called by reflection, declared on
        // Activity.class, with the settings' result code and result intent.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, settingsRequest),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(settings).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(settings).getResultIntent()));
    }

    @Test
    public void practicalInfoSectionsFoldAndUnfold() throws Exception {
        ThousandGenericListActivity more = openMoreMenu();
        more.findViewById(R.id.infoTextSupportMenu).performClick();
        ThousandInfoUtiliActivity info = follow(more, ThousandInfoUtiliActivity.class);
        // Pairs of title view and content view. Each content starts GONE, one tap on its title
        // shows it and a second tap hides it again.
        int[][] sections = {
                {R.id.info_ambasciataTitleTextView, R.id.info_ambasciataContainerText},
                {R.id.info_numeriUtiliTitleTextView, R.id.info_numeri_list_view},
                {R.id.info_infoGenTitleTextView, R.id.info_infoGenConteinerTextView},
                {R.id.info_infoLinguaTitleTextView, R.id.info_infoLinguaConteinerTextView},
                {R.id.info_infoOrariTitleTextView, R.id.info_infoOrariConteinerLinearLayout},
                {R.id.info_infoFestivitaTitleTextView, R.id.info_infoFestivitaConteinerTextView},
                {R.id.info_infoMetriTitleTextView, R.id.info_infoMetriConteinerTextView},
                {R.id.info_infoPagamentiTitleTextView, R.id.info_infoPagamentiConteinerTextView},
                {R.id.info_infoClimaTitleTextView, R.id.info_infoClimaContainerTextView},
                {R.id.info_infoTrasportiTitleTextView, R.id.info_infoTrasportiConteinerTextView},
                {R.id.info_infoAnimaliTitleTextView, R.id.info_infoAnimaliConteinerTextView},
                {R.id.infoIconsLegendTextView, R.id.infoIconsLegendImageView}};
        for (int[] section : sections) {
            View title = info.findViewById(section[0]);
            View content = info.findViewById(section[1]);
            assertEquals(View.GONE, content.getVisibility());
            title.performClick();
            assertEquals(View.VISIBLE, content.getVisibility());
            // Only text contents are checked for text; the list, layout and image sections are
            // checked for visibility alone.
            if (content instanceof TextView) assertTrue(((TextView) content).getText().length() > 0);
            title.performClick();
            assertEquals(View.GONE, content.getVisibility());
        }
        // The embassy text must carry at least one link span, not only plain text.
        assertTrue(((TextView) info.findViewById(R.id.info_ambasciataContainerText)).getUrls().length > 0);
    }

    @Test
    public void settingsLanguageChangeRestartsInThatLanguage() throws Exception {
        ThousandSettingsActivity settings = openSettings();
        // Row 0 of settings opens the language dialog, and row 0 of that dialog's list picks the
        // first language.
        settings.getListView().performItemClick(null, 0, 0);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        languages.getListView().performItemClick(null, 0, 0);
        // the pick posts the dialog's dismissal to its window, which the host doesn't draw
        languages.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the pick, settings restarts itself and then finishes; the home, given that result,
        // finishes and starts a new home whose more label reads "Altro".
        assertEquals(ThousandSettingsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        returnToHome(settings);
        assertTrue(home.isFinishing());
        ThousandHomeActivity again = follow(home, ThousandHomeActivity.class);
        assertEquals("Altro", ((TextView) again.findViewById(R.id.menuAltroTextView)).getText().toString());
    }

    @Test
    public void logOutRemovesTheAccountWipesDataAndAsksForAnAccount() throws Exception {
        // The app's local folder must exist before logout, so that its absence afterwards shows
        // that logout deleted it.
        File local = new File(StatusTracker.PATH_BASE + "/thousand");
        assertTrue(local.isDirectory());
        ThousandSettingsActivity settings = openSettings();
        // The logout entry is taken as the last preference, position count minus one, so adding
        // preferences after it would change this click.
        settings.getListView().performItemClick(null, settings.getPreferenceScreen().getPreferenceCount() - 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        returnToHome(settings);
        AppHost.settle(3000);
        AccountManager accountManager = AccountManager.get(home);
        // No account of the app's type is left after logout.
        assertEquals(0, accountManager.getAccountsByType("com.thousand.italy").length);
        assertFalse(local.exists());
        assertTrue(home.isFinishing());
        ThousandHomeActivity again = follow(home, ThousandHomeActivity.class);
        AppHost.settle(2000);
        // With no account left, the restarted home finishes at once and starts
        // AuthenticatorActivity.
        assertTrue(again.isFinishing());
        assertEquals(AuthenticatorActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushRegistersAndEachMessageShowsItsNotificationWhoseTapOpensItsScreen() throws Exception {
        String registrationId = SharedPreferenceUtility.getPreferenceGCMRegistrationId(home.getSharedPreferences());
        // The first start in startHome registered for push and stored a non-empty registration id.
        assertFalse(registrationId.isEmpty());
        // the stand-in knows the device: deleting it there succeeds
        GenericRemoteServiceImpl.getInstance().deleteRemoteObject(RestServiceUrlHelper
                .deleteGCMRegistration(home, registrationId, String.valueOf(StatusTracker.USERID)).toUri());

        // Each row holds a push type, an optional extra's key and value, and the screen the tap
        // should open; null means the tap leaves the home showing HomePlaceFragment. Type 999 is a
        // type the other rows don't use.
        Object[][] messages = {
                {"1", "pid", "7", ThousandProfiloActivity.class},
                {"2", "nid", "3", ThousandDetailActivity.class},
                {"4", null, null, ThousandPurchaseActivity.class},
                {"8", "clat", "43.77", ThousandPurchaseActivity.class},
                {"16", null, null, null},
                {"32", null, null, null},
                {"64", null, null, null},
                {"128", null, null, null},
                {"999", null, null, null}};
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Object[] message : messages) {
            // Every message carries a title "T"+type, a text "M"+type and clng 11.25; type 8 adds
            // clat, so the two make a position.
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.jalvavel.italy")
                    .putExtra("type", (String) message[0]).putExtra("title", "T" + message[0])
                    .putExtra("message", "M" + message[0]).putExtra("clng", "11.25");
            if (message[1] != null) {
                push.putExtra((String) message[1], (String) message[2]);
            }
            // The message goes out as the ordered broadcast with the push action and the app's
            // category, then settle gives the app time to post the notification.
            home.sendOrderedBroadcast(push, null);
            AppHost.settle(2000);
            // A notification's id is its type, so "16" is checked under id 16; only "999" is
            // checked under id -1.
            int id = message[0].equals("999") ? -1 : Integer.parseInt((String) message[0]);
            Notification notification = shadowOf(notifications).getNotification(id);
            assertNotNull(message[0].toString(), notification);
            assertEquals("T" + message[0], notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("M" + message[0], notification.extras.getString(Notification.EXTRA_TEXT));

            // The tap always reopens ThousandHomeActivity; newIntent hands it to the home already
            // running, which then decides which screen, if any, to start.
            notification.contentIntent.send();
            Intent tap = shadowOf(home.getApplication()).getNextStartedActivity();
            assertEquals(ThousandHomeActivity.class.getName(), tap.getComponent().getClassName());
            homeController.newIntent(tap);
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(home).getNextStartedActivity();
            if (message[3] == null) {
                assertNull(message[0].toString(), opened);
                assertTrue(home.getSupportFragmentManager().findFragmentByTag("HomePlaceFragment").isAdded());
            } else {
                assertEquals(((Class<?>) message[3]).getName(), opened.getComponent().getClassName());
            }
        }
        // The clat of type 8 became the app's current latitude: 43.77 within 0.001.
        assertEquals(43.77, StatusTracker.CURRENTLATITUDE, 0.001);
        for (int frame = 0; frame < 20; frame++) {
            // the frames of the drawer's slide, which the host doesn't draw
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each of the 20 frames runs 50 ms of main-thread time and then lets the drawer move,
            // 1 s in all, enough for the right drawer to finish opening.
            home.mDrawerLayout.computeScroll();
        }
        assertTrue(home.mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
    }

    /** Suggests a place on the stand-in as another user would, through its plain HTTP form. */
    private static void suggestAs(String token, String title) throws Exception {
        // Posts as the user whose token is given, not as the signed-in user; every suggestion has
        // category 10 and the same position in Rome, and only the title changes.
        HttpURLConnection post = (HttpURLConnection) new URL(AppHost.backend() + "/suggestions?token=" + token)
                .openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("title=" + URLEncoder.encode(title, "UTF-8")
                + "&category_id=10&lat=41.9&lng=12.49&address=Via+Giulia&city=Roma").getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void rateSuggestedPlacesPagesVotesAndEndsAllRated() throws Exception {
        // Signs marco in through the app's authenticator to get his token, so his suggestions
        // count as another user's and giulia can vote on them.
        String marco = AccountGeneral.sServerAuthenticate.userSignIn("marco", null, "marco123", "com.thousand.italy",
                "Full access", RestServiceUrlHelper.getUriApiToken(home)).getToken();
        // Eleven suggestions, "Proposta 0" to "Proposta 10"; the twelve rows asserted below mean
        // one more suggestion is on the backend already, and eleven plus one is more than one
        // page.
        for (int i = 0; i < 11; i++) {
            suggestAs(marco, "Proposta " + i);
        }
        // the own profile, once seen, is kept on the phone with its counts
        home.findViewById(R.id.menuProfiloTextView).performClick();
        follow(home, ThousandProfiloActivity.class);
        AppHost.settle(3000);
        home.findViewById(R.id.menuEvaluablesTextView).performClick();
        ThousandDetailEvalActivity eval = follow(home, ThousandDetailEvalActivity.class);
        AppHost.settle(3000);
        LoadMoreListView list = (LoadMoreListView) eval.findViewById(R.id.home_frame_list_view);
        // The footer of LoadMoreListView is not a place, so it is taken off the count.
        assertEquals(12, list.getCount() - list.getFooterViewsCount());
        // The first two places are kept for the second round, which is started by intent below.
        ArrayList<NodesDB> two = new ArrayList<>(Arrays.asList(
                (NodesDB) list.getItemAtPosition(0), (NodesDB) list.getItemAtPosition(1)));
        // the last row, from the second page
        list.getAdapter().getView(11, null, list).findViewById(R.id.clickEvaluable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = (TextView) home.findViewById(R.id.menuEvaluablesCountTextView);
        int votes = 0;
        AlertDialog allRated = null;
        // Each vote should lower the counter by one (12 to 11 after the first) and show another
        // place; the cap of 13 ends the loop if no closing dialog ever shows.
        while (allRated == null && votes < 13) {
            String shown = ((TextView) eval.findViewById(R.id.nodeNomeNegozioEvalTextView)).getText().toString();
            if (votes == 0) {
                // Row 11 was tapped, so voting starts at the last suggestion posted.
                assertEquals("Proposta 10", shown);
            }
            eval.findViewById(R.id.plusImageView).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppHost.settle(1000);
            votes++;
            assertEquals(String.valueOf(12 - votes), count.getText().toString());
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is also an AlertDialog and may show while a vote is sent, so only a
            // showing dialog of another kind counts as the closing dialog.
            if (latest != null && latest.isShowing() && !(latest instanceof ProgressDialog)) {
                allRated = latest;
            } else {
                assertFalse(shown.equals(((TextView) eval.findViewById(R.id.nodeNomeNegozioEvalTextView)).getText().toString()));
            }
        }
        // All twelve places took a vote before the closing dialog; then the counter is hidden and
        // the backend's first page of places to rate is empty.
        assertEquals(12, votes);
        assertEquals(eval.getString(R.string.non_evalutate_node_message),
                shadowOf(allRated).getMessage().toString());
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(NodesRemoteServiceImpl.getInstance().getEvaluatesRemoteObject(
                RestServiceUrlHelper.getUriListNodesEvaluables(home, 1).toUri()).getData().isEmpty());

        // Places handed in the intent with a start position: the round ends back at that place.
        Intent atStart = new Intent(home, ThousandDetailEvalActivity.class).putExtra("SHOW_KEY_TYPE_FRAGMENT", 21)
                .putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", two)
                .putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", 1);
        // Type 21 with the two saved places and a start index of 1: the screen shows two[1] first
        // and then two[0].
        ActivityController<ThousandDetailEvalActivity> round = Robolectric.buildActivity(ThousandDetailEvalActivity.class, atStart).setup();
        for (int i : new int[]{1, 0}) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(two.get(i).getTitle(), ((TextView) round.get().findViewById(R.id.nodeNomeNegozioEvalTextView)).getText().toString());
            round.get().findViewById(R.id.skipText).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After both skips a new dialog shows, distinct from the one that closed the first round.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != allRated && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // turned, the old screen's worker ends
        ThousandDetailEvalActivity turned = round.get();
        // recreate destroys the old instance, and its executorService must be shut down with it.
        round.recreate();
        assertTrue(turned.executorService.isShutdown());
    }

    /**
     * Three address lines plus a locality. The app joins the lines with a space after each, so
     * "Via del Corso 1" and "Roma" give "Via del Corso 1 00186 Roma Italia ".
     */
    private static Address address(String street, String city) {
        Address address = new Address(Locale.ITALY);
        address.setAddressLine(0, street);
        address.setAddressLine(1, "00186 " + city);
        address.setAddressLine(2, "Italia");
        address.setLocality(city);
        return address;
    }

    private ThousandManagePlaceActivity openSuggestPlace() throws Exception {
        // the own profile, once seen, tells the phone that giulia is an ambassador
        home.findViewById(R.id.menuProfiloTextView).performClick();
        follow(home, ThousandProfiloActivity.class);
        AppHost.settle(3000);
        // The answer is set before the suggest screen opens, since that screen looks up the street
        // of the current position when it starts.
        HostGeocoder.answer(Collections.singletonList(address("Via del Corso 1", "Roma")));
        home.findViewById(R.id.menuAmbassadorTextView).performClick();
        ThousandManagePlaceActivity suggest = follow(home, ThousandManagePlaceActivity.class);
        AppHost.settle(2000);
        return suggest;
    }

    /** Giulia's suggestions waiting for votes, as her profile on the stand-in counts them. */
    private int pendingSuggestions() throws Exception {
        // Reads giulia's profile from the backend and returns its count of suggestions still
        // waiting for votes, so a test can compare the count before and after.
        return ProfiloRemoteServiceImpl.getInstance().getRemoteObject(RestServiceUrlHelper
                .getProfilo(home, StatusTracker.USERID).toUri()).getData().getTemp_suggestions_count();
    }

    private static void pickPhoto(ThousandManagePlaceActivity suggest, File photo) {
        suggest.findViewById(R.id.uploadImageView).performClick();
        // The first choice of the photo dialog picks an existing image, and AppHost.pickImage then
        // returns the given file to the screen.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        AppHost.pickImage(suggest, photo);
    }

    @Test
    public void suggestAPlaceFromTheMapWithAPhotoPostsItAndTheUploadEndsDone() throws Exception {
        int pending = pendingSuggestions();
        ThousandManagePlaceActivity suggest = openSuggestPlace();
        EditText street = (EditText) suggest.findViewById(R.id.node_indirizzoUploadTextView);
        assertEquals("Via del Corso 1 00186 Roma Italia ", street.getText().toString());

        // The map is read back through a one-element array, since the lambda can only set a
        // captured variable that is effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) suggest.getFragmentManager().findFragmentById(R.id.ambassadorMap)).getMapAsync(
                googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        // The new answer must be set before the long press, which looks up the street of the
        // pressed point.
        HostGeocoder.answer(Collections.singletonList(address("Via Giulia 50", "Roma")));
        map[0].onMapLongClickListener.onMapLongClick(new LatLng(41.8966, 12.4697));
        assertEquals("Via Giulia 50 00186 Roma Italia ", street.getText().toString());
        // The long press leaves one marker on the map.
        assertEquals(1, map[0].markers.size());

        ((EditText) suggest.findViewById(R.id.node_nomenegozioUploadTextView)).setText("Bottega in Via Giulia");
        ((EditText) suggest.findViewById(R.id.node_writeDescriptionUploadEditText)).setText("Pane e babà");
        suggest.findViewById(R.id.customCategory3).performClick();
        suggest.findViewById(R.id.customTipology1).performClick();
        File photo = new File(suggest.getCacheDir(), "bottega.png");
        // Writes an 8 by 8 PNG so the photo is a real image; the failure test uses an empty file
        // instead.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        pickPhoto(suggest, photo);

        suggest.findViewById(R.id.add_PlaceTextView).performClick();
        assertTrue(suggest.isFinishing());
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = null;
        // the upload runs on the IntentService's own thread, which settle doesn't wait for
        for (int i = 0; i < 60 && (done == null || done.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE)); i++) {
            AppHost.settle(500);
            done = shadowOf(notifications).getNotification(65);
        }
        assertEquals(home.getString(R.string.upload_complete), done.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(done.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        // The backend counts one more waiting suggestion than before the post.
        assertEquals(pending + 1, pendingSuggestions());
        // the suggested place, with its photo, is in giulia's timeline on the stand-in
        String timeline = new String(new URL(AppHost.backend() + "/users/" + StatusTracker.USERID
                + "/timeline?token=" + StatusTracker.TOKEN).openStream().readAllBytes(), "UTF-8");
        // Finds the place's id in giulia's timeline JSON by its title, so the place itself can be
        // fetched by that id.
        Matcher suggested = Pattern.compile("\\{\"id\":(\\d+),\"title\":\"Bottega in Via Giulia\"").matcher(timeline);
        assertTrue(timeline, suggested.find());
        String place = new String(new URL(AppHost.backend() + "/nodes/" + suggested.group(1) + "?token="
                + StatusTracker.TOKEN).openStream().readAllBytes(), "UTF-8");
        // (?s) lets the dot match newlines; the place must have the long-pressed street, a /files/
        // path for its photo and the description.
        assertTrue(place, place.matches("(?s).*Via Giulia 50.*/files/.*") && place.contains("Pane e babà"));
    }

    @Test
    public void aFailedSuggestionUploadOffersARetryThatPostsItAgain() throws Exception {
        int pending = pendingSuggestions();
        ThousandManagePlaceActivity suggest = openSuggestPlace();
        ((EditText) suggest.findViewById(R.id.node_nomenegozioUploadTextView)).setText("Forno al Corso");
        suggest.findViewById(R.id.customCategory3).performClick();
        // a photo the stand-in refuses: the file is still empty
        File photo = new File(suggest.getCacheDir(), "forno.png");
        // An empty file that the screen still takes as a photo; the backend refuses it.
        assertTrue(photo.createNewFile());
        pickPhoto(suggest, photo);
        suggest.findViewById(R.id.add_PlaceTextView).performClick();
        AppHost.settle(3000);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // A failed upload posts notification 66 with the error title, and no completed
        // notification 65.
        assertNull(shadowOf(notifications).getNotification(65));
        Notification failed = shadowOf(notifications).getNotification(66);
        assertEquals(home.getString(R.string.error_loading_title), failed.extras.getString(Notification.EXTRA_TITLE));

        // The same file becomes a real image before the retry, so only the retry can succeed.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The retry is the second action of the failure notification.
        Notification.Action retry = failed.actions[1];
        assertEquals(home.getString(R.string.try_again), retry.title.toString());
        retry.actionIntent.send();
        AppHost.settle(3000);
        // A successful retry removes the failure notification and posts the completed one, and the
        // backend counts one more waiting suggestion.
        assertNull(shadowOf(notifications).getNotification(66));
        assertEquals(home.getString(R.string.upload_complete),
                shadowOf(notifications).getNotification(65).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(pending + 1, pendingSuggestions());
    }

    @Test
    public void aSuggestionWithoutCategoryOrNameIsNotPosted() throws Exception {
        ThousandManagePlaceActivity suggest = openSuggestPlace();
        // Checks come in order: with no category only the category dialog shows, and the name is
        // checked only once a category is chosen.
        suggest.findViewById(R.id.add_PlaceTextView).performClick();
        assertEquals(home.getString(R.string.error_category_not_selected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        suggest.findViewById(R.id.customCategory3).performClick();
        suggest.findViewById(R.id.add_PlaceTextView).performClick();
        assertEquals(home.getString(R.string.error_required_field),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(home.getString(R.string.error_field_required),
                ((EditText) suggest.findViewById(R.id.node_nomenegozioUploadTextView)).getError().toString());
        assertFalse(suggest.isFinishing());
        // Neither check finishes the screen or starts the upload service.
        assertNull(shadowOf(home.getApplication()).getNextStartedService());
    }

    @Test
    public void theNextStartDoesNotRegisterTheDeviceAgain() throws Exception {
        String registrationId = SharedPreferenceUtility.getPreferenceGCMRegistrationId(home.getSharedPreferences());
        assertFalse(registrationId.isEmpty());
        // The first home finishes and a second home is built, as at the next start of the app.
        home.finish();
        Robolectric.buildActivity(ThousandHomeActivity.class).setup();
        int started = 0;
        // Drains every service the second start queued; at least one must start, but none with
        // action 69.
        for (Intent service = shadowOf(home.getApplication()).getNextStartedService(); service != null;
                service = shadowOf(home.getApplication()).getNextStartedService()) {
            started++;
            assertFalse(service.getIntExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 0) == 69);
        }
        assertTrue(started > 0);
        // The second start leaves the stored registration id as it was.
        assertEquals(registrationId, SharedPreferenceUtility.getPreferenceGCMRegistrationId(home.getSharedPreferences()));
    }
}
