/*
 * Shows nodes to evaluate one at a time in a detail fragment, or a list of evaluable nodes, chosen
 * by the fragment code in the launching intent. A search fragment sits in a side drawer, and a web
 * view opens for one error code. The node list, the current position and the first selected
 * position are static fields: handleIntent and onNodeEvaluateSelected set them, and onNexNodes
 * steps through the list until it wraps back to the first node. Other screens are opened by
 * intents that carry a SHOW_KEY_TYPE_FRAGMENT code and the reorder-to-front flag, so an existing
 * activity is reused.
 */
package com.jalvavel.italy;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
import com.jalvavel.italy.fragment.NodeEvalDetailFragment;
import com.jalvavel.italy.fragment.NodesEvaluablesFragmentFragment;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.fragment.retaininstance.ThousandRESTResponderFragment;
import com.jalvavel.italy.listener.OnDetailEvalSelectedListner;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.reciver.BroadcastNotifier;
import com.jalvavel.italy.runnable.DeleteProvinceDB;
import com.jalvavel.italy.runnable.GetAuthTokenAsync;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.springframework.web.util.UriComponents;

public class ThousandDetailEvalActivity extends BaseActivityEvalDetail
		implements OnDetailEvalSelectedListner, OnRESTResult {
	/**
	 * Taken from getSupportFragmentManager in onCreate; every fragment transaction in this
	 * activity goes through it.
	 */
	private FragmentManager fragmentManager;
	private DownloadManager downloadManager;
	private ProgressBar progressBar;
	private static final String LOG_TAG = "ThousandDetailActivity";
	private AlertDialog alertDialog;
	private AlertDialog evaluateNodeDialog;
	/**
	 * Created as a field, so it exists before onCreate builds both dialogs with it; onClick tells
	 * the two dialogs apart by identity.
	 */
	private EvalNodeDialogClickListner evalNodeDialogClickListner = new EvalNodeDialogClickListner();
	private ProgressDialog progressDialog;

	private WebView webView;
	private ThousandDetailEvalActivity thousandDetailActivity = this;
	private BroadcastNotifier broadcastNotifier;
	/**
	 * Static, so it is shared by every instance of this activity and survives recreation; it
	 * always holds the index of the node that is shown.
	 */
	public static int position;

	public ThousandDetailEvalActivity() {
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
		// Must be created before checkToken, which shows it while the token request runs.
		progressDialog = HelperMethod.createProgressDialog(this, true);
		checkToken(savedInstanceState);
		InitWebView();
		addItalySearchFragment();
		handleIntent(getIntent());
		createAlertDialog();
		createEvalAlertDialog();
		// The toolbar progress bar was added visible above, so it starts hidden here.
		showHideActionProgressBarr(false);
	}

	private void createAlertDialog() {
		AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(this, getString(R.string.italy_must_logged),
				getString(R.string.error_sorry));
		builder.setPositiveButton(R.string.italy_go_loggin, evalNodeDialogClickListner);
		alertDialog = builder.create();
	}

	private void createEvalAlertDialog() {
		AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(this,
				getString(R.string.non_evalutate_node_message),
				getString(R.string.non_evalutate_node_message_title));
		builder.setPositiveButton(android.R.string.ok, evalNodeDialogClickListner);
		evaluateNodeDialog = builder.create();
	}

	private Intent getIntentThousandRestService(UriComponents uriComponents) {
		// Builds the service intent with this activity as the result receiver, tagged for the
		// thousand REST responder fragment; the URI goes in as an extra.
		Intent restintent = RestServiceHelper.getIntentRestServiceWithResultReciver(this, this,
				TagFragmentRESTResponder.THOUSANDRESTRESPONDERFRAGMENT, false);
		restintent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
		return restintent;
	}

	private void launchGetNodeRestService(UriComponents uriComponents) {
		Intent restintent = getIntentThousandRestService(uriComponents);
		// Action code 3 is read by the REST service; this intent only sets it.
		restintent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 3);
		startService(restintent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void showHideActionProgressBarr(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitleBar(final String title) {
		getSupportActionBar().setTitle(title);
	}

	private void handleIntent(Intent intent) {
		// Marked as in front before any fragment work, because both fragment methods do nothing
		// while isInFront is false.
		isInFront = true;
		if (intent != null) {
			// With no fragment code in the intent, the default 21 is used, which takes the
			// node-list path and reads the list and position from the extras.
			int showFragment = intent.getIntExtra("SHOW_KEY_TYPE_FRAGMENT", 21);
			Bundle bundle = intent.getExtras();
			switch (showFragment) {
			case 21:
				ArrayList<NodesDB> listNodesDB = (ArrayList<NodesDB>) bundle.getSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS");
				setListNodesDb(listNodesDB);
                // The start position is stored in the static field, so onNexNodes continues from
                // here, and it is the node that ends the cycle, as a node picked from the list is.
                position = bundle.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");

                onNodeEvaluateSelected(position);
				break;
			case 20:
				// Code 20 shows the evaluable-nodes list instead of a single node.
				addListNodesEvaluablesFragment();
				break;

			default:
				break;
			}
		}
	}

	private void listAddNodePlaceFragment(int newPosition) {
		// An index outside the list is ignored, leaving position and the shown fragment unchanged;
		// for example, index 5 with a list of 5 does nothing.
		if (newPosition >= 0 && newPosition < listNodesDB.size()) {
			position = newPosition;
			NodesDB nodesDB = listNodesDB.get(position);
			addNodeEvalFragment(nodesDB);
		}
	}
    /**
     * Static like position, so the list from the launching intent stays available to later
     * onNexNodes calls.
     */
    private static ArrayList<NodesDB> listNodesDB;
    /**
     * Index that ends the cycle in tryToAddNodePlaceFragment; onNodeEvaluateSelected sets it.
     */
    private static int selectPosition=0;

    // Wraps around the list; reaching the node selected first means all nodes were shown
    private void tryToAddNodePlaceFragment(int newPosition) {
        // Example: with 5 nodes and selectPosition 2, stepping from 4 gives 5 % 5 = 0 and shows
        // node 0, then nodes 1 and so on; stepping from 1 gives 2, which equals selectPosition, so
        // the dialog shows instead of a node.
        int i = newPosition % listNodesDB.size();
        if (i == selectPosition) {
            // The dialog's OK button finishes the activity through evalNodeDialogClickListner.
            evaluateNodeDialog.show();
        } else if (i >= 0 && i < listNodesDB.size()) {
            position = i;
            NodesDB nodesDB = listNodesDB.get(position);
            addNodeEvalFragment(nodesDB);
        }
    }

    private void addListNodesEvaluablesFragment() {
		if (isInFront) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			NodesEvaluablesFragmentFragment nodesEvaluablesFragmentFragment = (NodesEvaluablesFragmentFragment) fragmentManager
					.findFragmentByTag("NodesEvaluablesFragment");
			// An existing list fragment is kept as it is, so its retained state is not lost; the
			// commit then runs an empty transaction.
			if (nodesEvaluablesFragmentFragment == null) {
				nodesEvaluablesFragmentFragment = NodesEvaluablesFragmentFragment
						.newInstance(new LinkedHashMap<Integer, NodesDB>());
				nodesEvaluablesFragmentFragment.setRetainInstance(true);
				ft.replace(R.id.baseFragmentSlidingLayer, nodesEvaluablesFragmentFragment,
						"NodesEvaluablesFragment");

			}
			ft.commit();
		}
	}

	private void addNodeEvalFragment(NodesDB nodesDB) {
		if (isInFront) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// These animations apply only to the first branch; in the else branch this transaction
			// only removes the old fragment and the new one is added by a second transaction with
			// no animations.
			ft.setCustomAnimations(R.anim.activity_push_up_in, R.anim.push_up_out);
			NodeEvalDetailFragment nodeEvalDetailFragment = (NodeEvalDetailFragment) fragmentManager
					.findFragmentByTag("NodeEvalDetailFragment");

			if (nodeEvalDetailFragment == null) {
				nodeEvalDetailFragment = NodeEvalDetailFragment.getFragment(nodesDB);
				nodeEvalDetailFragment.setRetainInstance(true);
				ft.replace(R.id.baseFragmentSlidingLayer, nodeEvalDetailFragment, "NodeEvalDetailFragment");

				ft.addToBackStack(null);
			} else {
				ft.remove(nodeEvalDetailFragment);
				ft.commit();
				// Pops every back stack entry, so after the replace below the stack holds one
				// entry for the detail fragment and Back leaves the node screen, not the earlier
				// nodes.
				fragmentManager.popBackStackImmediate(
						null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				// A new transaction is needed because the first one has already been committed.
				ft = fragmentManager.beginTransaction();
				NodeEvalDetailFragment odeEvalDetailFragment2 = NodeEvalDetailFragment
						.getFragment(nodesDB);
				odeEvalDetailFragment2.setRetainInstance(true);
				ft.replace(R.id.baseFragmentSlidingLayer, odeEvalDetailFragment2, "NodeEvalDetailFragment");
				ft.addToBackStack(null);

			}
			ft.commit();
		}
	}

	private GetAuthTokenAsync getAuthTokenAsync;

	private void checkToken(Bundle savedInstanceState) {
		// The token is requested only if an account exists, no token is stored yet and this is a
		// first create; a recreated activity with saved state does not request it again.
		if (statusTracker.getAccount() != null
				&& Strings.isNullOrEmpty(StatusTracker.TOKEN)
				&& savedInstanceState == null) {
			ThousandRESTResponderFragment thousandRESTResponderFragment = RestServiceHelper
					.findOrCreateThousandRetainFragment(
							getSupportFragmentManager(), this);
			getAuthTokenAsync = new GetAuthTokenAsync(
					thousandRESTResponderFragment, this);
			getAuthTokenAsync.execute();
			progressDialog.show();

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home plays the exit transition and finishes instead of going up a level.
			HelperMethod.exitPendingTrasaction(this);
			finish();
			break;

		case R.id.detail_right:
			// The right-hand button toggles the search drawer.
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
			// The search fragment is placed in the second menu frame only once; on recreation the
			// one found by tag is reused.
			ft.replace(R.id.menu_frame_two, italySearchFragment,
					"ItalySearchFragment");
		}
		// Runs in both cases, so the base activity always holds the current search fragment.
		setItalySearchFragment(italySearchFragment);
		ft.commit();
	}

	private void InitWebView() {
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The WebView reports 0-100, the activity progress expects 0-10000
				ThousandDetailEvalActivity.this.setProgress(progress * 100);
			}
		});

	}

	private void loadUriOnWebView(String uri) {
		// The drawer is locked closed so it cannot be swiped over the page while it is shown.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(uri);
	}



	@Override
	public boolean onMyLocationButtonClick() {
		return true;
	}

	@Override
	public void openNodeDetailActivity(int idNode) {
	}

	@Override
	public void downloadProvince(String province) {
		HelperMethod.downloadProvince(this, province);
	}

	@Override
	public void checkErrorReturnCode(int codeError, final String url) {
		switch (codeError) {
		// Code 423001 is the one error that shows the returned URL in the web view; any other code
		// only shows an error toast.
		case 423001:
			loadUriOnWebView(url);
			break;

		default:
			HelperMethod.showErrorToast(codeError, "", this);
			break;
		}

	}

	private void onMapSearchItalyClick(final int categoryId) {
		Intent data = new Intent(this, ThousandHomeActivity.class);
		data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		data.putExtra("SHOW_KEY_TYPE_FRAGMENT", 16);
		data.putExtra("category_id", categoryId);
		startActivity(data);
		HelperMethod.exitPendingTrasaction(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HelperMethod.exitPendingTrasaction(this);
	}

	@Override
	public void openProfiloDB(int idProfilo) {
		closeKeyBoardItalySearchFragment();
		Intent intent = new Intent(this, ThousandProfiloActivity.class);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
		intent.putExtra("id", idProfilo);
		// Request code 104 identifies the result from the profile screen.
		startActivityForResult(intent, 104);
		HelperMethod.enterPendingTrasaction(this);
	}

	@Override
	public void openToPurchasePage() {
		Intent intent = new Intent(this, ThousandPurchaseActivity.class);
		// Code 5 tells the purchase activity which fragment to show.
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 5);

		startActivity(intent);
		HelperMethod.enterPendingTrasaction(this);
	}

	@Override
	public void findListsNodeOffertMapsClick() {
	}

	@Override
	public void findListsNodeMapsClick(int categoryId) {
		onMapSearchItalyClick(categoryId);
	}

	public void doToggle() {
		mDrawerLayout.closeDrawers();
	}

	public void doToggleItalyFragment() {
		// If the left drawer is open, all drawers are closed first; the check below then sees the
		// right drawer closed and opens it, so the press always ends with only the right drawer
		// open or with none open.
		if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
			doToggle();
		}
		if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
			doToggle();
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}

	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onRESTResult(int code, Bundle result) {

	}

	public BroadcastNotifier getBroadcastNotifier() {
		return broadcastNotifier;
	}

	@Override
	public void setDrawableMap(int res) {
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
	public void deleteProvinceDB(String provinceNodesApp) {
		try {
			// Building DeleteProvinceDB can throw SQLException; it is only logged, and nothing is
			// queued on the executor.
			executorService.execute(new DeleteProvinceDB(this,
					provinceNodesApp));
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}

	}

	@Override
	public void onNodeSelected(NodesDB nodesDB) {
		closeKeyBoardItalySearchFragment();
		Intent intent = new Intent(this, ThousandDetailActivity.class);
		// Reorder-to-front brings an existing detail activity forward instead of stacking a new
		// one, and code 18 tells it to show the given node.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 18);
		intent.putExtra("SHOW_KEY_PARAM", nodesDB);
		startActivity(intent);
		HelperMethod.enterPendingTrasaction(this);
		// Closes the drawer so it is not left open when the user returns here.
		doToggle();
	}

	@Override
	public void showAlertDialog() {
		alertDialog.show();
	}

	@Override
	public void onNodeEvaluateSelected(int position) {
		// Stored before showing the node, so a later onNexNodes cycle stops when it wraps back to
		// this node; a position out of range still becomes the stop index even though nothing is
		// shown.
		selectPosition=position;
		listAddNodePlaceFragment(position);
	}

	@Override
	public void setListNodesDb(ArrayList<NodesDB> listNodesDB) {
		ThousandDetailEvalActivity.listNodesDB = listNodesDB;
	}

	@Override
	public void onDialogDismissed() {

	}

	@Override
	public void onUpdateLinkedList(int oldvalue, int newvalue, int baseValue,
			int newLinkedListValue) {
		// Does nothing when the list fragment is not present, for example while a single node is
		// being evaluated.
		NodesEvaluablesFragmentFragment nodesEvaluablesFragmentFragment = (NodesEvaluablesFragmentFragment) fragmentManager
				.findFragmentByTag("NodesEvaluablesFragment");
		if (nodesEvaluablesFragmentFragment != null) {
			nodesEvaluablesFragmentFragment.updateLinkedListNodes(oldvalue,
					newvalue, baseValue, newLinkedListValue);
			try {
				// The remaining size of the fragment's linked list is written to both profile
				// counters.
				int toEvaluateCount = nodesEvaluablesFragmentFragment
						.getNodesEvaluatesRESTResponderFragment()
						.getLinkedListNodeDB().size();
				profiloService.updateIntProperty(StatusTracker.USERID,
						"evaluables_count",
						toEvaluateCount);
				profiloService.updateIntProperty(StatusTracker.USERID,
						"to_evaluate_count",
						toEvaluateCount);
				// Runs only if both writes succeed; any exception above skips the broadcast and is
				// only logged.
				broadcastNotifier.notifyUpdateNodeEvaluable();
			} catch (Exception e) {
				Log.e(LOG_TAG, e.toString());
			}

		}

	}

	@Override
	public void onNexNodes() {
		// Always steps forward by one; the wrap and the stop test are done in
		// tryToAddNodePlaceFragment.
		tryToAddNodePlaceFragment(position + 1);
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
	public void openOfferNodes() {
		Intent data = new Intent(this, ThousandHomeActivity.class);
		data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		data.putExtra("SHOW_KEY_TYPE_FRAGMENT", 15);
		startActivity(data);
		HelperMethod.exitPendingTrasaction(this);
	}





	private class EvalNodeDialogClickListner implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both dialogs share this listener: the login dialog opens the home screen with code
			// 19, and the all-nodes-shown dialog finishes this activity.
			if (dialog == alertDialog) {
				Intent data = new Intent(thousandDetailActivity,
						ThousandHomeActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				data.putExtra("SHOW_KEY_TYPE_FRAGMENT", 19);
				startActivity(data);
			} else if (dialog == evaluateNodeDialog) {
				finish();
			}
		}
	}
}
