/*
 * Builds Intents for RestService or ExtraInformationNodeService that carry a ResultReceiver, so a
 * background service can hand its results back to the UI. A caller picks one of the four
 * getIntent...WithResultReciver methods. That method calls getResultReciver, which switches on a
 * TagFragmentRESTResponder value and calls the matching findOrCreate... method. That method looks
 * up a headless fragment by a fixed tag in a FragmentManager, or creates and adds one built with
 * the caller's OnRESTResult. The fragment's receiver is stored under EXTRA_RESULT_RECEIVER, and
 * the tag strings are the only state shared between calls. The constants give the keys for Intent
 * extras and the integer codes that tell requests apart.
 */
package com.jalvavel.italy.utility;

import android.content.Intent;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.retaininstance.AskPlaceAbroadRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ClassificaRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.FollowRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.GenericRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.HomePlaceRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ItalySearchRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ListAmbassadorRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ManagePlaceRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.NodeEvalDetailRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.NodePlaceRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.NodesEvaluatesRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.OffertListRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ProfiloRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.PurchaseCardDetailRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.PurchaseDetailRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.fragment.retaininstance.ThousandAmbasadorRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ThousandCameraRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ThousandGenericRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ThousandRESTResponderFragment;
import com.jalvavel.italy.service.ExtraInformationNodeService;
import com.jalvavel.italy.service.RestService;

public class RestServiceHelper {

    /**
     * Keys for Intent extras, namespaced with this package so they cannot clash with keys from
     * other code. Of these, only EXTRA_RESULT_RECEIVER is written inside this class; every other
     * key is left for callers and the services to use with matching names.
     */
    public final static String EXTRA_ACTION = "com.jalvavel.italy.utility.EXTRA_ACTION";
    public final static String EXTRA_URI = "com.jalvavel.italy.utility.EXTRA_URI";
    public final static String EXTRA_MORE = "com.jalvavel.italy.utility.EXTRA_MORE";
    public final static String EXTRA_PARAMS = "com.jalvavel.italy.utility.EXTRA_PARAMS";
    public final static String EXTRA_PARAMS2 = "com.jalvavel.italy.utility.EXTRA_PARAMS2";
    public final static String EXTRA_PARAMS3 = "com.jalvavel.italy.utility.EXTRA_PARAMS3";
    public final static String EXTRA_PARAMS4 = "com.jalvavel.italy.utility.EXTRA_PARAMS4";
    public final static String EXTRA_LATLNG = "com.jalvavel.italy.utility.EXTRA_LATLNG";
    public final static String EXTRA_PARAMS_KEY_MAP = "com.jalvavel.italy.utility.EXTRA_PARAMS_KEY_MAP";
    /**
     * Every Intent built below stores its ResultReceiver under this key, so the receiving service
     * must read the receiver with the same key.
     */
    public final static String EXTRA_RESULT_RECEIVER = "com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER";
    public final static String EXTRA_CITY = "com.jalvavel.italy.utility.EXTRA_CITY";
    public final static String REST_RESULT = "com.jalvavel.italy.utility.REST_RESULT";

    /**
     * Request codes. The values are plain ints with no enum or range check, and every value listed
     * in this class differs from the others. A new code must also differ from all of them, or two
     * requests become indistinguishable wherever the codes are compared.
     */
    public static final int GET_NODES = 1;
    public static final int GET_NODES_CITY = 2;
    public static final int GET_NODE = 3;
    public static final int GET_CATEGORIES = 4;
    public static final int GET_PROFILO = 5;
    public static final int GET_COMMENTS = 6;
    public static final int POST_COMMENTS = 7;
    public static final int DELETE_COMMENTS = 8;
    public static final int GET_PHOTOS = 9;
    public static final int GET_COMMENT_FIRST = 20;
    public static final int GET_PROFILO_TIMELINE = 21;
    public static final int GET_SUGGESTION = 22;

    public static final int POST_LIKE = 16;
    public static final int DELETE_LIKE = 17;
    public static final int POST_CHECKIN = 18;
    public static final int POST_UPLOAD_PHOTO = 19;
    public static final int GET_SEARCH = 49;

    public static final int GET_NODES_OFFERTS = 39;

    public static final int GET_BITMAP = 25;

