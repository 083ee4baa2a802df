/*
 * Shows the detail screen of one place record (NodesDB). It is built as a list: the header carries
 * the place data, photo gallery, action buttons and comment box, the rows are the place's
 * comments, and a booking banner can float above the list as a footer. State that must outlive
 * recreation (the node, comment and photo lists, photo URLs, paging counters, pending delete
 * position and fetched reservation) lives on a retained NodePlaceRESTResponderFragment, which
 * restoreState finds or creates. User actions and lifecycle steps build a URL with
 * RestServiceUrlHelper and start RestService with a numeric action code. Results come back to
 * onRESTResult, which dispatches on that code to the manage methods and then resets every progress
 * indicator. restoreState must run before onCreateView, and onCreateView before onActivityCreated,
 * because each step reads fields the previous one set.
 */
package com.jalvavel.italy.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.costum.android.widget.LoadMoreSwipeListView;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandCameraActivity;
import com.jalvavel.italy.ThousandDetailActivity;
import com.jalvavel.italy.ThousandGenericListActivity;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.ThousandImageDetailActivity;
import com.jalvavel.italy.ThousandThanksActivity;
import com.jalvavel.italy.adapter.GalleryPagerAdapter;
import com.jalvavel.italy.adapter.LanguageRecycleAdapter;
import com.jalvavel.italy.adapter.NodeAdapter;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.CustomTextView;
import com.jalvavel.italy.customviews.ReservationTextView;
import com.jalvavel.italy.fragment.retaininstance.AbstractRetainFragment;
import com.jalvavel.italy.fragment.retaininstance.NodePlaceRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.AbstractFragmentInterface;
import com.jalvavel.italy.listener.OnDetailSelectedListner;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.comments.Comments;
import com.jalvavel.italy.model.comments.CommentsDatum;
import com.jalvavel.italy.model.comments.From;
import com.jalvavel.italy.model.comments.Photo;
import com.jalvavel.italy.model.photos.PhotoDatum;
import com.jalvavel.italy.model.photos.Photos;
import com.jalvavel.italy.model.reservations.ReservationDatum;
import com.jalvavel.italy.model.reservations.Reservations;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.AmbassadorDB;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.OfferDB;
import com.jalvavel.italy.orm.PartnerDB;
import com.jalvavel.italy.reciver.BroadcastNotifier;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.AmbassadorState;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.Helper;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.utility.Utils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.web.util.UriComponents;

/**
 * The fragment is both the screen and the receiver of service results. It implements OnRESTResult
 * for callbacks, AbstractFragmentInterface for the retain-fragment accessors, and the load-more
 * listener for paging comments, and it also overrides the image-pick and camera hooks. Its own
 * fields hold views, dialogs and adapters, which are rebuilt with each view. Data that must
 * survive recreation is kept on the responder fragment, except filePhotoTaked, which travels
 * through the saved-state bundle.
 */
public class NodePlaceFragment extends AbstractFragment implements OnRESTResult, AbstractFragmentInterface, LoadMoreSwipeListView.OnLoadMoreListener {


    public static final String LOG_TAG = "NodePlaceFragment";

    public static final String DETTAGLIO_NODO = "dettaglio nodo";
    private final String replace = "XYZ";

    /**
     * Used only by the getter and setter pair at the end of the class; the screen itself works
     * through nodePlaceRESTResponderFragment.
     */
    protected AbstractRetainFragment abstractRetainFragment;
    private ThousandDetailActivity thousandDetailActivity;
    /**
     * alertDialog, offlineDialog, loggedDialog and issuesDialog register alertOnClickListner,
     * which tells them apart by reference, so a rebuilt dialog must be stored back into its field
     * before it is shown. alertDialog, loggedDialog, offertDialog and thanksDialog are built in
     * onCreate, issuesDialog in onActivityCreated, and offlineDialog each time manageOfflineCity
     * runs.
     */
    private AlertDialog alertDialog, offlineDialog,loggedDialog,issuesDialog,offertDialog,thanksDialog;
    /**
     * Retained holder of this screen's data, set in restoreState. onCreateView, onActivityCreated
     * and the click handlers dereference it without a null check, so it must exist before the view
     * is created.
     */
    private NodePlaceRESTResponderFragment nodePlaceRESTResponderFragment;
    private NodeAdapter arrayAdapter;
    /**
     * Alias of this. The static listener classes below are given it explicitly, and code inside
     * anonymous classes uses it where a plain this would name the anonymous object.
     */
    private NodePlaceFragment nodePlaceFragment = this;
    private PhotoDatum photoDatum;
    private EditText writeCommentEditTextView,editIssue;
    private OnDetailSelectedListner mCallback;
    private Tracker tracker;
    private TextView node_nomenegozioTextView, node_prezzoTextView, node_orarioTextView, node_sitoTextView, node_emailTextView, node_indirizzoTextView, node_telefonoTextView, node_distanzaTextView, node_tagTextView, node_descriptionTextView, node_discountCodeTextView,dicountLabelTextView,segnalatoTextView;
    private CustomTextView node_offlineTextView, node_likeTextView, node_checkinTextView, node_scriviTextView;
    private ReservationTextView node_reservationTextView,textBannerPrenota;

    private TextView node_descriptionTextTextView, node_tagTextTextView, node_orarioTextTextView, node_prezzoTextTextView,numeroCommentiTextView;

    private ImageView imageTipology1, imageTipology2, imageTipology3, imageTipology4, imageTipology5,imageProfiloReperted,coccardaNodePlace;
    private TextView nodePartecipantiTextTextView,nodePartecipantiTextView, nodeDurataTextTextView,nodeDurataTextView, nodeDifficoltaTextTextView,nodeDifficoltaTextView, nodeLinguaTextTextView;
    private LoadMoreSwipeListView mListView;
    private GestureDetectorCompat gestureDetectorCompat;
    private TextView node_caricaTextView;
    private ViewPager myPager;
    private GalleryPagerAdapter galleryPagerAdapter;
    private ProgressBar node_cusomrowprogressBar,progressbarReservable;
    /**
     * Absolute path of the file handed to the camera. It is written in dispatchTakePictureIntent
     * and saved under RESTORE_PARAM6, so it survives the activity being recreated while the camera
     * runs. It is consumed and reset to empty when request 103 returns RESULT_OK.
     */
    private String filePhotoTaked = "";
    /**
     * header holds the place info, gallery, buttons and comment box, and footer is inflated from
     * placeholder_prenota. Both are added to the list in onCreateView, so the header takes list
     * position 0 and comment rows start at 1.
     */
    private View header, footer;
    private TextView saveCommentTextView, annullaCommentTextView;
    private LinearLayout sendCommentLinearLayout, tipologia_LinearLayout, actionNodeLinearLayout, linearAdresssContainer,node_sitoEmailLInearLayout;
    private RelativeLayout reportedRelativeLayout,node_discountCodeLinearLayout;
    /**
     * A single instance serves as both the gesture detector's listener and its double-tap
     * listener; only onSingleTapConfirmed is overridden.
     */
    private TapGestureListener tapGestureListener = new TapGestureListener();
    /**
     * Maps difficulty levels to display strings. buildSparse fills it with keys 1, 2 and 4 only,
     * so any other level read in showIconTour gets null from SparseArray.get.
     */
    private SparseArray<String> dificultyMap = new SparseArray<String>();
    private CirclePageIndicator circleIndicatorNode;
    private RecyclerView recycleLingua;
    private LanguageRecycleAdapter languageRecycleAdapter;
    private TextView alertErrorTextView;
    private FrameLayout frameReservable;

