/*
 * Shows one NodesDB item for the user to rate: title, the ambassador who suggested it, address and
 * distance, five category icons and a photo gallery. Node and photo list come from the arguments
 * built by getFragment, or from saved state, before onCreateView fills the layout. A plus, minus
 * or skip tap plays a zoom animation, then starts RestService with action 73 and asks the host to
 * move on. Photo fetches use action 9, and every reply arrives in onRESTResult. urlImagePhotos
 * mirrors the gallery URLs for the full-screen viewer, and the host activity must implement
 * OnDetailEvalSelectedListner.
 */
package com.jalvavel.italy.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.images.ImageManager;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandImageDetailActivity;
import com.jalvavel.italy.adapter.GalleryPagerAdapter;
import com.jalvavel.italy.fragment.retaininstance.NodeEvalDetailRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnDetailEvalSelectedListner;
import com.jalvavel.italy.model.photos.PhotoDatum;
import com.jalvavel.italy.model.photos.Photos;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.Helper;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.utility.Utils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.util.UriComponents;

public class NodeEvalDetailFragment extends Fragment implements OnRESTResult {
    public static final String LOG_TAG = "NodeEvalDetailFragment";

    private ProgressDialog progressDialog;
    private GalleryPagerAdapter phothosDetailAdapter;
    private NodesDB nodesDB;
    private ImageManager imageManager;
    private OnDetailEvalSelectedListner mCallback;
    /**
     * Self reference handed to RestServiceHelper so REST replies are delivered back to this
     * fragment's onRESTResult.
     */
    private NodeEvalDetailFragment nodePlaceFragment = this;
    private NodeEvalDetailRESTResponderFragment nodeEvalDetailRESTResponderFragment;
    /**
     * Starts empty and is the list the gallery adapter is built from. addViewPager refills this
     * same list in place instead of replacing it, so the existing adapter sees the change.
     */
    private ArrayList<PhotoDatum> listPhotoDatum =new ArrayList<PhotoDatum>();
    /**
     * Same length and order as listPhotoDatum, holding only the URLs; it is passed as an extra to
     * the full-screen image activity.
     */
    private String[] urlImagePhotos;
    /**
     * Created in onActivityCreated and fed every touch on the gallery pager, so single taps can be
     * detected without stopping swipes.
     */
    private GestureDetectorCompat gestureDetectorCompat;
    private final String replace ="XYZ";



    /**
     * Keeps the host activity as the callback for navigation, vote updates and the progress bar. A
     * host that does not implement the interface fails at attach time with a ClassCastException
     * naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnDetailEvalSelectedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Bound by ButterKnife.inject in onCreateView and nulled in onDestroy, so these view fields
     * are usable only between those two calls.
     */
    @InjectView(R.id.panelPagerEvaluable)
    ViewPager panelPagerEvaluable;

    @InjectView(R.id.nodeNomeNegozioEvalTextView)
    TextView nodeNomeNegozioEvalTextView;

    //-- 3 -------
    @InjectView(R.id.textUserSuggested)
    TextView textUserSuggested;
    @InjectView(R.id.youToRecommend)
    TextView youToRecommend;
    @InjectView(R.id.skipText)
    TextView skipText;
    //---------------
    @InjectView(R.id.imageTipology1)
    ImageView imageTipology1;
    @InjectView(R.id.imageTipology2)
    ImageView imageTipology2;
    @InjectView(R.id.imageTipology3)
    ImageView imageTipology3;
    @InjectView(R.id.imageTipology4)
    ImageView imageTipology4;
    @InjectView(R.id.imageTipology5)
    ImageView imageTipology5;
    //---------------
    @InjectView(R.id.evaluateUserImageView)
    ImageView evaluateUserImageView;
    @InjectView(R.id.minusImageView)
    ImageView minusImageView;
    @InjectView(R.id.plusImageView)
    ImageView plusImageView;
//--------------------
@InjectView(R.id.linearAdresssContainer)
LinearLayout linearAdresssContainer;
    @InjectView(R.id.node_indirizzoTextView)
    TextView node_indirizzoTextView;
    @InjectView(R.id.node_distanzaTextView)
    TextView node_distanzaTextView;
    //---------------
    @InjectView(R.id.circleIndicatorEvalNode)
    CirclePageIndicator circleIndicatorEvalNode;