    public static final int POST_CHECKIN_CAMERA = 23;
    public static final int POST_CHECKIN_PURCHASE = 33;
    public static final int POST_PROFILO = 32;
    public static final int POST_SUBSCRIPTION = 34;
    public static final int POST_AMBASSADOR = 38;
    public static final int POST_LOCATION = 40;
    public static final int POST_SUGGESTION = 41;
    public static final int GET_FOLLOWEES = 52;
    public static final int GET_FOLLOWERS = 53;
    public static final int DELETE_FOLLOW = 54;
    public static final int POST_FOLLOW = 55;
    public static final int POST_PLANNED = 56;
    public static final int GET_PLANNED = 57;
    public static final int POST_EVALUABLES = 73;
    public static final int GET_RESERVATION = 64;
    public static final int POST_RESERVATION = 65;
    public static final int DELETE_RESERVATION = 66;
    public static final int POST_WELCOME = 51;
    public static final int GET_PLACE = 67;
    public static final int POST_ISSUES = 81;

    public static final int NOTIFICATION_CITY_DOWNLOADED = 48;
    public static final int POST_PROMOTIONAL_CODE = 68;

    public static final int GET_STATS_GIFT = 82;

    public static final int POST_GCM_REGISTRATION_ID = 69;
    public static final int DELETE_GCM_REGISTRATION_ID = 70;
    public static final int GET_EVALUABLES = 72;
    public static final int GET_STATS_AMBASSADOR = 80;
    public static final int GET_AUTH_TOKEN = 71;
    public static final int GET_PROFILES = 83;

    public static final int GET_FILTER = 84;

    public static final int GET_TAGS = 85;

    /**
     * Returns the fragment already registered under the tag "GenericRESTResponderFragment", or
     * creates one with onRESTResult and adds it. An existing fragment is returned untouched, so
     * the onRESTResult passed to this call does not reach it. The removeAndCreate argument takes
     * no part in the result here.
     */
    public static GenericRESTResponderFragment findOrCreateGenericRESTResponderFragment(FragmentManager fm,
                                                                                        OnRESTResult onRESTResult,
                                                                                        boolean removeAndCreate) {
        // The cast assumes that whatever sits under this tag is of this class. Any other fragment
        // added under the same tag would make this line throw ClassCastException.
        GenericRESTResponderFragment mRetainFragment = (GenericRESTResponderFragment) fm.findFragmentByTag("GenericRESTResponderFragment");

        if (mRetainFragment == null) {
            mRetainFragment = new GenericRESTResponderFragment(onRESTResult);
            // The fragment is added without a container view, so it has no UI and only holds the
            // receiver. commitAllowingStateLoss lets this run even after the host has saved its
            // state, where a plain commit would throw, but an add made then can be lost on
            // restore. The transaction is scheduled, not run at once, so a lookup by tag in the
            // same pass may not find the fragment yet.
            fm.beginTransaction().add(mRetainFragment, "GenericRESTResponderFragment").commitAllowingStateLoss();
        }
        return mRetainFragment;

    }

    /**
     * Same lookup-or-create pattern under the tag "ListAmbassadorRESTResponderFragment". An
     * existing fragment is returned as is, whatever removeAndCreate holds.
     */
    public static ListAmbassadorRESTResponderFragment findOrCreateListAmbassadorRESTResponderFragment(FragmentManager fm,
                                                                                        OnRESTResult onRESTResult,
                                                                                        boolean removeAndCreate) {
        ListAmbassadorRESTResponderFragment mRetainFragment = (ListAmbassadorRESTResponderFragment) fm.findFragmentByTag("ListAmbassadorRESTResponderFragment");

        if (mRetainFragment == null) {
            mRetainFragment = new ListAmbassadorRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ListAmbassadorRESTResponderFragment").commitAllowingStateLoss();
        }
        return mRetainFragment;

    }

    /**
     * Like the generic variant, but when a fragment already exists and removeAndCreate is true,
     * clear() is called on it before it is returned. A newly created fragment is not cleared,
     * because the else binds the second test to the found-fragment branch.
     */
    public static ClassificaRESTResponderFragment findOrCreateClassificaRESTResponderFragment(FragmentManager fm,
                                                                                                            OnRESTResult onRESTResult,
                                                                                                            boolean removeAndCreate) {
        ClassificaRESTResponderFragment mRetainFragment = (ClassificaRESTResponderFragment) fm.findFragmentByTag("ClassificaRESTResponderFragment");

        if (mRetainFragment == null) {
            mRetainFragment = new ClassificaRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ClassificaRESTResponderFragment").commitAllowingStateLoss();
        }
        else
        if (removeAndCreate && mRetainFragment != null) {
            // Only reached for a fragment found by tag, so the null test on the line above is
            // already guaranteed by the else.
            mRetainFragment.clear();

        }
        return mRetainFragment;

    }

