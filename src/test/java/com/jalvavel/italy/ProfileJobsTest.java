/*
 * Drives the profile, follow, account, ambassador, ranking and invitation screens end to end under
 * Robolectric. Each test resets the shared StatusTracker state, signs in through AppHost and opens
 * screens from the home activity's menu. Data is seeded or checked with direct HTTP calls to
 * AppHost.backend(), which carry the signed-in token unless a path brings its own. Screens are
 * driven by clicks, and follow turns each started intent into a built activity. After any action
 * that may start background work, AppHost.settle lets it finish before asserting. The list helpers
 * skip header and footer views, so row indexes and counts refer only to data rows.
 */
package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvavel.italy.utility.AmbassadorState;
import com.jalvavel.italy.utility.StatusTracker;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Profile and community jobs, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    /**
     * Set by start and used by openMenu and the ambassador helper, so every test that opens a menu
     * must call start first.
     */
    private ThousandHomeActivity home;

    /** The phone starts afresh (the app's statics as a new process has them) with the user signed in, in Rome. */
    private void start(String user, String password) throws Exception {
        // These statics outlive a single activity, so they are reset here to keep one test's
        // account, token or ambassador state from reaching the next.
        StatusTracker.getInstance().clear();
        StatusTracker.getInstance().setAccount(null);
        StatusTracker.AMBASSADORSTATE = AmbassadorState.NOT_AMBASSADOR;
        // Signing in happens before the home activity is built, so it starts already signed in.
        AppHost.signIn(user, password);
        AppHost.locate(41.9028, 12.4964);
        home = Robolectric.buildActivity(ThousandHomeActivity.class).setup().get();
        // Lets the home screen's startup loading finish before any test reads or clicks its views.
        AppHost.settle(10000);
    }

    /**
     * The test relies on the diary showing only the user's own entries, while the wall also shows
     * entries of followed users.
     */
    @Test
    public void profileShowsDiaryAndWallFilteredAndOpensPlace() throws Exception {
        start("giulia", "giulia123");
        // These calls seed a reservation, a suggestion and a follow of user 2, so the diary and
        // the wall gain fresh entries besides the seeded ones.
        http("POST", "/nodes/4/reservations?people=2&when=2027-03-01T10:00");
        http("POST", "/suggestions?title=Forno+Campo&category_id=10&lat=41.8955&lng=12.4721&address=Campo+de%27+Fiori+22");
        http("POST", "/users/2/followers");
        ThousandProfiloActivity profilo = openMenu(R.id.menuProfiloTextView, ThousandProfiloActivity.class);
        assertEquals("Giulia Rossi", text(profilo, R.id.profiloNomeCognTextView));
        ListView list = (ListView) profilo.findViewById(R.id.profilo_frame_list_view);
        // The suggestion posted after the reservation is listed before it, so the diary runs
        // newest first.
        assertEquals("[suggests, reserved, likes, post_comment, checkin]", verbs(list));
        click(profilo, R.id.wallDiaryRadioButton);
        // The wall holds eight entries against the diary's five, because the followed user's
        // entries are merged in.
        assertEquals("[suggests, reserved, suggests, post_comment, checkin, likes, post_comment, checkin]", verbs(list));
        // On the wall each row makes its author's name view visible.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.profiloWallNameBachecaTextView).getVisibility());
        click(profilo, R.id.checkProfiloTextView);
        assertEquals("[checkin, checkin]", verbs(list)); // the wall's filter keeps marco's check-in
        // Switching back to the diary keeps the filter row usable for the loop below.
        click(profilo, R.id.travelDiaryRadioButton);
        int[] filters = {R.id.likeProfiloTextView, R.id.checkProfiloTextView, R.id.reservableProfiloTextView,
                R.id.suggestionProfiloTextView};
        String[] shown = {"[likes]", "[checkin]", "[reserved]", "[suggests]"};
        // Each click selects one filter, replacing the previous one, so the list narrows to
        // exactly one verb per step.
        for (int i = 0; i < filters.length; i++) {
            click(profilo, filters[i]);
            assertEquals(shown[i], verbs(list));
        }
        // After the loop the suggestion filter is active, so this click switches the diary to
        // check-ins only.
        click(profilo, R.id.checkProfiloTextView);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.textHeadProfiloBachecaTextView)).getText().toString()
                .contains("COLOSSEO"));
        // The click has to land on the check-in row that row(list, 0) built, so position 1 assumes
        // a single header view ahead of it.
        list.performItemClick(row(list, 0), 1, 0);
        Intent place = shadowOf(profilo).getNextStartedActivity();
        assertEquals(ThousandDetailActivity.class.getName(), place.getComponent().getClassName());
        // The node id is carried in the extra, and the check-in row refers to node 1.
        assertEquals(1, place.getIntExtra("PROFILO_NODE_SELECTED_ID_KEY", 0));
        ThousandDetailActivity detail = Robolectric.buildActivity(ThousandDetailActivity.class, place).setup().get();
        AppHost.settle(10000);
        // The detail screen's visible texts must include the place name from the diary row.
        assertTrue(screen(detail).contains("COLOSSEO"));
    }

    /**
     * Settling after the click lets any request the click starts deliver its result before the
     * caller asserts.
     */
    private static void click(android.app.Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppHost.settle(10000);
    }

    /**
     * Searches the whole window, so views in any part of the activity's layout are found.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so this
     * works for rows that have not been laid out. The index is shifted past the header views.
     */
    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Only items between the headers and footers are read. Each must be a TimelineDatum, or the
     * cast throws.
     */
    private static String verbs(ListView list) {
        java.util.List<String> verbs = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            verbs.add(((com.jalvavel.italy.model.profilo.timeline.TimelineDatum) list.getAdapter().getItem(i)).getVerb());
        }
        return verbs.toString();
    }

    /** Calls the backend stand-in as the signed-in user and returns its reply. */
    private static String http(String method, String path) throws Exception {
        // A query starts with "?" or continues with "&". For example "/users/2/followers" gets
        // "?token=" plus the signed-in token. Paths that already carry token= are left as they
        // are, which lets callers act as another account.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(AppHost.backend() + path
                + (path.contains("token=") ? "" : (path.contains("?") ? "&" : "?") + "token=" + StatusTracker.TOKEN)).openConnection();
        connection.setRequestMethod(method);
        // Replies of 400 and above are read from the error stream, so the caller gets the body of
        // a failed call instead of an exception.
        try (java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Both images go through the same loop, so the upload, display and viewer checks are identical
     * for the picture and the cover.
     */
    @Test
    public void ownPictureAndCoverArePostedAndShown() throws Exception {
        start("giulia", "giulia123");
        // Installing both handlers gives the chooser's gallery and camera items an app to start.
        AppHost.installGallery();
        AppHost.installCamera();
        ThousandProfiloActivity profilo = openMenu(R.id.menuProfiloTextView, ThousandProfiloActivity.class);
        // the picture from the gallery (item 1), the cover by the camera (item 2)
        String[][] images = {{"profiloImageView", "picture", "0000ff"}, {"profiloImageCoverView", "cover", "00ff00"}};
        for (String[] image : images) {
            ImageView view = (ImageView) profilo.findViewById(
                    profilo.getResources().getIdentifier(image[0], "id", profilo.getPackageName()));
            view.performClick();
            boolean camera = image[1].equals("cover");
            // Item 2 of the chooser takes a photo and item 1 picks from the gallery.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 2 : 1);
            File picked = new File(profilo.getCacheDir(), image[1] + ".png");
            // A solid 120 by 120 PNG in the cache dir, so any pixel of the shown or served image
            // must carry the same colour.
            BufferedImage bufferedImage = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = bufferedImage.getGraphics();
            graphics.setColor(new java.awt.Color(Integer.parseInt(image[2], 16)));
            graphics.fillRect(0, 0, 120, 120);
            ImageIO.write(bufferedImage, "png", picked);
            if (camera) {
                AppHost.takePhoto(profilo, picked);
            } else {
                AppHost.pickImage(profilo, picked);
            }
            AppHost.settle(10000);
            // The toast confirms the upload reached the backend.
            assertEquals(profilo.getString(R.string.upload_complete), ShadowToast.getTextOfLatestToast());
            // Gives the view time to load the uploaded image before its drawable is read.
            AppHost.passTime(2000);
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // getPixel returns ARGB, so full alpha is ORed in. For example "0000ff" becomes
            // 0xff0000ff. The centre pixel is read so that scaling or cropping at the edges cannot
            // change the result.
            assertEquals(0xff000000 | Integer.parseInt(image[2], 16), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            // "Show picture" (item 0) hands the viewer an address that serves the new image
            view.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // The first address in the viewer's array is the one for the clicked image.
            String url = shadowOf(profilo).getNextStartedActivity().getStringArrayExtra("EXTRA_IMAGE_URL")[0];
            BufferedImage served = ImageIO.read(new java.net.URL(url));
            // The URL is used as the failure message, so a mismatch shows which address served the
            // wrong image.
            assertEquals(url, 0xff000000 | Integer.parseInt(image[2], 16), served.getRGB(served.getWidth() / 2, served.getHeight() / 2));
        }
    }

    @Test
    public void followAndUnfollowAnotherUserAndPageTheLists() throws Exception {
        // Eleven new accounts each follow user 1 with their own token, so user 1 starts this test
        // with 11 followers.
        for (int i = 1; i <= 11; i++) {
            String token = new JSONObject(http("POST", "/registrations?username=fan" + i + "&email=fan" + i
                    + "@example.org&password=fan12345&token=")).getString("token");
            http("POST", "/users/1/followers?token=" + token);
        }
        // Signing in only after seeding works because the seeding calls pass their own tokens.
        start("marco", "marco123");
        ThousandProfiloActivity giulia = openGiuliaFromRanking();
        ToggleButton followButton = (ToggleButton) giulia.findViewById(R.id.followingNotFollowingRadioButton);
        assertEquals(View.VISIBLE, followButton.getVisibility());
        assertEquals("11 followers", text(giulia, R.id.followerProfiloTextView));
        click(giulia, R.id.followingNotFollowingRadioButton);
        assertEquals("12 followers", text(giulia, R.id.followerProfiloTextView));
        // The backend must also report the follow, not only the counter on screen.
        assertTrue(new JSONObject(http("GET", "/users/1")).getJSONObject("data").getBoolean("followed"));

        ThousandGenericListActivity followers = follow(giulia, giulia.findViewById(R.id.followerProfiloTextView),
                ThousandGenericListActivity.class);
        ListView list = (ListView) followers.findViewById(R.id.follow_frame_list_view);
        // The first page holds 10 followers. Scrolling loads the rest, giving the 11 seeded
        // accounts plus the signed-in user.
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(followers, list);
        assertEquals(12, list.getAdapter().getCount());
        // Index 11 is the last row, which holds the follower just added.
        View marcoRow = row(list, 11);
        // The name field can hold more than one line, so only the first line is compared.
        assertEquals("Marco Bianchi", text(marcoRow, R.id.followNameBachecaTextView).split("\n")[0]);
        ThousandProfiloActivity marco = follow(followers, marcoRow.findViewById(R.id.followNameBachecaTextView),
                ThousandProfiloActivity.class);
        ThousandGenericListActivity following = follow(marco, marco.findViewById(R.id.followingProfiloTextView),
                ThousandGenericListActivity.class);
        list = (ListView) following.findViewById(R.id.follow_frame_list_view);
        // The signed-in user follows only user 1.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(row(list, 0), R.id.followNameBachecaTextView).startsWith("Giulia Rossi"));

        // Unchecking asks for confirmation first, and the positive button confirms the unfollow.
        followButton.performClick();
        AppHost.settle(2000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(10000);
        assertEquals("11 followers", text(giulia, R.id.followerProfiloTextView));
        assertFalse(new JSONObject(http("GET", "/users/1")).getJSONObject("data").getBoolean("followed"));
    }

    @Test
    public void accountDetailsAreEditedWithCityAndBirthDate() throws Exception {
        // A fresh account keeps the seeded users unchanged by these edits. Its id is used to read
        // back what was stored.
        int id = new JSONObject(http("POST", "/registrations?username=ada&email=ada@example.org&password=ada12345&token="))
                .getJSONObject("user").getInt("id");
        start("ada", "ada12345");
        ThousandGenericListActivity more = openMenu(R.id.menuAltroTextView, ThousandGenericListActivity.class);
        more.findViewById(R.id.impostazioniTextSupportMenu).performClick();
        // The menu screen reports the choice as a result to home, which then starts settings.
        // Robolectric does not deliver that result on its own, so it is handed over here.
        shadowOf(home).receiveResult(new Intent(home, ThousandGenericListActivity.class), shadowOf(more).getResultCode(),
                shadowOf(more).getResultIntent());
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        ThousandSettingsActivity settings = Robolectric.buildActivity(ThousandSettingsActivity.class, settingsIntent).setup().get();
        ListView preferences = settings.getListView();
        // Every preference with an intent is clicked so that the account screen gets started.
        for (int i = 0; i < preferences.getAdapter().getCount(); i++) {
            if (((android.preference.Preference) preferences.getAdapter().getItem(i)).getIntent() != null) {
                preferences.performItemClick(null, i, 0);
            }
        }
        Intent accountIntent = shadowOf(settings).getNextStartedActivity();
        ThousandSettingsAccountActivity account = Robolectric.buildActivity(ThousandSettingsAccountActivity.class,
                accountIntent).setup().get();
        AppHost.settle(10000);
        assertEquals("ada@example.org", text(account, R.id.accountEmailRegister));

        ((TextView) account.findViewById(R.id.firstNameRegister)).setText("Ada");
        ((TextView) account.findViewById(R.id.lastNameRegister)).setText("Lovelace");
        android.widget.AutoCompleteTextView city = (android.widget.AutoCompleteTextView) account.findViewById(
                R.id.accountCityAutocompleteText);
        // A partial name is typed and settled so the autocomplete lookup can fill the suggestion
        // list.
        city.setText("Fies");
        AppHost.settle(10000);
        city.showDropDown();
        // AutoCompleteTextView has no getter for its popup, so reflection reads the private mPopup
        // field to reach the suggestion list.
        java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView suggestions = ((android.widget.ListPopupWindow) popup.get(city)).getListView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals("Fiesole, Italia", city.getText().toString());
        account.findViewById(R.id.birthDateRegister).performClick();
        AppHost.settle(2000);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 4 appears as 5 on screen and as 05 in the
        // stored value.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(2000);
        // The field shows day, month and year with no zero padding.
        assertEquals("12-5-1990", text(account, R.id.birthDateRegister));
        click(account, R.id.updateButton);
        assertEquals(account.getString(R.string.upload_complete), ShadowToast.getTextOfLatestToast());
        JSONObject stored = new JSONObject(http("GET", "/users/" + id)).getJSONObject("data");
        // The backend stores city and country apart and keeps the birthday in ISO order, which
        // proves the app split and reformatted both values.
        assertEquals("Ada Lovelace Fiesole Italia 1990-05-12", stored.getString("first_name") + " " + stored.getString("last_name")
                + " " + stored.getString("city") + " " + stored.getString("country") + " " + stored.getString("birthday_at"));

        ((TextView) account.findViewById(R.id.accountEmailRegister)).setText("giulia@example.org");
        click(account, R.id.updateButton);
        // An address already taken is refused with an error on the email field.
        assertEquals(account.getString(R.string.error_email_not_available),
                ((TextView) account.findViewById(R.id.accountEmailRegister)).getError().toString());
        // The refused change must not reach the backend.
        assertEquals("ada@example.org", new JSONObject(http("GET", "/users/" + id)).getJSONObject("data").getString("email"));
    }

    @Test
    public void marcoAppliesToBecomeAmbassadorOnce() throws Exception {
        start("marco", "marco123");
        // An empty invitation code makes this a plain request.
        android.app.Dialog granted = applyForAmbassador(home, "");
        assertEquals(home.getString(R.string.ambasador_ask_ok), shadowOf((android.app.AlertDialog) granted).getMessage());
        assertEquals(AmbassadorState.ASK_AMBASSADOR, StatusTracker.AMBASSADORSTATE);
        // A request without a code stores type 1, and the city comes from the form's city field.
        assertEquals(1, new JSONObject(http("GET", "/users/2")).getJSONObject("data").getInt("ambassador_type"));
        assertEquals("Roma", new JSONObject(http("GET", "/users/2")).getJSONObject("data").getString("city"));

        // A second application is answered with a toast, yet a new dialog with the same message is
        // still shown.
        android.app.Dialog again = applyForAmbassador(home, "");
        assertEquals("request already sent", ShadowToast.getTextOfLatestToast());
        // Reference inequality proves a new dialog was shown rather than the old one being read
        // again.
        assertTrue(again != granted);
        assertEquals(home.getString(R.string.ambasador_ask_ok), shadowOf((android.app.AlertDialog) again).getMessage());
    }

    @Test
    public void rankingShowsGiftFiltersPagesZonesAndShares() throws Exception {
        // Ten accounts check in at node 3. The tenth backdates its check-in through _when, so it
        // counts for all time but not for the month range.
        for (int i = 1; i <= 10; i++) {
            String token = new JSONObject(http("POST", "/registrations?username=walker" + i + "&email=walker" + i
                    + "@example.org&password=walker123&token=")).getString("token");
            http("POST", "/nodes/3/checkins?token=" + token + (i == 10 ? "&_when=2026-01-01T10:00" : ""));
        }
        start("giulia", "giulia123");
        ThousandProfiloActivity ranking = openMenu(R.id.menuClassificaTextView, ThousandProfiloActivity.class);
        // The status has the form points/goal, and both parts must match the bar's progress and
        // maximum.
        String[] gift = new JSONObject(http("GET", "/stats/gift")).getJSONObject("data").getString("status").split("/");
        android.widget.SeekBar progress = (android.widget.SeekBar) ranking.findViewById(R.id.classificaSeekBar);
        assertEquals(gift[0] + "/" + gift[1], progress.getProgress() + "/" + progress.getMax());
        assertEquals(gift[0] + "/" + gift[1] + " pt", text(ranking, R.id.textPointSeek));

        ListView list = (ListView) ranking.findViewById(R.id.classifica_list_view);
        int total = new JSONObject(http("GET", "/stats/top_ambassadors?date_range=alltime&zone_range=country"))
                .getJSONObject("meta").getInt("total_count");
        // Only the first page of 10 rows is loaded before scrolling.
        assertEquals(10, rows(list));
        scrollToEnd(ranking, list);
        assertEquals(total, rows(list));
        // The month total drops below the all-time total because of the backdated check-in.
        int month = new JSONObject(http("GET", "/stats/top_ambassadors?date_range=month&zone_range=country"))
                .getJSONObject("meta").getInt("total_count");
        click(ranking, R.id.monthRadioButton);
        scrollToEnd(ranking, list);
        assertTrue(month < total);
        assertEquals(month, rows(list));
        // Under the province zone, rows name provinces instead of people.
        click(ranking, R.id.profinciaRadioButton);
        assertEquals("Roma Firenze", text(row(list, 0), R.id.nomeClassiRowTextView) + " "
                + text(row(list, 1), R.id.nomeClassiRowTextView));

        // Tapping a zone row opens the list of ambassadors in that zone.
        ThousandGenericListActivity ambassadors = follow(ranking, row(list, 0).findViewById(R.id.linearClassificaLayoutRow),
                ThousandGenericListActivity.class);
        assertEquals("Roma", ambassadors.getIntent().getStringExtra("RESTORE_PARAM5")); // a province has no article
        ListView zone = (ListView) ambassadors.findViewById(R.id.ambassador_frame_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(zone); i++) {
            names.add(text(row(zone, i), R.id.nomeClassiRowTextView));
        }
        // The zone list must include user 1's name and must not include user 2's.
        assertTrue(names.toString(), names.toString().contains("Giulia Rossi") && !names.toString().contains("Marco"));

        shadowOf(ranking).clickMenuItem(R.id.manu_classifica_share);
        Intent chooser = shadowOf(ranking).getNextStartedActivity();
        // The share goes through a chooser that wraps the real intent in EXTRA_INTENT. Its text
        // must reflect the province and month filters chosen above.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Roma") && shared.contains("zone_range=province") && shared.contains("date_range=month"));
    }

    @Test
    public void ambassadorInvitesFriendsWithTheCode() throws Exception {
        start("giulia", "giulia123");
        // Registers an app that handles text/plain sends under that package and activity, so the
        // share button has a target to start.
        AppHost.installApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.twitter.android",
                "com.twitter.android.composer.ComposerActivity");
        ThousandProfiloActivity profilo = openMenu(R.id.menuProfiloTextView, ThousandProfiloActivity.class);
        click(profilo, R.id.tellAFriendTextView);
        // The expected link ends with the signed-in user's invitation code.
        String link = "http://www.app-site.example/invite/GIULIA1";
        assertTrue(text(profilo, R.id.sharedTextView).contains("GIULIA1"));

        click(profilo, R.id.imageTwiterShare);
        Intent twitter = shadowOf(profilo).getNextStartedActivity();
        assertEquals("com.twitter.android", twitter.getComponent().getPackageName());
        assertEquals("Join with my code GIULIA1: " + link, twitter.getStringExtra(Intent.EXTRA_TEXT));
        click(profilo, R.id.imageSmsShare);
        Intent sms = shadowOf(profilo).getNextStartedActivity();
        // The SMS intent uses a bare "sms:" URI and passes its text in the sms_body extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals("Join with my code GIULIA1: " + link, sms.getStringExtra("sms_body"));
        click(profilo, R.id.imageMailShare);
        // Mail is sent through a chooser, so the inner intent is unwrapped before it is checked.
        Intent mail = (Intent) shadowOf(profilo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Hi! Join with my invitation code GIULIA1 here: " + link, mail.getStringExtra(Intent.EXTRA_TEXT));
        click(profilo, R.id.imageFbShare);
        // ShareDialog.lastShown holds the content of the last dialog shown, which is how the
        // shared link is read.
        com.facebook.share.model.ShareLinkContent facebook =
                (com.facebook.share.model.ShareLinkContent) com.facebook.share.widget.ShareDialog.lastShown;
        assertEquals(link, facebook.getContentUrl().toString());
        assertEquals("Join with my invitation code GIULIA1.", facebook.getContentDescription());
    }

    /**
     * Counts only data rows, leaving out header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void anAmbassadorsInvitationGrantsTheRequestAtOnce() throws Exception {
        // A fresh account starts as a non-ambassador, so the menu label and the type change can be
        // observed.
        int id = new JSONObject(http("POST", "/registrations?username=luca&email=luca@example.org&password=luca1234&token="))
                .getJSONObject("user").getInt("id");
        start("luca", "luca1234");
        assertEquals(home.getString(R.string.menu_become_ambassador), text(home, R.id.menuAmbassadorTextView));
        // The code belongs to an existing ambassador, so the request is granted without review.
        applyForAmbassador(home, "GIULIA1");
        assertEquals(AmbassadorState.OK_AMBASSADOR, StatusTracker.AMBASSADORSTATE);
        assertEquals(home.getString(R.string.menu_ambassador), text(home, R.id.menuAmbassadorTextView));
        // A granted request stores type 2, where a plain request stores type 1.
        assertEquals(2, new JSONObject(http("GET", "/users/" + id)).getJSONObject("data").getInt("ambassador_type"));
    }

    /** Opens the ambassador form from the menu, checks its validation, fills it and sends it. */
    private static android.app.Dialog applyForAmbassador(ThousandHomeActivity home, String invitationCode) throws Exception {
        // The form is a DialogFragment, found afterwards by its tag.
        home.findViewById(R.id.menuAmbassadorTextView).performClick();
        AppHost.settle(10000);
        android.support.v4.app.DialogFragment form = (android.support.v4.app.DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("ThousandDialogAmbassadorForm");
        View view = form.getView();
        // The first submit is made with the place empty and must fail validation on that field.
        view.findViewById(R.id.updateAmbassadorButton).performClick();
        assertEquals(home.getString(R.string.error_field_required),
                ((TextView) view.findViewById(R.id.placeAmbassadorFromEdit)).getError().toString());
        // The name fields are filled only when the form has not prefilled them from the account.
        if (text(view, R.id.firstAmbassadorFromEdit).isEmpty()) {
            ((TextView) view.findViewById(R.id.firstAmbassadorFromEdit)).setText("Luca");
            ((TextView) view.findViewById(R.id.lastNameAmbassadorFromEdit)).setText("Verdi");
        }
        ((TextView) view.findViewById(R.id.invitationCodeAmbassadorFromEdit)).setText(invitationCode);
        ((TextView) view.findViewById(R.id.placeAmbassadorFromEdit)).setText("Mercato Centrale");
        ((TextView) view.findViewById(R.id.motivationAmbassadorFromEdit)).setText("I know Florence well");
        ((TextView) view.findViewById(R.id.cittaAmbassadorFromEdit)).setText("Roma");
        ((TextView) view.findViewById(R.id.addressAmbassadorFromEdit)).setText("Via Roma 1");
        ((TextView) view.findViewById(R.id.capAmbassadorFromEdit)).setText("00100");
        // This second submit carries every field and sends the request.
        view.findViewById(R.id.updateAmbassadorButton).performClick();
        AppHost.settle(10000);
        android.app.Dialog answer = null;
        // Keeps the last AlertDialog that is still showing. ProgressDialog is skipped because it
        // extends AlertDialog. Returns null when none matches.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog)) {
                answer = dialog;
            }
        }
        return answer;
    }

    /**
     * A user who is not an ambassador is the subject of every check here.
     */
    @Test
    public void suggestionsFilterAndRatePlacesAreForAmbassadorsAndARefusedFollowFlipsBack() throws Exception {
        start("marco", "marco123");
        ThousandDetailEvalActivity rate = openMenu(R.id.menuEvaluablesTextView, ThousandDetailEvalActivity.class);
        // For such a user, the rate screen loads the backend's ambassadors page in its WebView.
        assertEquals(AppHost.backend() + "/pages/ambassadors",
                shadowOf((android.webkit.WebView) rate.findViewById(R.id.webView)).getLastLoadedUrl());
        ThousandProfiloActivity own = openMenu(R.id.menuProfiloTextView, ThousandProfiloActivity.class);
        // For such a user, the suggestion filter stays off and a dialog offers becoming an
        // ambassador.
        click(own, R.id.suggestionProfiloTextView);
        assertFalse(((ToggleButton) own.findViewById(R.id.suggestionProfiloTextView)).isChecked());
        android.app.AlertDialog become = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(own.getString(R.string.ambassador_profilo_desc), shadowOf(become).getMessage());
        become.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(2000);
        // Confirming starts a screen whose fragment type extra must be 23.
        assertEquals(23, shadowOf(own).getNextStartedActivity().getIntExtra("SHOW_KEY_TYPE_FRAGMENT", 0));

        ThousandProfiloActivity giulia = openGiuliaFromRanking();
        // The follow is created behind the app's back, so the app's own follow request is refused.
        http("POST", "/users/1/followers");
        click(giulia, R.id.followingNotFollowingRadioButton);
        // After the refusal, the toggle flips back to unchecked and an apology toast is shown.
        assertFalse(((ToggleButton) giulia.findViewById(R.id.followingNotFollowingRadioButton)).isChecked());
        assertEquals(giulia.getString(R.string.error_sorry), ShadowToast.getTextOfLatestToast());
        // Removes the follow created above.
        http("DELETE", "/users/1/followers");
    }

    /** Opens the ranking from the menu and giulia's profile from her row. */
    private ThousandProfiloActivity openGiuliaFromRanking() throws Exception {
        ThousandProfiloActivity ranking = openMenu(R.id.menuClassificaTextView, ThousandProfiloActivity.class);
        ListView stats = (ListView) ranking.findViewById(R.id.classifica_list_view);
        View giuliaRow = null;
        // Keeps the last matching row. If none matches, giuliaRow stays null and the call below
        // throws.
        for (int i = 0; i < rows(stats); i++) {
            if (text(row(stats, i), R.id.nomeClassiRowTextView).contains("Giulia")) {
                giuliaRow = row(stats, i);
            }
        }
        return follow(ranking, giuliaRow.findViewById(R.id.linearClassificaLayoutRow), ThousandProfiloActivity.class);
    }

    /** Clicks the view and builds the activity it starts. */
    private static <T extends android.app.Activity> T follow(android.app.Activity from, View view, Class<T> cls)
            throws Exception {
        // The next started intent must be the one this click produced, and its target class is
        // checked before the activity is built.
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppHost.settle(10000);
        return activity;
    }

    /** Lays the screen out on the phone's display and scrolls the list to its last row. */
    private static void scrollToEnd(android.app.Activity activity, ListView list) throws Exception {
        // A ListView does not react to setSelection before it has been measured, so the screen is
        // laid out first.
        layout(activity);
        list.setSelection(list.getAdapter().getCount() - 1);
        // A second layout brings the selected last row into view, which starts loading the next
        // page.
        layout(activity);
        // Lets the requested page arrive before rows are counted.
        AppHost.settle(10000);
    }

    private static void layout(android.app.Activity activity) {
        android.util.DisplayMetrics display = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        // The root is measured and laid out at exactly the display's size, so the list gets a real
        // height.
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
    }

    private <T extends android.app.Activity> T openMenu(int id, Class<T> cls) throws Exception {
        // Depends on home, so start must have been called before.
        return follow(home, home.findViewById(id), cls);
    }

    /** The texts of the screen's visible views, one a line. */
    private static String screen(android.app.Activity activity) {
        StringBuilder texts = new StringBuilder();
        // Starts at the decor view so every visible text in the window is gathered.
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view ends the walk, skipping its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels are collected too.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
