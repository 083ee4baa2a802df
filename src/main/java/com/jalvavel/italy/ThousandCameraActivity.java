/*
 * Scans QR codes with the device camera and turns a matching code into a check-in purchase
 * request. Preview frames go through previewCb to a ZBar scanner. A code that fits the node
 * pattern yields a node id and opens a price dialog. Confirming that dialog starts a REST service
 * intent, and the outcome returns through onRESTResult, which opens the thanks screen on success.
 * The discount, place name and category arrive in the launching intent. The previewing and
 * barcodeScanned flags are shared by the frame callback, the autofocus loop and the scan button,
 * and they decide when the preview and focusing are running.
 */
package com.jalvavel.italy;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.model.checkin.Checkin;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.springframework.web.util.UriComponents;

public class ThousandCameraActivity extends ActionBarActivity implements OnRESTResult {

	public static final String LOG_TAG = "ThousandCameraActivity";
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	private FrameLayout preview;

	private TextView scanText;
	private ImageButton scanButton;
	private LinearLayout cameraLinearLayout;
	private WebView webView;
	private final String pattern ="(^http([s]?)://([www.]*)qrhost.example/node/)([\\d]+)/(.+)/(.+)/(.+)";
	private ImageScanner scanner;
	private ProgressDialog progressDialog;
	/**
	 * Lets the anonymous dialog listener and the WebChromeClient reach the activity.
	 */
	private ThousandCameraActivity thousandCameraActivity = this;
	private Integer nodeId;
	private EditText prezzoEditText;
	protected ExecutorService executorService = Executors.newSingleThreadExecutor();
	private Future<String[]> futureToken = null;
	/**
	 * Set after any decoded frame; the scan button restarts the preview only while this is true.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Turned false when a code is decoded or the camera is released, so doAutoFocus stops asking a
	 * stopped camera to focus.
	 */
	private boolean previewing = true;
	public AccountManager accountManager;
	private Toast longToast;
	private String resultUrlFound = null;

	private Checkin checkin = null;

	private String dicount;
	private String offerAction;

	private String namePlace;

	private Integer categoryId;
	static {
		System.loadLibrary("iconv");
	}

