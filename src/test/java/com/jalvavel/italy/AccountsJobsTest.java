package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavel.italy.authenticator.AuthenticatorActivity;
import com.jalvavel.italy.authenticator.RegisterActivity;
import com.jalvavel.italy.customviews.CustomTriangleView;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.provaider.ThousandProvaider;
import com.jalvavel.italy.utility.StatusTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/** Issue 11: accounts — sign-in screen, registration, sign-in, their rules, password recovery, sync. */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

    private AccountManager accountManager;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.locate(41.9028, 12.4964);
        // As in a fresh process: no account cached, no token.
        StatusTracker.getInstance().setAccount(null);
        StatusTracker.TOKEN = null;
        accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeWithNoAccountOpensSignIn() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.signInButton).getVisibility());
        assertEquals(0, accountManager.getAccountsByType("com.thousand.italy").length);
    }

    @Test
    public void registrationMakesTheAccountAndHomeLoadsWithItsToken() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        signIn.findViewById(R.id.signUpButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request.intent).setup().get();
        type(register, R.id.accounUsernamelRegister, "lucia");
        type(register, R.id.accountEmailRegister, "lucia@example.org");
        type(register, R.id.accountPasswordRegister, "lucia123");
        register.findViewById(R.id.submitRegisterButton).performClick();
        AppHost.settle(5000);
        assertEquals(View.VISIBLE, register.findViewById(R.id.succRegisterLinearLayout).getVisibility());
        register.findViewById(R.id.backRegisterTextView).performClick();
        shadowOf(signIn).receiveResult(request.intent, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        AppHost.settle(3000);

        Account account = accountManager.getAccountsByType("com.thousand.italy")[0];
        assertEquals("lucia", account.name);
        String token = accountManager.peekAuthToken(account, "Full access");
        assertEquals(token, StatusTracker.TOKEN);
        assertTrue(backend("/users/" + accountManager.getUserData(account, "userdata").split("#")[0]
                + "?token=" + token, null).contains("\"lucia\""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThousandHomeActivity.class.getName(), next.getComponent().getClassName());
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class, next).setup().get();
        AppHost.settle(20000);
        assertTrue(text(home.getWindow().getDecorView(), "COLOSSEO").isShown());
    }

    @Test
    public void signInWithAnExistingUsersPassword() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        type(signIn, R.id.accountUsernameLogin, "marco");
        type(signIn, R.id.accountPasswordLogin, "marco123");
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.settle(3000);

        Account account = accountManager.getAccountsByType("com.thousand.italy")[0];
        assertEquals("marco", account.name);
        assertEquals("2#user", accountManager.getUserData(account, "userdata"));
        String token = accountManager.peekAuthToken(account, "Full access");
        assertEquals(token, StatusTracker.TOKEN);
        assertTrue(backend("/users/2?token=" + token, null).contains("\"marco\""));
        assertEquals(ThousandHomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordTakenUsernameAndInvalidEmailShowTheirMessages() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        type(signIn, R.id.accountUsernameLogin, "marco");
        type(signIn, R.id.accountPasswordLogin, "wrong-password");
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.settle(3000);
        assertEquals(signIn.getString(R.string.login_wrong_password),
                String.valueOf(((EditText) signIn.findViewById(R.id.accountPasswordLogin)).getError()));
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
        assertEquals(register.getString(R.string.error_username_not_available),
                String.valueOf(((EditText) register.findViewById(R.id.accounUsernamelRegister)).getError()));

        type(register, R.id.accounUsernamelRegister, "pietro");
        type(register, R.id.accountEmailRegister, "pietro.example.org");
        register.findViewById(R.id.submitRegisterButton).performClick();
        AppHost.settle(3000);
        assertEquals(register.getString(R.string.error_invalid_email),
                String.valueOf(((EditText) register.findViewById(R.id.accountEmailRegister)).getError()));
        assertNull(((EditText) register.findViewById(R.id.accounUsernamelRegister)).getError());
        assertTrue(backend("/tokens", "username=pietro&password=secret123").contains("404007"));
    }

    @Test
    public void passwordRecoveryPostsTheResetAndShowsEmailSent() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        signIn.findViewById(R.id.recoveryPasswordButton).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.recoveryAccountEmailRegister, "marco@example.org");
        register.findViewById(R.id.submitRecoveryButton).performClick();
        AppHost.settle(3000);
        assertEquals(register.getString(R.string.recoveryPasswordSendEmail),
                ((TextView) register.findViewById(R.id.accetti_condizioniTextView)).getText().toString());
        assertFalse(register.findViewById(R.id.submitRecoveryButton).isEnabled());
    }

    @Test
    public void aLikeMadeOfflineIsSyncedWhenThePhoneIsOnlineAgain() throws Exception {
        AuthenticatorActivity signIn = openSignIn();
        type(signIn, R.id.accountUsernameLogin, "marco");
        type(signIn, R.id.accountPasswordLogin, "marco123");
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.settle(3000);
        Account account = accountManager.getAccountsByType("com.thousand.italy")[0];
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppHost.settle(20000);
        View row = text(home.getWindow().getDecorView(), "VILLA BORGHESE WALK");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        find(row, v -> v instanceof CustomTriangleView).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ThousandDetailActivity detail = Robolectric.buildActivity(ThousandDetailActivity.class, intent).setup().get();
        AppHost.settle(10000);
        // The place is kept on the phone as its province's offline download keeps it.
        detail.getNodesService().saveOrUpdateNodesplusTransfer((NodesDB) intent.getExtras().get("SHOW_KEY_PARAM"));
        AppHost.network(false);
        detail.findViewById(R.id.node_likeTextView).performClick();
        AppHost.settle(5000);
        String node = "/nodes/4?token=" + accountManager.peekAuthToken(account, "Full access");
        assertTrue(backend(node, null).contains("\"user_likes\":0"));
        assertEquals(1, dirtyLikes());

        // Online again: the sync the app asks for runs as Android's sync manager runs it.
        AppHost.network(true);
        AppHost.settle(20000);
        assertEquals(0, dirtyLikes());
        assertTrue(backend(node, null).contains("\"user_likes\":1"));
    }

    /** The launcher with no account: the home asks AccountManager, whose request opens the sign-in screen. */
    private AuthenticatorActivity openSignIn() throws Exception {
        ThousandHomeActivity home = Robolectric.buildActivity(ThousandHomeActivity.class).setup().get();
        AppHost.settle(3000);
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AuthenticatorActivity.class, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks the backend stand-in over plain HTTP: a GET, or a form POST when form is given. */
    private static String backend(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend() + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int dirtyLikes() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ThousandProvaider.CONTENT_URI_NODES_LIKE, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The first view in the tree under view that matches. */
    private static View find(View view, Predicate<View> match) {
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

    private static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }
}
