package com.jalvavel.italy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.common.base.Strings;
import com.jalvavel.italy.fragment.ItalySearchFragment;
import com.jalvavel.italy.fragment.NodePlaceFragment;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.fragment.retaininstance.ThousandRESTResponderFragment;
import com.jalvavel.italy.listener.OnDetailSelectedListner;
import com.jalvavel.italy.model.nodes.Node;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.reciver.BroadcastNotifier;
import com.jalvavel.italy.runnable.DeleteProvinceDB;
import com.jalvavel.italy.runnable.GetAuthTokenAsync;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.sql.SQLException;
import java.util.LinkedHashMap;

import org.springframework.web.util.UriComponents;

/**
 * Place detail screen: hosts NodePlaceFragment for a node given whole (18) or by id (17, fetched
 * first), plus the search drawer.
 */
public class ThousandDetailActivity extends BaseActivityDetail
		implements OnDetailSelectedListner, OnRESTResult {
	private FragmentManager fragmentManager;
	private ProgressBar progressBar;
	private static final String LOG_TAG = "ThousandDetailActivity";
	private AlertDialog alertDialog;
	private DetailDialogClickListner detailDialogClickListner = new DetailDialogClickListner();

	private WebView webView;
	private ThousandDetailActivity thousandDetailActivity = this;
	private BroadcastNotifier broadcastNotifier;
	private LinkedHashMap<Integer, NodesDB> linkedHashMap;
	private GetAuthTokenAsync getAuthTokenAsync;
	private boolean intentPending = false;

	public ThousandDetailActivity() {
		super(R.string.app_name);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar("");
		fragmentManager = getSupportFragmentManager();
		broadcastNotifier = new BroadcastNotifier(this);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) LayoutInflater
				.from(getApplicationContext())
				.inflate(R.layout.progress_barr2, null);
		toolbar.addView(progressBar);
		showHideActionProgressBarr(false);
		InitWebView();
		addItalySearchFragment();
		createAlertDialog();
		// On recreation the retained NodePlaceFragment comes back by itself. Without an account
		// BaseActivityDetail has already finished this screen. With a token fetch running,
		// onRESTResult code 71 handles the intent.
		if (savedInstanceState == null && !isFinishing() && !checkToken()) {
			handleIntent(getIntent());
		}
	}

	private void createAlertDialog() {
		AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(this, getString(R.string.italy_must_logged),
				getString(R.string.error_sorry));
		builder.setPositiveButton(R.string.italy_go_loggin, detailDialogClickListner);
		alertDialog = builder.create();
	}

	/**
	 * Returns true when a token fetch was started.
	 */
	private boolean checkToken() {
		boolean launched = false;
		if (statusTracker.getAccount() != null
				&& Strings.isNullOrEmpty(StatusTracker.TOKEN)) {
			ThousandRESTResponderFragment thousandRESTResponderFragment = RestServiceHelper
					.findOrCreateThousandRetainFragment(
							getSupportFragmentManager(), this);
			getAuthTokenAsync = new GetAuthTokenAsync(
					thousandRESTResponderFragment, this);
			getAuthTokenAsync.execute();
			showHideActionProgressBarr(true);
			launched = true;
		}
		return launched;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (intentPending) {
			intentPending = false;
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		isInFront = true;
		if (intent != null) {
			int showFragment = intent.getIntExtra("SHOW_KEY_TYPE_FRAGMENT", 18);
			switch (showFragment) {
			case 18:
				addNodePlaceFragment((NodesDB) intent.getSerializableExtra("SHOW_KEY_PARAM"));
				break;
			case 17:
				launchGetNodeRestService(intent.getIntExtra("PROFILO_NODE_SELECTED_ID_KEY", 0));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Without a token only the public data of the node can be read.
	 */
	private void launchGetNodeRestService(int nodeId) {
		UriComponents uriComponents = Strings.isNullOrEmpty(StatusTracker.TOKEN)
				? RestServiceUrlHelper.getNodePubInformation(this, nodeId)
				: RestServiceUrlHelper.getNodeExtraInformation(this, nodeId);
		Intent restintent = RestServiceHelper.getIntentRestServiceWithResultReciver(this, this,
				TagFragmentRESTResponder.THOUSANDRESTRESPONDERFRAGMENT, false);
		restintent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
		restintent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 3);
		startService(restintent);
		showHideActionProgressBarr(true);
	}

	private void addNodePlaceFragment(NodesDB nodesDB) {
		if (isInFront) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			NodePlaceFragment nodePlaceFragment = (NodePlaceFragment) fragmentManager
					.findFragmentByTag("NodePlaceFragment");
			if (nodePlaceFragment == null) {
				nodePlaceFragment = NodePlaceFragment.getFragment(nodesDB);
				nodePlaceFragment.setRetainInstance(true);
				ft.replace(R.id.baseFragmentSlidingLayer, nodePlaceFragment, "NodePlaceFragment");
			} else {
				// The retained fragment takes the new node; detach and attach rebuild its view.
				nodePlaceFragment.setNewNodeDB(nodesDB);
				ft.detach(nodePlaceFragment);
				ft.attach(nodePlaceFragment);
			}
			ft.commit();
		}
	}

	@Override
	public void showHideActionProgressBarr(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitleBar(final String title) {
		getSupportActionBar().setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			HelperMethod.exitPendingTrasaction(this);
			finish();
			break;

		case R.id.detail_right:
			doToggleItalyFragment();
			break;

		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detail_eval, menu);
		return super.onCreateOptionsMenu(menu);

	}

	private void addItalySearchFragment() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ItalySearchFragment italySearchFragment = (ItalySearchFragment) fragmentManager
				.findFragmentByTag("ItalySearchFragment");

		if (italySearchFragment == null) {
			italySearchFragment = ItalySearchFragment.getFragment(this);
			ft.replace(R.id.menu_frame_two, italySearchFragment,
					"ItalySearchFragment");
		}
		setItalySearchFragment(italySearchFragment);
		ft.commit();
	}

	private void InitWebView() {
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				ThousandDetailActivity.this.setProgress(progress * 100);
			}
		});

	}

	private void loadUriOnWebView(String uri) {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(uri);
	}

	@Override
	public void checkErrorReturnCode(int codeError, final String url) {
		switch (codeError) {
		// For this code the server URL is opened in the WebView instead of showing an error toast.
		case 423001:
			loadUriOnWebView(url);
			break;

		default:
			HelperMethod.showErrorToast(codeError, "", this);
			break;
		}

	}

	@Override
	public void onRESTResult(int code, Bundle resultData) {
		showHideActionProgressBarr(false);
		switch (code) {
		case 71:
			// Fragments can change only while this screen is in front; otherwise onResume
			// handles the intent.
			if (isInFront) {
				handleIntent(getIntent());
			} else {
				intentPending = true;
			}
			break;
		case 3:
			Node node = (Node) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
			addNodePlaceFragment(nodesService.transferPropertiesPlusId(node.getData()));
			break;
		case 403005:
			if (StatusTracker.IS_FBLOGING) {
				HelperMethod.manageSessionFacebook(this);
			} else {
				InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(this);
				invalidateAndGetNewAccount.execute();
			}
			break;
		default:
			String message = "";
			if (resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
				message = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
			}
			checkErrorReturnCode(code, message);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
			doToggle();
		} else {
			super.onBackPressed();
			HelperMethod.exitPendingTrasaction(this);
		}
	}

	public void doToggle() {
		mDrawerLayout.closeDrawers();
	}

	public void doToggleItalyFragment() {
		if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
			doToggle();
		}
		if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
			doToggle();
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}

	}

	public BroadcastNotifier getBroadcastNotifier() {
		return broadcastNotifier;
	}

	@Override
	public void setLinkedHashMap(LinkedHashMap<Integer, NodesDB> linkedList) {
		this.linkedHashMap = linkedList;
	}

	@Override
	public void showAlertDialog() {
		alertDialog.show();
	}

	@Override
	public boolean onMyLocationButtonClick() {
		return true;
	}

	@Override
	public void setDrawableMap(int res) {
	}

	@Override
	public void downloadProvince(String province) {
		HelperMethod.downloadProvince(this, province);
	}

	@Override
	public void findListsNodeOffertMapsClick() {
		openOfferNodes();
	}

	@Override
	public void findListsNodeMapsClick(int categoryId) {
		Intent data = new Intent(this, ThousandHomeActivity.class);
		data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		data.putExtra("SHOW_KEY_TYPE_FRAGMENT", 16);
		data.putExtra("category_id", categoryId);
		startActivity(data);
		HelperMethod.exitPendingTrasaction(this);
	}

	@Override
	public void openNodeDetailActivity(int idNode) {
		launchGetNodeRestService(idNode);
	}

	@Override
	public void openProfiloDB(int idProfilo) {
		closeKeyBoardItalySearchFragment();
		Intent intent = new Intent(this, ThousandProfiloActivity.class);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
		intent.putExtra("id", idProfilo);
		startActivityForResult(intent, 104);
		HelperMethod.enterPendingTrasaction(this);
	}

	@Override
	public void openOfferNodes() {
		Intent data = new Intent(this, ThousandHomeActivity.class);
		data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		data.putExtra("SHOW_KEY_TYPE_FRAGMENT", 15);
		startActivity(data);
		HelperMethod.exitPendingTrasaction(this);
	}

	@Override
	public void openNodeForExcance() {
		Intent data = new Intent(this, ThousandHomeActivity.class);
		data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		data.putExtra("SHOW_KEY_TYPE_FRAGMENT", 10);
		startActivity(data);
		HelperMethod.exitPendingTrasaction(this);
	}

	@Override
	public void onSuggestionSelected(double lat, double lng) {
		Intent data = new Intent(this, ThousandHomeActivity.class);
		data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		data.putExtra("SHOW_KEY_TYPE_FRAGMENT", 14);
		data.putExtra("lat", lat);
		data.putExtra("lng", lng);
		startActivity(data);
		HelperMethod.exitPendingTrasaction(this);
	}

	@Override
	public void onNodeSelected(NodesDB nodesDB) {
		closeKeyBoardItalySearchFragment();
		doToggle();
		addNodePlaceFragment(nodesDB);
	}

	@Override
	public void deleteProvinceDB(String provinceNodesApp) {
		try {
			executorService.execute(new DeleteProvinceDB(this,
					provinceNodesApp));
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}

	}

	@Override
	public void openToPurchasePage() {
		Intent intent = new Intent(this, ThousandPurchaseActivity.class);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 5);

		startActivity(intent);
		HelperMethod.enterPendingTrasaction(this);
	}

	@Override
	public void onDialogDismissed() {

	}

	private class DetailDialogClickListner implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The login dialog goes to the home screen, which starts the account flow (19).
			Intent data = new Intent(thousandDetailActivity,
					ThousandHomeActivity.class);
			data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			data.putExtra("SHOW_KEY_TYPE_FRAGMENT", 19);
			startActivity(data);
		}
	}
}