	@SuppressLint("InflateParams") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these calls come ahead of
		// the layout being set.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_camera);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		progressDialog = HelperMethod.createProgressDialog(this,false);
		// With no camera hardware, or when the open fails, the activity shows an error and
		// finishes, but manageIntent still runs below.
		if (HelperMethod.checkCameraHardware(this)) {
			mCamera = getCameraInstance();
			if (mCamera != null) {
				// InitAutofocus has to run before the CameraPreview is built, because autoFocusCB
				// is passed to it; without autofocus support the callback stays null.
				if (isAutoFocusPresent()) {
					autoFocusHandler = new Handler();
					InitAutofocus();
				}
				scanner = new ImageScanner();
				// A density of 3 makes ZBar scan every third pixel row and column, trading some
				// accuracy for speed.
				scanner.setConfig(0, Config.X_DENSITY, 3);
				scanner.setConfig(0, Config.Y_DENSITY, 3);
				mPreview = new CameraPreview(this, mCamera, previewCb,autoFocusCB);
				preview = (FrameLayout)findViewById(R.id.cameraPreview);
				preview.addView(mPreview);
				cameraLinearLayout = (LinearLayout)findViewById(R.id.cameraLinearLayout);
				webView = (WebView)findViewById(R.id.webView);
				// The preview is passed only for layout parameters; both views are added by hand
				// afterwards so they sit above the camera surface.
				scanText = (TextView)LayoutInflater.from(this).inflate(R.layout.qr_text, preview,false);
				scanButton = (ImageButton)LayoutInflater.from(this).inflate(R.layout.qr_button, preview,false);
				preview.addView(scanButton);
				preview.addView(scanText);
				accountManager =  AccountManager.get(this);
				InitWebView();
				scanButton.setOnClickListener(new CameaOnClickListner(this));
				showHideActionProgressBarr(false);
			} else {
				HelperMethod.showErrorMessageToast(getString(R.string.error_nocamera), this);
				finish();
			}
		} else {
			HelperMethod.showErrorMessageToast(getString(R.string.error_nocamera), this);
			finish();
		}
		manageIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		manageIntent(intent);
	}

	/**
	 * Needs a non-empty discount, a non-empty place name and a category id other than -1,
	 * otherwise it shows error 5 and finishes. The offer action is optional and may be null. Being
	 * called again from onNewIntent replaces the stored values.
	 */
	private void manageIntent(Intent intent) {
		if(intent != null){
			String discount = intent.getStringExtra("SHOW_KEY_TYPE_PARAM");
			String namePlace = intent.getStringExtra("SHOW_KEY_TYPE_PARAM2");
			int categoriId = intent.getIntExtra("SHOW_KEY_TYPE_PARAM3", -1);
			if(Strings.isNullOrEmpty(discount) || Strings.isNullOrEmpty(namePlace) || categoriId == -1 ){
				HelperMethod.showErrorToast(5, "", this);
				finish();
			}else{
				setDicount(discount);
				setNamePlace(namePlace);
				setCategoryId(categoriId);
				offerAction = intent.getStringExtra("SHOW_KEY_TYPE_PARAM4");
			}
		}	}

	/**
	 * Frees the camera whenever the activity leaves the foreground; onResume opens it again.
	 */
	public void onPause() { 
		super.onPause(); 
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// preview is non-null only if onCreate set up the camera, and mCamera is null after
		// onPause. Any pending autofocus run is dropped, and the new preview goes in at index 0 so
		// the button and text stay on top.
		if (mCamera == null && preview != null) {
			barcodeScanned = false;
			if (autoFocusHandler != null) {
				autoFocusHandler.removeCallbacks(doAutoFocus);
			}
			mCamera = getCameraInstance();
			if (mCamera != null) {
				preview.removeView(mPreview);
				mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
				preview.addView(mPreview, 0);
				previewing = true;
				scanText.setText("");
			}
		}
	}

	/**
	 * Works only because FEATURE_INDETERMINATE_PROGRESS was requested in onCreate.
	 */
	public void showHideActionProgressBarr(boolean show){
		ThousandCameraActivity.this.setSupportProgressBarIndeterminateVisibility(show);
	}

	private void InitWebView(){
		final ThousandCameraActivity activity = this;
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0–100 and setProgress expects 0–10000, so 50 becomes 5000.
				activity.setProgress(progress * 100);
			}
		});
	}

	/**
	 * Returns null after logging when the camera is absent or already in use; callers must check
	 * for that.
	 */
	public static Camera getCameraInstance(){
		Camera camera = null;
		try {
			camera = Camera.open();
		}
		catch (Exception e){
			Log.e(LOG_TAG, e.toString());
		}
		return camera;
	}

	/**
	 * The preview callback is cleared before release so no frame reaches a released camera, and
	 * previewing is set false so the autofocus loop ends.
	 */
	private void releaseCamera(){
		if (mCamera != null){
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Expects mCamera to be open.
	 */
	private boolean isAutoFocusPresent(){
		Camera.Parameters params = mCamera.getParameters();
		List<String> supportedFocusModes = params.getSupportedFocusModes();
		return  supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	/**
	 * Offers the entries of R.array.spinner_offerte with the first one preselected. On confirm,
	 * the chosen text is posted as the price for the current nodeId. There is no cancel button; if
	 * the dialog is dismissed, the preview stays stopped until the scan button is pressed.
	 */
	private void showDialogChooseRange() {
		AlertDialog.Builder alertDialog = HelperMethod.createAltertDialogBuilder(this, getString(R.string.offerte_ask_price), getString(R.string.offers));
		final String[] offertsPrice = getResources().getStringArray(R.array.spinner_offerte);

		final Spinner spinner =  new Spinner(this);
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, offertsPrice);
		spinner.setAdapter(arrayAdapter);
		spinner.setSelection(0);
		alertDialog.setView(spinner);
		alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				final String price = (String)spinner.getSelectedItem();
				RestServiceUrlHelper.getNodeBaseInfo(thousandCameraActivity);
				final UriComponents uriComponents = RestServiceUrlHelper.checkinPost(thousandCameraActivity,thousandCameraActivity.getNodeId());
				thousandCameraActivity.launchPostChekinPurchaseRestService(uriComponents,price,getNodeId());
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/**
	 * Each finished focus schedules doAutoFocus 2000 ms later, and doAutoFocus focuses again while
	 * previewing, giving a repeating focus cycle.
	 */
	private void InitAutofocus() {
		autoFocusCB = new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				autoFocusHandler.postDelayed(doAutoFocus, 2000);
			}
		};
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	/**
	 * Each frame is read as Y800 greyscale at the preview size, using the leading luminance bytes
	 * of the frame. A non-zero scan result stops the preview before the symbols are handled, so no
	 * further frames arrive. Each matching symbol sets nodeId and opens the dialog, so two
	 * matching codes in one frame open two dialogs. Any other symbol shows the bad-QR text.
	 */
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);
			int result = scanner.scanImage(barcode);
			if (result != 0) {
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					final String resultUrl = sym.getData();
					if(resultUrl.matches(pattern)){
						setNodeId(Integer.valueOf(resultUrl.replaceAll(pattern, "$4")));
						showDialogChooseRange();
					}else{
						scanText.setText(getText(R.string.bad_qr));
					}
					barcodeScanned = true;
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	private Camera.AutoFocusCallback autoFocusCB;



	/**
	 * Holds the activity only weakly, so the listener does not by itself keep the activity
	 * reachable.
	 */
	private static class CameaOnClickListner implements View.OnClickListener {

		private WeakReference<ThousandCameraActivity> weakReference;

		public CameaOnClickListner(ThousandCameraActivity thousandCameraActivity) {
			weakReference = new WeakReference<ThousandCameraActivity>(thousandCameraActivity);
		}

		@Override
		public void onClick(View v) {
			final ThousandCameraActivity thousandCameraActivity = weakReference.get();
			switch (v.getId()) {
			case R.id.ScanButton:
				// Only acts after a scan: it clears the text, reinstalls the frame callback,
				// restarts the preview and, when autofocus exists, starts the focus cycle again.
				if (thousandCameraActivity.barcodeScanned) {
					thousandCameraActivity.barcodeScanned = false;
					thousandCameraActivity.scanText.setText("");
					thousandCameraActivity.mCamera.setPreviewCallback(thousandCameraActivity.previewCb);
					thousandCameraActivity.mCamera.startPreview();
					thousandCameraActivity.previewing = true;
					if(thousandCameraActivity.autoFocusCB != null){
						thousandCameraActivity.mCamera.autoFocus(thousandCameraActivity.autoFocusCB);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}


	/**
	 * Action 33 carries the price and node id. The progress dialog stays up until onRESTResult
	 * dismisses it.
	 */
	@SuppressLint("NewApi")
	private void launchPostChekinPurchaseRestService(UriComponents uriComponents,String prezzo, int noteId) {
		Intent msgIntent = getIntentRestService(uriComponents);
		msgIntent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 33);
		msgIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", prezzo);
		msgIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", noteId);
		startService(msgIntent);
		progressDialog.show();
	}

	private Intent getIntentRestService(UriComponents uriComponents) {
		// The result receiver is tied to the THOUSANDCAMERARESTRESPONDERFRAGMENT tag, which is how
		// the reply comes back to onRESTResult.
		Intent msgIntent = RestServiceHelper.getIntentRestServiceWithResultReciver(this,this,TagFragmentRESTResponder.THOUSANDCAMERARESTRESPONDERFRAGMENT,false);
		msgIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
		return msgIntent;
	}

	private void loadUriOnWebView(String resultUrl) {
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(resultUrl);
	}

	/**
	 * Code 403005 is shown as error 11; every other code is passed straight to the error toast.
	 */
	public void checkErrorReturnCode(final int codeError, String url){
		switch (codeError) {
		case 403005:
			HelperMethod.showErrorToast(11,"",this);
			break;
		default:
			HelperMethod.showErrorToast(codeError,"",this);
			break;
		}
	}


	/**
	 * Expects "code#message", so "404#Not found" gives code 404. A non-numeric code or a missing
	 * '#' throws here.
	 */
	public void sendStringToCheckError(String errorMessage){
		final String[] errorMessArray = errorMessage.split("#");
		final int codeError = Integer.parseInt(errorMessArray[0]);
		final String message = errorMessArray[1];
		checkErrorReturnCode(codeError,message);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRESTResult(int code, Bundle resultData) {
		switch (code) {
		case 33:
			managePostChekinPurchase();
			break;
		case 403005:
			if(StatusTracker.IS_FBLOGING){
				HelperMethod.manageSessionFacebook(this);
			}else{
				InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(this);
				invalidateAndGetNewAccount.execute();
			}
			break;
		default:
			String errorMessage = "";
			if(resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT")){
				errorMessage = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
			}
			checkErrorReturnCode(code,errorMessage);
			scanText.setText(getText(R.string.error_network_try_again));
			break;
		}
		progressDialog.dismiss();
		thousandCameraActivity.showHideActionProgressBarr(false);
	}

	private void managePostChekinPurchase() {
		final String discount = getDicount();
		final String namePlace = getNamePlace();
		// The colour is looked up by category id and is null if the map has no entry for it.
		final String colorString = StatusTracker.mapIdColor.get(getCategoryId());
		// The thanks screen gets these values in this order: discount, place name, category
		// colour, offer action.
		final ArrayList<String> params = Lists.newArrayList(discount,namePlace,colorString,offerAction);
		final Intent intent = new Intent(this,ThousandThanksActivity.class);
		// REORDER_TO_FRONT brings an existing thanks activity forward instead of stacking a new
		// one; this activity then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("SHOW_KEY_TYPE_THANKS", 2);
		intent.putStringArrayListExtra("SHOW_KEY_TYPE_PARAM",params);
		startActivity(intent);
		finish();

	}

	public Checkin getCheckin() {
		return checkin;
	}

	public void setCheckin(Checkin checkin) {
		this.checkin = checkin;
	}

	/**
	 * Stays null until a matching QR code has been scanned.
	 */
	public Integer getNodeId() {
		return nodeId;
	}

	public void setNodeId(Integer nodeId) {
		this.nodeId = nodeId;
	}

	public String getDicount() {
		return dicount;
	}

	public void setDicount(String dicount) {
		this.dicount = dicount;
	}

	public String getNamePlace() {
		return namePlace;
	}

	public void setNamePlace(String namePlace) {
		this.namePlace = namePlace;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

}