    /**
     * Stores the node and the new fragment's photo list under the same keys that
     * onSaveInstanceState uses, so restoreState reads a fresh start and a restored one the same
     * way. On a fresh start the stored list is the empty one from the field initializer.
     */
    public static NodeEvalDetailFragment getFragment(NodesDB nodesDB){
        NodeEvalDetailFragment nodePlaceFragment = new NodeEvalDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESTORE_PARAM1", nodesDB);
        bundle.putSerializable("RESTORE_PARAM2", nodePlaceFragment.getListPhotoDatum() );// per la gallery
        nodePlaceFragment.setArguments(bundle);
        return nodePlaceFragment;
    }
    /**
     * A saved bundle takes priority over the arguments, so photos fetched before a recreation are
     * kept instead of the original empty list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }else {
            restoreState(getArguments());
        }

        progressDialog = HelperMethod.createProgressDialog(getActivity(),false);

    }
    /**
     * Besides reading the node and photo list, it rebuilds urlImagePhotos from the list and finds
     * or creates the retained child fragment that owns the REST result receiver. With a null
     * bundle nothing is set, nodesDB stays null, and buildLayout, initGalleryPagerAdapter and
     * addGallery all return without doing anything.
     */
    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null){

            nodesDB = (NodesDB) savedInstanceState.getSerializable("RESTORE_PARAM1");
            listPhotoDatum = (ArrayList<PhotoDatum>)  savedInstanceState.getSerializable("RESTORE_PARAM2");
            convertListPhotosToStringArray(listPhotoDatum);
            nodeEvalDetailRESTResponderFragment = RestServiceHelper.findOrCreateNodeEvalDetailRESTResponderFragment(getChildFragmentManager(),nodePlaceFragment,true);

        }
    }


    /**
     * Order matters here. Views must be injected before fonts are set. buildLayout runs before the
     * adapter is built because it may add the fallback photo. addGallery comes last because a
     * photo reply reaches addViewPager, which notifies the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate (R.layout.node_evaluates_detail, container, false);
        ButterKnife.inject(this, fragmentView);
        nodeNomeNegozioEvalTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Bold.otf", getActivity()));
        textUserSuggested.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        youToRecommend.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        skipText.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        buildLayout();
     initGalleryPagerAdapter();
        addGallery();
        return fragmentView;
    }
    /**
     * The touch listener returns false so the ViewPager still handles the event and swipes between
     * pages; the detector only watches for a confirmed single tap.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG, "onActivityCreated");

        // Taps on the gallery open the full-screen image viewer
                gestureDetectorCompat = new GestureDetectorCompat(getActivity(), tapGestureListener);
        gestureDetectorCompat.setOnDoubleTapListener(tapGestureListener);
        panelPagerEvaluable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetectorCompat.onTouchEvent(event);
            return false;
            }

        });

    }
    @Override
    public void onStart() {
        super.onStart();

    }
    /**
     * Prefers the result receiver of the retained responder fragment, so replies survive a
     * recreation. When no responder exists, RestServiceHelper builds an intent with a receiver for
     * this fragment. Either way the target URI is added last.
     */
    private Intent getIntentRestService(UriComponents uriComponents) {
        Intent intent;
        if (nodeEvalDetailRESTResponderFragment!=null) {
            intent = new Intent(getActivity(), RestService.class);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", nodeEvalDetailRESTResponderFragment.getResultReceiver());
        }else {
            intent = RestServiceHelper.getIntentRestServiceWithResultReciver(nodePlaceFragment.getActivity(), nodePlaceFragment, TagFragmentRESTResponder.NODEEVALDETAILRESTRESPONDERFRAGMENT, false);
        }
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return intent;
    }

    /**
     * Skipped entirely when StatusTracker.TOKEN is null or empty. Action 9 is the code that
     * onRESTResult later handles as a photo list.
     */
    private void launchGetPhotosRestService(UriComponents uriComponents){
        if(!Strings.isNullOrEmpty(StatusTracker.TOKEN)){
            Intent intent = getIntentRestService(uriComponents);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 9);
            getActivity().startService(intent);
        }
    }
    /**
     * Sends the vote (-1, 0 or 1) and the node id with action 73. The host is told to show the
     * next node right away, without waiting for the server's reply.
     */
    private void launchPostEvaluableNode(UriComponents uriComponents,int v,int nodeId) {
        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 73);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", v);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", nodeId);
        getActivity().startService(intent);
        mCallback.onNexNodes();
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Uses the same keys as getFragment, so restoreState can read either bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("RESTORE_PARAM1", getNodesDB());
        outState.putSerializable("RESTORE_PARAM2", listPhotoDatum);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Drops the view references bound in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * A confirmed single tap, not part of a double tap, opens ThousandImageDetailActivity on the
     * current gallery page with all photo URLs. On Jelly Bean and newer the activity scales up
     * from the pager's bounds. Returning false leaves the tap unconsumed.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public boolean onSingleTapConfirmed(MotionEvent e){
            int itemposition = panelPagerEvaluable.getCurrentItem();
            Intent intent = new Intent(getActivity(), ThousandImageDetailActivity.class);
            intent.putExtra("extra_image", itemposition);
            intent.putExtra("EXTRA_IMAGE_URL",getUrlImagePhotos());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (Utils.hasJellyBean()) {
                ActivityOptions options = ActivityOptions.makeScaleUpAnimation(panelPagerEvaluable, 0, 0, panelPagerEvaluable.getWidth(), panelPagerEvaluable.getHeight());
                getActivity().startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }
            return false;
        }
    }
    /**
     * Built together with the fragment so that it already exists when onActivityCreated registers
     * it with the gesture detector.
     */
    private GestureDetector.SimpleOnGestureListener tapGestureListener= new TapGestureListener();
    /**
     * Returns early when the fragment is detached or has no node. resetTipology runs first so
     * every icon slot is disabled before manageTitology enables the ones listed. Category ids 9 to
     * 12 each pick their own icon set, background and vote colour; any other id leaves the
     * layout's default images. A user_vote of 1 highlights plus, -1 highlights minus, and any
     * other value highlights neither.
     */
    private void buildLayout(){
        if (!isAdded()||nodesDB==null) {
            return;
        }
        int cId = nodesDB.getCategory_id();
        resetTipology();

        switch (cId){
            case 9:
                imageTipology1.setImageResource(R.drawable.comprare_tshirt);
                imageTipology2.setImageResource(R.drawable.comprare_scarpa);
                imageTipology3.setImageResource(R.drawable.comprare_salame);
                imageTipology4.setImageResource(R.drawable.comprare_lampada);
                imageTipology5.setImageResource(R.drawable.comprare_profumo);
                imageTipology1.setBackgroundResource(R.drawable.tipologia_background_comprare_trasparent);
                imageTipology2.setBackgroundResource(R.drawable.tipologia_background_comprare_trasparent);
                imageTipology3.setBackgroundResource(R.drawable.tipologia_background_comprare_trasparent);
                imageTipology4.setBackgroundResource(R.drawable.tipologia_background_comprare_trasparent);
                imageTipology5.setBackgroundResource(R.drawable.tipologia_background_comprare_trasparent);
                linearAdresssContainer.setBackgroundResource(R.color.comprare_color);


                if(nodesDB.getUser_vote()==1)
                    plusImageView.setImageResource(R.drawable.plus_green_bg);
                else if(nodesDB.getUser_vote()==-1)
                    minusImageView.setImageResource(R.drawable.minus_green_bg);
                break;
            case 10:
                imageTipology1.setImageResource(R.drawable.mangiare_pollo);
                imageTipology2.setImageResource(R.drawable.mangiare_pesce);
                imageTipology3.setImageResource(R.drawable.mangiare_pizza);
                imageTipology4.setImageResource(R.drawable.mangiare_carote);
                imageTipology5.setImageResource(R.drawable.mangiare_bevande);
                imageTipology1.setBackgroundResource(R.drawable.tipologia_background_mangiare_trasparent);
                imageTipology2.setBackgroundResource(R.drawable.tipologia_background_mangiare_trasparent);
                imageTipology3.setBackgroundResource(R.drawable.tipologia_background_mangiare_trasparent);
                imageTipology4.setBackgroundResource(R.drawable.tipologia_background_mangiare_trasparent);
                imageTipology5.setBackgroundResource(R.drawable.tipologia_background_mangiare_trasparent);
                linearAdresssContainer.setBackgroundResource(R.color.mangiare_color);


                if(nodesDB.getUser_vote()==1)
                    plusImageView.setImageResource(R.drawable.plus_yellow_bg);
                else if(nodesDB.getUser_vote()==-1)
                    minusImageView.setImageResource(R.drawable.minus_yellow_bg);
                break;
            case 11:
                imageTipology1.setImageResource(R.drawable.visitare_colonnina);
                imageTipology2.setImageResource(R.drawable.visitare_quadro);
                imageTipology3.setImageResource(R.drawable.visitare_mappa);
                imageTipology4.setImageResource(R.drawable.visitare_chiesa);
                imageTipology5.setImageResource(R.drawable.visitare_paesaggio);
                imageTipology1.setBackgroundResource(R.drawable.tipologia_background_vedere_trasparent);
                imageTipology2.setBackgroundResource(R.drawable.tipologia_background_vedere_trasparent);
                imageTipology3.setBackgroundResource(R.drawable.tipologia_background_vedere_trasparent);
                imageTipology4.setBackgroundResource(R.drawable.tipologia_background_vedere_trasparent);
                imageTipology5.setBackgroundResource(R.drawable.tipologia_background_vedere_trasparent);
                linearAdresssContainer.setBackgroundResource(R.color.vedere_color);

                if(nodesDB.getUser_vote()==1)
                    plusImageView.setImageResource(R.drawable.plus_red_bg);
                else if(nodesDB.getUser_vote()==-1)
                    minusImageView.setImageResource(R.drawable.minus_red_bg);
                break;
            case 12:
                imageTipology1.setImageResource(R.drawable.vivere_bicchiere);
                imageTipology2.setImageResource(R.drawable.vivere_biglietti);
                imageTipology3.setImageResource(R.drawable.vivere_pallone);
                imageTipology4.setImageResource(R.drawable.vivere_fontana);
                imageTipology5.setImageResource(R.drawable.vivere_calendario);
                imageTipology1.setBackgroundResource(R.drawable.tipologia_background_eventi_trasparent);
                imageTipology2.setBackgroundResource(R.drawable.tipologia_background_eventi_trasparent);
                imageTipology3.setBackgroundResource(R.drawable.tipologia_background_eventi_trasparent);
                imageTipology4.setBackgroundResource(R.drawable.tipologia_background_eventi_trasparent);
                imageTipology5.setBackgroundResource(R.drawable.tipologia_background_eventi_trasparent);
                linearAdresssContainer.setBackgroundResource(R.color.eventi_color);
                if(nodesDB.getUser_vote()==1)
                    plusImageView.setImageResource(R.drawable.plus_blu_bg);
                else if(nodesDB.getUser_vote()==-1)
                    minusImageView.setImageResource(R.drawable.minus_blu_bg);
                break;
        }
        // Fallback gallery: with no photos yet, the node's main image becomes the only page. For a
        // fresh fragment from getFragment the list is empty, so it gets one entry and
        // urlImagePhotos gets length 1. addGallery then sees size 1 and fetches the full list when
        // online.
        if(getListPhotoDatum().isEmpty()){
            PhotoDatum photoDatum = new PhotoDatum();
            photoDatum.setUrl(nodesDB.getImage());
            listPhotoDatum.add(photoDatum);
            convertListPhotosToStringArray(getListPhotoDatum());
        }


        AddressDB addressDB = nodesDB.getAddressDB();
        setDistance(addressDB);
        // Displayed as "address - city".
        node_indirizzoTextView.setText(addressDB.getAddress() + " - "
                + addressDB.getCity());
        manageTitology();

String nameAmbassador = nodesDB.getAmbassadorDB().getName();

        // The string resource's ZZZ placeholder is replaced with the ambassador's name.
        nameAmbassador = getString(R.string.has_signed).replace("ZZZ", nameAmbassador);



        String picture = nodesDB.getAmbassadorDB().getPicture();
        // The avatar loads only when a picture URL is set. It is resized to the node_evaluableUser
        // dimension, and the default profile drawable shows while it loads.
        if(!Strings.isNullOrEmpty(picture)){
            Picasso.with(getActivity()).load(Uri.parse(picture))
                    .resizeDimen(R.dimen.node_evaluableUser, R.dimen.node_evaluableUser)
                    .placeholder(R.drawable.profilo_new).into(evaluateUserImageView);
        }

        textUserSuggested.setText(nameAmbassador);

        nodeNomeNegozioEvalTextView.setText(nodesDB.getTitle());
        // The page indicator stays hidden until manageGetPhotos receives more than one photo.
        circleIndicatorEvalNode .setVisibility(View.GONE);

    }
    /**
     * Distance runs from the node's coordinates to the position held in StatusTracker, and the
     * helper formats it in metres or kilometres. The XX placeholder in the string resource is then
     * replaced with that text. With a null address the distance view keeps whatever text it had.
     */
    private void setDistance(AddressDB addressDB) {
        String stringDistance ="";
         if (addressDB!=null){

             double lat = addressDB.getLat();
             double lng = addressDB.getLng();
            float distance = HelperMethod.returnDistance(lat, lng, StatusTracker.MYLATITUDE, StatusTracker.MYLONGITUDE);
             String formatDistance = HelperMethod.returnDistanceMOrKm(distance);
             stringDistance = getString(R.string.distance_m).replaceAll("XX", formatDistance);
             node_distanzaTextView.setText(stringDistance);
         }
    }