    /**
     * The tag "NodeEvalDetailRESTResp" is shorter than the class name. The find and the add must
     * use the identical literal, or every call would add one more fragment.
     */
    public static NodeEvalDetailRESTResponderFragment findOrCreateNodeEvalDetailRESTResponderFragment(FragmentManager fm,
                                                                                            OnRESTResult onRESTResult,
                                                                                            boolean removeAndCreate) {
        NodeEvalDetailRESTResponderFragment mRetainFragment = (NodeEvalDetailRESTResponderFragment) fm.findFragmentByTag("NodeEvalDetailRESTResp");

        if (mRetainFragment == null) {
            mRetainFragment = new NodeEvalDetailRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "NodeEvalDetailRESTResp").commitAllowingStateLoss();
        }
        return mRetainFragment;

    }

    /**
     * Lookup-or-create under the tag "ThousandAmbasadorREST". It returns an existing fragment
     * unchanged.
     */
    public static ThousandAmbasadorRESTResponderFragment findOrCreateThousandAmabasadorRetainFragment(FragmentManager fm, OnRESTResult onRESTResult, boolean removeAndCreate) {
        ThousandAmbasadorRESTResponderFragment mRetainFragment = (ThousandAmbasadorRESTResponderFragment) fm.findFragmentByTag("ThousandAmbasadorREST");

        if (mRetainFragment == null) {
            mRetainFragment = new ThousandAmbasadorRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ThousandAmbasadorREST").commitAllowingStateLoss();
        }
        return mRetainFragment;

    }

    /**
     * Beyond a missing fragment, a found fragment whose getResultReceiver() returns null also
     * counts as unusable, and a new fragment built with onRESTResult is added under the same tag.
     * clear() runs only for a found fragment that still has a receiver and only when
     * removeAndCreate is true.
     */
    public static FollowRESTResponderFragment findOrCreateFollowRetainFragment(FragmentManager fm,
                                                                               OnRESTResult onRESTResult,
                                                                               boolean removeAndCreate) {
        FollowRESTResponderFragment mRetainFragment = (FollowRESTResponderFragment) fm.findFragmentByTag("FollowRESTResponderFragment");

        // The null check on mRetainFragment comes first, so getResultReceiver() is never called on
        // null thanks to short-circuit evaluation.
        if (mRetainFragment == null || mRetainFragment.getResultReceiver() == null) {
            mRetainFragment = new FollowRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "FollowRESTResponderFragment").commitAllowingStateLoss();
        }
        else
        if (removeAndCreate && mRetainFragment != null) {
            mRetainFragment.clear();

        }
        return mRetainFragment;

    }

    /**
     * Lookup-or-create under the tag "ManagePlaceRESTResponderFragment". It returns an existing
     * fragment as is.
     */
    public static ManagePlaceRESTResponderFragment findOrCreateManagePlaceRetainFragment(FragmentManager fm,
                                                                                         OnRESTResult onRESTResult,
                                                                                         boolean removeAndCreate) {
        ManagePlaceRESTResponderFragment mRetainFragment = (ManagePlaceRESTResponderFragment) fm.findFragmentByTag("ManagePlaceRESTResponderFragment");



        if (mRetainFragment == null) {
            mRetainFragment = new ManagePlaceRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ManagePlaceRESTResponderFragment").commitAllowingStateLoss();
        }
        return mRetainFragment;

    }

    /**
     * Uses the tag "ThousandGenericRESTResponderFragment". getResultReciver reaches this method
     * through the GENERICRESPONDERFRAGMENT constant, not GENERICRESTRESPONDERFRAGMENT, which goes
     * to findOrCreateGenericRESTResponderFragment instead.
     */
    public static ThousandGenericRESTResponderFragment findOrCreateThousandAccountRetainFragment(FragmentManager fm,
                                                                                 OnRESTResult onRESTResult,
                                                                                 boolean removeAndCreate) {
        ThousandGenericRESTResponderFragment mRetainFragment = (ThousandGenericRESTResponderFragment) fm.findFragmentByTag("ThousandGenericRESTResponderFragment");



        if (mRetainFragment == null) {

            mRetainFragment = new ThousandGenericRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ThousandGenericRESTResponderFragment").commitAllowingStateLoss();
        }
        return mRetainFragment;

    }

    /**
     * Replaces a fragment that has no receiver instead of reusing it. The old fragment is removed
     * first, then a new one is added under the same tag, so only one fragment holds the tag once
     * both transactions run.
     */
    public static ThousandCameraRESTResponderFragment findOrCreateThousandCameraRetainFragment(FragmentManager fm, OnRESTResult onRESTResult, boolean removeAndCreate) {
        ThousandCameraRESTResponderFragment mRetainFragment = (ThousandCameraRESTResponderFragment) fm.findFragmentByTag("ThousandCameraRESTResponderFragment");

        if (mRetainFragment == null || mRetainFragment.getResultReceiver() == null) {
            if (mRetainFragment != null) {
                // Removal and add are two separate commits. The FragmentManager runs them in
                // commit order, so the remove takes effect before the new fragment appears under
                // the tag.
                fm.beginTransaction().remove(mRetainFragment).commitAllowingStateLoss();
            }

            mRetainFragment = new ThousandCameraRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ThousandCameraRESTResponderFragment").commitAllowingStateLoss();
        }
        return mRetainFragment;
    }

    /**
     * The tag is the literal "AskPlaceAbroadRESTResponde". This method differs from most others in
     * how it treats clear().
     */
    public static AskPlaceAbroadRESTResponderFragment findOrCreateAskPlaceAbroadRESTResponderFragment(FragmentManager fm,
                                                                                      OnRESTResult onRESTResult,
                                                                                      boolean removeAndCreate) {
        AskPlaceAbroadRESTResponderFragment mRetainFragment = (AskPlaceAbroadRESTResponderFragment) fm.findFragmentByTag("AskPlaceAbroadRESTResponde");



        if (mRetainFragment == null) {
            mRetainFragment = new AskPlaceAbroadRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "AskPlaceAbroadRESTResponde").commitAllowingStateLoss();
        }

        // This test is not in an else, so when removeAndCreate is true, clear() runs on a fragment
        // just created above as well as on one found by tag. The null test is always true at this
        // point, because both branches leave a fragment.
        if (removeAndCreate && mRetainFragment != null) {
            mRetainFragment.clear();

        }

        return mRetainFragment;

    }

    /**
     * Treats a found fragment as unusable when getmReceiver() returns null, and adds a new one in
     * that case. getResultReciver then reads the receiver through getResultReceiver(), a different
     * method on the same fragment.
     */
    public static ProfiloRESTResponderFragment findOrCreateProfiloRetainFragment(FragmentManager fm,
                                                                                                  OnRESTResult onRESTResult,
                                                                                                  boolean removeAndCreate) {
        ProfiloRESTResponderFragment mRetainFragment = (ProfiloRESTResponderFragment) fm.findFragmentByTag("ProfiloRESTResponderFragment");

        // For example, a fragment found with a non-null getmReceiver() and removeAndCreate true is
        // kept and cleared. With removeAndCreate false it is returned unchanged.
        if (mRetainFragment == null || mRetainFragment.getmReceiver() == null) {
            mRetainFragment = new ProfiloRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ProfiloRESTResponderFragment").commitAllowingStateLoss();
        }
        else
        if (removeAndCreate && mRetainFragment != null) {
            mRetainFragment.clear();

        }
        return mRetainFragment;

    }

    /**
     * Same rules as the Profilo variant under the tag "ItalySearchRESTResponderFragment": replace
     * when there is no fragment or no getmReceiver(), otherwise clear only when removeAndCreate is
     * true.
     */
    public static ItalySearchRESTResponderFragment findOrCreateItalySearchRetainFragment(FragmentManager fm,
                                                                                OnRESTResult onRESTResult,
                                                                                boolean removeAndCreate) {
        ItalySearchRESTResponderFragment mRetainFragment = (ItalySearchRESTResponderFragment) fm.findFragmentByTag("ItalySearchRESTResponderFragment");

        if (mRetainFragment == null || mRetainFragment.getmReceiver() == null) {
            mRetainFragment = new ItalySearchRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ItalySearchRESTResponderFragment").commitAllowingStateLoss();
        }
        else
        if (removeAndCreate && mRetainFragment != null) {
            mRetainFragment.clear();

        }
        return mRetainFragment;

    }

    /**
     * Recreation here depends only on whether a fragment exists, not on its receiver. A found
     * fragment is cleared when removeAndCreate is true.
     */
    public static OffertListRESTResponderFragment findOrCreateOffertListRESTResponderFragment(FragmentManager fm,
                                                                                                    OnRESTResult onRESTResult,
                                                                                                    boolean removeAndCreate) {
        OffertListRESTResponderFragment mRetainFragment = (OffertListRESTResponderFragment) fm.findFragmentByTag("OffertListRESTResponderFragment");



        if (mRetainFragment == null) {
            mRetainFragment = new OffertListRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "OffertListRESTResponderFragment").commitAllowingStateLoss();
        }
        else
        if (removeAndCreate && mRetainFragment != null) {
            mRetainFragment.clear();

        }
        return mRetainFragment;

    }

    /**
     * Like the Camera variant, this removes a receiver-less fragment before adding its
     * replacement. It also clears a healthy found fragment when removeAndCreate is true.
     */
    public static NodePlaceRESTResponderFragment findOrCreateNodePlaceFragment(FragmentManager fm,
                                                                               OnRESTResult onRESTResult,
                                                                               boolean removeAndCreate) {
        NodePlaceRESTResponderFragment mRetainFragment = (NodePlaceRESTResponderFragment) fm.findFragmentByTag("NodePlaceRESTResponderFragment");

        if (mRetainFragment == null || mRetainFragment.getmReceiver() == null) {
            // a retained fragment without a receiver is replaced by a new one
            if (mRetainFragment != null) {
                fm.beginTransaction().remove(mRetainFragment).commitAllowingStateLoss();
            }

            // The new fragment gets onRESTResult, while a reused one keeps the callback it was
            // built with.
            mRetainFragment = new NodePlaceRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "NodePlaceRESTResponderFragment").commitAllowingStateLoss();
        }
        else
        if (removeAndCreate && mRetainFragment != null) {
            mRetainFragment.clear();

        }
        return mRetainFragment;

    }

    /**
     * The tag "NodesEvaluatesRESTRespo" must match between the find and the add. The fragment is
     * recreated only when absent and cleared only when found with removeAndCreate true.
     */
    public static NodesEvaluatesRESTResponderFragment findOrCreateNodesEvaluatesRESTResponderFragment(FragmentManager fm, OnRESTResult onRESTResult, boolean removeAndCreate) {
        NodesEvaluatesRESTResponderFragment mRetainFragment = (NodesEvaluatesRESTResponderFragment) fm.findFragmentByTag("NodesEvaluatesRESTRespo");



        if (mRetainFragment == null) {
            mRetainFragment = new NodesEvaluatesRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "NodesEvaluatesRESTRespo").commitAllowingStateLoss();
        }
        else
        if (removeAndCreate && mRetainFragment != null) {
            mRetainFragment.clear();

        }
        return mRetainFragment;

    }

    /**
     * Recreates when no fragment exists or getmReceiver() is null, but, unlike NodePlace, it does
     * not remove the old one first.
     */
    public static HomePlaceRESTResponderFragment findOrCreateHomeRetainFragment(FragmentManager fm,
                                                                                    OnRESTResult onRESTResult,
                                                                                    boolean removeAndCreate) {
        HomePlaceRESTResponderFragment mRetainFragment = (HomePlaceRESTResponderFragment) fm.findFragmentByTag("HomePlaceRESTResponder");

        if (mRetainFragment == null || mRetainFragment.getmReceiver() == null) {
            mRetainFragment = new HomePlaceRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "HomePlaceRESTResponder").commitAllowingStateLoss();
        }


        // This test stands outside the if, as in the AskPlaceAbroad variant, so a fragment created
        // just above is also cleared when removeAndCreate is true.
        if (removeAndCreate && mRetainFragment != null) {
            mRetainFragment.clear();

        }
        return mRetainFragment;

    }

    /**
     * Takes no removeAndCreate argument, so getResultReciver drops its flag for
     * THOUSANDRESTRESPONDERFRAGMENT. A fragment without a receiver is removed, then replaced under
     * the tag "ThousandRESTResponde".
     */
    public static ThousandRESTResponderFragment findOrCreateThousandRetainFragment(FragmentManager fm,
                                                                                    OnRESTResult onRESTResult) {
        ThousandRESTResponderFragment mRetainFragment = (ThousandRESTResponderFragment) fm.findFragmentByTag("ThousandRESTResponde");

        if (mRetainFragment == null || mRetainFragment.getResultReceiver() == null) {
            if (mRetainFragment != null) {
                fm.beginTransaction().remove(mRetainFragment).commitAllowingStateLoss();
            }
            mRetainFragment = new ThousandRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "ThousandRESTResponde").commitAllowingStateLoss();
        }
        return mRetainFragment;

    }

    /**
     * No removeAndCreate argument. A fragment is added when none exists or its getResultReceiver()
     * is null, and the receiver-less one stays registered under the tag.
     */
    public static PurchaseDetailRESTResponderFragment findOrCreatePurchaseDetailRESTResponderFragment(FragmentManager fm,
                                                                                            OnRESTResult onRESTResult) {

        PurchaseDetailRESTResponderFragment mRetainFragment = (PurchaseDetailRESTResponderFragment) fm.findFragmentByTag("PurchaseDetailRESTResponderFragment");

        if (mRetainFragment == null || mRetainFragment.getResultReceiver() == null) {
            mRetainFragment = new PurchaseDetailRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "PurchaseDetailRESTResponderFragment").commitAllowingStateLoss();
        }

        return mRetainFragment;

    }

    /**
     * Same rules as findOrCreatePurchaseDetailRESTResponderFragment, under the tag
     * "PurchaseCardDetailRESTResponderFragment".
     */
    public static PurchaseCardDetailRESTResponderFragment findOrCreatePurchaseCardDetailRESTResponderFragment(FragmentManager fm,
                                                                                                  OnRESTResult onRESTResult) {

        PurchaseCardDetailRESTResponderFragment mRetainFragment = (PurchaseCardDetailRESTResponderFragment) fm.findFragmentByTag("PurchaseCardDetailRESTResponderFragment");

        if (mRetainFragment == null || mRetainFragment.getResultReceiver() == null) {
            mRetainFragment = new PurchaseCardDetailRESTResponderFragment(onRESTResult);
            fm.beginTransaction().add(mRetainFragment, "PurchaseCardDetailRESTResponderFragment").commitAllowingStateLoss();
        }

        return mRetainFragment;

    }

    /**
     * Builds an Intent aimed at RestService, with the receiver looked up in the supplied
     * fragmentManager rather than the activity's. This lets a caller keep the responder fragment
     * in another manager, such as a fragment's child manager, under the same tag names. The
     * activity only serves as the Context for the Intent's component.
     */
    public static Intent getIntentRestServiceChildWithResultReciver(FragmentActivity activity, FragmentManager fragmentManager, OnRESTResult onRESTResult, TagFragmentRESTResponder tagFragmentRESTResponder, boolean removeAndCreate) {
        Intent intent = new Intent(activity, RestService.class);

        // If the enum value maps to no case, this receiver is null and the Intent carries a null
        // extra.
        ResultReceiver mReceiver = getResultReciver(fragmentManager,onRESTResult, tagFragmentRESTResponder, removeAndCreate);

        // ResultReceiver is Parcelable, which lets it travel in the Intent to the service process
        // side. The caller still has to add the action and parameter extras and start the service.
        intent.putExtra(RestServiceHelper.EXTRA_RESULT_RECEIVER, mReceiver);

        return intent;
    }

    /**
     * Same as the child variant but always uses activity.getSupportFragmentManager(). A fragment
     * added through one manager is invisible to lookups in the other, so a request and its later
     * repeats must go through the same manager.
     */
    public static Intent getIntentRestServiceWithResultReciver(FragmentActivity activity, OnRESTResult onRESTResult, TagFragmentRESTResponder tagFragmentRESTResponder, boolean removeAndCreate) {
        Intent intent = new Intent(activity, RestService.class);

        ResultReceiver mReceiver = getResultReciver(activity.getSupportFragmentManager(),onRESTResult, tagFragmentRESTResponder, removeAndCreate);

        intent.putExtra(RestServiceHelper.EXTRA_RESULT_RECEIVER, mReceiver);

        return intent;
    }

    /**
     * Identical to getIntentRestServiceChildWithResultReciver except that the Intent targets
     * ExtraInformationNodeService, so both services receive the receiver under the same key.
     */
    public static Intent getIntentExtraChildServiceWithResultReciver(FragmentActivity activity, FragmentManager fragmentManager, OnRESTResult onRESTResult, TagFragmentRESTResponder tagFragmentRESTResponder, boolean removeAndCreate) {

        Intent intent = new Intent(activity, ExtraInformationNodeService.class);

        ResultReceiver mReceiver = getResultReciver(fragmentManager,onRESTResult, tagFragmentRESTResponder, removeAndCreate);

        intent.putExtra(RestServiceHelper.EXTRA_RESULT_RECEIVER, mReceiver);

        return intent;
    }

    /**
     * The activity-manager version for ExtraInformationNodeService. It mirrors
     * getIntentRestServiceWithResultReciver line for line apart from the service class.
     */
    public static Intent getIntentExtraServiceWithResultReciver(FragmentActivity activity, OnRESTResult onRESTResult, TagFragmentRESTResponder tagFragmentRESTResponder, boolean removeAndCreate) {
        Intent intent = new Intent(activity, ExtraInformationNodeService.class);

        ResultReceiver mReceiver = getResultReciver(activity.getSupportFragmentManager(),onRESTResult, tagFragmentRESTResponder, removeAndCreate);

        intent.putExtra(RestServiceHelper.EXTRA_RESULT_RECEIVER, mReceiver);

        return intent;
    }

    /**
     * Maps each TagFragmentRESTResponder value to its findOrCreate method and returns that
     * fragment's getResultReceiver(). A null tagFragmentRESTResponder throws NullPointerException
     * at the switch, as Java does for a switch on a null enum.
     */
    public static ResultReceiver getResultReciver(FragmentManager fragmentManager, OnRESTResult onRESTResult, TagFragmentRESTResponder tagFragmentRESTResponder, boolean removeAndCreate) {
        ResultReceiver mReceiver = null;
        switch (tagFragmentRESTResponder) {
            // GENERICRESTRESPONDERFRAGMENT and GENERICRESPONDERFRAGMENT have similar names but
            // lead to different fragments under different tags.
            case GENERICRESTRESPONDERFRAGMENT:
                GenericRESTResponderFragment genericRESTResponderFragment = RestServiceHelper.findOrCreateGenericRESTResponderFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = genericRESTResponderFragment.getResultReceiver();
                break;
            case LISTAMBASSADORRESTRESPONDERFRAGMENT:
                ListAmbassadorRESTResponderFragment listAmbassadorRESTResponderFragment = RestServiceHelper.findOrCreateListAmbassadorRESTResponderFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = listAmbassadorRESTResponderFragment.getResultReceiver();
                break;
            case CLASSIFICARESTRESPONDERFRAGMENT:
                ClassificaRESTResponderFragment classificaRESTResponderFragment = RestServiceHelper.findOrCreateClassificaRESTResponderFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = classificaRESTResponderFragment.getResultReceiver();
                break;
            case NODEEVALDETAILRESTRESPONDERFRAGMENT:
                NodeEvalDetailRESTResponderFragment nodeEvalDetailRESTResponderFragment = RestServiceHelper.findOrCreateNodeEvalDetailRESTResponderFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = nodeEvalDetailRESTResponderFragment.getResultReceiver();
                break;
            case NODESEVALUATESRESTRESPONDERFRAGMENT:
                NodesEvaluatesRESTResponderFragment nodesEvaluatesRESTResponderFragment = RestServiceHelper.findOrCreateNodesEvaluatesRESTResponderFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = nodesEvaluatesRESTResponderFragment.getResultReceiver();
                break;
            // Only removeAndCreate is dropped here, because findOrCreateThousandRetainFragment has
            // no such parameter. PURCHASEDETAIL and PURCHASECARDDETAIL below are handled the same
            // way.
            case THOUSANDRESTRESPONDERFRAGMENT:
                ThousandRESTResponderFragment thousandRESTResponderFragment = RestServiceHelper.findOrCreateThousandRetainFragment(fragmentManager, onRESTResult);
                mReceiver = thousandRESTResponderFragment.getResultReceiver();
                break;
            case HOMEPLACERESTRESPONDERFRAGMENT:
                HomePlaceRESTResponderFragment homePlaceRESTResponderFragment = RestServiceHelper.findOrCreateHomeRetainFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = homePlaceRESTResponderFragment.getResultReceiver();
                break;
            case NODEPLACERESTRESPONDERFRAGMENT:
                NodePlaceRESTResponderFragment nodePlaceRESTResponderFragment = RestServiceHelper.findOrCreateNodePlaceFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = nodePlaceRESTResponderFragment.getResultReceiver();
                break;
            case OFFERTLISTRESTRESPONDERFRAGMENT:
                OffertListRESTResponderFragment offertListRESTResponderFragment = RestServiceHelper.findOrCreateOffertListRESTResponderFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = offertListRESTResponderFragment.getResultReceiver();
                break;
            case PROFILORESTRESPONDERFRAGMENT:
                ProfiloRESTResponderFragment profiloRESTResponderFragment = RestServiceHelper.findOrCreateProfiloRetainFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = profiloRESTResponderFragment.getResultReceiver();
                break;
            case ITALYSEARCHRESTRESPONDERFRAGMENT:
                ItalySearchRESTResponderFragment italySearchRESTResponderFragment = RestServiceHelper.findOrCreateItalySearchRetainFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = italySearchRESTResponderFragment.getResultReceiver();
                break;
            case ASKPLACEABROADRESTRESPONDERFRAGMENT:
                AskPlaceAbroadRESTResponderFragment askPlaceAbroadRESTResponderFragment = RestServiceHelper.findOrCreateAskPlaceAbroadRESTResponderFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = askPlaceAbroadRESTResponderFragment.getResultReceiver();
                break;
            case THOUSANDCAMERARESTRESPONDERFRAGMENT:
                ThousandCameraRESTResponderFragment thousandCameraRESTResponderFragment = RestServiceHelper.findOrCreateThousandCameraRetainFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = thousandCameraRESTResponderFragment.getResultReceiver();
                break;
            // This constant returns the receiver of the ThousandGeneric fragment tagged
            // "ThousandGenericRESTResponderFragment".
            case GENERICRESPONDERFRAGMENT:
                ThousandGenericRESTResponderFragment thousandAccountRESTResponderFragment = RestServiceHelper.findOrCreateThousandAccountRetainFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = thousandAccountRESTResponderFragment.getResultReceiver();
                break;
            case MANAGEPLACERESTRESPONDERFRAGMENT:
                ManagePlaceRESTResponderFragment managePlaceRESTResponderFragment = RestServiceHelper.findOrCreateManagePlaceRetainFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = managePlaceRESTResponderFragment.getResultReceiver();
                break;
            case FOLLOWRESTRESPONDERFRAGMENT:
                FollowRESTResponderFragment followRESTResponderFragment = RestServiceHelper.findOrCreateFollowRetainFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = followRESTResponderFragment.getResultReceiver();
                break;
            case PURCHASEDETAILRESTRESPONDERFRAGMENT:
                PurchaseDetailRESTResponderFragment purchaseDetailRESTResponderFragment = RestServiceHelper.findOrCreatePurchaseDetailRESTResponderFragment(fragmentManager, onRESTResult);
                mReceiver = purchaseDetailRESTResponderFragment.getResultReceiver();
                break;
            case PURCHASECARDDETAILRESTRESPONDERFRAGMENT:
                PurchaseCardDetailRESTResponderFragment purchaseCardDetailRESTResponderFragment = RestServiceHelper.findOrCreatePurchaseCardDetailRESTResponderFragment(fragmentManager, onRESTResult);
                mReceiver = purchaseCardDetailRESTResponderFragment.getResultReceiver();
                break;
            case THOUSANDAMBASADORRESTRESPONDERFRAGMENT:
                ThousandAmbasadorRESTResponderFragment thousandAmbasadorRESTResponderFragment = RestServiceHelper.findOrCreateThousandAmabasadorRetainFragment(fragmentManager, onRESTResult, removeAndCreate);
                mReceiver = thousandAmbasadorRESTResponderFragment.getResultReceiver();
                break;
            // Any enum value without a case above lands here and leaves mReceiver null, so the
            // caller gets a null receiver with no error.
            default:
                break;
        }
        return mReceiver;
    }


}
