/*
 * Drives the home screen end to end under Robolectric against the backend server that AppHost
 * starts. Each test signs a user in, builds ThousandHomeActivity and lets AppHost.settle run the
 * main looper, the AsyncTasks and the started services until things are quiet. It then checks the
 * views, the ORM database, StatusTracker's static fields, or the backend's own JSON answers
 * fetched over plain HTTP. setUp resets the static state that the app keeps across tests in one
 * JVM and puts the phone in Rome. The helpers at the end lay out screens, type, tap, pick dates
 * and post raw forms.
 */
package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.fragment.AskPlaceAbroadFragment;
import com.jalvavel.italy.fragment.HomePlaceFragment;
import com.jalvavel.italy.fragment.ItalySearchFragment;
import com.jalvavel.italy.fragment.ItalySupportMapFragment;
import com.jalvavel.italy.model.filter.FilterDatum;
import com.jalvavel.italy.model.filters.SuperCategory;
import com.jalvavel.italy.model.search.SearchDatum;
import com.jalvavel.italy.model.suggestion.SuggestionDatum;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.CategoriesDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.orm.SubscriptionDB;
import com.jalvavel.italy.provaider.ThousandProvaider;
import com.jalvavel.italy.utility.AmbassadorState;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The home screen's jobs from the app's start, and the start itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class HomeJobsTest {

    /**
     * Rome's position, given to AppHost.locate in setUp. Tests that need another place call locate
     * again after setUp has run.
     */
    private static final double ROME_LAT = 41.9028, ROME_LNG = 12.4964;
    /**
     * Together with a nanoTime suffix, this counter keeps every name that newUser registers
     * distinct, because all tests share one backend for the whole JVM.
     */
    private static int users;
    /**
     * Static, so publishRomePlaces posts its extra places at most once per JVM, whichever test
     * calls it first.
     */
    private static boolean published;

    @Before
    public void setUp() throws Exception {
        // AppHost.backend only starts a server when no api.base.url property is set yet, so
        // calling it before every test costs nothing after the first.
        AppHost.backend();
        // StatusTracker's static fields outlive each test. They are reset to a first start in
        // Italy, with no account and a user who is not an ambassador, so every test begins on the
        // same start-up path.
        StatusTracker.getInstance().clear();
        StatusTracker.getInstance().setAccount(null);
        StatusTracker.IS_FIRSTSTART = true;
        StatusTracker.COUNTRY_CODE = "IT";
        StatusTracker.CAN_ASK_AMBASSADOR = true;
        StatusTracker.AMBASSADORSTATE = AmbassadorState.NOT_AMBASSADOR;
        // The filter singleton keeps the last applied filter across tests. Clearing it stops one
        // test's filter from narrowing the next test's list.
        FilterDatum.getInstance().cleanFilter();
        // Undoes any geocoder answer that an earlier test set through HostGeocoder.answer, as
        // inMunich does.
        HostGeocoder.reset();
        AppHost.locate(ROME_LAT, ROME_LNG);
    }

    // ---- the launcher opens the home screen with the places near the start location ----

    @Test
    public void launcherListsThePlacesNearTheStart() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        // home() builds the activity and settles for up to 8 s, so the start-up requests have
        // answered before the texts are read.
        ThousandHomeActivity home = home();
        List<String> texts = texts(home);
        // Texts are read off the visible views, where titles appear in capitals. indexOf returns
        // -1 for a missing text, so this assertion has to pass for the ordering check below to
        // mean anything.
        assertTrue(texts.toString(), texts.indexOf("COLOSSEO") >= 0);
        assertTrue(texts.indexOf("COLOSSEO") < texts.indexOf("GALLERIA DEGLI UFFIZI"));
    }

    // ---- start-up ----

    @Test
    public void startUpGetsTokenSavesCategoriesAndPostsWelcomeAndLocation() throws Exception {
        // A freshly registered user is needed so that the location post ranks it first near Milan.
        // locate then moves the phone away from Rome, as set in setUp.
        String user = newUser();
        AppHost.locate(45.4642, 9.19);
        home();
        assertFalse(StatusTracker.TOKEN == null || StatusTracker.TOKEN.isEmpty());
        // The category maps are filled from the category list downloaded at start-up. The test
        // reads two known entries by id.
        assertEquals("Visitare", StatusTracker.mapIdNameCategory.get(11));
        assertEquals("forexchange", StatusTracker.mapCategoryNameSlugID.get(33));
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        // The same download is stored in the ORM table, which is expected to hold exactly five
        // rows.
        assertEquals(5, helper.getDao(CategoriesDB.class).countOf());
        // A null latest toast means start-up showed no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(StatusTracker.IS_FIRSTSTART);
        // The location post puts the new user first among the people near where the phone is.
        JsonNode near = get("/users?latlng=45.4642,9.19&token=" + StatusTracker.TOKEN);
        // The backend is asked directly, with the app's own token, who is near the coordinates
        // that were just posted.
        assertEquals(user, near.path("data").get(0).path("username").asText());
    }

    @Test
    public void startUpWithAnExpiredSubscriptionDropsTheDownloadedPlaces() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        // Seeds the database as an earlier offline download would have left it: profile 1, an
        // offline subscription that has already run out, and one stored node. Start-up must then
        // delete the node and clear the offline flag.
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        ProfiloDB profiloDB = new ProfiloDB();
        profiloDB.setId(1);
        helper.getDao(ProfiloDB.class).createOrUpdate(profiloDB);
        SubscriptionDB subscriptionDB = new SubscriptionDB(7L, SubscriptionDB.SUBSCRIPTIONDB_OFFLINE, "2020-01-01", "2020-12-31");
        subscriptionDB.setProfiloDB(profiloDB);
        helper.getDao(SubscriptionDB.class).create(subscriptionDB);
        NodesDB nodesDB = new NodesDB();
        nodesDB.setId(1);
        nodesDB.setTitle("Colosseo");
        // The node is given an empty AddressDB rather than none before it is created.
        nodesDB.setAddressDB(new AddressDB());
        helper.getDao(NodesDB.class).create(nodesDB);
        home();
        assertEquals(0, helper.getDao(NodesDB.class).countOf());
        assertFalse(StatusTracker.IS_SUBSCRIPTED_OFFLINE);
    }

    // ---- tutorial ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tutorialShownPagedClosedAndNotShownAgain() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        ThousandHomeActivity home = home();
        // next() skips the other activities that home started, so only a tutorial launch is
        // matched.
        Intent intent = next(home, ThousandTutorialActivity.class);
        assertNotNull(intent);
        // The tutorial is built from the intent that home started, as Android would do after
        // startActivity.
        ThousandTutorialActivity tutorial = Robolectric.buildActivity(ThousandTutorialActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorialViewPager);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        tutorial.findViewById(R.id.closeTutorialImage).performClick();
        assertTrue(tutorial.isFinishing());
        home.finish();
        // Only StatusTracker's static fields are cleared, so whatever keeps the tutorial from
        // showing a second time has to survive outside them.
        StatusTracker.getInstance().clear();
        ThousandHomeActivity again = home();
        assertNull(next(again, ThousandTutorialActivity.class));

        // The token arrives while another screen covers a new home, which is turned before it comes back.
        again.finish();
        StatusTracker.getInstance().clear();
        // Captures the token AsyncTask instead of running it, so that it cannot finish before the
        // home has been paused and stopped. It is then handed to the real pool, so its answer
        // arrives while the screen is covered.
        List<Runnable> tokenFetch = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tokenFetch::add);
        ActivityController<ThousandHomeActivity> covered = Robolectric.buildActivity(ThousandHomeActivity.class).setup().pause().stop();
        ShadowPausedAsyncTask.overrideExecutor(null);
        tokenFetch.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        AppHost.settle(8000);
        // The first instance is kept so that, after recreate destroys it, the test can check that
        // its executorService was shut down.
        ThousandHomeActivity turned = covered.get();
        // recreate builds a new instance, as a turned phone does, and restart plus resume bring it
        // back on screen before the second settle.
        covered.recreate().restart().resume();
        AppHost.settle(8000);
        assertNotNull(homeFragment(covered.get()));
        // and the turned screen's worker ends
        assertTrue(turned.executorService.isShutdown());
    }

    // ---- places near me ----

    @Test
    public void placesNearMePageRefreshShowAmbassadorsAndOpenDetail() throws Exception {
        // Adds four more Rome places, so the nearby list runs past its first page of ten.
        publishRomePlaces();
        AppHost.signIn("giulia", "giulia123");
        ThousandHomeActivity home = home();
        HomePlaceFragment fragment = homeFragment(home);
        assertEquals(10, fragment.getLinkedListNodeDB().size());
        ListView list = (ListView) fragment.getView().findViewById(R.id.home_frame_list_view);
        // The list only creates rows after a measure and layout. Layout runs before and after
        // jumping to the last row, so that reaching the end can start the next page's request.
        layout(home);
        list.setSelection(list.getCount() - 1);
        layout(home);
        AppHost.settle(5000);
        // After settle, more than ten places means a second page was appended.
        assertTrue(fragment.getLinkedListNodeDB().size() > 10);
        // Back from the map, the pages already loaded are all still listed.
        List<String> loaded = titles(fragment);
        // The titles are captured before the map round trip and compared afterwards. The fragment
        // is looked up again, in case going back replaced it.
        shadowOf(home).clickMenuItem(R.id.home_map);
        AppHost.settle(2000);
        home.onBackPressed();
        AppHost.settle(5000);
        fragment = homeFragment(home);
        assertEquals(loaded, titles(fragment));
        list = (ListView) fragment.getView().findViewById(R.id.home_frame_list_view);
        // Swipe refresh goes back to the first page.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.home_swiperefresh);
        // Pull-to-refresh only starts when the list cannot scroll further up, so the list is first
        // put back at its top row.
        list.setSelection(0);
        layout(home);
        pull(swipe);
        AppHost.settle(5000);
        // The refresh drops the extra pages and reloads only the first ten, and the spinner must
        // have stopped.
        assertEquals(10, fragment.getLinkedListNodeDB().size());
        assertFalse(swipe.isRefreshing());
        // The ambassador strip lists the stand-in's ambassadors.
        RecyclerView strip = (RecyclerView) fragment.getView().findViewById(R.id.recycleGalleryView);
        // The ambassador strip must have items and be visible. publishRomePlaces made one more
        // ambassador on the backend.
        assertTrue(strip.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // A tap on the first row opens its detail.
        layout(home);
        // getChildAt counts header views too, so skipping getHeaderViewsCount reaches the row of
        // the first place while the list is at its top.
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.clickTest).performClick();
        Intent detail = next(home, ThousandDetailActivity.class);
        Activity activity = Robolectric.buildActivity(ThousandDetailActivity.class, detail).setup().get();
        AppHost.settle(5000);
        // The detail screen loads its place from the backend during settle. The texts dump is the
        // failure message.
        assertTrue(texts(activity).toString(), texts(activity).contains("VILLA BORGHESE WALK"));
    }


    // ---- filter ----

    @Test
    public void filterReadsSettingsAndTagsAppliesAndResets() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        ThousandHomeActivity home = home();
        HomePlaceFragment fragment = homeFragment(home);
        fragment.getView().findViewById(R.id.filtriTextView).performClick();
        // The intent extra picks which fragment the generic list activity shows. The filter screen
        // is the one started with 26.
        Intent intent = next(home, ThousandGenericListActivity.class);
        assertEquals(26, intent.getIntExtra("SHOW_KEY_TYPE_FRAGMENT", 0));
        ThousandGenericListActivity filter = Robolectric.buildActivity(ThousandGenericListActivity.class, intent).setup().get();
        AppHost.settle(5000);
        // After settle, the stored settings JSON must include the popular tags that the filter
        // screen fetched.
        assertTrue(SharedPreferenceUtility.getGsonSetting(filter.getSharedPreferences("ITALY_PREFERENCE", 0)).contains("popular_tags"));
        filter.findViewById(R.id.categoryFilterImageView2).performClick();
        // Typing "stor" starts a tag search. The result list has no known id, so findList searches
        // the whole window for the list holding "storico".
        type(filter, (EditText) filter.findViewById(R.id.editTagView), "stor");
        ListView tags = findList(filter.getWindow().getDecorView(), "storico");
        int position = tags.getHeaderViewsCount();
        assertEquals("storico", ((SuperCategory) tags.getItemAtPosition(position)).getName());
        // Taps the first item after the headers, which the assertion above has just shown to be
        // "storico".
        tags.performItemClick(tags.getChildAt(position), position, position);
        shadowOf(filter).clickMenuItem(R.id.menu_filtri);
        assertTrue(filter.isFinishing());
        // The finished filter's result code and intent are delivered to home by hand, with the
        // same request intent, as Android would do on return.
        shadowOf(home).receiveResult(intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppHost.settle(5000);
        fragment = homeFragment(home);
        // With the filters and tag applied, the list narrows to exactly these two titles in this
        // order.
        assertEquals(List.of("Colosseo", "Galleria degli Uffizi"), titles(fragment));
        TextView reset = (TextView) fragment.getView().findViewById(R.id.azzeraTextView);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        AppHost.settle(5000);
        assertTrue(titles(fragment).size() > 2);
        assertFalse(FilterDatum.isFilterSetted());
        // A first filter stays saved when the screen is reopened and applied untouched, and a reset drops it.
        filter = openFilter(home);
        // firstFilterImageView2 followed by Apply sets the first filter to "love". Reopening and
        // applying untouched must keep it, and then a choice followed by the reset link must clear
        // it.
        filter.findViewById(R.id.firstFilterImageView2).performClick();
        shadowOf(filter).clickMenuItem(R.id.menu_filtri);
        assertEquals("love", FilterDatum.getInstance().getFirstFilter());
        filter = openFilter(home);
        shadowOf(filter).clickMenuItem(R.id.menu_filtri);
        assertEquals("love", FilterDatum.getInstance().getFirstFilter());
        filter = openFilter(home);
        filter.findViewById(R.id.firstFilterImageView3).performClick();
        // A layout runs between the choice and the reset tap, as on a drawn screen.
        layout(filter);
        filter.findViewById(R.id.azzeraFiltriTextView).performClick();
        shadowOf(filter).clickMenuItem(R.id.menu_filtri);
        assertNull(FilterDatum.getInstance().getFirstFilter());
    }

    /**
     * Taps the home list's filter link, builds the filter activity from the intent that home
     * started, and settles for up to 5 s so its requests answer.
     */
    private static ThousandGenericListActivity openFilter(ThousandHomeActivity home) throws Exception {
        homeFragment(home).getView().findViewById(R.id.filtriTextView).performClick();
        Intent intent = next(home, ThousandGenericListActivity.class);
        ThousandGenericListActivity filter = Robolectric.buildActivity(ThousandGenericListActivity.class, intent).setup().get();
        AppHost.settle(5000);
        return filter;
    }

    @Test
    public void filterAsksTheTokenAgainWhenTheSessionExpired() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        ThousandHomeActivity home = home();
        String token = StatusTracker.TOKEN;
        // A token the backend rejects stands in for an expired session. The filter screen must
        // fetch a token again, end up with the one from sign-in, and stay open.
        StatusTracker.TOKEN = "expired";
        ThousandGenericListActivity filter = openFilter(home);
        assertEquals(token, StatusTracker.TOKEN);
        assertFalse(filter.isFinishing());
    }

    @Test
    public void noExchangePlacesShowTheEmptyStateAndAskToBecomeAmbassador() throws Exception {
        newUser();
        // Starting the home with SHOW_KEY_TYPE_FRAGMENT 10 for a brand-new user must list nothing.
        // The empty view then shows, the filter bar hides, and the ambassador form dialog is added
        // under its tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThousandHomeActivity.class);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 10);
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class, intent).setup().get();
        AppHost.settle(8000);
        assertTrue(titles(homeFragment(home)).isEmpty());
        View empty = homeFragment(home).getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noNodesFound).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.filterLinearLayout).getVisibility());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("ThousandDialogAmbassadorForm"));
    }

    // ---- map ----

    @Test
    public void mapShowsTheListedPlacesSearchesHereAndOpensTheDetail() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        ThousandHomeActivity home = home();
        List<String> listed = titles(homeFragment(home));
        shadowOf(home).clickMenuItem(R.id.home_map);
        AppHost.settle(2000);
        ItalySupportMapFragment mapFragment = (ItalySupportMapFragment) home.getSupportFragmentManager()
                .findFragmentByTag("ItalySupportMapFragment");
        // getMapAsync answers through a callback, so a one-slot array carries the map out of the
        // lambda, and settle lets the callback run.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        AppHost.settle(1000);
        List<String> markers = new ArrayList<>();
        for (Marker marker : map[0].markers) {
            markers.add(marker.getTitle());
        }
        // Markers are expected in the same order as the list's titles, which lets the list's index
        // pick the Colosseo marker.
        assertEquals(listed, markers);
        Marker colosseo = map[0].markers.get(listed.indexOf("Colosseo"));
        // Calling the info window listener directly acts as a tap on the marker's bubble. The
        // detail intent then carries node id 1.
        map[0].onInfoWindowClickListener.onInfoWindowClick(colosseo);
        Intent detail = next(home, ThousandDetailActivity.class);
        assertEquals(1, detail.getIntExtra("PROFILO_NODE_SELECTED_ID_KEY", 0));
        // The user moves the map to Florence and searches there.
        map[0].moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(43.7696, 11.2558), 12)));
        // After the camera has moved to Florence, "find here" must reload the home list around the
        // new centre, so its first title is a Florence place.
        mapFragment.getView().findViewById(R.id.findHereTextView).performClick();
        AppHost.settle(5000);
        assertTrue(titles(homeFragment(home)).get(0), FLORENCE.contains(titles(homeFragment(home)).get(0)));
    }

    // ---- search ----

    @Test
    public void searchFindsPeoplePlacesAndCities() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        ThousandHomeActivity home = home();
        ItalySearchFragment search = (ItalySearchFragment) home.getSupportFragmentManager().findFragmentByTag("ItalySearchFragment");
        ListView results = (ListView) search.getView().findViewById(R.id.listItaySearchView);
        // type waits 1100 ms for the search field's delayed watcher, then settles for the request.
        // tapResult picks the first visible result of the given type.
        type(home, search.getMenuSearchEditText(), "marco");
        tapResult(home, results, "user");
        Intent profile = next(home, ThousandProfiloActivity.class);
        // The user result that is tapped opens the profile with user id 2.
        assertEquals(2, profile.getIntExtra("id", 0));
        type(home, search.getMenuSearchEditText(), "colosseo");
        tapResult(home, results, "node");
        Intent detail = next(home, ThousandDetailActivity.class);
        assertEquals("Colosseo", ((NodesDB) detail.getSerializableExtra("SHOW_KEY_PARAM")).getTitle());
        type(home, search.getMenuSearchEditText(), "firenze");
        layout(home);
        // City rows show the city and region joined by " - ". The view is found anywhere under the
        // results list.
        assertNotNull(AppHost.find(results, v -> v.getId() == R.id.searchDownTextView
                && "Firenze - Toscana".equals(((TextView) v).getText().toString())));
        tapResult(home, results, "city");
        AppHost.settle(5000);
        assertTrue(FLORENCE.contains(titles(homeFragment(home)).get(0)));
    }

    @Test
    public void providerSuggestsACityTypedInPart() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        home();
        // As Android's search asks the searchable's suggest authority, the typed text in the selection's "?".
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://"
                + ThousandProvaider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50"),
                null, " ?", new String[]{"fir"}, null);
        // The query above imitates Android's suggestion lookup. The selection " ?" takes the typed
        // text "fir", and the limit travels as a URI parameter.
        List<String> cities = new ArrayList<>();
        // Rows are read until moveToPosition fails. A null cursor gives an empty list, which the
        // assertion then reports.
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
            cities.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        assertTrue(cities.toString(), cities.contains("Firenze"));
    }

    // ---- planned destination ----

    @Test
    public void plannedDestinationIsPostedAndTheHomeReloadsThere() throws Exception {
        newUser();
        // A German country code from the geocoder and a Munich position make the home show the
        // banner for planning a trip to Italy.
        inMunich();
        ThousandHomeActivity home = home();
        assertEquals(View.VISIBLE, homeFragment(home).getView().findViewById(R.id.bannerAskRelative).getVisibility());
        homeFragment(home).getView().findViewById(R.id.askBannerButton).performClick();
        AppHost.settle(1000);
        AskPlaceAbroadFragment ask = (AskPlaceAbroadFragment) home.getSupportFragmentManager().findFragmentByTag("AskPlaceAbroadFragment");
        View view = ask.getView();
        EditText city = (EditText) view.findViewById(R.id.askSearchEditText);
        long t = android.os.SystemClock.uptimeMillis();
        // A single ACTION_UP touch is sent to the city field before typing, as a tap would.
        city.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        type(home, city, "fi");
        // The fragment's root view is itself the suggestion list. Its count minus headers and
        // footers must be exactly three cities for "fi".
        ListView cities = (ListView) view;
        int position = cities.getHeaderViewsCount();
        assertEquals(3, cities.getCount() - position - cities.getFooterViewsCount());
        while (!"Firenze".equals(((SuggestionDatum) cities.getItemAtPosition(position)).getName())) {
            position++;
        }
        // performItemClick needs the row view. getChildAt indexes visible rows only, so the first
        // visible position is subtracted from the adapter position.
        cities.performItemClick(cities.getChildAt(position - cities.getFirstVisiblePosition()), position, position);
        assertEquals("Firenze", city.getText().toString());
        // DatePickerDialog counts months from zero, so 4 means the fifth month. Both dates are
        // picked, the to date after the from date.
        pickDate(home, view.findViewById(R.id.askFromDateTextView), 2030, 4, 10);
        pickDate(home, view.findViewById(R.id.askToDateTextView), 2030, 4, 14);
        view.findViewById(R.id.sendAbroadButton).performClick();
        AppHost.settle(5000);
        // The backend's last planned destination for this user must name Florence, and the home
        // must then reload with a Florence place first.
        JsonNode planned = get("/users/" + StatusTracker.USERID + "/planned_destinations/last?token=" + StatusTracker.TOKEN);
        assertTrue(planned.toString(), planned.toString().contains("Firenze"));
        assertTrue(FLORENCE.contains(titles(homeFragment(home)).get(0)));
    }

    @Test
    public void plannedDestinationWithoutDatesIsNotSent() throws Exception {
        newUser();
        inMunich();
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<ThousandHomeActivity> controller = homeController();
        ThousandHomeActivity home = controller.get();
        homeFragment(home).getView().findViewById(R.id.askBannerButton).performClick();
        AppHost.settle(1000);
        View view = home.getSupportFragmentManager().findFragmentByTag("AskPlaceAbroadFragment").getView();
        view.findViewById(R.id.sendAbroadButton).performClick();
        AppHost.settle(2000);
        // Sending with no dates puts the required-field error on the from date. The backend's
        // empty data array confirms that nothing was posted.
        assertEquals(home.getString(R.string.error_field_required),
                ((EditText) view.findViewById(R.id.askFromDateTextView)).getError().toString());
        JsonNode planned = get("/users/" + StatusTracker.USERID + "/planned_destinations/last?token=" + StatusTracker.TOKEN);
        assertEquals(0, planned.path("data").size());

        // The to date picked on a turned phone asks for the from date first.
        view.findViewById(R.id.askToDateTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The to-date dialog is opened and the activity is then recreated, as on a turned phone.
        // Confirming the dialog that comes back must ask for the from date first, and the fragment
        // is looked up again in the new activity.
        controller.recreate();
        AppHost.settle(3000);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view = controller.get().getSupportFragmentManager().findFragmentByTag("AskPlaceAbroadFragment").getView();
        assertEquals(home.getString(R.string.error_select_from_date),
                ((EditText) view.findViewById(R.id.askFromDateTextView)).getError().toString());
    }

    // ---- helpers ----

    /** Puts the phone in Munich, its geocoder giving the country there. */
    private static void inMunich() {
        // Only the country code is set on the address, and that is what the app reads from the
        // geocoder here.
        Address munich = new Address(Locale.GERMANY);
        munich.setCountryCode("DE");
        HostGeocoder.answer(List.of(munich));
        AppHost.locate(48.1372, 11.5756);
    }

    /**
     * The places the backend has in Florence. Checks after a move to Florence only need the first
     * listed title to be one of them.
     */
    private static final List<String> FLORENCE = List.of("Galleria degli Uffizi", "Mercato Centrale",
            "Bottega sul Ponte Vecchio", "Giardino di Boboli");

    /**
     * Titles in the iteration order of the fragment's node map, which the tests take as the
     * on-screen order.
     */
    private static List<String> titles(HomePlaceFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (NodesDB nodesDB : fragment.getLinkedListNodeDB().values()) {
            titles.add(nodesDB.getTitle());
        }
        return titles;
    }

    /** Types into the field and lets its delayed watcher and the request it starts run. */
    private static void type(Activity activity, EditText field, String text) throws Exception {
        // 1100 ms of looper time lets the field's delayed watcher fire. settle then waits for the
        // request it starts, and layout creates the result rows.
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppHost.settle(5000);
        layout(activity);
    }

    /**
     * Scans the visible rows only, mapping each child index to its adapter position through
     * getFirstVisiblePosition. Header rows fail the SearchDatum check and are skipped. The first
     * match is tapped, and no match fails the test.
     */
    private static void tapResult(Activity activity, ListView results, String type) {
        layout(activity);
        for (int i = 0; i < results.getChildCount(); i++) {
            int position = results.getFirstVisiblePosition() + i;
            Object item = results.getItemAtPosition(position);
            if (item instanceof SearchDatum && type.equals(((SearchDatum) item).getType())) {
                results.getChildAt(i).findViewById(R.id.linearItalySearchContainer).performClick();
                return;
            }
        }
        throw new AssertionError("no " + type + " in the results");
    }

    /**
     * Opens the field's dialog, sets the date on it and confirms with the positive button. Idling
     * the looper after each click lets the dialog appear and its listener run.
     */
    private static void pickDate(Activity activity, View field, int year, int month, int day) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list view whose adapter holds an item with the given name. */
    private static ListView findList(View view, String name) {
        // Used where a list has no id to look it up by. AppHost.find walks the tree depth-first
        // and returns the first match.
        return (ListView) AppHost.find(view, v -> v instanceof ListView && hasSuperCategory((ListView) v, name));
    }

    /**
     * Checks every adapter position, headers included. The instanceof test skips anything that is
     * not a SuperCategory.
     */
    private static boolean hasSuperCategory(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof SuperCategory
                    && name.equals(((SuperCategory) list.getItemAtPosition(i)).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Most tests need only the activity. The controller form serves tests that recreate it.
     */
    private static ThousandHomeActivity home() throws Exception {
        return homeController().get();
    }

    private static ActivityController<ThousandHomeActivity> homeController() throws Exception {
        // setup runs create, start and resume. The 8 s settle then covers the start-up token fetch
        // and the downloads that follow it.
        ActivityController<ThousandHomeActivity> home = Robolectric.buildActivity(ThousandHomeActivity.class).setup();
        AppHost.settle(8000);
        return home;
    }

    /**
     * The list fragment is found by its tag. After navigation, the lookup is repeated because the
     * instance may change.
     */
    private static HomePlaceFragment homeFragment(ThousandHomeActivity home) {
        return (HomePlaceFragment) home.getSupportFragmentManager().findFragmentByTag("HomePlaceFragment");
    }

    /** The next started activity of the given class, skipping the others. */
    private static Intent next(Activity activity, Class<?> cls) {
        // Each call pops one started intent from the activity's queue. Skipped intents are
        // therefore gone for later calls, and null means the queue ran out without a match.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** A finger pulling the list down. */
    private static void pull(SwipeRefreshLayout view) throws Exception {
        // The gesture goes from y=50 to y=700 in 20 px moves and lifts at t+800, which is far
        // enough for SwipeRefreshLayout to start refreshing.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 50, 0));
        for (int y = 60; y <= 700; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 240, 700, 0));
        // The spinner's end animation, which calls the listener, needs a drawn screen: the host calls it.
        assertTrue(view.isRefreshing());
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called directly, so the refresh runs without the end animation.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /**
     * Measures and lays out the window at an exact 480x800, because list rows and positions exist
     * only after a layout pass.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The texts on screen, after a layout. */
    private static List<String> texts(Activity activity) {
        // Runs a layout first so that lists have created their rows before the walk.
        layout(activity);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Skips any view that is not VISIBLE together with its whole subtree, so hidden screens add no
     * text. Empty texts are left out as well.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Registers a new user on the stand-in and signs it in as the phone's account. */
    private static String newUser() throws Exception {
        // A name such as "home3" followed by the last five or fewer digits of nanoTime, which
        // keeps it new even when the backend already holds users from earlier runs.
        String name = "home" + (++users) + System.nanoTime() % 100000;
        // Registration comes first, because signIn fetches a token for an account that must
        // already exist on the backend.
        post("/registrations", null, "username", name, "email", name + "@example.org", "password", "pw123456");
        AppHost.signIn(name, "pw123456");
        return name;
    }

    /** Four more places in Rome, published by two ambassadors' votes, so the list has a second page. */
    private static void publishRomePlaces() throws Exception {
        // The flag is set before posting, so a failure part way through is not retried by a later
        // test.
        if (published) {
            return;
        }
        published = true;
        // Gets tokens for two seeded users and registers a third, which is made an ambassador with
        // an invitation code. The two who vote are then one seeded user and the new ambassador.
        String marco = post("/tokens", null, "username", "marco", "password", "marco123").path("token").asText();
        String giulia = post("/tokens", null, "username", "giulia", "password", "giulia123").path("token").asText();
        JsonNode x = post("/registrations", null, "username", "homeamb", "email", "homeamb@example.org", "password", "pw123456");
        String amb = x.path("token").asText();
        post("/users/" + x.path("user").path("id").asInt() + "/ambassador", amb, "first_name", "Anna", "last_name", "Rossi",
                "email", "homeamb@example.org", "city", "Roma", "address", "Via Roma 1", "cap", "00100",
                "invitation_code", "GIULIA1");
        // Four suggestions at latitudes 41.95 to 41.98 in 0.01 steps and longitude 12.55, each
        // voted up twice, which publishes them near Rome.
        for (int i = 0; i < 4; i++) {
            int id = post("/suggestions", marco, "title", "Piazza Home " + i, "category_id", "11", "lat",
                    String.valueOf(41.95 + i * 0.01), "lng", "12.55", "address", "Piazza " + i, "city", "Roma")
                    .path("data").path("id").asInt();
            post("/evaluables/" + id + "/votes", giulia, "vote", "1");
            post("/evaluables/" + id + "/votes", amb, "vote", "1");
        }
    }

    /**
     * A GET against the backend's base URL. read fails the test on any status of 400 or above.
     */
    private static JsonNode get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend() + path).openConnection();
        return read(c);
    }

    /**
     * form holds name-value pairs and must have an even length. For example,
     * ("username","a","password","b") becomes the body "username=a&password=b", with each value
     * URL-encoded. The token, if given, goes in the query string.
     */
    private static JsonNode post(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend() + path
                + (token == null ? "" : "?token=" + token)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    /**
     * The error stream is read for statuses of 400 and above, so that the assertion's message
     * carries the server's JSON body.
     */
    private static JsonNode read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        JsonNode node = new ObjectMapper().readTree(in);
        assertTrue(node.toString(), c.getResponseCode() < 400);
        return node;
    }
}