/**
 * ButterKnife binds this to the four tappable views. The POST URI is built from the node id before
 * the switch. Minus, plus and skip map to votes -1, 1 and 0. Their request is sent only when that
 * view's zoom animation ends, and each tap loads a fresh animation with its own listener. The
 * ambassador image instead opens that profile through the host, with no animation and no request.
 */
@OnClick({R.id.minusImageView,R.id.plusImageView,R.id.skipText,R.id.evaluateUserImageView})
    public void clickListner(View v){
    UriComponents uriComponents = RestServiceUrlHelper.postEvaluablesNode(getActivity(), nodesDB.getId());
    Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.zoom);
    int vote;
    switch (v.getId()){
        case  R.id.minusImageView:

            vote =-1;
            animation.setAnimationListener( new VoteAnimation(uriComponents,vote));
            minusImageView.startAnimation(animation);
            break;
        case  R.id.plusImageView:
            vote =1;
            animation.setAnimationListener( new VoteAnimation(uriComponents, vote));
            plusImageView.startAnimation(animation);
            break;
        case  R.id.skipText:
            vote =0;
            animation.setAnimationListener( new VoteAnimation(uriComponents, vote));
            skipText.startAnimation(animation);
            break;
        case  R.id.evaluateUserImageView:
            if(nodesDB!=null){
                int profiloId = nodesDB.getAmbassadorDB().getId();
                mCallback.openProfiloDB(profiloId);
            }
            break;
    }

}
    /**
     * Carries one tap's URI and vote until the zoom animation finishes, then posts the vote. The
     * node id is read from nodesDB at the end of the animation, not at the time of the tap.
     */
    private class VoteAnimation implements Animation.AnimationListener  {
        UriComponents uriComponents;
        int vote;
        public VoteAnimation(UriComponents uriComponents,int vote){
            this.uriComponents=uriComponents;
            this.vote=vote;
        }
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            launchPostEvaluableNode(uriComponents,vote, nodesDB.getId());

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    /**
     * Icon slugs come as one string separated by '|'. Parts are trimmed and empty ones dropped, so
     * "x | y||" yields "x" and "y". Each slug is looked up in Helper.SLUGICONMAP to get a slot
     * from 1 to 5. An unknown slug stays -1 and matches no case, so no slot is enabled for it.
     */
    private void manageTitology() {
        String acIcons = nodesDB.getIcons();
        if(!Strings.isNullOrEmpty(acIcons)){
            Iterable<String> iconsArray =  Splitter.on('|')
                    .trimResults()
                    .omitEmptyStrings()
                    .split(acIcons);

            for (String icon : iconsArray){
                int i = -1;
                if (Helper.SLUGICONMAP.containsKey(icon)) {
                    i = Helper.SLUGICONMAP.get(icon);
                }
                switch (i){
                    case 1:
                        imageTipology1.setEnabled(true);
                        break;
                    case 2:
                        imageTipology2.setEnabled(true);
                        break;
                    case 3:
                        imageTipology3.setEnabled(true);
                        break;
                    case 4:
                        imageTipology4.setEnabled(true);
                        break;
                    case 5:
                        imageTipology5.setEnabled(true);
                        break;
                }
            }
        }
    }

    private void resetTipology(){
        imageTipology1.setEnabled(false);
        imageTipology2.setEnabled(false);
        imageTipology3.setEnabled(false);
        imageTipology4.setEnabled(false);
        imageTipology5.setEnabled(false);
    }
    /**
     * Asks for the full photo list when there are no photos, or when only the single fallback
     * photo exists and the device is online. A fresh fragment has that one fallback entry and
     * fetches when online. A fragment restored with three photos does not fetch again.
     */
    private void addGallery(){
        if(getListPhotoDatum().isEmpty()||(getListPhotoDatum().size()==1&& StatusTracker.IS_ONLINE)) {
            if(nodesDB!=null){
                UriComponents uriComponents = RestServiceUrlHelper.getListPhothos(getActivity(), nodesDB.getId());
                launchGetPhotosRestService(uriComponents);
            }
        }
    }


 /**
  * The adapter is built over the shared listPhotoDatum and the category id, the indicator is
  * linked to the pager, and the first page is shown. With no node, no adapter is created.
  */
 private void initGalleryPagerAdapter(){
     if(nodesDB!=null){
         phothosDetailAdapter =new GalleryPagerAdapter(getActivity(),getListPhotoDatum(),nodesDB.getCategory_id());
         panelPagerEvaluable.setAdapter(phothosDetailAdapter);
         circleIndicatorEvalNode.setViewPager(panelPagerEvaluable);
         panelPagerEvaluable.setCurrentItem(0);
     }

 }
   /**
    * Replaces the contents of the shared list rather than the list itself, then tells the adapter
    * that was built from it to refresh.
    */
   private void addViewPager(List<PhotoDatum> listPhotoDatums){
     listPhotoDatum.clear();
     listPhotoDatum.addAll(listPhotoDatums);
     phothosDetailAdapter.notifyDataSetChanged();
   }


  /**
   * Produces an array with the same length and order as the given list; an empty list gives an
   * empty array.
   */
  public void convertListPhotosToStringArray(List<PhotoDatum> result){
        String[] urlImagePhotos = new String[result.size()];
        for (int i=0;i<result.size(); i++){
            urlImagePhotos[i] =result.get(i).getUrl();
        }
        setUrlImagePhotos(urlImagePhotos);
    }
    /**
     * The gallery is replaced only when the reply's meta reports more than one photo. A reply with
     * one photo, or with missing meta, keeps the fallback page and leaves the indicator hidden.
     */
    private void manageGetPhotos(Photos photos) {

        if(photos!=null&&photos.getMeta()!=null&&photos.getMeta().getTotalCount()>1){
            List<PhotoDatum> resultListPhoto = photos.getData();
            addViewPager(resultListPhoto);
            convertListPhotosToStringArray(resultListPhoto);
            circleIndicatorEvalNode.setVisibility(View.VISIBLE);

        }
    }


    /**
     * The result code is the action the request was sent with, or an error code. Photo replies (9)
     * are applied only while the fragment is visible. Vote replies (73) pass the vote, node id and
     * the plus and minus counts to the host. Code 403005 renews the session through Facebook or by
     * replacing the account. Any other code shows an error toast with the reply's text, if there
     * is one. Every path ends by hiding the host's progress bar.
     */
    @Override
    public void onRESTResult(int code, Bundle resultData) {

switch (code){

    case 9:
        if (isVisible()) {
            Photos photos = (Photos) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
            manageGetPhotos(photos);

        }
        break;
    case 73:
         int voteR = resultData.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");
        int nodeId = resultData.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");
        int plusR = resultData.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS3");
        int minusR = resultData.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS4");
        mCallback.onUpdateLinkedList(voteR,plusR,minusR,nodeId);

        break;
    case 403005:
        // renew the session before further requests
        if (StatusTracker.IS_FBLOGING){
            HelperMethod.manageSessionFacebook(getActivity());
        }else {
           InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(getActivity());
            invalidateAndGetNewAccount.execute();
        }
        break;

    default:
        if (isVisible()) {
            String errorResult = "";
            if (resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
                errorResult = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
            }
            HelperMethod.showErrorToast(code,errorResult,getActivity());
        }
        break;
}

        showHideHomeProgressBar(false);
    }

    /**
     * The progress bar belongs to the host activity; this only forwards the requested state.
     */
    private void showHideHomeProgressBar(boolean val) {
        mCallback.showHideActionProgressBarr(val);

    }

    public NodesDB getNodesDB() {
        return nodesDB;
    }

    public void setNodesDB(NodesDB nodesDB) {
        this.nodesDB = nodesDB;
    }

    public String[] getUrlImagePhotos() {
        return urlImagePhotos;
    }

    public void setUrlImagePhotos(String[] urlImagePhotos) {
        this.urlImagePhotos = urlImagePhotos;
    }

    /**
     * Returns the live list that the gallery adapter shows, not a copy.
     */
    public ArrayList<PhotoDatum> getListPhotoDatum() {
        return listPhotoDatum;
    }

    public void setListPhotoDatum(ArrayList<PhotoDatum> listPhotoDatum) {
        this.listPhotoDatum = listPhotoDatum;
    }
}
