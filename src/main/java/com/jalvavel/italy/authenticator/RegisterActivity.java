/*
 * Shows one screen that either registers a new account or asks the server for a password reset,
 * picked once from the boolean extra KEY_RECOVERY_PASSWORD. Taps on the visible buttons go to one
 * shared click listener, which hides the keyboard, validates the fields and starts one of two
 * background tasks. The tasks reach the activity only through weak references. The sign-up task
 * fills the userName, password, authToken and userRole fields, and the back link or back key later
 * packs them into a result intent with result code 2. Server failures come back as integer codes
 * that each task's post-execute step turns into field errors or a toast.
 */
package com.jalvavel.italy.authenticator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalvavel.italy.R;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.register.UserData;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.NetworkUtilities;
import com.jalvavel.italy.utility.RestServiceUrlHelper;

import java.lang.ref.WeakReference;

import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponents;

/**
 * The result fields below are written by the sign-up task off the main thread and read on the main
 * thread when the result intent is built.
 */
public class RegisterActivity extends FragmentActivity{

	private static final String LOG_TAG = "RegisterActivity";
	
	public static final String REGISTRATION = "registration";
	public static final String REGISTRATION_SUCCESS = "registration-success";
	
	/**
	 * Progress panel that showProgress fades in while the form fades out, and the reverse.
	 */
	private LinearLayout reggisterlogin_status;
	private ScrollView registerLogin_form;
	/**
	 * Success panel; onBackPressed checks whether it is visible to decide whether to return the
	 * account data to the caller.
	 */
	private RelativeLayout succRegisterLinearLayout;
	private TextView succRegisterTextView;
	private TextView backRegisterTextView;
	private EditText accounUsernamelRegister;
	private EditText accountEmailRegister;
	private EditText accountPasswordRegister;
	private Button submitRegisterButton;
	private TableLayout bachecaTableLayout;
	
	/**
	 * Views of the recovery mode, shown only when isRecoveryPassword is true.
	 */
	private TextView recoveryPasswordTextView;
	private EditText recoveryAccountEmailRegister;
	private TableLayout recoveryBachecaTableLayout;
	private Button submitRecoveryButton;
	private TextView accetti_condizioniTextView;
	private ProgressBar recoveryProgressBar;

	/**
	 * Defaults to false, so a missing intent or missing extra gives the registration layout.
	 */
	private boolean isRecoveryPassword=false;
	
	/**
	 * Stays null until a sign-up succeeds, so leaving earlier puts null extras into the result
	 * intent.
	 */
	private String userName;
	private String password;
	private String authToken;
	/**
	 * Example: user id 7 with role R is stored as "7#R".
	 */
	private String userRole; //formato: id#ruolo
	
