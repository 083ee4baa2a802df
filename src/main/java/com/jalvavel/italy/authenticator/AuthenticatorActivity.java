/*
 * Collects a username and password, checks them against the server on a background task and, on
 * success, registers the account with AccountManager before finishing with the result that the
 * authenticator's caller waits for. onClick validates the fields and starts SignInTask. Its
 * onPostExecute either shows an error or calls finishLogin. Sign-up and recovery come back through
 * onActivityResult, which passes the returned credentials to the same finishLogin, so both routes
 * store the account in the same way.
 */
package com.jalvavel.italy.authenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.jalvavel.italy.R;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.register.UserData;
import com.jalvavel.italy.provaider.ThousandProvaider;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceUrlHelper;

import java.lang.ref.WeakReference;

/**
 * Sign-in screen that the authenticator opens. It signs in, or hands sign-up and password
 * recovery to RegisterActivity, and adds the account with its token and "id#role" user data.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity implements View.OnClickListener {

	private static final String LOG_TAG = "AuthenticatorActivity";

	private static final int REQ_SIGNUP = 1;

	private EditText accountUsernameLogin;
	private EditText accountPasswordLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		accountUsernameLogin = (EditText) findViewById(R.id.accountUsernameLogin);
		accountPasswordLogin = (EditText) findViewById(R.id.accountPasswordLogin);
		// This prefills the name when the authenticator opens the screen for an existing account;
		// with no extra, setText receives null and the field stays empty.
		accountUsernameLogin.setText(getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
		findViewById(R.id.signInButton).setOnClickListener(this);
		findViewById(R.id.signUpButton).setOnClickListener(this);
		findViewById(R.id.recoveryPasswordButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.signInButton:
				String userName = accountUsernameLogin.getText().toString();
				String password = accountPasswordLogin.getText().toString();
				// The name is checked first, so when both fields are empty only the name field
				// shows an error.
				if (TextUtils.isEmpty(userName)) {
					accountUsernameLogin.setError(getString(R.string.error_field_required));
				} else if (TextUtils.isEmpty(password)) {
					accountPasswordLogin.setError(getString(R.string.error_field_required));
				} else {
					new SignInTask(this).execute(userName, password);
				}
				break;
			case R.id.signUpButton:
				startActivityForResult(new Intent(this, RegisterActivity.class), REQ_SIGNUP);
				break;
			case R.id.recoveryPasswordButton:
				// Recovery reuses RegisterActivity with the same request code, so its result is
				// handled by the same branch in onActivityResult.
				startActivityForResult(new Intent(this, RegisterActivity.class)
						.putExtra("KEY_RECOVERY_PASSWORD", true), REQ_SIGNUP);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 leads to finishLogin; any other code, including a cancelled register
		// screen, leaves this screen open for a manual sign-in.
		if (requestCode == REQ_SIGNUP && resultCode == 2) {
			finishLogin(data.getStringExtra("KEY_REGISTER_USERNAME"), data.getStringExtra("KEY_REGISTER_PASSWORD"),
					data.getStringExtra("KEY_REGISTER_TOKEN"), data.getStringExtra("KEY_REGISTER_USERROLE"));
		}
	}

	/**
	 * Adds the account (or sets the new password of an existing one), stores the token and the
	 * "id#role" user data, and answers the authenticator's caller.
	 */
	void finishLogin(String userName, String password, String authToken, String userRole) {
		AccountManager accountManager = AccountManager.get(this);
		Account account = new Account(userName, "com.thousand.italy");
		// addAccountExplicitly returns false when the account cannot be added, for example when it
		// already exists, and in that case only the password is updated. The account name is the
		// username, so there is one account per username.
		if (!accountManager.addAccountExplicitly(account, password, null)) {
			accountManager.setPassword(account, password);
		}
		// Android runs the SyncAdapter for the account: when the app asks and on its own.
		ContentResolver.setIsSyncable(account, ThousandProvaider.AUTHORITY, 1);
		ContentResolver.setSyncAutomatically(account, ThousandProvaider.AUTHORITY, true);
		// The token is cached under the "Full access" type, and UdinicAuthenticator.getAuthToken
		// checks this cache before it signs in again.
		accountManager.setAuthToken(account, "Full access", authToken);
		accountManager.setUserData(account, "userdata", userRole);
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, userName);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
		// This bundle goes to the AccountAuthenticatorResponse from the intent when the activity
		// finishes; setResult also returns it to a caller that used startActivityForResult.
		setAccountAuthenticatorResult(result);
		setResult(RESULT_OK, new Intent().putExtras(result));
		finish();
	}

	private static class SignInTask extends AsyncTask<String, Void, UserData> {

		/**
		 * The reference is weak so that a slow request does not keep a closed screen in memory.
		 */
		private final WeakReference<AuthenticatorActivity> weakReference;
		/**
		 * The credentials are kept from the background call so that onPostExecute can pass the
		 * same ones to finishLogin.
		 */
		private String userName;
		private String password;
		/**
		 * This is set only for failures other than server error replies, and onPostExecute treats
		 * it as a network problem.
		 */
		private Exception error;

		SignInTask(AuthenticatorActivity activity) {
			weakReference = new WeakReference<AuthenticatorActivity>(activity);
		}

		@Override
		protected UserData doInBackground(String... params) {
			userName = params[0];
			password = params[1];
			try {
				return AccountGeneral.sServerAuthenticate.userSignIn(userName, null, password,
						"com.thousand.italy", "Full access", RestServiceUrlHelper.getUriApiToken(weakReference.get()));
			} catch (Exception e) {
				Log.e(LOG_TAG, e.toString());
				// An error reply (such as a wrong password) is not a failure to reach the server.
				if (!(e instanceof RestResponseException)) {
					error = e;
				}
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserData userData) {
			AuthenticatorActivity activity = weakReference.get();
			// If the activity has already been collected, the result is dropped.
			if (activity == null) {
				return;
			}
			if (error != null) {
				HelperMethod.showErrorMessageToast(activity.getString(R.string.error_network_try_again), activity);
			} else if (userData == null) {
				activity.accountPasswordLogin.setError(activity.getString(R.string.login_wrong_password));
				activity.accountPasswordLogin.requestFocus();
			} else {
				// The user data is stored as "id#role"; for example, id 42 with role user gives
				// "42#user".
				activity.finishLogin(userName, password, userData.getToken(),
						userData.getUser().getId() + "#" + userData.getUser().getRole());
			}
		}
	}
}
