/*
 * Drives the app's account flows end to end under Robolectric: sign-in, registration and its
 * errors, password recovery, log-out with a second sign-in, and a like and check-in made offline
 * and synced later. Each test walks the screens by clicking views and handing one activity's
 * started intent or result to the next, with AppHost.settle letting background work finish. It
 * then checks AccountManager, StatusTracker's static token and user id, the app's provider rows,
 * or the backend's own HTTP answers. setUp must run before each test because StatusTracker and
 * SyncService keep static state that would otherwise carry over.
 */
package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavel.italy.authenticator.AuthenticatorActivity;
import com.jalvavel.italy.authenticator.RegisterActivity;
import com.jalvavel.italy.customviews.CustomTriangleView;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.provaider.ThousandProvaider;
import com.jalvavel.italy.syncadapter.SyncService;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Accounts: sign-in screen, registration, sign-in, their rules, password recovery, sync. */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

    /**
     * Taken from the Robolectric application, the same one the activities use, so accounts and
     * tokens they store are visible here.
     */
    private AccountManager accountManager;

    @Before
    public void setUp() throws Exception {
        // AppHost.backend() also gives the base URL on which backend() and deleteRegistration()
        // build their requests; both AppHost calls run before any activity is built.
        AppHost.backend();
        AppHost.locate(41.9028, 12.4964);
        // As in a fresh process: no account cached, no token, no user, no sync adapter.
        StatusTracker.getInstance().setAccount(null);
        StatusTracker.TOKEN = null;
        StatusTracker.USERID = 0;
        // SyncService keeps its adapter in a static field, so it is cleared by reflection to keep
        // an earlier test's adapter from being used.
        ReflectionHelpers.setStaticField(SyncService.class, "sSyncAdapter", null);
        accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeWithNoAccountOpensSignIn() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        // openSignIn already checks that the home finishes and starts the sign-in; this adds that
        // the button shows and no account of the app's type exists yet.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.signInButton).getVisibility());
        assertEquals(0, accountManager.getAccountsByType("com.thousand.italy").length);
    }

    @Test
    public void registrationMakesTheAccountAndHomeLoadsWithItsToken() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        signIn.findViewById(R.id.signUpButton).performClick();
        // The sign-up button starts RegisterActivity for a result, and the shadow records that
        // request so the test can build it now and feed its result back later.
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request.intent).setup().get();
        type(register, R.id.accounUsernamelRegister, "lucia");
        type(register, R.id.accountEmailRegister, "lucia@example.org");
        type(register, R.id.accountPasswordRegister, "lucia123");
        // The back link stays hidden until a registration succeeds, as the checks after submitting
        // show.
        assertFalse(register.findViewById(R.id.backRegisterTextView).isShown());
        register.findViewById(R.id.submitRegisterButton).performClick();
        AppHost.settle(5000);
        assertTrue(text(register.getWindow().getDecorView(), register.getString(R.string.register_succ)).isShown());
        assertTrue(register.findViewById(R.id.backRegisterTextView).isShown());
        register.findViewById(R.id.backRegisterTextView).performClick();
        // Delivers RegisterActivity's result code and intent to the sign-in screen, as the
        // framework would on return; the account checked below exists only after this.
        shadowOf(signIn).receiveResult(request.intent, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        AppHost.settle(3000);

        // Index 0 relies on exactly the account just made; with none, this throws
        // ArrayIndexOutOfBoundsException.
        Account account = accountManager.getAccountsByType("com.thousand.italy")[0];
        assertEquals("lucia", account.name);
        String token = accountManager.peekAuthToken(account, "Full access");
        // The token cached under the "Full access" type must be the same one StatusTracker holds
        // statically for requests.
        assertEquals(token, StatusTracker.TOKEN);
        // The user data keeps the user id before '#', for example "2#user" gives 2, and the
        // backend's page for that id, fetched with the token, must name the new user.
        assertTrue(backend("/users/" + accountManager.getUserData(account, "userdata").split("#")[0]
                + "?token=" + token, null).contains("\"lucia\""));
        // The home is taken from the application's queue of started activities, because it is
        // started after the sign-in rather than by the test.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class, next).setup().get();
        AppHost.settle(20000);
        // COLOSSEO shows only once the home's list has loaded using the new session.
        assertTrue(text(home.getWindow().getDecorView(), "COLOSSEO").isShown());
    }

    @Test
    public void signInWithAnExistingUsersPasswordStartsHisSession() throws Exception {
        signIn(openSignIn(), "marco", "marco123");
        Account account = accountManager.getAccountsByType("com.thousand.italy")[0];
        assertEquals("marco", account.name);
        // The id part 2 is the one the backend request on the next line and the USERID check below
        // use.
        assertEquals("2#user", accountManager.getUserData(account, "userdata"));
        String token = accountManager.peekAuthToken(account, "Full access");
        assertEquals(token, StatusTracker.TOKEN);
        assertTrue(backend("/users/2?token=" + token, null).contains("\"marco\""));
        // The first session posts under marco's id: the stand-in has the phone's registration as his.
        home();
        assertEquals(2, StatusTracker.USERID);
        assertTrue(deleteRegistration(2));
    }

    @Test
    public void logOutAndAnotherSignInDeleteTheFirstUsersRegistrationOnSync() throws Exception {
        // Puts this user's session in place through AppHost rather than through the sign-in screen
        // that signIn below drives.
        AppHost.signIn("giulia", "giulia123");
        ThousandHomeActivity home = home();
        // Log out: More, its settings, the last entry, confirmed.
        home.findViewById(R.id.menuAltroTextView).performClick();
        // More is started for a result; after its settings entry is tapped, its result makes the
        // home start the settings screen, which is the next request.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        Activity more = Robolectric.buildActivity(ThousandGenericListActivity.class, request.intent).setup().get();
        more.findViewById(R.id.impostazioniTextSupportMenu).performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        request = shadowOf(home).getNextStartedActivityForResult();
        ThousandSettingsActivity settings = Robolectric.buildActivity(ThousandSettingsActivity.class, request.intent)
                .setup().get();
        // Lets the preference list bind before an item is clicked by its position.
        shadowOf(Looper.getMainLooper()).idle();
        // The position is count minus one, so with five preferences it clicks position 4, the last
        // entry, which brings up a confirmation dialog.
        settings.getListView().performItemClick(null, settings.getPreferenceScreen().getPreferenceCount() - 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning the settings result to the home is what makes it restart without an account,
        // as the restart picked up below shows.
        shadowOf(home).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        AppHost.settle(3000);
        // The restarted home has no account and opens the sign-in, where marco signs in.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ThousandHomeActivity.class, restart).setup();
        AppHost.settle(3000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        signIn(Robolectric.buildActivity(AuthenticatorActivity.class, next).setup().get(), "marco", "marco123");
        home();
        // After log-out only the second user's account remains, so index 0 must be marco.
        Account marco = accountManager.getAccountsByType("com.thousand.italy")[0];
        assertEquals("marco", marco.name);
        // The next sync, asked for when the phone is online again, deletes giulia's registration.
        AppHost.network(true);
        AppHost.settle(10000);
        // False means the DELETE answered 400 or more, so giulia's registration was no longer on
        // the backend.
        assertFalse(deleteRegistration(1));
    }

    @Test
    public void wrongPasswordTakenUsernameAndInvalidEmailShowTheirMessages() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        type(signIn, R.id.accountUsernameLogin, "marco");
        type(signIn, R.id.accountPasswordLogin, "wrong-password");
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.settle(3000);
        // String.valueOf turns the error text into a String for comparison; with no error set it
        // would give "null" and fail.
        assertEquals(signIn.getString(R.string.login_wrong_password),
                String.valueOf(((EditText) signIn.findViewById(R.id.accountPasswordLogin)).getError()));
        // A rejected password keeps the screen open and stores no account.
        assertFalse(signIn.isFinishing());
        assertEquals(0, accountManager.getAccountsByType("com.thousand.italy").length);

        signIn.findViewById(R.id.signUpButton).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.accounUsernamelRegister, "giulia");
        type(register, R.id.accountEmailRegister, "other@example.org");
        type(register, R.id.accountPasswordRegister, "secret123");
        register.findViewById(R.id.submitRegisterButton).performClick();
        AppHost.settle(3000);
        // giulia already exists on the backend, so registering that name again is refused on the
        // username field.
        assertEquals(register.getString(R.string.error_username_not_available),
                String.valueOf(((EditText) register.findViewById(R.id.accounUsernamelRegister)).getError()));

        type(register, R.id.accounUsernamelRegister, "pietro");
        // An address with no '@' is given for the second attempt, with the username changed to a
        // free one.
        type(register, R.id.accountEmailRegister, "pietro.example.org");
        register.findViewById(R.id.submitRegisterButton).performClick();
        AppHost.settle(3000);
        assertEquals(register.getString(R.string.error_invalid_email),
                String.valueOf(((EditText) register.findViewById(R.id.accountEmailRegister)).getError()));
        // Only the email field carries an error now; the username error from the first attempt no
        // longer stands.
        assertNull(((EditText) register.findViewById(R.id.accounUsernamelRegister)).getError());
        // A token request for pietro must answer with 404007 rather than a token; backend() reads
        // the error body when the status is 400 or more.
        assertTrue(backend("/tokens", "username=pietro&password=secret123").contains("404007"));
    }

    @Test
    public void passwordRecoveryPostsTheResetAndShowsEmailSent() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        // Password recovery also opens RegisterActivity for a result, with the recovery form in
        // place of the registration one.
        signIn.findViewById(R.id.recoveryPasswordButton).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.recoveryAccountEmailRegister, "marco@example.org");
        register.findViewById(R.id.submitRecoveryButton).performClick();
        AppHost.settle(3000);
        assertEquals(register.getString(R.string.recoveryPasswordSendEmail),
                ((TextView) register.findViewById(R.id.accetti_condizioniTextView)).getText().toString());
        // After the reset is posted, the submit button is disabled, so the same request cannot be
        // sent twice from this screen.
        assertFalse(register.findViewById(R.id.submitRecoveryButton).isEnabled());
    }

    @Test
    public void aLikeMadeOfflineIsSyncedWhenThePhoneIsOnlineAgain() throws Exception {
        signIn(openSignIn(), "marco", "marco123");
        Account account = accountManager.getAccountsByType("com.thousand.italy")[0];
        ThousandHomeActivity home = home();
        View row = text(home.getWindow().getDecorView(), "VILLA BORGHESE WALK");
        // Climbs from the matching text view up to the row that is a direct child of the ListView,
        // so the search on the next line stays inside that row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        AppHost.find(row, v -> v instanceof CustomTriangleView).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ThousandDetailActivity detail = Robolectric.buildActivity(ThousandDetailActivity.class, intent).setup().get();
        AppHost.settle(10000);
        // The place is kept on the phone as its province's offline download keeps it.
        detail.getNodesService().saveOrUpdateNodesplusTransfer((NodesDB) intent.getExtras().get("SHOW_KEY_PARAM"));
        // From here on the like and the check-in cannot reach the backend and must be kept in the
        // app's provider.
        AppHost.network(false);
        detail.findViewById(R.id.node_likeTextView).performClick();
        detail.findViewById(R.id.node_checkinTextView).performClick();
        AppHost.settle(5000);
        String node = "/nodes/4?token=" + accountManager.peekAuthToken(account, "Full access");
        // The backend still shows no like from this user, while one like and one check-in wait
        // locally.
        assertTrue(backend(node, null).contains("\"user_likes\":0"));
        assertEquals(1, dirtyLikes());
        assertEquals(1, rows(ThousandProvaider.CONTENT_URI_NODES_CHECKIN));

        // Online with no token to give (the app invalidated it and the password is gone): like and check-in wait.
        String token = accountManager.peekAuthToken(account, "Full access");
        // With the cached token invalidated and the password cleared, the sync has no way to get a
        // token, so both rows must stay.
        accountManager.invalidateAuthToken("com.thousand.italy", token);
        accountManager.clearPassword(account);
        AppHost.network(true);
        AppHost.settle(20000);
        assertEquals(1, dirtyLikes());
        assertEquals(1, rows(ThousandProvaider.CONTENT_URI_NODES_CHECKIN));
        accountManager.setAuthToken(account, "Full access", token);
        accountManager.setPassword(account, "marco123");
        // Going offline before the next step makes the following network(true) a fresh return
        // online, which asks for another sync.
        AppHost.network(false);

        // Online with a token the server no longer takes: the check-in waits for a good one.
        accountManager.setAuthToken(account, "Full access", "expired");
        AppHost.network(true);
        AppHost.settle(20000);
        // Only the check-in is checked at this step; the like row is not asserted here.
        assertEquals(1, rows(ThousandProvaider.CONTENT_URI_NODES_CHECKIN));
        accountManager.setAuthToken(account, "Full access", token);
        AppHost.network(false);

        // Online again: the sync the app asks for runs as Android's sync manager runs it.
        AppHost.network(true);
        AppHost.settle(20000);
        // With the real token back, the sync empties the like rows and the backend counts both the
        // like and the check-in.
        assertEquals(0, dirtyLikes());
        assertTrue(backend(node, null).contains("\"user_likes\":1"));
        assertTrue(backend(node, null).contains("\"checkins_count\":1"));
    }

    /** The launcher with no account: the home asks AccountManager, whose request opens the sign-in screen. */
    private AuthenticatorActivity openSignIn() throws Exception {
        // Built with no intent, so it starts as the launcher does.
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class).setup().get();
        AppHost.settle(3000);
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        // Checks the started class before building it, so a wrong screen fails here rather than
        // with a cast error.
        assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AuthenticatorActivity.class, next).setup().get();
    }

    /** Signs in on the sign-in screen; the account's session goes on in the home it starts. */
    private static void signIn(AuthenticatorActivity signIn, String userName, String password) throws Exception {
        type(signIn, R.id.accountUsernameLogin, userName);
        type(signIn, R.id.accountPasswordLogin, password);
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.settle(3000);
    }

    /**
     * Builds the home the app started last (the launcher's when it started none) and lets its
     * start-up run; what the home starts is left aside.
     */
    private static ThousandHomeActivity home() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class, next).setup().get();
        AppHost.settle(20000);
        // Each call removes one started intent from the home's queue; draining it means later
        // lookups only see what is started after this point.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        return home;
    }

    /** Deletes the phone's registration of the given user on the stand-in: true when it was there. */
    private static boolean deleteRegistration(int userId) throws Exception {
        // The registration id is read from the "ITALY_PREFERENCE" file opened in mode 0, the
        // private mode.
        String registrationId = SharedPreferenceUtility.getPreferenceGCMRegistrationId(
                RuntimeEnvironment.getApplication().getSharedPreferences("ITALY_PREFERENCE", 0));
        // Uses StatusTracker.TOKEN, so the delete runs under whichever session is current when it
        // is called.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend() + "/users/" + userId
                + "/device_identifiers/android/" + registrationId + "?token=" + StatusTracker.TOKEN).openConnection();
        connection.setRequestMethod("DELETE");
        // Any status below 400 counts as the registration having been there and being removed.
        return connection.getResponseCode() < 400;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks the backend stand-in over plain HTTP: a GET, or a form POST when form is given. */
    private static String backend(String path, String form) throws Exception {
        // Sends a GET unless form is given, because setDoOutput makes HttpURLConnection send a
        // POST instead.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend() + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on getInputStream for a status of 400 or more, so the body is
        // read from the error stream in that case.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int dirtyLikes() {
        // Like rows in the provider are the ones still waiting for sync, so this count falls to 0
        // once a sync has sent them.
        return rows(ThousandProvaider.CONTENT_URI_NODES_LIKE);
    }

    private static int rows(Uri uri) {
        // A null projection and selection return every row, and the cursor is closed in the
        // finally block even if counting throws.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static View text(View root, String text) {
        // contentEquals compares the whole text, so a view whose text only contains the string
        // does not match.
        return AppHost.find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }
}