	/**
	 * Built during field initialisation, before onCreate, and shared by every button of both
	 * modes.
	 */
	private MyOnclickListner myOnClickListner=new MyOnclickListner(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before the findViewById lookups below, or they return null.
		setContentView(R.layout.activity_register);
		
		recoveryBachecaTableLayout=(TableLayout)findViewById(R.id.recoveryBachecaTableLayout);
		bachecaTableLayout=(TableLayout)findViewById(R.id.bachecaTableLayout);
		succRegisterLinearLayout=(RelativeLayout)findViewById(R.id.succRegisterLinearLayout);
		reggisterlogin_status=(LinearLayout) findViewById(R.id.reggisterlogin_status);		
		registerLogin_form=(ScrollView) findViewById(R.id.registerLogin_form);
		backRegisterTextView=(TextView) findViewById(R.id.backRegisterTextView);
		succRegisterTextView=(TextView) findViewById(R.id.succRegisterTextView);
		accounUsernamelRegister=(EditText) findViewById(R.id.accounUsernamelRegister);
		accountEmailRegister=(EditText) findViewById(R.id.accountEmailRegister);
		accountPasswordRegister=(EditText) findViewById(R.id.accountPasswordRegister);
		recoveryAccountEmailRegister=(EditText) findViewById(R.id.recoveryAccountEmailRegister);
		submitRegisterButton=(Button) findViewById(R.id.submitRegisterButton);
		submitRecoveryButton=(Button) findViewById(R.id.submitRecoveryButton);
		recoveryPasswordTextView=(TextView) findViewById(R.id.recoveryPasswordTextView);
		accetti_condizioniTextView=(TextView) findViewById(R.id.accetti_condizioniTextView);
		recoveryProgressBar=(ProgressBar) findViewById(R.id.recoveryProgressBar);
		
		String path="fonts/DINPro-Regular.otf";
		backRegisterTextView.setTypeface(FontUtils.loadFontFromAssets(path,this));
		accounUsernamelRegister.setTypeface(FontUtils.loadFontFromAssets(path,this));
		accountEmailRegister.setTypeface(FontUtils.loadFontFromAssets(path,this));
		submitRegisterButton.setTypeface(FontUtils.loadFontFromAssets(path,this));
		succRegisterTextView.setTypeface(FontUtils.loadFontFromAssets(path,this));
		accetti_condizioniTextView.setTypeface(FontUtils.loadFontFromAssets(path,this));
		recoveryPasswordTextView.setTypeface(FontUtils.loadFontFromAssets(path,this));
		recoveryAccountEmailRegister.setTypeface(FontUtils.loadFontFromAssets(path,this));

		
		// getBooleanExtra falls back to false when the extra is absent.
		Intent intent = getIntent();
		if (intent != null) {
			isRecoveryPassword = intent.getBooleanExtra("KEY_RECOVERY_PASSWORD", false);
		}
		// Must run after the view lookups, because it changes their visibility and sets their
		// listeners.
		showLayout(isRecoveryPassword);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = ((UtilApplication)getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("register view");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Only the controls of the chosen mode get the click listener, so the other mode's controls
	 * stay inert. In recovery mode the terms text is emptied so the recovery task can later write
	 * its confirmation message into the same TextView.
	 */
	private void showLayout(boolean isRecoveryPassword){
		if(isRecoveryPassword){
			recoveryBachecaTableLayout.setVisibility(View.VISIBLE);
			recoveryPasswordTextView.setVisibility(View.VISIBLE);
			bachecaTableLayout.setVisibility(View.GONE);
			accetti_condizioniTextView.setText("");
			submitRecoveryButton.setOnClickListener(myOnClickListner);
		}else{
			recoveryBachecaTableLayout.setVisibility(View.GONE);
			recoveryPasswordTextView.setVisibility(View.GONE);
			bachecaTableLayout.setVisibility(View.VISIBLE);
			String condizioni=getString(R.string.accetti_condizioni);
			// fromHtml renders the markup in the string resource, and LinkMovementMethod makes its
			// links respond to taps.
			accetti_condizioniTextView.setText(Html.fromHtml(condizioni));
			accetti_condizioniTextView.setMovementMethod(LinkMovementMethod.getInstance());
			submitRegisterButton.setOnClickListener(myOnClickListner);
			backRegisterTextView.setOnClickListener(myOnClickListner);
		}
	}
	
	/**
	 * Cross-fades the progress panel and the form in opposite directions. Example: show=true fades
	 * the panel to alpha 1 and the form to alpha 0, then the end listener sets the form to GONE so
	 * it stops taking space and touches. Both views are made VISIBLE first so the fade runs on
	 * screen.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show){
		
		//se la versione del SDK e' almeno la 3.2 (HONEYCOMB MR2) uso le animazioni
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){						
			// The system's short animation length, used for both fades so they finish together.
			int shortAnimTime=getResources().getInteger(android.R.integer.config_shortAnimTime);
			
			//fai comparire e scomparire lentamente questo layout
			reggisterlogin_status.setVisibility(View.VISIBLE);  
			reggisterlogin_status.animate()
				.setDuration(shortAnimTime)
				.alpha(show ? 1 : 0)
				.setListener(new AnimatorListenerAdapter(){
					/*
					 * faccio in modo che alla fine del animator nasconda questo layout 
					 * reggisterlogin_status  
					 */
					@Override
					public void onAnimationEnd(Animator animation){
						reggisterlogin_status.setVisibility(show ? View.VISIBLE : View.GONE);
					}
				});
			//fai comparire e scomparire lentamente questo layout
			registerLogin_form.setVisibility(View.VISIBLE);
			registerLogin_form.animate()
				.setDuration(shortAnimTime)
				.alpha(show ? 0 : 1)
				.setListener(new AnimatorListenerAdapter(){
					/*
					 * faccio in modo che alla fine del animator nasconda questo layout 
					 * registerLogin_form
					 */
					@Override
					public void onAnimationEnd(Animator animation){
						registerLogin_form.setVisibility(show ? View.GONE : View.VISIBLE);
					}	
				});
			
			
		}else{
			// Below API 13 the two views are switched at once, without animation.
			reggisterlogin_status.setVisibility(show ? View.VISIBLE : View.GONE);
			registerLogin_form.setVisibility(show ? View.GONE : View.VISIBLE);
			
		}
		//nascondo il layout di registrazione avvenuta
		succRegisterLinearLayout.setVisibility(View.GONE);
		
		
	}
	

	
	/*
	 * nascondo la barra di aggiornaento 
	 * e  scrivo che l'account e' stato creato col successo
	 * inoltre mando una statistica a google analytics
	 */
	private void succRegistration(){
		// Sets the visibility directly with no animation. Called only from the sign-up task when
		// it returns -1.
		reggisterlogin_status.setVisibility(View.GONE);
		registerLogin_form.setVisibility(View.GONE);
		succRegisterLinearLayout.setVisibility(View.VISIBLE);		
		Tracker tracker = ((UtilApplication)getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("register succ view");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	
	
	
	/**
	 * Checks username, then email, then password, without stopping at the first failure, so every
	 * bad field shows its own error. focusView ends on the last failing field in that order.
	 * Example: username "abc" (3 characters) and password "12345" both fail, and focus goes to the
	 * password field. The network task starts only when all three pass.
	 */
	public void attemptLogin(){
		
		// Clears errors from an earlier attempt so corrected fields lose their stale messages.
		accounUsernamelRegister.setError(null);
		accountEmailRegister.setError(null);
		accountPasswordRegister.setError(null);
	
		String accounUsername=accounUsernamelRegister.getText().toString();
		String accountEmail=accountEmailRegister.getText().toString();
		String accountPassword=accountPasswordRegister.getText().toString();
		
		boolean cancel=false;
		View focusView=null;
	
		/*
		 * username
		 */
		if(TextUtils.isEmpty(accounUsername)){
			accounUsernamelRegister.setError(getString(R.string.error_field_required));
			focusView=accounUsernamelRegister;
			cancel=true;
		}else if(accounUsername.length()<4){
			accounUsernamelRegister.setError(getString(R.string.error_invalid_username));
			focusView=accounUsernamelRegister;
			cancel=true;
		}
		
		
		
		/*
		 * email
		 */
		if(TextUtils.isEmpty(accountEmail)){
			accountEmailRegister.setError(getString(R.string.error_field_required));
			focusView=accountEmailRegister;
			cancel=true;
		}else if(!HelperMethod.validate(accountEmail)){
			accountEmailRegister.setError(getString(R.string.error_invalid_email));
			focusView=accountEmailRegister;
			cancel=true;
		}
		
		
		
		
		/*
		 * password
		 */
		if(TextUtils.isEmpty(accountPassword)){
			accountPasswordRegister.setError(getString(R.string.error_field_required));
			focusView=accountPasswordRegister;
			cancel=true;
		}else if(accountPassword.length()<6){
			accountPasswordRegister.setError(getString(R.string.error_invalid_password));
			focusView=accountPasswordRegister;
			cancel=true;
		}

		if(cancel){
			// Every branch that sets cancel also sets focusView, so it is non-null here.
			focusView.requestFocus();
		}else{
			/*
			 * faccio la registrazione in modo asincrono
			 */
			ThousandRestClientRegister thousandRestClientRegister=new ThousandRestClientRegister(this);
			// The order username, email, password must match params[0], params[1] and params[2] in
			// doInBackground.
			thousandRestClientRegister.execute(accounUsername,accountEmail,accountPassword);
		}
	}

	
	
	/**
	 * Returns -1 on success. On failure it returns the server's error code, or 99999 when no error
	 * body is available or another exception occurs.
	 */
	private static class ThousandRestClientRegister extends AsyncTask <String,Void,Integer>{

		private WeakReference<RegisterActivity> weakreReference;
		
		public ThousandRestClientRegister(RegisterActivity registerActitiy){
			weakreReference=new WeakReference<RegisterActivity>(registerActitiy);
		}
		
		
		/*
		 * prima di contattare il server
		 * faccio comparire l'icona dell'aggiornamento
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RegisterActivity registerActitiy=weakreReference.get();
			// Runs on the main thread before the request, so the progress panel is up while the
			// background work runs.
			registerActitiy.showProgress(true);
		}
		

		@Override
		protected Integer doInBackground(String... params) {
			Integer code=null;
			String accounUsername=params[0];
			String accountEmail=params[1];
			String accountPassword=params[2];
			try {
				RegisterActivity registerActitiy=weakreReference.get();
				// Builds the sign-up URI from the activity's context.
				UriComponents uriComponents = RestServiceUrlHelper.getUriRegistration(registerActitiy);
				// Throws on failure, which skips every setter below, so the activity fields stay
				// unset.
				UserData userData = AccountGeneral.sServerAuthenticate.userSignUp(accounUsername,
						accountEmail, accountPassword, uriComponents);
				/*
				 * aggingo i dati al registerAcitivty
				 */
				registerActitiy.setUserName(accounUsername);
				registerActitiy.setPassword(accountPassword);
				registerActitiy.setAuthToken(userData.getToken());
				
				// The user id and the role are joined with "#". Example: id 7 and role R give
				// "7#R".
				String userIdPlusRole=String.valueOf(userData.getUser().getId());
				String role=userData.getUser().getRole();
				userIdPlusRole=userIdPlusRole+"#"+role;
				
				registerActitiy.setUserRole(userIdPlusRole);

				/*
				 * opero un codice fittizzio
				 */
				code=-1; 
				
			} catch (RestResponseException e) {
				Log.e(LOG_TAG, e.toString());
				// The exception carries the raw response entity, which is cast to the error-body
				// type so its code can be read.
				ResponseEntity<com.jalvavel.italy.model.Error> errorResponse = (ResponseEntity<com.jalvavel.italy.model.Error>) e.getResponseEntity();
				com.jalvavel.italy.model.Error error = errorResponse.getBody();
				if (error != null) {
					/*
					 * prendo il codice da far vedere all'utente
					 */
					code=error.getError().getCode();
					error.getError().getMessage();
				}else
					code=99999;
			}catch (Exception e){
				Log.e(LOG_TAG, e.toString());
				code=99999;
			}
			return code;
		}
		
		@Override
		protected void onPostExecute(Integer valReturn) {
			RegisterActivity registerActitiy=weakreReference.get();
			// valReturn is auto-unboxed here. Anything other than -1 hides the progress panel so
			// the form returns before the error is shown.
			if(valReturn==-1){
				registerActitiy.succRegistration();
			}else{
				registerActitiy.showProgress(false);
				switch(valReturn){
					// Server code for a username already taken: error on the username field.
					case 403007:
						registerActitiy.accounUsernamelRegister.setError(registerActitiy.getString(R.string.error_username_not_available));
						registerActitiy.accounUsernamelRegister.requestFocus();
						break;
					// Server code for an email already in use: error on the email field.
					case 403008:
						registerActitiy.accountEmailRegister.setError(registerActitiy.getString(R.string.error_email_not_available));
						registerActitiy.accountEmailRegister.requestFocus();
						break;
					default:
						// Unlike the recovery task, the toast gets the fixed code 11, not the
						// value received.
						HelperMethod.showErrorToast(11,"",registerActitiy);
						break;
				}
			}
		}
	}
	
	
	
	/*
	 * gestiamo la parte di recovery della password che fa riferimento al lanyout
	 * recovery
	 */	
	
	public void attemptRecovery(){
		recoveryAccountEmailRegister.setError(null);
		String recoveryAccountEmail=recoveryAccountEmailRegister.getText().toString();
		/*
		 * email
		 */
		if(TextUtils.isEmpty(recoveryAccountEmail)){
			recoveryAccountEmailRegister.setError(getString(R.string.error_field_required));
		}else if(recoveryAccountEmail.length()<4){
			recoveryAccountEmailRegister.setError(getString(R.string.error_user_not_found));
		}else{
			/*
			 * faccio il recovery della password
			 */
			ThousandRestClientRecovery thousandRestClientRegister=new ThousandRestClientRecovery(this);
			thousandRestClientRegister.execute(recoveryAccountEmail);
		}
	}

	
	
	/**
	 * The result is 200 on success, the server's error code, or 99999.
	 */
	private static class ThousandRestClientRecovery extends AsyncTask <String,Void,Integer>{

		private WeakReference<RegisterActivity> weakreReference;
		
		public ThousandRestClientRecovery(RegisterActivity registerActitiy){
			weakreReference=new WeakReference<RegisterActivity>(registerActitiy);
		}
		
		
		/*
		 * prima di contattare il server
		 * faccio comparire l'icona dell'aggiornamento
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RegisterActivity registerActitiy=weakreReference.get();

			// Shows the spinner and disables the submit button so the request can't be sent twice
			// while it runs. Only the error outcomes turn the button back on.
			registerActitiy.recoveryProgressBar.setVisibility(View.VISIBLE);
			registerActitiy.submitRecoveryButton.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String userNameOrEmail=params[0];
			Integer code=null;
			// Builds the reset-password URI from the activity's context.
			UriComponents uriComponents=RestServiceUrlHelper.postResetPassword(weakreReference.get());
			try {
				// Returns normally on success. Failure is reported only through the exceptions
				// below.
				NetworkUtilities.callRecoverPassword(userNameOrEmail,uriComponents);				
			} catch (RestResponseException e) {
				Log.e(LOG_TAG, e.toString());
				ResponseEntity<com.jalvavel.italy.model.Error> errorResponse = (ResponseEntity<com.jalvavel.italy.model.Error>) e.getResponseEntity();
				com.jalvavel.italy.model.Error error = errorResponse.getBody();
				if (error != null) {
					code=error.getError().getCode();
					String messageError=error.getError().getMessage();
					Log.e(LOG_TAG,messageError);
				}else
					code=99999;
			}catch (Exception e){
				Log.e(LOG_TAG, e.toString());
				code=99999;
			}
			// code is still null only when no exception was thrown, so 200 marks success.
			if(code==null)
				code=200;
			return code;
		}
		
		@Override
		protected void onPostExecute(Integer valReturn) {
			super.onPostExecute(valReturn);
			RegisterActivity registerActitiy=weakreReference.get();
			// The spinner is hidden for every outcome.
			registerActitiy.recoveryProgressBar.setVisibility(View.GONE);
			switch(valReturn){
				// On success the confirmation replaces the terms text, which showLayout emptied in
				// this mode. The button stays disabled, so the reset can't be sent again from this
				// screen.
				case 200:
					String sendEmail=registerActitiy.getString(R.string.recoveryPasswordSendEmail);
					registerActitiy.accetti_condizioniTextView.setText(sendEmail);
					break;
				// For a user not found and a missing parameter, the field shows the error and
				// takes focus, and the button is enabled again for a retry.
				case 404007:
					String usernNotFound=registerActitiy.getString(R.string.error_user_not_found);
					registerActitiy.recoveryAccountEmailRegister.setError(usernNotFound);
					registerActitiy.recoveryAccountEmailRegister.requestFocus();
					registerActitiy.submitRecoveryButton.setEnabled(true);
					break;
				case 412006:
					String missigngMondatory=registerActitiy.getString(R.string.error_missing_mandatory_parameter);
					registerActitiy.recoveryAccountEmailRegister.setError(missigngMondatory);
					registerActitiy.recoveryAccountEmailRegister.requestFocus();
					registerActitiy.submitRecoveryButton.setEnabled(true);
					break;
				default:
					// Shows the code received, for example 99999 after an unexpected exception.
					HelperMethod.showErrorToast(valReturn,"",registerActitiy);
					registerActitiy.submitRecoveryButton.setEnabled(true);
					break;
					
			}
		}
	}
	
	
	
	
	/**
	 * Static, so it holds the activity only through the weak reference. It picks the action by the
	 * tapped view's id.
	 */
	private static class MyOnclickListner implements android.view.View.OnClickListener{
		
		private WeakReference<RegisterActivity> weakreReference;
		public MyOnclickListner(RegisterActivity registerActivity){
			weakreReference=new WeakReference<RegisterActivity>(registerActivity);
		}
		
		@Override
		public void onClick(View v) {
			RegisterActivity registerActitiy=weakreReference.get();
			switch(v.getId()){
			case R.id.backRegisterTextView:
				// Returns the account data to the caller with result code 2 and closes, with the
				// same extra keys as onBackPressed, which the caller must read.
				Intent data=new Intent();
				data.putExtra("KEY_REGISTER_USERNAME", registerActitiy.getUserName());
				data.putExtra("KEY_REGISTER_PASSWORD", registerActitiy.getPassword());
				data.putExtra("KEY_REGISTER_TOKEN", registerActitiy.getAuthToken());
				data.putExtra("KEY_REGISTER_USERROLE", registerActitiy.getUserRole());
				registerActitiy.setResult(2,data);
				registerActitiy.finish();
				break;
			case R.id.submitRegisterButton:
				// The keyboard is closed for all three fields before validation, so error messages
				// and the progress panel aren't hidden behind it.
				InputMethodManager imm=(InputMethodManager) registerActitiy.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(registerActitiy.accountEmailRegister.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(registerActitiy.accounUsernamelRegister.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(registerActitiy.accountPasswordRegister.getWindowToken(), 0);
				registerActitiy.attemptLogin();
				break;
			case R.id.submitRecoveryButton:
				InputMethodManager imm1=(InputMethodManager) registerActitiy.getSystemService(INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(registerActitiy.recoveryAccountEmailRegister.getWindowToken(), 0);
				// The analytics hit below is sent on every tap, even when local validation rejects
				// the input.
				registerActitiy.attemptRecovery();
				Tracker tracker = ((UtilApplication)registerActitiy.getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
				tracker.setScreenName("password-recovery view");
				tracker.send(new HitBuilders.AppViewBuilder().build());
				break;
			default:	
				break;
			}	

		}	
	}
	
	@Override
	public void onBackPressed() {
		/*
		 * nel caso sia visibile il layout di registrazione avvenuta
		 * e clicco il bottone back allora restituisco al chiamante
		 * nome utente, password, token e ruolo
		 */
		if(succRegisterLinearLayout.getVisibility()==View.VISIBLE){
			Intent data=new Intent();
			data.putExtra("KEY_REGISTER_USERNAME", getUserName());
			data.putExtra("KEY_REGISTER_PASSWORD", getPassword());
			data.putExtra("KEY_REGISTER_TOKEN", getAuthToken());
			data.putExtra("KEY_REGISTER_USERROLE", getUserRole());
			setResult(2,data);
			this.finish();
		}else{
			/*
			 * faccio la back
			 */
			super.onBackPressed();
		}
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	/*
	 * getter e setter delle variabili di RegisterActivity
	 */
	
	public String getUserName() {
		return userName;
	}
	/**
	 * The setters are called from the sign-up task's background thread. The getters are read when
	 * the result intent is built.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public String getUserRole() {
		return userRole;
	}
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}	
}