    /**
     * Shared button handler for the dialogs that register it. It branches on which dialog fired,
     * and only the positive button of each leads to any work.
     */
    private DialogInterface.OnClickListener alertOnClickListner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog == alertDialog) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The swipe menu stores this position on the retained responder before it
                        // opens the dialog. A value of -1 means no delete is pending.
                        int nodePositionToRemove = nodePlaceRESTResponderFragment.getNodePositionToRemove();
                        if (nodePositionToRemove != -1) {
                            CommentsDatum commentsDatum = nodePlaceRESTResponderFragment.getListCommentsDatums().get(nodePositionToRemove);
                            // Comment ids are held as strings and parsed here for the delete URL;
                            // a non-numeric id would throw NumberFormatException.
                            int id_commets = Integer.parseInt(commentsDatum.getId());
                            UriComponents uriComponents = RestServiceUrlHelper.deleteComments(thousandDetailActivity, nodePlaceRESTResponderFragment.getNodeId(), id_commets);
                            launchDeleteComment(uriComponents, nodePositionToRemove);
                            // Resetting to -1 makes a repeated positive click a no-op until the
                            // swipe menu picks a row again.
                            nodePlaceRESTResponderFragment.setNodePositionToRemove(-1);
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }

            }else if(dialog == offlineDialog){
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //ready to download
                        String provinceSlug = (String) node_offlineTextView.getTag();
                        mCallback.downloadProvince(provinceSlug);
                        // The analytics label is built from the current node. sendAnalyticEvent
                        // drops the event when that label is empty or the fragment has lost its
                        // activity.
                        String slabel = HelperMethod.buildNodelabel(nodePlaceRESTResponderFragment.getNodesDB());
                        sendAnalyticEvent("download-offline",slabel);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }else if(dialog == loggedDialog){
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Opens the home activity, bringing an existing instance to the front
                        // instead of stacking a new one.
                        Intent intent = new Intent(thousandDetailActivity, ThousandHomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        thousandDetailActivity.startActivity(intent);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }else if(dialog == issuesDialog){
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // editIssue is the content view of issuesDialog. An empty description
                        // sends nothing, and the dialog simply closes.
                        String description = editIssue.getText().toString();
                        if(!Strings.isNullOrEmpty(description))
                        {
                            UriComponents uriComponents = RestServiceUrlHelper.postIssues(getActivity(),nodePlaceRESTResponderFragment.getNodeId());
                            launchPostIssues(uriComponents,description);
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        }
    };

    /**
     * Opens the first photo of a tapped comment full screen. The class is static, so it reaches
     * the fragment only through the field passed in.
     */
    private static class NodeItemClickListner implements AdapterView.OnItemClickListener {
        private NodePlaceFragment nodePlaceFragment;
        public NodeItemClickListner(NodePlaceFragment nodePlaceFragment){
            this.nodePlaceFragment = nodePlaceFragment;
        }

        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            NodePlaceRESTResponderFragment nodePlaceRESTResponderFragment = nodePlaceFragment.nodePlaceRESTResponderFragment;

            // With no comments loaded, every row is the header or the footer, so there is nothing
            // to open.
            if (nodePlaceRESTResponderFragment.getListCommentsDatums() == null || nodePlaceRESTResponderFragment.getListCommentsDatums().isEmpty()) {
                return;
            }

            // getItemAtPosition goes through the list's header and footer wrapper. Header and
            // footer rows therefore return null here, and the next line treats that as a comment
            // with no photos.
            CommentsDatum commentsDatum = (CommentsDatum) nodePlaceFragment.mListView.getItemAtPosition(position);
            List<Photo> listPhoto = commentsDatum != null ? commentsDatum.getPhotos() : null;
            if (listPhoto != null && !listPhoto.isEmpty()) {
                Photo photo = listPhoto.get(0);
                String urlPhoto = photo.getUrl();
                // Only the first photo is passed, as a one-element URL array with start index 0.
                // These are the same extras the gallery tap uses.
                String[] urlImagePhotos = new String[]{urlPhoto};
                Intent intent = new Intent(nodePlaceFragment.getActivity(), ThousandImageDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_image", 0);
                intent.putExtra("EXTRA_IMAGE_URL", urlImagePhotos);
                nodePlaceFragment.getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Handles the swipe menu; index 0 is the single delete item that creator adds. It never
     * deletes directly. It records the row on the responder and shows the confirmation dialog,
     * whose positive button sends the request.
     */
    private static class NodeOnMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
        private NodePlaceFragment nodePlaceFragment;
        public NodeOnMenuItemClickListener(NodePlaceFragment nodePlaceFragment){
            this.nodePlaceFragment = nodePlaceFragment;
        }
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (index) {
                case 0:
                    NodePlaceRESTResponderFragment nodePlaceRESTResponderFragment = nodePlaceFragment.nodePlaceRESTResponderFragment;
                    // The bounds check ignores positions outside the loaded comment list.
                    if (position >= 0 && position < nodePlaceRESTResponderFragment.getListCommentsDatums().size()) {
                        CommentsDatum commentsDatum = nodePlaceRESTResponderFragment.getListCommentsDatums().get(position);
                        // Only comments whose author id equals StatusTracker.USERID can be
                        // deleted. For anyone else's comment the swipe action does nothing.
                        if (commentsDatum.getFrom().getId().intValue() == StatusTracker.USERID) {
                            nodePlaceFragment.nodePlaceRESTResponderFragment.setNodePositionToRemove(position);
                            nodePlaceFragment.alertDialog.show();
                        }
                    }
                    // delete
                    break;
            }
        }
    };

    /**
     * Binds the host activity twice. As ThousandDetailActivity it supplies progress bars,
     * NodesService and the broadcast notifier. As OnDetailSelectedListner it receives
     * downloadProvince, showAlertDialog and openProfiloDB. A host that is not a
     * ThousandDetailActivity fails on the first cast, before the try block is reached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.thousandDetailActivity = (ThousandDetailActivity) activity;
        try {
            mCallback = (OnDetailSelectedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    public NodePlaceFragment() {
    }

    /**
     * Static factory that sets the arguments bundle, so the fragment can be recreated from the
     * same arguments. The keys match those read by restoreState: the node under RESTORE_PARAM1,
     * page 0, count 0 and an empty next URL.
     */
    public static NodePlaceFragment getFragment(NodesDB nodesDB) {
        NodePlaceFragment nodePlaceFragment = new NodePlaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESTORE_PARAM1", nodesDB);
        bundle.putInt("RESTORE_PARAM3", 0);
        bundle.putInt("RESTORE_PARAM4", 0);
        bundle.putString("RESTORE_PARAM5", "");
        nodePlaceFragment.setArguments(bundle);
        return nodePlaceFragment;
    }

    /**
     * Restores from the saved bundle when the fragment is recreated, otherwise from the factory
     * arguments. Either way the responder is seeded before onCreateView reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            restoreState(getArguments());
        }

        // These dialogs are built once and reused. alertDialog and loggedDialog register
        // alertOnClickListner, which matches them by reference.
        alertDialog = createAlertDialog();
        loggedDialog = createMustLoggedDialog();
        offertDialog = HelperMethod.createOffersDialog(getActivity());
        thanksDialog = HelperMethod.createAltertOkDialogBuilder(getActivity(),getString(R.string.issue_thanks_desc),getString(R.string.issue_thanks_title));


        UtilApplication application = (UtilApplication) getActivity().getApplication();
        application.getTracker(UtilApplication.TrackerName.APP_TRACKER);


    }

    /**
     * Reconnects to the retained responder and copies the node and paging state into it. Values
     * from the bundle overwrite whatever a surviving responder holds, so after a rotation the
     * node, page, page count and next URL are the ones onSaveInstanceState wrote. A null bundle
     * leaves the responder field untouched.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            NodesDB nodesDB = (NodesDB) savedInstanceState.getSerializable("RESTORE_PARAM1");
            int currentPage = savedInstanceState.getInt("RESTORE_PARAM3");
            int countPlace = savedInstanceState.getInt("RESTORE_PARAM4");
            String nextUrl = savedInstanceState.getString("RESTORE_PARAM5");

            // findOrCreate returns the existing retained child fragment if there is one, so
            // comment and photo lists already loaded are kept. This fragment is passed so the
            // responder can deliver results to it.
            this.nodePlaceRESTResponderFragment = RestServiceHelper.findOrCreateNodePlaceFragment(getChildFragmentManager(),
                    nodePlaceFragment, true);
            this.nodePlaceRESTResponderFragment.setNodesDB(nodesDB);
            this.nodePlaceRESTResponderFragment.setNextUrl(nextUrl);
            this.nodePlaceRESTResponderFragment.setCountPlace(countPlace);
            this.nodePlaceRESTResponderFragment.setCurrentPage(currentPage);
            // nullToEmpty keeps filePhotoTaked non-null, because the factory's bundle has no
            // RESTORE_PARAM6.
            filePhotoTaked = Strings.nullToEmpty(savedInstanceState.getString("RESTORE_PARAM6"));
        }
    }

    /**
     * Inflates the list, header, footer and issue field, looks up the views, applies fonts, then
     * fills the header from the node. The order after the lookups matters. initCustomView builds
     * offlineDialog and sets the button categories. buildLayout seeds the one-photo placeholder
     * that addGallery tests. The pager adapter must exist before any photo result calls
     * notifyDataSetChanged on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.node_swipe_frame_list, container, false);
        // Header, footer and issue field are inflated without a parent. The list adds the first
        // two as rows, and editIssue later becomes the content view of issuesDialog.
        header = inflater.inflate(R.layout.node_header, null);
        footer = inflater.inflate(R.layout.placeholder_prenota, null);
        editIssue = (EditText) inflater.inflate(R.layout.issue_edit,null);

        frameReservable = (FrameLayout) fragmentView.findViewById(R.id.frameReservable);
        progressbarReservable = (ProgressBar) fragmentView.findViewById(R.id.progressbarReservable);
        textBannerPrenota = (ReservationTextView) fragmentView.findViewById(R.id.textBannerPrenota);

        node_nomenegozioTextView = (TextView) header.findViewById(R.id.node_nomenegozioTextView);
        node_offlineTextView = (CustomTextView) header.findViewById(R.id.node_offlineTextView);
        node_prezzoTextView = (TextView) header.findViewById(R.id.node_prezzoTextView);
        node_orarioTextView = (TextView) header.findViewById(R.id.node_orarioTextView);
        node_sitoTextView = (TextView) header.findViewById(R.id.node_sitoTextView);
        node_emailTextView = (TextView) header.findViewById(R.id.node_emailTextView);
        node_indirizzoTextView = (TextView) header.findViewById(R.id.node_indirizzoTextView);
        node_telefonoTextView = (TextView) header.findViewById(R.id.node_telefonoTextView);
        node_distanzaTextView = (TextView) header.findViewById(R.id.node_distanzaTextView);
        node_tagTextTextView = (TextView) header.findViewById(R.id.node_tagTextTextView);
        dicountLabelTextView = (TextView) header.findViewById(R.id.dicountLabelTextView);
        node_descriptionTextTextView = (TextView) header.findViewById(R.id.node_descriptionTextTextView);
        node_descriptionTextView = (TextView) header.findViewById(R.id.node_descriptionTextView);
        node_likeTextView = (CustomTextView) header.findViewById(R.id.node_likeTextView);
        node_checkinTextView = (CustomTextView) header.findViewById(R.id.node_checkinTextView);
        node_scriviTextView = (CustomTextView) header.findViewById(R.id.node_scriviTextView);
        node_reservationTextView = (ReservationTextView) header.findViewById(R.id.node_reservationTextView);
        node_caricaTextView = (TextView) header.findViewById(R.id.node_caricaTextView);
        writeCommentEditTextView = (EditText) header.findViewById(R.id.writeCommentEditTextView);
        saveCommentTextView = (TextView) header.findViewById(R.id.saveCommentTextView);
        annullaCommentTextView = (TextView) header.findViewById(R.id.annullaCommentTextView);
        sendCommentLinearLayout = (LinearLayout) header.findViewById(R.id.sendCommentLinearLayout);
        node_cusomrowprogressBar = (ProgressBar) header.findViewById(R.id.node_cusomrowprogressBar);
        numeroCommentiTextView = (TextView) header.findViewById(R.id.numeroCommentiTextView);

        myPager = (ViewPager) header.findViewById(R.id.mypanelpager);
        tipologia_LinearLayout = (LinearLayout) header.findViewById(R.id.tipologia_LinearLayout);
        reportedRelativeLayout = (RelativeLayout) header.findViewById(R.id.reportedRelativeLayout);
        actionNodeLinearLayout = (LinearLayout) header.findViewById(R.id.actionNodeLinearLayout);
        linearAdresssContainer = (LinearLayout) header.findViewById(R.id.linearAdresssContainer);
        imageProfiloReperted = (ImageView) header.findViewById(R.id.imageProfiloReperted);
        coccardaNodePlace = (ImageView) header.findViewById(R.id.coccardaNodePlace);
        segnalatoTextView = (TextView) header.findViewById(R.id.segnalatoTextView);

        circleIndicatorNode = (CirclePageIndicator) header.findViewById(R.id.circleIndicatorNode);


        node_discountCodeTextView = (TextView) header.findViewById(R.id.node_discountCodeTextView);
        node_prezzoTextTextView = (TextView) header.findViewById(R.id.node_prezzoTextTextView);
        node_tagTextView = (TextView) header.findViewById(R.id.node_tagTextView);

        node_orarioTextTextView = (TextView) header.findViewById(R.id.node_orarioTextTextView);
        node_sitoEmailLInearLayout = (LinearLayout) header.findViewById(R.id.node_sitoEmailLInearLayout);


        imageTipology1 = (ImageView) header.findViewById(R.id.imageTipology1);
        imageTipology2 = (ImageView) header.findViewById(R.id.imageTipology2);
        imageTipology3 = (ImageView) header.findViewById(R.id.imageTipology3);
        imageTipology4 = (ImageView) header.findViewById(R.id.imageTipology4);
        imageTipology5 = (ImageView) header.findViewById(R.id.imageTipology5);
        alertErrorTextView = (TextView) header.findViewById(R.id.alertErrorTextView);

        recycleLingua = (RecyclerView) header.findViewById(R.id.recycleLingua);
        node_discountCodeLinearLayout = (RelativeLayout) header.findViewById(R.id.node_discountCodeLinearLayout);
        //tour
        nodePartecipantiTextTextView = (TextView) header.findViewById(R.id.nodePartecipantiTextTextView);
        nodePartecipantiTextView = (TextView) header.findViewById(R.id.nodePartecipantiTextView);

        nodeDurataTextTextView = (TextView) header.findViewById(R.id.nodeDurataTextTextView);
        nodeDurataTextView = (TextView) header.findViewById(R.id.nodeDurataTextView);

        nodeDifficoltaTextTextView = (TextView) header.findViewById(R.id.nodeDifficoltaTextTextView);
        nodeDifficoltaTextView = (TextView) header.findViewById(R.id.nodeDifficoltaTextView);
        nodeLinguaTextTextView = (TextView) header.findViewById(R.id.nodeLinguaTextTextView);


//  FONT
        textBannerPrenota.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Bold.otf", getActivity()));
        // Each font is loaded from assets once per view. The title and the booking banner get the
        // bold face, and the other texts get the regular face.
        node_nomenegozioTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Bold.otf", getActivity()));
        node_offlineTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_prezzoTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_orarioTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_sitoTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_emailTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_indirizzoTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_telefonoTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_likeTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_checkinTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        node_scriviTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_reservationTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_caricaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        writeCommentEditTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        saveCommentTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        annullaCommentTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        numeroCommentiTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_tagTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        node_discountCodeTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        dicountLabelTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_prezzoTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_tagTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        node_orarioTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        segnalatoTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));


        node_descriptionTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        node_descriptionTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        alertErrorTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));


        // The address is underlined, and a tap on its container starts navigation in the click
        // handler.
        node_indirizzoTextView.setPaintFlags(node_indirizzoTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        nodePartecipantiTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        nodePartecipantiTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        nodeDurataTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        nodeDurataTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        nodeDifficoltaTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        nodeDifficoltaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        nodeLinguaTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));


        mListView = (LoadMoreSwipeListView) fragmentView.findViewById(R.id.generic_swipe_frame_list_view);
        // initCustomView needs the custom text views found above, and it creates offlineDialog
        // before any click can show it.
        initCustomView();
        buildSparse();
        // buildLayout runs before the gallery calls. On a first load it puts the node's cover
        // image into the empty photo list, so addGallery then sees one photo and asks the server
        // for more only when online.
        buildLayout();
        addComment();


        // The pager adapter is given the responder's photo list. addViewPager later refills that
        // list and calls notifyDataSetChanged on this adapter.
        initGalleryPagerAdapter();
        addGallery();


        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Header and footer are added here, before setAdapter runs in onActivityCreated.
        mListView.addHeaderView(header);
        mListView.addFooterView(footer);


        return fragmentView;
    }


    /**
     * Reports the screen view and a detail event for the current node. Category 33 switches both
     * the screen name and the event category to their forexchange variants, and every other
     * category uses the node defaults. Nothing is sent when the responder has no node.
     */
    private void sendAnalytics() {

        if (nodePlaceRESTResponderFragment.getNodesDB()!=null) {
            NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
            String screenName = "node detail view";
            String category = "node";

            // The tracker is fetched on first use and cached in the field for later calls.
            if (tracker==null){
                UtilApplication application = (UtilApplication) getActivity().getApplication();
                tracker = application.getTracker(UtilApplication.TrackerName.APP_TRACKER);
            }

            if (nodesDB.getCategory_id() == 33){
                screenName = "forexchange node detail view";
                category = "forexchange-node";
            }
            tracker.setScreenName(screenName);
            UtilApplication.sendAnalyticTracker(tracker);
            // The detail event needs a label. An empty or null label means only the screen view is
            // sent.
            String getNodeLabel = HelperMethod.buildNodelabel(nodesDB);

            if (!Strings.isNullOrEmpty(getNodeLabel)) {
                UtilApplication application = (UtilApplication) getActivity().getApplication();
                application.sendAnalyticEvent(category, "detail", getNodeLabel);
            }
        }
    }

    /**
     * Every event sent through here has the category node. It is dropped rather than failing when
     * the label is empty or the fragment is detached.
     */
    private void sendAnalyticEvent(String action,String label) {
        if (!Strings.isNullOrEmpty(label) && getActivity()!=null) {
            UtilApplication application = (UtilApplication) getActivity().getApplication();
            application.sendAnalyticEvent("node", action, label);
        }
    }


    /**
     * Wires the parts that need the activity: the gallery tap detector, the comment adapter, the
     * swipe menu, the click listeners and the issue dialog. The responder must hold a node here,
     * because the adapter constructor reads its category id without a null check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(LOG_TAG, "onActivityCreated");
        gestureDetectorCompat = new GestureDetectorCompat(getActivity(), tapGestureListener);
        gestureDetectorCompat.setOnDoubleTapListener(tapGestureListener);
        // The touch listener only feeds the detector and returns false, so the pager still
        // receives the event and keeps swiping. Taps are recognised separately by
        // TapGestureListener.
        myPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetectorCompat.onTouchEvent(event);
                return false;
            }
        });
        ((ThousandDetailActivity) getActivity()).showHideActionProgressBarr(false);
        /** Build ArrayList Adapter */
        arrayAdapter = new NodeAdapter(getActivity(), android.R.layout.simple_list_item_1, R.id.generic_frame_list_view, nodePlaceRESTResponderFragment.getListCommentsDatums(), nodePlaceRESTResponderFragment.getNodesDB().getCategory_id());

        /** Swipe Menu */
        mListView.setMenuCreator(creator);
        // The adapter wraps the responder's comment list. Later changes go through the responder
        // and are followed by notifyDataSetChanged on this adapter.
        mListView.setAdapter(arrayAdapter);

        addListnerTextView();

        // The two static listener classes are handed the fragment explicitly, so they can read its
        // responder, list view and dialog.
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(new NodeItemClickListner(nodePlaceFragment));
        mListView.setOnMenuItemClickListener(new NodeOnMenuItemClickListener(nodePlaceFragment));

        // Built here rather than in onCreate because it embeds editIssue, which onCreateView
        // inflates.
        issuesDialog = createIssuesAlertDialog();
    }

    /**
     * A hidden instance sends nothing. A visible one reports on every start, not only the first.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            sendAnalytics();
        }
    }


    /**
     * Requests the next comment page only when the server gave a next URL and the current page is
     * below the page count. For example, with current page 2 and page count 3 it requests page 3.
     * With current page 3, or an empty next URL, it only ends the list's loading state.
     * manageGetComments updates the counters from the response meta.
     */
    @Override
    public void onLoadMore() {

        // A detached fragment has no activity to build the URL or start the service, so the call
        // is ignored.
        if (isAdded()){
            NodePlaceFragment nodePlaceFragment = NodePlaceFragment.this;
            NodePlaceRESTResponderFragment nodePlaceRESTResponderFragment = nodePlaceFragment.nodePlaceRESTResponderFragment;
            if (!Strings.isNullOrEmpty(nodePlaceFragment.nodePlaceRESTResponderFragment.getNextUrl())
                    && nodePlaceRESTResponderFragment.getCurrentPage() < nodePlaceRESTResponderFragment
                    .getCountPlace()) {
                int nextPage = nodePlaceRESTResponderFragment.getCurrentPage() + 1;
                UriComponents uriComponents = RestServiceUrlHelper.getListComments(getActivity(),
                        nodePlaceRESTResponderFragment.getNodeId(), nextPage);
                nodePlaceFragment.launchGetCommentsRestService(uriComponents);
            } else {
                nodePlaceFragment.mListView.onLoadMoreComplete();
            }
        }

    }



    /**
     * Builds the service intent for the photo upload. Unlike getIntentRestService, it always goes
     * through RestServiceHelper, which looks up or creates the responder in the child fragment
     * manager.
     */
    private Intent getIntentExtraService(UriComponents uriComponents) {
        Intent intent = RestServiceHelper.getIntentExtraChildServiceWithResultReciver(
                nodePlaceFragment.getActivity(),
                getChildFragmentManager(),
                nodePlaceFragment,
                TagFragmentRESTResponder.NODEPLACERESTRESPONDERFRAGMENT, false);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return intent;
    }

    /**
     * Builds the common service intent. With a responder present it targets RestService directly
     * and attaches the responder's ResultReceiver, so results come back to this fragment.
     * Otherwise RestServiceHelper creates the responder first. Every launcher except the upload
     * calls this, then adds its action code and parameters.
     */
    private Intent getIntentRestService(UriComponents uriComponents) {
        Intent intent;
        if (nodePlaceRESTResponderFragment != null) {
            intent = new Intent(getActivity(), RestService.class);
            ResultReceiver mReceiver = nodePlaceRESTResponderFragment.getResultReceiver();
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER",mReceiver);
        } else {
            intent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(
                    nodePlaceFragment.getActivity(),
                    getChildFragmentManager(),
                    nodePlaceFragment,
                    TagFragmentRESTResponder.NODEPLACERESTRESPONDERFRAGMENT, false);
        }
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return intent;
    }

    /**
     * Starts a comment page fetch with action 6, the code onRESTResult passes to
     * manageGetComments. When canLaunchCall refuses, no result will arrive to hide the row spinner
     * that addComment showed, so it is hidden here.
     */
    private void launchGetCommentsRestService(UriComponents uriComponents) {
        if (HelperMethod.canLaunchCall()) {
            Intent intent = getIntentRestService(uriComponents);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 6);

            getActivity().startService(intent);
        }else{
            node_cusomrowprogressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Fetches the gallery with action 9, which manageGetPhotos handles. It is skipped silently
     * when calls cannot be made, and the cover-image placeholder stays in place.
     */
    private void launchGetPhotosRestService(UriComponents uriComponents) {
        if (HelperMethod.canLaunchCall()) {

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 9);
        getActivity().startService(intent);
        }
    }

    /**
     * Fetches the user's latest reservation for this node with action 64, answered in
     * manageGetReservation. It shows the action bar progress first, and onRESTResult hides it
     * whatever code comes back.
     */
    private void launchGetReservationLastRestService(UriComponents uriComponents) {

        thousandDetailActivity.showHideActionProgressBarr(true);

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 64);
        getActivity().startService(intent);
    }

    /**
     * Sends a new comment with action 7. The click handler has already put an optimistic copy at
     * list position 0, and on success managePostComment writes the server id into that position.
     */
    private void launchPostComment(UriComponents uriComponents, String messageString) {
        thousandDetailActivity.showHideActionProgressBarr(true);

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 7);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", messageString);

        getActivity().startService(intent);
    }

    /**
     * Deletes a comment with action 8 and carries the list position in EXTRA_PARAMS. For code 8,
     * onRESTResult reads that same key and removes the row at that position.
     */
    private void launchDeleteComment(UriComponents uriComponents, int position) {
        thousandDetailActivity.showHideActionProgressBarr(true);

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 8);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", position);

        getActivity().startService(intent);
    }

    /**
     * Like and unlike share the node base-info URL and differ only in their action code, 16 or 17,
     * with the node id as the parameter. Their results go to manageLikePost and manageLikeDelete.
     */
    private void launchPostLike(UriComponents uriComponents, int id_node) {
        thousandDetailActivity.showHideActionProgressBarr(true);

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 16);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", id_node);

        getActivity().startService(intent);
    }

    private void launchDeleteLike(UriComponents uriComponents, int id_node) {
        thousandDetailActivity.showHideActionProgressBarr(true);

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 17);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", id_node);

        getActivity().startService(intent);
    }

    /**
     * Public entry point for the price-range offer, action 33. Besides the chosen price it carries
     * the node id in EXTRA_PARAMS3. Success leads to managePostChekinPurchase.
     */
    public void launchGetChekinPurchaseRestService(UriComponents uriComponents,String pricesString) {
        thousandDetailActivity.showHideActionProgressBarr(true);

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 33);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", pricesString);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", nodePlaceRESTResponderFragment.getNodeId());

        getActivity().startService(intent);
    }
    /**
     * Check-in with action 18, answered by manageCheckin.
     */
    private void launchPostCheckin(UriComponents uriComponents, int id_node) {
        thousandDetailActivity.showHideActionProgressBarr(true);

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 18);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", id_node);

        getActivity().startService(intent);
    }

    /**
     * Uploads a picked or captured photo with action 19, passing the file path and the node id. On
     * success onRESTResult refetches the newest comment and shows an upload toast. Unlike most
     * launchers it shows no action-bar progress and does not test canLaunchCall.
     */
    private void launchPostUploadPhotho(UriComponents uriComponents, String filePath,int id_node) {
        Intent intent = getIntentExtraService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 19);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", filePath);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", id_node);

        getActivity().startService(intent);
    }

    /**
     * Sends the issue text typed in issuesDialog with action 81. Success shows thanksDialog.
     */
    private void launchPostIssues(UriComponents uriComponents, String description) {
        thousandDetailActivity.showHideActionProgressBarr(true);

        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 81);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS",description);

        getActivity().startService(intent);
    }

    /**
     * Fetches only the newest comment with action 20, after an upload. manageFirstComment puts it
     * at the top of the list.
     */
    private void launchGetCommentFirstRestService(UriComponents uriComponents) {
        if (HelperMethod.canLaunchCall()) {
            Intent intent = getIntentRestService(uriComponents);

            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 20);

            getActivity().startService(intent);
        }
    }

    /**
     * Confirmation dialog for deleting a comment. Only the positive button is wired, through
     * alertOnClickListner, which acts on the position stored on the responder.
     */
    private AlertDialog createAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                thousandDetailActivity);
