/*
 * Shows a grid of four image buttons and an options menu that lead to other screens of the app.
 * The view fields are filled in onCreateView and get their click listener in onActivityCreated, so
 * that order must be kept. One shared listener picks the target by view id. onStart sends a screen
 * view to analytics each time the fragment becomes visible.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.Tracker;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandGenericListActivity;
import com.jalvavel.italy.ThousandInfoUtiliActivity;
import com.jalvavel.italy.ThousandProfiloActivity;
import com.jalvavel.italy.ThousandPurchaseActivity;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

/**
 * Hosted by an activity that may expect a result, since the settings button finishes the host with
 * RESULT_OK.
 */
public class SupportMenuFragment extends Fragment {

	public static final String LOG_TAG = "SupportMenuFragment";

	/**
	 * Fetched in onCreate; sendAnalytics fetches it again if it is still null.
	 */
	private Tracker tracker;

	private ImageView marketplaceTextSupportMenu;

	private ImageView cardTextSupportMenu;

	private ImageView impostazioniTextSupportMenu;

	private ImageView infoTextSupportMenu;

	/**
	 * A single static nested listener serves all four buttons and holds an explicit reference to
	 * this fragment.
	 */
	private SupportMenuOnclickListner supportMenuOnclickListner = new SupportMenuOnclickListner(
			this);

	private AlertDialog alertOffers;

	public static SupportMenuFragment getFragment() {
		SupportMenuFragment supportMenuFragment = new SupportMenuFragment();
		return supportMenuFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework never invokes onCreateOptionsMenu or
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);
		tracker = ((UtilApplication) getActivity().getApplication())
				.getTracker(UtilApplication.TrackerName.APP_TRACKER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.activity_support_menu,
				container, false);

		cardTextSupportMenu = (ImageView) fragmentView
				.findViewById(R.id.cardTextSupportMenu);
		marketplaceTextSupportMenu = (ImageView) fragmentView
				.findViewById(R.id.marketplaceTextSupportMenu);
		impostazioniTextSupportMenu = (ImageView) fragmentView
				.findViewById(R.id.impostazioniTextSupportMenu);
		infoTextSupportMenu = (ImageView) fragmentView
				.findViewById(R.id.infoTextSupportMenu);

		alertOffers = HelperMethod.createOffersDialog(getActivity());
		return fragmentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fields are set only in onCreateView, which runs before this callback, so they are
		// non-null here.
		cardTextSupportMenu.setOnClickListener(supportMenuOnclickListner);
		marketplaceTextSupportMenu.setOnClickListener(supportMenuOnclickListner);
		impostazioniTextSupportMenu.setOnClickListener(supportMenuOnclickListner);
		infoTextSupportMenu.setOnClickListener(supportMenuOnclickListner);
	}

	@Override
	public void onStart() {
		super.onStart();
		sendAnalytics();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu resource is inflated into the host's menu, merging with any items the activity
		// adds.
		inflater.inflate(R.menu.altro, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the handled ids; other items fall through to the superclass result.
		boolean flag = true;
		switch (item.getItemId()) {

		case R.id.my_profile:
			// Apre profilo
			openProfiloDB(StatusTracker.USERID);
			break;
		case R.id.detail_find:
			// apre fragment di search
			((ThousandGenericListActivity) (ThousandGenericListActivity) getActivity())
					.addItalySearchFragment();

			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

	private void sendAnalytics() {
		// Guards against a null tracker.
		if (tracker == null) {
			tracker = ((UtilApplication) getActivity().getApplication())
					.getTracker(UtilApplication.TrackerName.APP_TRACKER);
		}
		// The screen name is set on the shared tracker before sending, so the hit is attributed to
		// this screen.
		tracker.setScreenName("more menu view");
		UtilApplication.sendAnalyticTracker(tracker);

	}

	private void openToPurchasePage() {
		Intent intent = new Intent(getActivity(), ThousandPurchaseActivity.class);
		// The integer tells ThousandPurchaseActivity which fragment to show; openToCardPage uses
		// the same activity and key with a different value.
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 5);
		startActivity(intent);
		HelperMethod.enterPendingTrasaction(getActivity());
	}

	private void openToCardPage() {
		Intent intent = new Intent(getActivity(), ThousandPurchaseActivity.class);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 13);
		startActivity(intent);
		HelperMethod.enterPendingTrasaction(getActivity());
	}

	private void openProfiloDB(int idProfilo) {

		Intent intent = new Intent(getActivity(), ThousandProfiloActivity.class);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
		// The profile id travels under the "id" extra next to the fragment selector.
		intent.putExtra("id", idProfilo);
		startActivity(intent);
		HelperMethod.enterPendingTrasaction(getActivity());

	}

	private static class SupportMenuOnclickListner implements View.OnClickListener {

		private SupportMenuFragment supportMenuFragment;

		SupportMenuOnclickListner(SupportMenuFragment supportMenuFragment) {
			this.supportMenuFragment = supportMenuFragment;
		}

		@Override
		public void onClick(View v) {

			int id = v.getId();

			// Ids not listed fall into default and do nothing.
			switch (id) {
			case R.id.cardTextSupportMenu: {
				supportMenuFragment.openToCardPage();
				break;
			}

			case R.id.marketplaceTextSupportMenu: {
				supportMenuFragment.openToPurchasePage();
				break;
			}

			case R.id.infoTextSupportMenu: {
				Intent intent = new Intent(supportMenuFragment.getActivity(),
						ThousandInfoUtiliActivity.class);
				// Brings an existing ThousandInfoUtiliActivity instance to the front of the task
				// instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				supportMenuFragment.startActivity(intent);
				break;
			}

			case R.id.impostazioniTextSupportMenu: {
				// The intent has no target; it only carries the result extra back to whoever
				// started the host activity, which is then closed.
				Intent intent = new Intent();
				intent.putExtra("SHOW_KEY_PARAM", 11);
				supportMenuFragment.getActivity().setResult(Activity.RESULT_OK,
						intent);
				supportMenuFragment.getActivity().finish();
				break;
			}
			default:
				break;
			}

		}
	}

}