// set title
        alertDialogBuilder.setTitle(thousandDetailActivity.getText(R.string.sure_delete_photo_title));

// set dialog message
        alertDialogBuilder
                .setMessage(thousandDetailActivity.getText(R.string.sure_delete_photo));

        alertDialogBuilder.setPositiveButton(android.R.string.yes, alertOnClickListner);
        alertDialogBuilder.setNegativeButton(android.R.string.no, null);
// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        return alertDialog;
    }



    /**
     * Offers to download the node's province for offline use, with XXX in the description replaced
     * by the province name. A new dialog is created on each manageOfflineCity call, and
     * alertOnClickListner recognises it through the offlineDialog field.
     */
    private AlertDialog createOfflineDialog(String cityString) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                thousandDetailActivity);
// set title
        alertDialogBuilder.setTitle(thousandDetailActivity.getText(R.string.thousand_italy_notify_title));

// set dialog message
        String offlineDescription = getString(R.string.node_detail_offline_desc).replaceAll("XXX",cityString);

        alertDialogBuilder.setMessage(offlineDescription);
        alertDialogBuilder.setPositiveButton(R.string.download, alertOnClickListner);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        return alertDialog;
    }

    /**
     * Tells the user to log in. Its positive button, handled in alertOnClickListner, opens the
     * home activity.
     */
    private AlertDialog createMustLoggedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                thousandDetailActivity);
// set title
        alertDialogBuilder.setTitle(thousandDetailActivity.getText(R.string.thousand_italy_notify_title));

// set dialog message
        alertDialogBuilder.setMessage(thousandDetailActivity.getText(R.string.italy_must_logged));
        alertDialogBuilder.setPositiveButton(R.string.italy_go_loggin, alertOnClickListner);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        return alertDialog;
    }

    /**
     * Issue report dialog whose body is the editIssue field, so onCreateView must have inflated
     * that field first.
     */
    private AlertDialog createIssuesAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                thousandDetailActivity);
// set title
        alertDialogBuilder.setTitle(thousandDetailActivity.getText(R.string.error_sorry));

// set dialog message
        alertDialogBuilder.setMessage(thousandDetailActivity.getText(R.string.issue_desc));
        alertDialogBuilder.setPositiveButton(R.string.reports, alertOnClickListner);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.setView(editIssue);
// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
       }

    /**
     * Writes the same keys that restoreState reads, taken from the responder, plus the pending
     * camera file path.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("RESTORE_PARAM1", nodePlaceRESTResponderFragment.getNodesDB());
        outState.putInt("RESTORE_PARAM3", nodePlaceRESTResponderFragment.getCurrentPage());
        outState.putInt("RESTORE_PARAM4", nodePlaceRESTResponderFragment.getCountPlace());
        outState.putString("RESTORE_PARAM5", nodePlaceRESTResponderFragment.getNextUrl());
        outState.putString("RESTORE_PARAM6", filePhotoTaked);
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
     * On destruction, empties the comment adapter and releases the gallery adapter. This runs only
     * when mListView is set, which happens in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mListView!=null) {

            if (arrayAdapter!=null) {
                arrayAdapter.clear();
                arrayAdapter.notifyDataSetChanged();
            }

            if (galleryPagerAdapter!=null) {
                galleryPagerAdapter.destroyAdapter();
                galleryPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Switches the screen to another node while keeping the same fragment. The responder's data is
     * cleared, the node replaced, and paging reset to page 0 with no next URL. Both adapters are
     * then told their data changed. Nothing happens while the fragment is detached.
     */
    public void setNewNodeDB(NodesDB nodesDB) {
        if (isAdded()) {
            nodePlaceRESTResponderFragment.clear();
            nodePlaceRESTResponderFragment.setNodesDB(nodesDB);
            nodePlaceRESTResponderFragment.setNextUrl("");
            nodePlaceRESTResponderFragment.setCountPlace(0);
            nodePlaceRESTResponderFragment.setCurrentPage(0);
            nodePlaceRESTResponderFragment.clearListPhotoDatum();
            if (galleryPagerAdapter != null) {
                galleryPagerAdapter.notifyDataSetChanged();
            }
            if (arrayAdapter != null) {
                arrayAdapter.notifyDataSetChanged();
            }
            // The detach and attach that follow run onStart, which sends the analytics.
        }
    }

    /**
     * Gives the custom action buttons the node's category and sets up the offline button for the
     * node's province. It does nothing when there is no node.
     */
    private void initCustomView() {
        if (nodePlaceRESTResponderFragment.getNodesDB() != null) {
            NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
            int category_id = nodesDB.getCategory_id();

            node_likeTextView.setCategoryId(category_id);
            node_reservationTextView.setCategoryId(category_id);
            textBannerPrenota.setCategoryId(category_id);
            node_checkinTextView.setCategoryId(category_id);
            node_scriviTextView.setCategoryId(category_id);
            // The node must have an address. Its province slug and name feed the offline download
            // dialog and the button state.
            String slug = nodesDB.getAddressDB().getProvince_slug();
            String city = nodesDB.getAddressDB().getProvince();

            manageOfflineCity(city,slug,category_id);
        }

    }

    /**
     * Puts the offline button into one of three states. Not subscribed: filled, enabled and
     * category -1, so a click shows the subscription prompt. Subscribed, with the province already
     * in StatusTracker.CITYDOWNLOADED: filled but disabled. Subscribed, without it: not filled,
     * enabled, and tagged with the slug that the download dialog reads.
     */
    private void manageOfflineCity(String city,String slug,int category_id) {

        offlineDialog = createOfflineDialog(city);

        if (!StatusTracker.IS_SUBSCRIPTED_OFFLINE){
            node_offlineTextView.setFried(true);
            node_offlineTextView.setEnabled(true);
            node_offlineTextView.setCategoryId(-1);
        }else {
            // se sono offline devo controllare se è scaricata

            Predicate<AddressDB> predicate = new NodesService.IsProvincePresent(slug);
            // Iterables.any stops at the first downloaded address that
            // NodesService.IsProvincePresent matches against the slug.
            boolean isCityPresent = Iterables.any(StatusTracker.CITYDOWNLOADED,predicate);

            if (isCityPresent){
                node_offlineTextView.setFried(true);
                node_offlineTextView.setEnabled(false);
                node_offlineTextView.setCategoryId(category_id);
            }else{
                node_offlineTextView.setFried(false);
                node_offlineTextView.setEnabled(true);
                node_offlineTextView.setTag(slug);
                node_offlineTextView.setCategoryId(category_id);
            }
        }


    }

    /**
     * Copies the like, check-in and comment flags into the buttons' filled state, and shows the
     * like and check-in counts from the node.
     */
    public void addStateforbackgroundCustomTextView() {
        NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
        this.node_likeTextView.setFried(nodesDB.isUser_likes());
        this.node_checkinTextView.setFried(nodesDB.isUser_checkins());
        this.node_scriviTextView.setFried(nodesDB.isUser_comments());
        this.node_likeTextView.setText(String.valueOf(nodesDB.getLikes_count()));
        this.node_checkinTextView.setText(String.valueOf(nodesDB.getCheckins_count()));

    }

    /**
     * Difficulty keys are 1, 2 and 4, with no entry for 3.
     */
    private void buildSparse() {
        dificultyMap.put(1,getString(R.string.difficolta_bassa));
        dificultyMap.put(2,getString(R.string.difficolta_media));
        dificultyMap.put(4,getString(R.string.difficolta_alta));

    }

    /**
     * Fills the header from the node. Categories 9, 10, 11 and 12 show the type icons and action
     * row, each with its own images and colors. Category 33 hides the icons, actions, price and
     * upload button, and titles the tag row with the services string. Any other category hides the
     * icons and the upload button and uses the grey color. The method then sets the photo
     * placeholder, description, price, openings, contacts, tags, recommender, distance, title,
     * address, offer, buttons, booking and tour fields.
     */
    private void buildLayout() {
        if (isAdded()) {
            if (nodePlaceRESTResponderFragment.getNodesDB() != null) {
                NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                int categoriaId = nodesDB.getCategory_id();

                CharSequence tagName = HelperMethod.buildTagHtml(getActivity(), nodesDB.getListTags());

                // All five type icons start disabled. manageTitology then enables only the icons
                // named in the node's icons string, so icons from a previous node do not remain.
                resetTipology();
                switch (categoriaId) {
                    case 11:
                        tipologia_LinearLayout.setVisibility(View.VISIBLE);
                        actionNodeLinearLayout.setVisibility(View.VISIBLE);
                        node_prezzoTextTextView.setVisibility(View.VISIBLE);
                        node_prezzoTextView.setVisibility(View.VISIBLE);
                        node_caricaTextView.setVisibility(View.VISIBLE);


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

                        saveCommentTextView.setBackgroundResource(R.color.vedere_color);
                        node_prezzoTextTextView.setTextColor(getResources().getColor(R.color.vedere_color));
                        node_tagTextTextView.setTextColor(getResources().getColor(R.color.vedere_color));
                        node_orarioTextTextView.setTextColor(getResources().getColor(R.color.vedere_color));
                        linearAdresssContainer.setBackgroundResource(R.color.vedere_color);
                        node_sitoEmailLInearLayout.setBackgroundResource(R.color.vedere_color);

                        node_descriptionTextTextView.setTextColor(getResources().getColor(R.color.vedere_color));

                        node_tagTextTextView.setText(R.string.tag_string);

                        //tour
                        nodePartecipantiTextTextView.setTextColor(getResources().getColor(R.color.vedere_color));
                        nodeDurataTextTextView.setTextColor(getResources().getColor(R.color.vedere_color));
                        nodeDifficoltaTextTextView.setTextColor(getResources().getColor(R.color.vedere_color));
                        nodeLinguaTextTextView.setTextColor(getResources().getColor(R.color.vedere_color));

                        break;
                    case 10:

                        tipologia_LinearLayout.setVisibility(View.VISIBLE);
                        actionNodeLinearLayout.setVisibility(View.VISIBLE);
                        node_prezzoTextTextView.setVisibility(View.VISIBLE);
                        node_prezzoTextView.setVisibility(View.VISIBLE);
                        node_caricaTextView.setVisibility(View.VISIBLE);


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

                        saveCommentTextView.setBackgroundResource(R.color.mangiare_color);
                        node_prezzoTextTextView.setTextColor(getResources().getColor(R.color.mangiare_color));
                        node_tagTextTextView.setTextColor(getResources().getColor(R.color.mangiare_color));
                        node_orarioTextTextView.setTextColor(getResources().getColor(R.color.mangiare_color));
                        linearAdresssContainer.setBackgroundResource(R.color.mangiare_color);
                        node_sitoEmailLInearLayout.setBackgroundResource(R.color.mangiare_color);


                        node_descriptionTextTextView.setTextColor(getResources().getColor(R.color.mangiare_color));
                        node_tagTextTextView.setText(R.string.tag_string);
                        //tour
                        nodePartecipantiTextTextView.setTextColor(getResources().getColor(R.color.mangiare_color));
                        nodeDurataTextTextView.setTextColor(getResources().getColor(R.color.mangiare_color));
                        nodeDifficoltaTextTextView.setTextColor(getResources().getColor(R.color.mangiare_color));
                        nodeLinguaTextTextView.setTextColor(getResources().getColor(R.color.mangiare_color));

                        break;
                    case 9:
                        tipologia_LinearLayout.setVisibility(View.VISIBLE);
                        actionNodeLinearLayout.setVisibility(View.VISIBLE);
                        node_prezzoTextTextView.setVisibility(View.VISIBLE);
                        node_prezzoTextView.setVisibility(View.VISIBLE);
                        node_caricaTextView.setVisibility(View.VISIBLE);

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

                        saveCommentTextView.setBackgroundResource(R.color.comprare_color);

                        node_prezzoTextTextView.setTextColor(getResources().getColor(R.color.comprare_color));
                        node_tagTextTextView.setTextColor(getResources().getColor(R.color.comprare_color));
                        node_orarioTextTextView.setTextColor(getResources().getColor(R.color.comprare_color));
                        linearAdresssContainer.setBackgroundResource(R.color.comprare_color);
                        node_sitoEmailLInearLayout.setBackgroundResource(R.color.comprare_color);
                        node_descriptionTextTextView.setTextColor(getResources().getColor(R.color.comprare_color));
                        node_tagTextTextView.setText(R.string.tag_string);

                        //tour
                        nodePartecipantiTextTextView.setTextColor(getResources().getColor(R.color.comprare_color));
                        nodeDurataTextTextView.setTextColor(getResources().getColor(R.color.comprare_color));
                        nodeDifficoltaTextTextView.setTextColor(getResources().getColor(R.color.comprare_color));
                        nodeLinguaTextTextView.setTextColor(getResources().getColor(R.color.comprare_color));

                        break;

                    case 12:
                        tipologia_LinearLayout.setVisibility(View.VISIBLE);
                        actionNodeLinearLayout.setVisibility(View.VISIBLE);
                        node_prezzoTextTextView.setVisibility(View.VISIBLE);
                        node_prezzoTextView.setVisibility(View.VISIBLE);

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

                        node_caricaTextView.setVisibility(View.VISIBLE);

                        saveCommentTextView.setBackgroundResource(R.color.eventi_color);
                        node_prezzoTextTextView.setTextColor(getResources().getColor(R.color.eventi_color));
                        node_tagTextTextView.setTextColor(getResources().getColor(R.color.eventi_color));
                        node_orarioTextTextView.setTextColor(getResources().getColor(R.color.eventi_color));
                        linearAdresssContainer.setBackgroundResource(R.color.eventi_color);
                        node_sitoEmailLInearLayout.setBackgroundResource(R.color.eventi_color);
                        node_descriptionTextTextView.setTextColor(getResources().getColor(R.color.eventi_color));
                        node_tagTextTextView.setText(R.string.tag_string);

                        //tour
                        nodePartecipantiTextTextView.setTextColor(getResources().getColor(R.color.eventi_color));
                        nodeDurataTextTextView.setTextColor(getResources().getColor(R.color.eventi_color));
                        nodeDifficoltaTextTextView.setTextColor(getResources().getColor(R.color.eventi_color));
                        nodeLinguaTextTextView.setTextColor(getResources().getColor(R.color.eventi_color));

                        break;

                    // Category 33 leaves the tour labels' colors unchanged, unlike the other
                    // branches.
                    case 33:
                        tipologia_LinearLayout.setVisibility(View.GONE);
                        actionNodeLinearLayout.setVisibility(View.GONE);
                        node_prezzoTextTextView.setVisibility(View.GONE);
                        node_prezzoTextView.setVisibility(View.GONE);
                        node_caricaTextView.setVisibility(View.GONE);

                        saveCommentTextView.setBackgroundResource(R.color.forexchange_color);

                        node_prezzoTextTextView.setTextColor(getResources().getColor(R.color.forexchange_color));
                        node_tagTextTextView.setTextColor(getResources().getColor(R.color.forexchange_color));
                        node_orarioTextTextView.setTextColor(getResources().getColor(R.color.forexchange_color));
                        linearAdresssContainer.setBackgroundResource(R.color.forexchange_color);
                        node_sitoEmailLInearLayout.setBackgroundResource(R.color.forexchange_color);

                        node_descriptionTextTextView.setTextColor(getResources().getColor(R.color.forexchange_color));
                        node_tagTextTextView.setText(R.string.services);

                        break;
                    default:

                        tipologia_LinearLayout.setVisibility(View.GONE);
                        actionNodeLinearLayout.setVisibility(View.VISIBLE);
                        node_prezzoTextTextView.setVisibility(View.VISIBLE);
                        node_prezzoTextView.setVisibility(View.VISIBLE);
                        node_caricaTextView.setVisibility(View.GONE);

                        saveCommentTextView.setBackgroundResource(R.color.grey_background_place_text);

                        node_prezzoTextTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));
                        node_tagTextTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));
                        node_orarioTextTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));
                        linearAdresssContainer.setBackgroundResource(R.color.grey_background_place_text);
                        node_sitoEmailLInearLayout.setBackgroundResource(R.color.grey_background_place_text);

                        node_descriptionTextTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));
                        node_tagTextTextView.setText(R.string.tag_string);

                        //tour
                        nodePartecipantiTextTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));
                        nodeDurataTextTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));
                        nodeDifficoltaTextTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));
                        nodeLinguaTextTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));

                        break;
                }

                // On a first load the photo list is empty. The node's main image then becomes a
                // single placeholder entry, and the URL array for the full-screen viewer is built
                // from it. A retained list that already has photos is left alone.
                if (nodePlaceRESTResponderFragment.getListPhotoDatums().isEmpty()) {
                    photoDatum = new PhotoDatum();
                    photoDatum.setUrl(nodesDB.getImage());
                    nodePlaceRESTResponderFragment.addPhotoDatum(photoDatum);
                    convertListPhotosToStringArray(nodePlaceRESTResponderFragment.getListPhotoDatums());
                }

                if (nodesDB.isWith_description()) {
                    node_descriptionTextView.setText(nodesDB.getShort_description());
                    node_descriptionTextTextView.setVisibility(View.VISIBLE);
                    node_descriptionTextView.setVisibility(View.VISIBLE);
                } else {
                    node_descriptionTextTextView.setVisibility(View.GONE);
                    node_descriptionTextView.setVisibility(View.GONE);
                }

                // A missing price clears the text rather than leaving whatever the view showed
                // before.
                String price = nodesDB.getPrices();
                if (!Strings.isNullOrEmpty(price)) {
                    node_prezzoTextView.setText(price);
                }else{
                    node_prezzoTextView.setText("");
                }

                manageOpening(nodesDB);

                // Website and e-mail are kept as view tags and read back by the click handler,
                // which shows a not-found toast when the tag is empty. A node without them keeps
                // whatever tag the view already had.
                String sito = "";
                String email = "";

                if (nodesDB.getWebsite() != null) {
                    sito = nodesDB.getWebsite();
                }

                if (nodesDB.getEmail() != null) {
                    email = nodesDB.getEmail();
                }

                if (!Strings.isNullOrEmpty(sito)) {
                    node_sitoTextView.setTag(sito);
                }

                if (!Strings.isNullOrEmpty(email)) {
                    node_emailTextView.setTag(email);
                }

                // buildTagHtml returns styled text; a null or empty result clears the tag row.
                if (tagName != null && !TextUtils.isEmpty(tagName)) {
                    node_tagTextView.setText(tagName);
                }else{
                    node_tagTextView.setText("");
                }

                manageTitology();

                manageAmbassadorPartner(nodesDB);

                AddressDB addressDB = nodesDB.getAddressDB();

               setDistance(addressDB);


                // The title is upper-cased with StatusTracker.LOCALE, so case rules follow that
                // locale rather than the device default.
                node_nomenegozioTextView.setText(nodesDB.getTitle().toUpperCase(StatusTracker.LOCALE));
                node_indirizzoTextView.setText(addressDB.getAddress() + " - " + addressDB.getCity());

                manageOffert();
                addStateforbackgroundCustomTextView();
                // The phone number may be null; the dial handler checks the tag before dialing.
                node_telefonoTextView.setTag(nodesDB.getPhone_number());


                // The page indicator stays hidden until manageGetPhotos finds more than one photo.
                circleIndicatorNode.setVisibility(View.GONE);

                // The report-a-problem link is visible only when StatusTracker.AMBASSADORSTATE is
                // OK_AMBASSADOR.
                if (StatusTracker.AMBASSADORSTATE == AmbassadorState.OK_AMBASSADOR) {
                    alertErrorTextView.setVisibility(View.VISIBLE);
                } else {
                    alertErrorTextView.setVisibility(View.GONE);
                }

                manageNodeReservable(nodesDB);



                showIconTour(nodesDB);
            }
        }
    }

    /**
     * For a reservable node, the booking banner becomes a quick-return footer that slides with
     * scrolling. It shows a spinner in place of its text and asks for the user's latest
     * reservation, and manageGetReservation later shows the text and hides the spinner. A
     * non-reservable node hides the banner and unfills the header booking button.
     */
    private void manageNodeReservable(NodesDB nodesDB) {
        if (nodesDB.isReservable()) {

            // Resolves the theme's action bar size attribute to pixels; the quick-return listener
            // uses that value as the footer height.
            TypedValue tv = new TypedValue();
            getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);

            // With a null header and a header height of 0, only the footer frame reacts to
            // scrolling.
            mListView.setOnScrollListener(new QuickReturnListViewOnScrollListener(QuickReturnType.FOOTER, null, 0,frameReservable, actionBarHeight));
            frameReservable.setVisibility(View.VISIBLE);
            // The text stays hidden and the spinner stays visible until manageGetReservation runs.
            progressbarReservable.setVisibility(View.VISIBLE);
            textBannerPrenota.setVisibility(View.GONE);
            textBannerPrenota.setFried(true);
            textBannerPrenota.setIsTextPresent(true);

            node_reservationTextView.setFried(true);
            node_reservationTextView.setText(String.valueOf(nodesDB.getReservations_count()));

            addReservation();

        } else {
            frameReservable.setVisibility(View.GONE);
            node_reservationTextView.setFried(false);

        }
    }

    /**
     * Builds the opening text from optional availability dates and the openings string. With both
     * dates it reads disponibile_da FROM disponibile_al UNTIL; with only the end date,
     * disponibile_fino_a UNTIL. When date text exists, the openings follow on a new line;
     * otherwise they stand alone. Example: from 1/5, until 3/5 and openings 9-18 give the two
     * dates in their strings, then a newline, then 9-18. With no dates and no openings the text is
     * empty.
     */
    private void manageOpening(NodesDB nodesDB) {
        String avaibleFrom = "";
        if(nodesDB.getAvailable_from()!=null)
            avaibleFrom = DateUtils.convertDataLocate(getActivity(),nodesDB.getAvailable_from());
        String avaibleUntil = "";
        if(nodesDB.getAvailable_until()!=null)
            avaibleUntil = DateUtils.convertDataLocate(getActivity(),nodesDB.getAvailable_until());

        String orario = nodesDB.getOpenings();
        if (Strings.isNullOrEmpty(orario)){
            orario = "";
        }
        StringBuilder opening = new StringBuilder();

        if (!Strings.isNullOrEmpty(avaibleFrom)){
            opening.append(getString(R.string.disponibile_da)).append(" ").append(avaibleFrom);
        }

        if (!Strings.isNullOrEmpty(avaibleUntil)){
            if (!Strings.isNullOrEmpty(opening.toString())){
                opening.append(" ").append(getString(R.string.disponibile_al)).append(" ").append(avaibleUntil);
            }else{
                opening.append(getString(R.string.disponibile_fino_a)).append(" ").append(avaibleUntil);
            }
        }

        if (Strings.isNullOrEmpty(opening.toString())){
            opening.append(orario);
        }else{
            opening.append("\n").append(orario);
        }


        node_orarioTextView.setText(opening.toString());
    }

    /**
     * Shows who recommended the place. A partner takes precedence: its badge, the raccomandato_da
     * text with XXX replaced by the partner name, and no click action. Otherwise an ambassador
     * gets the suggested_by text with YYY replaced, rendered as HTML, plus the ambassador badge
     * and a click listener when its id is non-zero. With neither, the block is hidden.
     */
    private void manageAmbassadorPartner(NodesDB nodesDB) {

        PartnerDB partnerDB = nodesDB.getPartnerDB();
        if (partnerDB!=null) {
            PicassoImageManager.loadUriRes(getActivity(), R.drawable.partner_icon, coccardaNodePlace);
            String stringPartner = getString(R.string.raccomandato_da).replace("XXX", partnerDB.getName());
            segnalatoTextView.setText(stringPartner);
            String profileURL = partnerDB.getPicture();
            if (!Strings.isNullOrEmpty(profileURL)) {
                Picasso.with(getActivity())
                        .load(Uri.parse(profileURL))
                        .placeholder(R.drawable.logo_normal_placeholder)
                        .resizeDimen(R.dimen.dim_ambassador_suggested, R.dimen.dim_ambassador_suggested)
                        .centerInside()
                        .into(imageProfiloReperted);
            }
            reportedRelativeLayout.setVisibility(View.VISIBLE);
            // Removes any listener that an earlier ambassador node left on the same layout.
            reportedRelativeLayout.setOnClickListener(null);



        } else {

            AmbassadorDB ambassadorDB = nodesDB.getAmbassadorDB();
            if (ambassadorDB!=null) {
                String name = ambassadorDB.getName();
                String stringAmbassador = getString(R.string.suggested_by).replace("YYY",name);
                segnalatoTextView.setText(Html.fromHtml(stringAmbassador));
                String profileURL = ambassadorDB.getPicture();
                if (!Strings.isNullOrEmpty(profileURL)) {
                    Picasso.with(getActivity())
                            .load(Uri.parse(profileURL))
                            .placeholder(R.drawable.logo_normal_placeholder)
                            .resizeDimen(R.dimen.dim_ambassador_suggested, R.dimen.dim_ambassador_suggested)
                            .centerInside()
                            .into(imageProfiloReperted);
                }
                PicassoImageManager.loadUriRes(getActivity(), R.drawable.ic_ambassador_little, coccardaNodePlace);

                reportedRelativeLayout.setVisibility(View.VISIBLE);
                // An id of 0 gets no listener. Even with the listener, the click handler opens the
                // profile only when the ambassador is marked visible.
                if (ambassadorDB.getId() != 0)
                    reportedRelativeLayout.setOnClickListener(openLayerClickListner);
            } else {

                reportedRelativeLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * All tour rows are shown or hidden together according to is_tour. For a tour, the minimum
     * people and hours replace XXX in their strings, and the difficulty level is looked up in
     * dificultyMap. A pipe-separated language list such as it|en|| becomes [it, en] in the
     * horizontal recycler. Null values leave the previous text in place.
     */
    private void showIconTour(NodesDB nodesDB) {

        nodePartecipantiTextTextView.setVisibility(nodesDB.is_tour()?View.VISIBLE:View.GONE);
        nodeDurataTextTextView.setVisibility(nodesDB.is_tour()?View.VISIBLE:View.GONE);
        nodeDifficoltaTextTextView.setVisibility(nodesDB.is_tour()?View.VISIBLE:View.GONE);
        nodeLinguaTextTextView.setVisibility(nodesDB.is_tour()?View.VISIBLE:View.GONE);

        nodePartecipantiTextView.setVisibility(nodesDB.is_tour()?View.VISIBLE:View.GONE);
        nodeDurataTextView.setVisibility(nodesDB.is_tour()?View.VISIBLE:View.GONE);
        nodeDifficoltaTextView.setVisibility(nodesDB.is_tour()?View.VISIBLE:View.GONE);
        recycleLingua.setVisibility(nodesDB.is_tour()?View.VISIBLE:View.GONE);

        if (nodesDB.is_tour()) {

            Integer minPeople = nodesDB.getMinNumberPeople();
            nodesDB.getDaysDuration();
            Integer hoursDuration = nodesDB.getHoursDuration();
            Integer difficultyLevel = nodesDB.getDifficultyLevel();
            String availableLanguages = nodesDB.getAvailableLanguages();

            if (minPeople != null) {
                nodePartecipantiTextView.setText(getString(R.string.minimo_parte).replace("XXX", ""+minPeople));
            }



            if (hoursDuration != null) {
                nodeDurataTextView.setText(getString(R.string.x_ore).replace("XXX", ""+hoursDuration));
            }
            if (difficultyLevel != null) {
                nodeDifficoltaTextView.setText(dificultyMap.get(difficultyLevel));
            }
            if (!Strings.isNullOrEmpty(availableLanguages)) {

                Iterable<String> available = Splitter.on("|").omitEmptyStrings().split(availableLanguages);
               initRecycleLanguage(Lists.newArrayList(available));

            }

        }

    }
    /**
     * Each call creates a new horizontal layout manager and a new adapter for the given language
     * codes.
     */
    private void initRecycleLanguage(List<String> language) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleLingua.setLayoutManager(mLayoutManager);
        languageRecycleAdapter = new LanguageRecycleAdapter(language, getActivity());
        recycleLingua.setAdapter(languageRecycleAdapter);
    }

    /**
     * Shows the node's first offer, if it has one: its label, the text for its type, and the type
     * stored as the view tag that actionOffers switches on. Without offers the block is hidden, so
     * its click handler cannot reach actionOffers.
     */
    private void manageOffert() {
        NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
        Collection<OfferDB> listOfferDB = nodesDB.getListOffertDB();
        if (listOfferDB!=null && !listOfferDB.isEmpty()) {

            node_discountCodeLinearLayout.setVisibility(View.VISIBLE);
            // Only the first offer in the collection's iteration order is used, here as well as in
            // actionOffers and managePostChekinPurchase.
            OfferDB offerDB = nodesDB.getListOffertDB().iterator().next();
            offerDB.getAction();
            int type = offerDB.getType();
            String label = offerDB.getLabel();

            this.dicountLabelTextView.setText(label);
            String textOffert = HelperMethod.createStringDiscount(thousandDetailActivity, type);

            this.node_discountCodeTextView.setText(textOffert);
            this.node_discountCodeTextView.setTag(type);
        }else{

            node_discountCodeLinearLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Runs the first offer according to the type saved by manageOffert. Type 0 opens the camera
     * activity with the discount label, place name, category and offer action. Type 1 shows the
     * barcode image full screen. Type 2 asks for a price range and then posts a purchase check-in.
     * Any other type does nothing but still sends the offer analytics event, with an empty type
     * label.
     */
    private void actionOffers() {

        // The tag is the Integer set by manageOffert. Unboxing would fail if no offer had ever
        // been shown.
        int type_offerte = (Integer) this.node_discountCodeTextView.getTag();
        String offerType = "";
        switch (type_offerte) {
            case 0:
                NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                OfferDB offerDB = nodesDB.getListOffertDB().iterator().next();
                String dicount = offerDB.getLabel();
                String namePlace = nodesDB.getTitle();
                Intent intent = new Intent(getActivity(), ThousandCameraActivity.class);
                intent.putExtra("SHOW_KEY_TYPE_PARAM", dicount);
                intent.putExtra("SHOW_KEY_TYPE_PARAM2", namePlace);
                intent.putExtra("SHOW_KEY_TYPE_PARAM3",nodesDB.getCategory_id());
                intent.putExtra("SHOW_KEY_TYPE_PARAM4", String.valueOf(offerDB.getAction()));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivity(intent);
                offerType = "qr-code";
                break;
            case 1:
                nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                offerDB = nodesDB.getListOffertDB().iterator().next();

                String barcode_img = offerDB.getBarcode_img();
                intent = new Intent(getActivity(), ThousandImageDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_image", 0);
                String[] barcodePathArray = new String[]{barcode_img};
                intent.putExtra("EXTRA_IMAGE_URL", barcodePathArray);
                startActivity(intent);
                offerType = "barcode";

                break;
            case 2:

                showDialogChooseRange();
                offerType = "simple";

                break;
            default:
                break;
        }

        String slabel = HelperMethod.buildNodelabel(nodePlaceRESTResponderFragment.getNodesDB());

        UtilApplication application = (UtilApplication) getActivity().getApplication();
        application.sendAnalyticEvent("offer", offerType, slabel);

    }

    /**
     * Shows the distance from the user's stored position (StatusTracker.MYLATITUDE and
     * MYLONGITUDE) to the address. returnDistanceMOrKm formats the value, which replaces XX in
     * distance_m. Without an address the old text stays.
     */
    private void setDistance(AddressDB addressDB) {
        if (addressDB!=null) {
            double targetLatitude = addressDB.getLat();
            double targetLongitude = addressDB.getLng();

            float distance = HelperMethod.returnDistance(targetLatitude, targetLongitude, StatusTracker.MYLATITUDE, StatusTracker.MYLONGITUDE);
            String returnDistance = HelperMethod.returnDistanceMOrKm(distance);
            // replaceAll treats XX as a regular expression, and it matches literally here.
            String stringDistance = getString(R.string.distance_m).replaceAll("XX", returnDistance);
            node_distanzaTextView.setText(stringDistance);
        }
    }

    /**
     * Enables the type icons named in the node's icons string. Slugs are split on |, trimmed, and
     * empty parts are dropped, so ' a | b |' yields a and b. Each slug is mapped through
     * Helper.SLUGICONMAP to a slot from 1 to 5. Unknown slugs, or numbers outside that range,
     * enable nothing.
     */
    private void manageTitology() {
        NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
        String icons = nodesDB.getIcons();

        if (!Strings.isNullOrEmpty(icons)) {
            Iterable<String> iconsArray=Splitter.on('|').trimResults().omitEmptyStrings().split(icons);
            for (String string : iconsArray) {
                int val = -1;
                if (Helper.SLUGICONMAP.containsKey(string)){
                    val = Helper.SLUGICONMAP.get(string);
                }
                switch (val) {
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
                    default:
                        break;

                }
            }
        }
    }

    private void resetTipology() {
        imageTipology1.setEnabled(false);
        imageTipology2.setEnabled(false);
        imageTipology3.setEnabled(false);
        imageTipology4.setEnabled(false);
        imageTipology5.setEnabled(false);
    }

    /**
     * Asks for the latest reservation only when none is stored on the responder and the node is
     * reservable. When calls cannot be made, the banner frame is hidden, since its spinner would
     * otherwise never be answered.
     */
    private void addReservation() {
        if (HelperMethod.canLaunchCall()) {
            if (nodePlaceRESTResponderFragment.getReservationDatum() == null && nodePlaceRESTResponderFragment.getNodesDB() != null && nodePlaceRESTResponderFragment.getNodesDB().isReservable()) {
                UriComponents uriComponents = RestServiceUrlHelper.getReservationsLast(thousandDetailActivity, nodePlaceRESTResponderFragment.getNodeId());
                launchGetReservationLastRestService(uriComponents);
            }
        }else{

            frameReservable.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the first comment fetch only for a logged-in user whose retained list is empty, and
     * shows the row spinner while it runs; otherwise the spinner is hidden. The page requested is
     * the responder's current page, which is 0 for a fresh fragment or after setNewNodeDB.
     */
    private void addComment() {
        if (nodePlaceRESTResponderFragment.getListCommentsDatums().isEmpty() && nodePlaceRESTResponderFragment.getNodesDB() != null && !Strings.isNullOrEmpty(StatusTracker.TOKEN)) {
            node_cusomrowprogressBar.setVisibility(View.VISIBLE);
            UriComponents uriComponents = RestServiceUrlHelper.getListComments(nodePlaceFragment.getActivity(), nodePlaceRESTResponderFragment.getNodeId(), nodePlaceRESTResponderFragment.getCurrentPage());
            nodePlaceFragment.launchGetCommentsRestService(uriComponents);
        }else{
            node_cusomrowprogressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the gallery when there are no photos, or when there is only the one-photo
     * placeholder from buildLayout and the device is online. A retained gallery with more than one
     * photo triggers no fetch.
     */
    private void addGallery() {
        if (nodePlaceRESTResponderFragment.getListPhotoDatums().isEmpty() || (nodePlaceRESTResponderFragment.getListPhotoDatums().size() == 1 && StatusTracker.IS_ONLINE )) {
            if (nodePlaceRESTResponderFragment.getNodesDB()!=null) {
                UriComponents uriComponents = RestServiceUrlHelper.getListPhothos(getActivity(), nodePlaceRESTResponderFragment.getNodeId());
                launchGetPhotosRestService(uriComponents);
            }
        }
    }





    /**
     * The adapter is created only when there is a node, and the circle indicator follows the pager
     * from the first page.
     */
    private void initGalleryPagerAdapter() {
        if (nodePlaceRESTResponderFragment.getNodesDB()!=null) {
            NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
            galleryPagerAdapter = new GalleryPagerAdapter(thousandDetailActivity, nodePlaceRESTResponderFragment.getListPhotoDatums(),nodesDB.getCategory_id());
            myPager.setAdapter(galleryPagerAdapter);
            circleIndicatorNode.setViewPager(myPager);
            myPager.setCurrentItem(0);
        }
    }

    /**
     * Stores the new check-in count and flag in the local node row found by id. It does nothing if
     * that row is missing.
     */
    private void updateCheckinDB(int checkinCount, boolean user_checkins) {

        if (nodePlaceRESTResponderFragment.getNodesDB() != null) {
            NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
            NodesService nodesService = thousandDetailActivity.getNodesService();
            NodesDB newnodesDB = nodesService.findNodeDBById(nodesDB.getId());
            if (newnodesDB != null) {
                newnodesDB.setCheckins_count(checkinCount);
                newnodesDB.setUser_checkins(user_checkins);
                nodesService.updateNodeDB(newnodesDB);
            }
        }
    }

    /**
     * Writes the like count and flag to the local node row found by id, and marks the row
     * user_like_dirty when online. It does nothing if the fragment is detached or the row is
     * missing.
     */
    private void updateLikeNodeDB(int likeCount, boolean user_like) {
        if (isAdded()) {
            NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
            NodesService nodesService = thousandDetailActivity.getNodesService();
            NodesDB newnodesDB = nodesService.findNodeDBById(nodesDB.getId());
            if (newnodesDB != null) {
                newnodesDB.setLikes_count(likeCount);
                newnodesDB.setUser_likes(user_like);
                if (StatusTracker.IS_ONLINE) {
                    newnodesDB.setUser_like_dirty(true);
                }
                nodesService.updateNodeDB(newnodesDB);
            }
        }
    }

    /**
     * Refills the retained photo list and refreshes the pager, whose adapter was given that list
     * in initGalleryPagerAdapter.
     */
    private void addViewPager(List<PhotoDatum> result) {
        nodePlaceRESTResponderFragment.clearListPhotoDatum();
        nodePlaceRESTResponderFragment.addAllListPhotoDatum(result);
        galleryPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the URL array that the full-screen viewer receives, one entry per photo in the same
     * order, so pager page i opens URL i.
     */
    public void convertListPhotosToStringArray(List<PhotoDatum> result) {
        String[] urlImagePhotos = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            PhotoDatum photoDatum = result.get(i);
            urlImagePhotos[i] = photoDatum.getUrl();
        }

        nodePlaceRESTResponderFragment.setUrlImagePhotos(urlImagePhotos);
    }


    /**
     * Every listed view shares openLayerClickListner, which dispatches on the view id.
     */
    private void addListnerTextView() {
        node_scriviTextView.setOnClickListener(openLayerClickListner);
        saveCommentTextView.setOnClickListener(openLayerClickListner);
        node_likeTextView.setOnClickListener(openLayerClickListner);
        node_reservationTextView.setOnClickListener(openLayerClickListner);
        node_caricaTextView.setOnClickListener(openLayerClickListner);
        node_checkinTextView.setOnClickListener(openLayerClickListner);
        annullaCommentTextView.setOnClickListener(openLayerClickListner);
        node_sitoTextView.setOnClickListener(openLayerClickListner);
        node_emailTextView.setOnClickListener(openLayerClickListner);
        node_offlineTextView.setOnClickListener(openLayerClickListner);
        node_discountCodeLinearLayout.setOnClickListener(openLayerClickListner);
        node_telefonoTextView.setOnClickListener(openLayerClickListner);
        linearAdresssContainer.setOnClickListener(openLayerClickListner);
        alertErrorTextView.setOnClickListener(openLayerClickListner);
        textBannerPrenota.setOnClickListener(openLayerClickListner);
    }

    /**
     * Single click handler for the header and the booking banner. A user without a token gets
     * mCallback.showAlertDialog and nothing else; otherwise the view id picks the action.
     * reportedRelativeLayout is not registered in addListnerTextView; it gets this listener from
     * manageAmbassadorPartner.
     */
    View.OnClickListener openLayerClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (Strings.isNullOrEmpty(StatusTracker.TOKEN)) {
                mCallback.showAlertDialog();
            } else {

                switch (v.getId()) {
                    case R.id.node_reservationTextView:
                        actionBooking();
                        break;

                    case R.id.textBannerPrenota:
                        actionBooking();
                        break;
                    case R.id.alertErrorTextView:
                        // Soft input is set to visible so the keyboard opens together with the
                        // issue field.
                        issuesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                        issuesDialog.show();
                        break;
                    case R.id.node_discountCodeLinearLayout:
                        // Subscribers run the offer directly; everyone else sees the offers dialog
                        // built in onCreate.
                        if (StatusTracker.IS_SUBSCRIPTED_OFFERS){
                            actionOffers();
                        }else{
                            offertDialog.show();
                        }
                        break;

                    case R.id.linearAdresssContainer:
                        try {

                            NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                            AddressDB addressDB = nodesDB.getAddressDB();
                            // Starts navigation to the address text. If no activity handles that
                            // URI, the exception is caught and a toast is shown.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "google.navigation:q=" + addressDB.getAddress() + " - " + addressDB.getCity()));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Log.e(LOG_TAG, e.toString());
                            HelperMethod.showErrorMessageToast("Error Navigator Not Found", getActivity());
                        }
                        // Faccio partire il navigatore
                        break;
                    case R.id.node_likeTextView:
                        // Toggles the like from the current flag: an unliked node posts a like, a
                        // liked one deletes it. The button is filled or unfilled at once and stays
                        // disabled until onRESTResult re-enables it, which blocks repeated taps
                        // while the call runs. Counts change only when the result arrives.
                        int id_node = nodePlaceRESTResponderFragment.getNodeId();
                        UriComponents uriComponents = RestServiceUrlHelper.getNodeBaseInfo(nodePlaceFragment.getActivity());
                        node_likeTextView.setEnabled(false);

                        if (!nodePlaceRESTResponderFragment.getNodesDB().isUser_likes()) {
                            node_likeTextView.setFried(true);
                            launchPostLike(uriComponents, id_node);
                            node_likeTextView.setEnabled(false);

                        } else {
                            node_likeTextView.setFried(false);
                            launchDeleteLike(uriComponents, id_node);
                            node_likeTextView.setEnabled(false);
                        }
                        break;
                    case R.id.node_checkinTextView:

                        // The check-in is shown as done at once. If the call fails, onRESTResult
                        // resets the filled state from the node's stored flag.
                        node_checkinTextView.setFried(true);
                        id_node = nodePlaceRESTResponderFragment.getNodeId();
                        node_checkinTextView.setEnabled(false);
                        uriComponents = RestServiceUrlHelper.getNodeBaseInfo(nodePlaceFragment.getActivity());
                        launchPostCheckin(uriComponents, id_node);
                        break;
                    case R.id.saveCommentTextView:
                        String messageString = writeCommentEditTextView.getText().toString();
                        if (!Strings.isNullOrEmpty(messageString)) {
                            //HIDE Keyboard
                            InputMethodManager imm = (InputMethodManager) thousandDetailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(writeCommentEditTextView.getWindowToken(), 0);

                            // crezio update optimistic
                            CommentsDatum commentsDatum = createCommentDatum(-1, messageString);
                            // Optimistic update: the comment appears at the top straight away,
                            // with id -1 from createCommentDatum. managePostComment replaces that
                            // id at position 0 when the server answers.
                            nodePlaceRESTResponderFragment.addCommentPosition(commentsDatum, 0);
                            arrayAdapter.notifyDataSetChanged();

                            id_node = nodePlaceRESTResponderFragment.getNodeId();
                            uriComponents = RestServiceUrlHelper.postComment(nodePlaceFragment.getActivity(), id_node);
                            launchPostComment(uriComponents, messageString);
                            // The box closes when sending starts; the text is cleared only after
                            // the post succeeds.
                            sendCommentLinearLayout.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.node_scriviTextView:

                        // Toggles the comment box. Opening it requests focus and the keyboard;
                        // closing it hides both.
                        if (sendCommentLinearLayout.getVisibility() == View.GONE) {
                            writeCommentEditTextView.requestFocus();
                            InputMethodManager imm = (InputMethodManager) thousandDetailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(writeCommentEditTextView, 0);
                            sendCommentLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            //HIDE Keyboard
                            InputMethodManager imm = (InputMethodManager) thousandDetailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(writeCommentEditTextView.getWindowToken(), 0);

                            sendCommentLinearLayout.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.annullaCommentTextView:

                        //HIDE Keyboard
                        InputMethodManager imm = (InputMethodManager) thousandDetailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(writeCommentEditTextView.getWindowToken(), 0);
                        sendCommentLinearLayout.setVisibility(View.GONE);
                        break;

                    case R.id.node_telefonoTextView:
                        try {
                            // The tag is set in buildLayout. An empty tag shows a toast instead of
                            // starting an activity, and any exception is only logged.
                            String tel = (String) node_telefonoTextView.getTag();
                            if (!Strings.isNullOrEmpty(tel)){
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            startActivity(intent);
                            }else{
                                HelperMethod.showErrorMessageToast(getString(R.string.tel_not_avaible),getActivity());
                            }
                        } catch (Exception ex) {
                            Log.e(LOG_TAG, ex.toString());
                        }
                        break;
                    case R.id.node_sitoTextView:
                        try {
                            // The website tag holds the raw URL string. A failure to find a
                            // browser activity is logged and nothing else happens.
                            String url = (String) node_sitoTextView.getTag();
                            if (!Strings.isNullOrEmpty(url)){
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }else{
                                HelperMethod.showErrorMessageToast(getString(R.string.sito_not_found),getActivity());
                            }

                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e(LOG_TAG, ex.toString());
                        }
                        break;
                    case R.id.node_emailTextView:
                        try {
                            // Sends a plain-text mail intent to the tagged address, naming a
                            // specific compose activity. Any failure, including that activity not
                            // being installed, is only logged.
                            String email = (String) node_emailTextView.getTag();
                            if (!Strings.isNullOrEmpty(email)){
                                Intent sendIntent = new Intent(
                                        Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.setDataAndType(Uri.parse(email), "text/plain");
                                sendIntent.setClassName("com.google.android.gm",
                                        "com.google.android.gm.ComposeActivityGmail");
                                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                                getActivity().startActivity(sendIntent);

                            }else{
                                HelperMethod.showErrorMessageToast(getString(R.string.email_not_found),getActivity());
                            }
                        } catch (Exception ex) {
                            Log.e(LOG_TAG, ex.toString());
                        }
                        break;

                    case R.id.reportedRelativeLayout:

                        // Reached only through the listener added in manageAmbassadorPartner,
                        // which requires an ambassador with a non-zero id. The profile opens only
                        // when the ambassador is visible.
                        AmbassadorDB ambassadorDB = nodePlaceRESTResponderFragment.getNodesDB().getAmbassadorDB();

                        if (ambassadorDB.isVisibility()) {

                            int id = ambassadorDB.getId();

                            mCallback.openProfiloDB(id);
                        }


                        break;

                    case R.id.node_offlineTextView:

                        // offlineDialog is set by manageOfflineCity. Without an offline
                        // subscription, a purchase prompt is shown instead.
                        if (StatusTracker.IS_SUBSCRIPTED_OFFLINE && offlineDialog!=null) {
                            offlineDialog.show();
                        }else{
                            HelperMethod.createNotSubscriptedAlertDialog(getActivity(), getString(R.string.purchase_click_download)).show();
                        }
                        break;
                    case R.id.node_caricaTextView:

                        // Lets the user choose the photo source. HelperMethod.ChooseDialogListner
                        // receives this fragment along with the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(thousandDetailActivity);
                        builder.setItems(R.array.pick__notshowimage_array, new HelperMethod.ChooseDialogListner(nodePlaceFragment.getActivity(),nodePlaceFragment));
                        AlertDialog chooseDialog = builder.create();
                        chooseDialog.show();
                        break;
                }
            }
        }
    };



    /**
     * Opens the booking screen for a reservable node with request code 106. It passes the
     * reservation already fetched, the node id, category, city slug and node slug. A
     * non-reservable node, or offline use, gets an explanatory dialog instead. The result comes
     * back in onActivityResult under case 106.
     */
    private void actionBooking() {
        if (HelperMethod.canLaunchCall()) {
            NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
            if (nodesDB.isReservable()) {
                Intent intent = new Intent(getActivity(), ThousandGenericListActivity.class);
                intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 7);
                intent.putExtra("SHOW_KEY_TYPE_PARAM", nodePlaceRESTResponderFragment.getReservationDatum());
                intent.putExtra("SHOW_KEY_TYPE_PARAM2", nodePlaceRESTResponderFragment.getNodeId());
                intent.putExtra("SHOW_KEY_TYPE_PARAM3", nodePlaceRESTResponderFragment.getNodesDB().getCategory_id());
                intent.putExtra("SHOW_KEY_TYPE_PARAM4", nodePlaceRESTResponderFragment.getNodesDB().getAddressDB().getCity_slug());
                intent.putExtra("SHOW_KEY_TYPE_PARAM5", nodePlaceRESTResponderFragment.getNodesDB().getSlug());

                startActivityForResult(intent, 106);
                HelperMethod.enterPendingTrasaction(getActivity());
            } else {
                AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(getActivity(), getString(R.string.reservable_popup_not_reservable), "");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.create().show();
            }
        } else {
            AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(getActivity(), getString(R.string.not_avaible_offline), "");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }
    }

    /**
     * Turns a confirmed single tap on the gallery into the full-screen viewer at the current page.
     * A confirmed single tap is one that was not followed by a second tap.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public boolean onSingleTapConfirmed(MotionEvent e) {

            int currentItem = myPager.getCurrentItem();

            Intent intent = new Intent(getActivity(), ThousandImageDetailActivity.class);
            intent.putExtra("extra_image", currentItem);
            intent.putExtra("EXTRA_IMAGE_URL", nodePlaceRESTResponderFragment.getUrlImagePhotos());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // The scale-up animation starts from the pager's bounds. Options bundles on
            // startActivity need Jelly Bean, so older devices start the activity without the
            // animation.
            if (Utils.hasJellyBean()) {
                ActivityOptions options =
                        ActivityOptions.makeScaleUpAnimation(myPager, 0, 0, myPager.getWidth(), myPager.getHeight());
                thousandDetailActivity.startActivity(intent, options.toBundle());
            }else{
                startActivity(intent);

            }

            // Returning false leaves the tap unconsumed; the pager's touch listener ignores this
            // value in any case.
            return false;
        }
    }

    /**
     * Asks the user for a price range from the spinner_offerte array, preselecting the first item.
     * Confirming posts a purchase check-in for this node with the chosen text.
     */
    private void showDialogChooseRange() {
        final AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(getActivity(), getString(R.string.offerte_ask_price), getString(R.string.offers));

        String[] offertsPrice = getResources().getStringArray(R.array.spinner_offerte);


        // The spinner is created in code and becomes the dialog's only content.
        final Spinner spinner = new Spinner(thousandDetailActivity);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(thousandDetailActivity, android.R.layout.simple_spinner_dropdown_item, offertsPrice);
        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(0);
        builder.setView(spinner);


        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()

                {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {


                        // getSelectedItem returns the chosen string from spinner_offerte, which is
                        // sent as the price parameter.
                        String price = (String) spinner.getSelectedItem();
                        UriComponents uriComponents = RestServiceUrlHelper.getNodeBaseInfo(nodePlaceFragment.getActivity());
                        uriComponents = RestServiceUrlHelper.checkinPost(thousandDetailActivity, nodePlaceRESTResponderFragment.getNodeId());

                        launchGetChekinPurchaseRestService(uriComponents,price);
                    }
                }

        );
            builder.create().show();

    }
    /**
     * Opens the system image picker with request code 100. onActivityResult resolves the chosen
     * URI to a file path.
     */
    @Override
    public void launchPickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 100);

    }


    /**
     * Starts the camera with request code 103 only when the device has a camera, an activity can
     * take the intent, and the target file was created. The camera writes the full image to that
     * file, whose path is kept in filePhotoTaked for onActivityResult.
     */
    @Override
    public void dispatchTakePictureIntent() {
        if (HelperMethod.hasSystemCamera(thousandDetailActivity)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = HelperMethod.createImageFile();
                    filePhotoTaked = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    Log.e(LOG_TAG, ex.toString());
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));

                    startActivityForResult(takePictureIntent, 103);

                }
            }
        }
    }

    /**
     * Handles three request codes. 100 uploads a picked image, 103 uploads the captured photo, and
     * 106 reacts to the booking screen. Code 100 checks only that data is present, not the result
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 100:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // A URI that cannot be turned into a file path shows an error toast instead of
                    // uploading.
                    String filePath = HelperMethod.getPathAndroidPick(selectedImage, thousandDetailActivity);
                    if (!Strings.isNullOrEmpty(filePath)){
                        int id_node = nodePlaceRESTResponderFragment.getNodeId();
                        UriComponents uriComponents = RestServiceUrlHelper.postUploadPhoto(getActivity(), id_node);
                        launchPostUploadPhotho(uriComponents, filePath,id_node);
                    }else{
                        HelperMethod.showErrorToast(13,"",thousandDetailActivity);
                    }

                }
                break;

            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    if (!Strings.isNullOrEmpty(filePhotoTaked)) {

                        int id_node = nodePlaceRESTResponderFragment.getNodeId();
                        UriComponents uriComponents = RestServiceUrlHelper.postUploadPhoto(getActivity(), id_node);
                        launchPostUploadPhotho(uriComponents, filePhotoTaked,id_node);
                        // The captured file is also handed to galleryAddPic. filePhotoTaked is
                        // then cleared, so a later result cannot upload the same file twice.
                        HelperMethod.galleryAddPic(thousandDetailActivity, filePhotoTaked);
                        filePhotoTaked = "";
                    }
                }
                break;
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    // The booking screen reports what it did through EXTRA_ACTION. Values 65 and
                    // 66 are handled; any other value does nothing.
                    int before = data.getIntExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 0);
                    switch (before) {
                        case 65:

                            AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(getActivity(), getString(R.string.reservable_popup_post_desc),getString(R.string.reservable_popup_post_title));
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.create().show();

                            // Status 1 goes to both booking views. addReservation then fetches the
                            // new reservation only if none is stored.
                            node_reservationTextView.setStatus(1);
                            textBannerPrenota.setStatus(1);

                            addReservation();
                            break;
                        case 66:
                            builder = HelperMethod.createAltertDialogBuilder(getActivity(), getString(R.string.reservable_popup_delete_desc),"");
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.create().show();

                            NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                            // Counts down locally, for example from 3 to 2, and forgets the stored
                            // reservation so that a later addReservation fetches again.
                            int reservation_count = nodesDB.getReservations_count() - 1;
                            nodesDB.setReservations_count(reservation_count);
                            nodePlaceRESTResponderFragment.setReservationDatum(null);

                            node_reservationTextView.setStatus(8);
                            node_reservationTextView.setText(String.valueOf(reservation_count));

                            textBannerPrenota.setStatus(8);

                            break;

                    }
                }
                break;
        }
    }

    /**
     * Builds a local comment by the logged-in user with the current time. The given id is stored
     * as text, so -1 becomes "-1".
     */
    private CommentsDatum createCommentDatum(Integer id_node, String message) {
        CommentsDatum commentsDatum = new CommentsDatum();

        From from = new From();
        from.setId(StatusTracker.USERID);
        from.setName(StatusTracker.USERNAME);

        commentsDatum.setFrom(from);

        commentsDatum.setId(String.valueOf(id_node));
        commentsDatum.setMessage(message);

        Date currentDate = new Date(System.currentTimeMillis());
        commentsDatum.setCreated(currentDate);

        return commentsDatum;
    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) thousandDetailActivity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.thousand.italy.service.ExtraInformationNodeService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one delete item, 90 dp wide, to rows of view type 0 and nothing to other types. Its
     * index 0 is the value NodeOnMenuItemClickListener checks.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {

            switch (menu.getViewType()) {
                case 0:

                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity().getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(HelperMethod.dp2px(getActivity(), 90));

                    // set a icon
                    deleteItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Single entry point for every service result; nothing runs while the fragment is detached.
     * The first switch handles the code: success codes match the action codes the launchers set,
     * 403005 renews the session, and anything else goes to checkErrorReturnCode. A second switch,
     * used when the bundle carries the original action, settles the optimistic button changes.
     * Finally the progress indicators and the load-more state are reset for any result.
     */
    @Override
    public void onRESTResult(int code, Bundle resultData) {

        if (isAdded()) {
            switch (code) {
                case 6:

                    Comments comments = (Comments) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    manageGetComments(comments);
                    break;

                // The comment box is cleared only on success; after an error the typed text stays.
                case 7:
                    int id_comment = resultData.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    managePostComment(id_comment);
                    writeCommentEditTextView.setText("");

                    break;

                case 8:
                    int position = resultData.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    manageRemoveComment(position);
                    break;

                case 9:
                    Photos photos = (Photos) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    manageGetPhotos(photos);
                    break;

                case 17:
                    manageLikeDelete();
                    break;

                case 16:
                    manageLikePost();
                    break;

                case 18:
                    manageCheckin();
                    break;
                case 33:
                    managePostChekinPurchase();
                    break;
                case 64:
                    Reservations reservations = (Reservations) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    manageGetReservation(reservations);
                    break;

                // After an upload, only the newest comment is refetched (page 0, action 20) rather
                // than the whole list.
                case 19:
                    UriComponents uriComponents = RestServiceUrlHelper.getListComments(getActivity(), nodePlaceRESTResponderFragment.getNodeId(), 0);
                    launchGetCommentFirstRestService(uriComponents);
                    HelperMethod.showErrorMessageToast(getString(R.string.upload_complete), getActivity());

                    break;

                case 20:

                    CommentsDatum commentsDatum = (CommentsDatum) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    manageFirstComment(commentsDatum);
                    break;
                case 81:

                    thanksDialog.show();

                    break;

                // Session renewal takes one of two paths depending on StatusTracker.IS_FBLOGING:
                // manageSessionFacebook, or a new InvalidateAndGetNewAccount task.
                case 403005:
                    if(StatusTracker.IS_FBLOGING){
                        //E' acceduto con Facebook
                        HelperMethod.manageSessionFacebook(thousandDetailActivity);
                    }else {
                        //E' acceduto con account dell'app
                        InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(thousandDetailActivity);
                        invalidateAndGetNewAccount.execute();
                    }
                    break;

                // Every unlisted code lands here. The message is the REST_RESULT string when
                // present, otherwise empty.
                default:
                    //GESTIRE ERRORE
                    String message = "";
                    if (resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
                        message = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
                    }

                    thousandDetailActivity.checkErrorReturnCode(code, message);

                    break;
            }


            // Settles the buttons when the result names the action it answers. 18 restores the
            // check-in state from the node. 16 and 17 call manageLikePostKo and
            // manageLikeDeleteKo, which apply the like or unlike to the node without analytics.
            // 412001 and 412002 run the full manageLikePost and manageLikeDelete.
            if (resultData.containsKey("com.jalvavel.italy.utility.EXTRA_ACTION")) {
                int before = resultData.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
                switch (before) {
                    case 18:
                        node_checkinTextView.setFried(nodePlaceRESTResponderFragment.getNodesDB().isUser_checkins());
                        break;
                    case 16:
                        manageLikePostKo();

                        break;

                    case 17:
                        manageLikeDeleteKo();

                        break;
                    case 412002:
                        manageLikeDelete();
                        break;
                    case 412001:
                        manageLikePost();
                        break;
                    default:

                        break;
                }
            }

            // Runs after success and error alike, so the like and check-in buttons disabled on
            // click come back, and every spinner and the load-more footer are reset.
            node_likeTextView.setEnabled(true);
            node_checkinTextView.setEnabled(true);
            nodePlaceFragment.node_cusomrowprogressBar.setVisibility(View.GONE);
            thousandDetailActivity.showHideActionProgressBarr(false);
            mListView.onLoadMoreComplete();

        }
    }

    /**
     * Passes the thanks screen, in this order, the first offer's label, the place title, the
     * category's color from StatusTracker.mapIdColor, and the offer action.
     */
    private void managePostChekinPurchase() {
        NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();

        OfferDB offerDB = nodesDB.getListOffertDB().iterator().next();
        String dicount = offerDB.getLabel();
        String namePlace = nodesDB.getTitle();
        String color = StatusTracker.mapIdColor.get(nodesDB.getCategory_id());
        String action = String.valueOf(offerDB.getAction());

        ArrayList<String> params = Lists.newArrayList(dicount,namePlace,color,action);

        Intent intent = new Intent(getActivity(), ThousandThanksActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("SHOW_KEY_TYPE_THANKS",2);
        intent.putStringArrayListExtra("SHOW_KEY_TYPE_PARAM",params);
        startActivity(intent);

    }

    /**
     * Stores paging from the response meta, then appends the page's comments after
     * removeDuplicateCommentDatum filters them against the retained list, and refreshes the
     * adapter. A response without meta leaves the counters unchanged, and a null response changes
     * nothing.
     */
    private void manageGetComments(Comments comments) {
        if (comments != null) {
            Meta meta = comments.getMeta();

            if (meta != null) {
                nodePlaceRESTResponderFragment.setNextUrl(meta.getNextUrl());
                nodePlaceRESTResponderFragment.setCurrentPage(meta.getPage());
                nodePlaceRESTResponderFragment.setCountPlace(meta.getPageCount());
            }

            List<CommentsDatum> listComments = comments.getData();
            listComments = nodePlaceRESTResponderFragment.removeDuplicateCommentDatum(listComments);
            nodePlaceRESTResponderFragment.addAllListComments(listComments);
            arrayAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Position 0 holds the optimistic comment added by the save click, and it now receives the
     * server id.
     */
    private void managePostComment(int id_comment) {
        nodePlaceRESTResponderFragment.updateCommentIdByPosition(String.valueOf(id_comment), 0);
        arrayAdapter.notifyDataSetChanged();
    }

    private void manageRemoveComment(int position) {
        nodePlaceRESTResponderFragment.removeCommentiPosition(position);
        arrayAdapter.notifyDataSetChanged();

    }

    /**
     * Replaces the gallery only when the server reports more than one photo in total. With one
     * photo or none, the cover-image placeholder and the hidden indicator stay as they are.
     */
    private void manageGetPhotos(Photos photos) {
        if (photos != null) {

            if (photos != null && photos.getMeta() != null && photos.getMeta().getTotalCount() > 1) {
                List<PhotoDatum> resultListPhoto = photos.getData();

                addViewPager(resultListPhoto);
                convertListPhotosToStringArray(resultListPhoto);
                circleIndicatorNode.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A successful like raises the count by one, marks the node liked, persists and broadcasts it,
     * then sends the like event.
     */
    private void manageLikePost() {
        if (nodePlaceRESTResponderFragment!=null) {
            if (nodePlaceRESTResponderFragment.getNodesDB() != null) {
                NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                operationLikePost(nodesDB);
                String slabel = HelperMethod.buildNodelabel(nodesDB);

                if (!Strings.isNullOrEmpty(slabel)){
                    sendAnalyticEvent("like", slabel
                    );
                }

            }
        }
    }

    private void manageLikePostKo() {
        if (nodePlaceRESTResponderFragment!=null) {
            if (nodePlaceRESTResponderFragment.getNodesDB() != null) {
                NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                operationLikePost(nodesDB);
            }
        }
    }

    /**
     * Applies a like; for example, 4 likes become 5. The database row is written first, then the
     * in-memory node, the button text and the responder, and finally a node-update broadcast goes
     * out through the activity.
     */
    private void operationLikePost(NodesDB nodesDB) {
        int like_count = nodesDB.getLikes_count() + 1;
        updateLikeNodeDB(like_count, true);
        nodesDB.setLikes_count(like_count);
        nodesDB.setUser_likes(true);

        updateLikeText(nodesDB);
        nodePlaceRESTResponderFragment.setNodesDB(nodesDB);
        updateNodeDBonFragment(nodesDB);
    }

    /**
     * Hands the changed node to the activity's BroadcastNotifier.
     */
    private void updateNodeDBonFragment(NodesDB nodesDB) {
        BroadcastNotifier broadcastNotifier = thousandDetailActivity.getBroadcastNotifier();
        broadcastNotifier.notifyNodeDBUpdate(nodesDB);
    }

    private void updateLikeText(NodesDB nodesDB) {
        node_likeTextView.setText(String.valueOf(nodesDB.getLikes_count()));
    }

    /**
     * A successful unlike lowers the count by one, marks the node not liked, persists and
     * broadcasts it, then sends the unlike event.
     */
    private void manageLikeDelete() {
        if (nodePlaceRESTResponderFragment!=null) {
            if (nodePlaceRESTResponderFragment.getNodesDB() != null) {
                NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                operationLikeDelete(nodesDB);
                String slabel = HelperMethod.buildNodelabel(nodesDB);

                if (!Strings.isNullOrEmpty(slabel)){
                    sendAnalyticEvent("unlike", slabel);
                }
            }
        }
    }
    private void manageLikeDeleteKo() {
        if (nodePlaceRESTResponderFragment!=null) {
            if (nodePlaceRESTResponderFragment.getNodesDB() != null) {
                NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();
                operationLikeDelete(nodesDB);
            }
        }
    }

    /**
     * Applies an unlike; for example, 5 likes become 4. The steps run in the same order as
     * operationLikePost.
     */
    private void operationLikeDelete(NodesDB nodesDB) {
        int like_count = nodesDB.getLikes_count() - 1;
        updateLikeNodeDB(like_count, false);
        nodesDB.setLikes_count(like_count);
        nodesDB.setUser_likes(false);

        updateLikeText(nodesDB);
        nodePlaceRESTResponderFragment.setNodesDB(nodesDB);
        updateNodeDBonFragment(nodesDB);
    }

    /**
     * A successful check-in raises the count by one, for example from 7 to 8, in the database row,
     * the node and the button, and the change is broadcast. The analytics label gets the extra
     * text button.
     */
    private void manageCheckin() {
        if (nodePlaceRESTResponderFragment!=null) {
            if (nodePlaceRESTResponderFragment.getNodesDB() != null) {
                NodesDB nodesDB = nodePlaceRESTResponderFragment.getNodesDB();

                int checkins_count = nodesDB.getCheckins_count() + 1;
                updateCheckinDB(checkins_count, true);
                nodesDB.setCheckins_count(checkins_count);
                nodesDB.setUser_checkins(true);
                node_checkinTextView.setText(String.valueOf(nodesDB.getCheckins_count()));
                updateNodeDBonFragment(nodesDB);
                node_checkinTextView.setFried(true);


                String slabel = HelperMethod.buildNodelabelPlusString(nodesDB,"button");

                if (!Strings.isNullOrEmpty(slabel)){
                    sendAnalyticEvent("checkin", slabel

                    );
                }

            }
        }
    }

    /**
     * The newest comment, fetched after an upload, goes to the top of the list.
     */
    private void manageFirstComment(CommentsDatum commentsDatum) {
        nodePlaceRESTResponderFragment.addCommentPosition(commentsDatum, 0);
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the reservation if one came back and gives its status to both booking views. In every
     * case the banner text then replaces its spinner.
     */
    private void manageGetReservation(Reservations reservations) {

        if (reservations != null && reservations.getData() != null) {

            ReservationDatum reservationDatum = reservations.getData();
            node_reservationTextView.setStatus(reservationDatum.getStatus());
            textBannerPrenota.setStatus(reservationDatum.getStatus());
            nodePlaceRESTResponderFragment.setReservationDatum(reservationDatum);
        }

        textBannerPrenota.setVisibility(View.VISIBLE);
        progressbarReservable.setVisibility(View.GONE);
    }


    public NodePlaceRESTResponderFragment getNodePlaceRESTResponderFragment() {
        return nodePlaceRESTResponderFragment;
    }

    @Override
    public AbstractRetainFragment getAbstractRetainFragment() {
        return abstractRetainFragment;
    }


    @Override
    public void setAbstractRetainFragment(AbstractRetainFragment abstractRetainFragment) {
        this.abstractRetainFragment = abstractRetainFragment;
    }
}
