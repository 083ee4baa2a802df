/*
 * Runs REST and local-database requests on the IntentService worker thread and reports each
 * outcome through a ResultReceiver. A caller puts a URI, an integer action and a receiver in the
 * intent extras. onHandleIntent then binds the remote service clients and the local NodesService,
 * switches on the action, calls one service, packs the result into a Bundle and sends it with a
 * result code. On success that code equals the action number. For node lists, favorites and
 * deletions, the static StatusTracker flags choose between the remote service and the local
 * NodesService. Failures are caught after the switch and turned into error result codes that carry
 * the original action under EXTRA_ACTION, and the database helper is held from the first intent
 * until onDestroy.
 */
package com.jalvavel.italy.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Strings;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.categories.Categories;
import com.jalvavel.italy.model.checkin.Checkin;
import com.jalvavel.italy.model.comments.Comments;
import com.jalvavel.italy.model.comments.CommentsDatum;
import com.jalvavel.italy.model.filters.Tags;
import com.jalvavel.italy.model.follow.Follow;
import com.jalvavel.italy.model.nodes.Node;
import com.jalvavel.italy.model.nodes.Nodes;
import com.jalvavel.italy.model.photos.Photos;
import com.jalvavel.italy.model.place.Place;
import com.jalvavel.italy.model.planned.Planned;
import com.jalvavel.italy.model.profilo.Profilo;
import com.jalvavel.italy.model.profilo.ProfiloCard;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.model.profilo.Profilos;
import com.jalvavel.italy.model.profilo.timeline.Timeline;
import com.jalvavel.italy.model.reservations.Reservations;
import com.jalvavel.italy.model.search.Search;
import com.jalvavel.italy.model.stats.Stats;
import com.jalvavel.italy.model.stats.gift.Gift;
import com.jalvavel.italy.model.suggestion.Suggestion;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.service.rest.CategoriesRemoteService;
import com.jalvavel.italy.service.rest.CheckinRemoteService;
import com.jalvavel.italy.service.rest.CommentsRemoteService;
import com.jalvavel.italy.service.rest.FollowRemoteService;
import com.jalvavel.italy.service.rest.GenericRemoteService;
import com.jalvavel.italy.service.rest.NodeRemoteService;
import com.jalvavel.italy.service.rest.NodesRemoteService;
import com.jalvavel.italy.service.rest.PhotosRemoteService;
import com.jalvavel.italy.service.rest.PlaceRemoteService;
import com.jalvavel.italy.service.rest.ProfiloRemoteService;
import com.jalvavel.italy.service.rest.ReservationsRemoteService;
import com.jalvavel.italy.service.rest.StatsRemoteService;
import com.jalvavel.italy.service.rest.SuggestionRemoteService;
import com.jalvavel.italy.service.rest.TimelineRemoteService;
import com.jalvavel.italy.service.rest.impl.CategoriesRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.CheckinRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.CommentsRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.FollowRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.GenericRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.NodeRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.NodesRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.PhotosRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.PlaceRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.ProfiloRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.ReservationsRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.StatsRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.SuggestionRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.TimelineRemoteServiceImpl;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.net.URI;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * IntentService queues intents and handles them one at a time on a single worker thread, so
 * instance fields set while handling one intent are still set when the next one runs.
 */
public class RestService extends IntentService {

    /**
     * Serves as the log tag and, through the constructor, as the name IntentService gives its
     * worker thread.
     */
    private static final String LOG_TAG = RestService.class.getName();

    /**
     * Set by the first getHelper call and cleared in onDestroy; ORMLite's OpenHelperManager counts
     * each acquire, so every non-null assignment here must be matched by exactly one release.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Local store used instead of the remote node service in the offline branches; it stays null
     * if NodesService.getInstance throws, and any offline branch then fails with a
     * NullPointerException that the generic handler reports as code 11.
     */
    private NodesService nodesService;

    /**
     * The remote clients are assigned in initService at the start of every intent, before any case
     * of the switch reads them.
     */
    private NodesRemoteService nodesRemoteService;
    private NodeRemoteService nodeRemoteService;
    private CategoriesRemoteService categoriesRemoteService;
    private CommentsRemoteService commentsRemoteService;
    private PhotosRemoteService photosRemoteService;
    private GenericRemoteService genericRemoteService;
    private TimelineRemoteService timelineRemoteService;
    private ProfiloRemoteService profiloRemoteService;
    private SuggestionRemoteService suggestionRemoteService;
    private CheckinRemoteService checkinRemoteService;
    private FollowRemoteService followRemoteService;
    private ReservationsRemoteService reservationsRemoteService;
    private PlaceRemoteService placeRemoteService;
    private StatsRemoteService statsRemoteService;

    /**
     * IntentService requires a worker-thread name, so the no-argument constructor the platform
     * calls supplies LOG_TAG.
     */
    public RestService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both setup steps must run before the switch: every case reads at least one service field
        // that they assign, and the offline branches also need nodesService.
        initService();
        inizalizeService();

        // Both the receiver and the URI must be present, or nothing is sent back and the request
        // is only logged. EXTRA_ACTION is not checked: if it is absent, getInt yields 0, no case
        // matches, and the receiver gets no reply.
        Bundle extras = intent.getExtras();
        Bundle resultDta;
        if (extras != null
                && extras.containsKey("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER")
                && extras.containsKey("com.jalvavel.italy.utility.EXTRA_URI")) {

            URI url = (URI) extras.getSerializable("com.jalvavel.italy.utility.EXTRA_URI");
            int action = extras.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
            ResultReceiver receiver = (ResultReceiver) extras
                    .getParcelable("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER");

            // Declared before the switch because all cases share one scope; each case builds its
            // own fresh Bundle before sending, so no data leaks from one request to the next.
            Bundle bundle;

            Nodes objectNodes;
            Node objectNode;
            Categories objectCategories;
            Profilo objectProfilo;
            Comments objectComments;
            CommentsDatum commentDatum;
            Photos objectPhotos;

            Follow objectFollow;

            ProfiloDatum profiloDatum;
            ProfiloCard profiloCard;

            String outputMessage;

            int idNodeDelete;
            int idNodeFavorite;

            boolean isFirstCall;

            int extrasAction;
            String dataString;
            int buzzivePos;

            try {
                switch (action) {

                    // Paged node list. The page and the action code 1 go to the remote service
                    // when the device is online and not in offline-browsing mode, and to the local
                    // NodesService otherwise.
                    case 1:
                        int pageNodesSearched = extras
                                .getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        boolean isFirstCallMapNodes = extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS4", false);

                        if(StatusTracker.IS_ONLINE && !StatusTracker.HAVE_YOU_SURF_OFFLINE){
                            objectNodes = nodesRemoteService.getRemoteObject(url, pageNodesSearched, 1);
                        }else{
                            objectNodes = nodesService.getRemoteObject(url, pageNodesSearched, 1);
                        }

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectNodes);
                        // Keys are shifted on the way back: the caller's EXTRA_PARAMS3 flag
                        // returns under EXTRA_PARAMS2, and its EXTRA_PARAMS4 flag returns under
                        // EXTRA_PARAMS3. The receiver must read these reply keys, not the ones it
                        // sent.
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS2",
                                extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS3"));
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS3",
                                isFirstCallMapNodes);

                        receiver.send(1, bundle);
                        break;

                    case 2:

                        LatLng latLng = extras
                                .getParcelable("com.jalvavel.italy.utility.EXTRA_LATLNG");

                        // Unlike case 1, only the offline-browsing flag is tested here and
                        // IS_ONLINE is not consulted. The point is returned next to the result so
                        // the reply carries the same coordinates the caller sent.
                        if (StatusTracker.HAVE_YOU_SURF_OFFLINE) {
                            objectNodes = nodesService
                                    .getByLatLng(latLng);
                        } else {
                            objectNodes = nodesRemoteService
                                    .getRemoteObject(url);
                        }
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectNodes);
                        bundle.putParcelable("com.jalvavel.italy.utility.EXTRA_LATLNG", latLng);

                        receiver.send(2, bundle);
                        break;

                    case 3:

                        // Cases 3, 4, 5, 6 and 9 share one shape: one call on the URI through the
                        // matching remote client, and the parsed object serialized under
                        // REST_RESULT with the action as result code.
                        objectNode = nodeRemoteService.getRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectNode);
                        receiver.send(3, bundle);
                        break;

                    case 4:

                        objectCategories = categoriesRemoteService
                                .getRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectCategories);
                        receiver.send(4, bundle);
                        break;
                    case 5:

                        objectProfilo = profiloRemoteService
                                .getRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectProfilo);
                        receiver.send(5, bundle);
                        break;
                    case 6:

                        objectComments = commentsRemoteService
                                .getRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectComments);
                        receiver.send(6, bundle);
                        break;
                    case 7:

                        // The message goes as a single form field. The reply map must hold an
                        // Integer under "id"; a missing or non-Integer value makes the cast or
                        // unboxing throw, and the generic handler answers with code 11.
                        outputMessage = extras
                                .getString("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
                        map.add("message", outputMessage);

                        Map<String, Object> restResponse = commentsRemoteService
                                .postRemoteObject(url, map);

                        int num_comment = (Integer) restResponse.get("id");

                        bundle = new Bundle();
                        bundle.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS", num_comment);
                        receiver.send(7, bundle);

                        break;

                    case 8:
                        // DELETE COMMENT
                        buzzivePos = extras
                                .getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        // The position was read before the delete so that, on success, the reply
                        // carries the same position the caller sent.
                        commentsRemoteService.deleteRemoteObject(url);

                        bundle = new Bundle();
                        bundle.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS", buzzivePos);
                        receiver.send(8, bundle);

                        break;


                    case 9:
                        objectPhotos = photosRemoteService
                                .getRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectPhotos);
                        receiver.send(9, bundle);
                        break;

                    case 19:

                        // The path string from EXTRA_PARAMS is turned by HelperMethod.getFormData
                        // into the multipart body that postUploadPhoto sends.
                        String nodePhotoPath = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        MultiValueMap<String, Object> photoMultMap =
                                HelperMethod.getFormData(nodePhotoPath);

                        Map<String, Object> restUpdatePhotoMap =
                                genericRemoteService.postUploadPhoto(url, photoMultMap);

                        // GET THE KEY FROM REST MAP
                        Bundle imgUrlUserBundle = new Bundle();

                        // The caller names the key of the reply map that holds the image URL. If
                        // EXTRA_PARAMS_KEY_MAP is absent, the receiver still gets code 19, but
                        // with an empty bundle. If the key is given but missing from the reply,
                        // REST_RESULT holds null.
                        if(extras.containsKey("com.jalvavel.italy.utility.EXTRA_PARAMS_KEY_MAP")){
                            String keyUrl = extractUrlImage(restUpdatePhotoMap, extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS_KEY_MAP"));
                            imgUrlUserBundle.putString("com.jalvavel.italy.utility.REST_RESULT", keyUrl);
                        }

                        receiver.send(19, imgUrlUserBundle);

                        break;

                    case 16:

                        // Cases 16, 17 and 18 share one shape. The node id and the action code
                        // itself are passed to the remote or local service as the second and third
                        // arguments, and the reply bundle is empty.
                        idNodeFavorite = extras
                                .getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        if(StatusTracker.IS_ONLINE && !StatusTracker.HAVE_YOU_SURF_OFFLINE){
                            nodesRemoteService.postDeleteRemoteObject(
                                    url, idNodeFavorite, 16);
                        }else{
                            nodesService.postDeleteRemoteObject(
                                    url, idNodeFavorite, 16);
                        }

                        bundle = new Bundle();
                        receiver.send(16, bundle);
                        break;

                    case 17:

                        idNodeDelete = extras
                                .getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        if(StatusTracker.IS_ONLINE && !StatusTracker.HAVE_YOU_SURF_OFFLINE){
                            nodesRemoteService.postDeleteRemoteObject(
                                    url, idNodeDelete, 17);
                        }else{
                            nodesService.postDeleteRemoteObject(
                                    url, idNodeDelete, 17);
                        }

                        bundle = new Bundle();
                        receiver.send(17, bundle);
                        break;

                    case 18:

                        idNodeDelete = extras
                                .getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        if(StatusTracker.IS_ONLINE && !StatusTracker.HAVE_YOU_SURF_OFFLINE){
                            nodesRemoteService.postDeleteRemoteObject(
                                    url, idNodeDelete, 18);
                        }else{
                            nodesService.postDeleteRemoteObject(
                                    url, idNodeDelete, 18);
                        }

                        bundle = new Bundle();
                        receiver.send(18, bundle);
                        break;

                    case 21:

                        // The flag the caller sent under EXTRA_PARAMS is copied back unchanged
                        // under the same key alongside the timeline.
                        Timeline objectTimeline = timelineRemoteService
                                .getRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectTimeline);
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS",
                                extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS"));
                        receiver.send(21, bundle);

                        break;

                    case 22:

                        //SINGLE OBJECT PROTOCOL
                        Suggestion objectSuggestion = suggestionRemoteService.getRemoteObject(url);
                        // Read after the remote call. It is echoed under EXTRA_PARAMS so the reply
                        // carries the caller's first-call flag next to the suggestion.
                        boolean isFirstCallSuggestion = extras
                                .getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT", objectSuggestion);
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS", isFirstCallSuggestion);

                        receiver.send(22, bundle);

                        break;
                    case 20:

                        // Only the first comment is returned, and only if it has photos; otherwise
                        // REST_RESULT holds null. A null Comments from the service would throw on
                        // getData and be reported as code 11.
                        objectComments = commentsRemoteService.getRemoteObject(url);
                        commentDatum = returnFirstComment(objectComments.getData());

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                commentDatum);
                        receiver.send(20, bundle);
                        break;

                    case 23:

                        // Posts to the URI with no form body and returns the parsed Checkin under
                        // REST_RESULT.
                        Checkin objectCheckin = checkinRemoteService.postRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectCheckin);
                        receiver.send(23, bundle);

                        break;

                    case 33:

                        String priceRange = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        int idNodePrice = extras.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS3");

                        // Online, the range string is posted as form field "range". Otherwise the
                        // node id from EXTRA_PARAMS3 goes to the local service with code 18, the
                        // same call case 18 makes offline.
                        if(StatusTracker.IS_ONLINE && !StatusTracker.HAVE_YOU_SURF_OFFLINE){
                            LinkedMultiValueMap<String, String> rangeMap = new LinkedMultiValueMap<String, String>();
                            rangeMap.add("range", priceRange);
                            checkinRemoteService.postRemoteObject(url, rangeMap);
                        }else{
                            nodesService.postDeleteRemoteObject(url, idNodePrice, 18);
                        }

                        bundle = new Bundle();
                        // The list position is echoed only when the caller supplied it, so the
                        // receiver must test for the key before reading it.
                        if(extras.containsKey("com.jalvavel.italy.utility.EXTRA_PARAMS2")){
                            int position = extras.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");
                            bundle.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS2", position);
                        }
                        receiver.send(33, bundle);

                        break;

                    case 34:
                        //Get infos
                        dataString = extras
                                .getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        String tokenPurchase =
                                extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS2");
                        String typePurchase =
                                extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS3");
                        String promotionalCod =
                                extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS4");

                        LinkedMultiValueMap<String, String> checkinMultiValueMap =
                                buildLinkedMultiValueMap(dataString, tokenPurchase,
                                        typePurchase, promotionalCod);

                        // Set multiValueMap for POST;
                        profiloDatum = profiloRemoteService
                                .postRemoteObjectReturn(url, checkinMultiValueMap);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                profiloDatum);
                        receiver.send(34, bundle);

                        break;

                    case 38:

                        // The caller passes its settings as a serialized HashMap, and each entry
                        // becomes one form field. Any other Serializable there fails the cast and
                        // is reported as code 11.
                        HashMap<String, String> mapSettingsStart =
                                (HashMap<String, String>) extras.getSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        LinkedMultiValueMap<String, String> linkedMultiValueMap =
                                buildLinkedHashMap(mapSettingsStart);
                        // Set multiValueMap for POST;
                        profiloDatum = profiloRemoteService
                                .postRemoteObjectReturn(url, linkedMultiValueMap);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                profiloDatum);
                        receiver.send(38, bundle);

                        break;


                    case 39:
                        //LIST
                        int pageSuggSearched = extras
                                .getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        int idCategories = extras
                                .getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");
                        boolean isFirstCallSuggesttions = extras
                                .getBoolean("com.jalvavel.italy.utility.EXTRA_MORE");

                        int addOffer;

                        // The offer flag is mapped to 1 when set and to -1 otherwise, not to 0;
                        // for example, EXTRA_PARAMS3 false sends -1.
                        if (extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS3")) {
                            addOffer = 1;
                        } else {
                            addOffer = -1;
                        }
                        boolean isFirstCallSuggestionsMapNodes = extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS4");
                        if(StatusTracker.IS_ONLINE && !StatusTracker.HAVE_YOU_SURF_OFFLINE){
                            objectNodes = nodesRemoteService.getRemoteObject(
                                url, pageSuggSearched, 39,
                                addOffer, idCategories);
                        }else{
                            objectNodes = nodesService.getRemoteObject(
                                    url, pageSuggSearched, 39,
                                    addOffer, idCategories);
                        }

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectNodes);
                        // EXTRA_MORE is echoed under its own key, but the caller's EXTRA_PARAMS4
                        // flag comes back under EXTRA_PARAMS.
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_MORE",
                                isFirstCallSuggesttions);
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS",
                                isFirstCallSuggestionsMapNodes);
                        receiver.send(39, bundle);
                        break;


                    case 40:

                        // The coordinates posted are read from StatusTracker's stored position at
                        // this moment, not from the intent, so they are whatever was last stored
                        // there.
                        LinkedMultiValueMap<String, String> locationMultiValueMap = buildLinkedMultiValueMapLocation();
                        genericRemoteService.postRemoteObjectMulltiMap(url, locationMultiValueMap);

                        bundle = new Bundle();
                        receiver.send(40, bundle);

                        break;

                    case 49:

                        // Search result under REST_RESULT, with the caller's EXTRA_PARAMS flag
                        // echoed under the same key.
                        Search searchObject = genericRemoteService.getRemoteSearchObject(url);
                        isFirstCall = extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT", searchObject);
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS", isFirstCall);

                        receiver.send(49, bundle);

                        break;

                    case 51:

                        // Posts to the URI with no body. The empty reply only signals that no
                        // exception was thrown.
                        genericRemoteService.postRemoteObject(url);

                        bundle = new Bundle();

                        receiver.send(51, bundle);

                        break;

                    case 52:

                        // Cases 52 and 53 make the same call on the follow service and differ only
                        // in result code, so the code is the only thing in the reply that tells
                        // the two requests apart.
                        objectFollow = followRemoteService.getRemoteObject(url);

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectFollow);
                        receiver.send(52, bundle);
                        break;

                    case 53:

                        objectFollow = followRemoteService.getRemoteObject(url);

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectFollow);
                        receiver.send(53, bundle);
                        break;

                    case 54:

                        // In cases 54 and 55 the action code is passed to the follow service as
                        // well as being used as the result code.
                        followRemoteService.postDeleteRemoteObject(
                                url, 54);

                        bundle = new Bundle();
                        receiver.send(54, bundle);

                        break;

                    case 55:

                        followRemoteService.postDeleteRemoteObject(
                                url, 55);

                        bundle = new Bundle();
                        receiver.send(55, bundle);

                        break;

                    case 56:

                        // The three strings are posted as form fields city_id, when and to (see
                        // buildLinkedPlannedHashMap), and the reply bundle is empty.
                        String cityId = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        String when = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS2");
                        String to = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS3");

                        LinkedMultiValueMap<String, String> linkedPlannedMap =
                                buildLinkedPlannedHashMap(cityId, when, to);
                        // Set multiValueMap for POST;
                        genericRemoteService
                                .postRemoteObjectMulltiMap(url, linkedPlannedMap);

                        bundle = new Bundle();
                        receiver.send(56, bundle);

                        break;

                    case 57:
                        //Return the single object
                        Planned plannedObject =
                                suggestionRemoteService.getRemoteSuggestionSingleObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT", plannedObject);

                        receiver.send(57, bundle);

                        break;

                    case 64:

                        // Reservation list fetched with one call on the URI and returned under
                        // REST_RESULT.
                        Reservations reservations =
                                reservationsRemoteService.getRemoteObject(url);

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT", reservations);
                        receiver.send(64, bundle);

                        break;

                    case 65:

                        // Date, party size and message are read as strings and posted as form
                        // fields when, people and message. The reply bundle is empty.
                        String dateReservation = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        String peopleNumber = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS2");
                        String messageReservation = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS3");

                        LinkedMultiValueMap<String, String> linkedReservationMap =
                                buildLinkedReservationHashMap(dateReservation, peopleNumber, messageReservation);
                        // Set multiValueMap for POST;
                        reservationsRemoteService
                                .postRemoteObject(url, linkedReservationMap);

                        bundle = new Bundle();
                        receiver.send(65, bundle);

                        break;

                    case 66:

                        // Deletes the reservation the URI points to. The empty bundle with code 66
                        // signals success.
                        reservationsRemoteService
                                .deleteRemoteObject(url);

                        bundle = new Bundle();
                        receiver.send(66, bundle);

                        break;


                    case 67:

                        //SINGLE OBJECT PROTOCOL

                        Place placeNodes = placeRemoteService.getRemoteObject(url);

                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT", placeNodes);

                        receiver.send(67, bundle);

                        break;

                    case 68:

                        // The code is posted as form field "code", and the reply is parsed as a
                        // ProfiloCard rather than the ProfiloDatum that cases 34 and 38 return.
                        String code = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        LinkedMultiValueMap<String, String> linkedCardMap = new LinkedMultiValueMap<String, String>();
                        linkedCardMap.add("code", code);

                        // Set multiValueMap for POST;
                        profiloCard = profiloRemoteService
                                .postRemoteObjectReturnProfilo(url, linkedCardMap);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                profiloCard);
                        receiver.send(68, bundle);

                        break;

                    case 72:

                        // Remote only, with no offline branch. As in case 1, the caller's
                        // EXTRA_PARAMS3 flag returns under EXTRA_PARAMS2.
                        objectNodes = nodesRemoteService.getEvaluatesRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT",
                                objectNodes);
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS2",
                                extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS3"));
                        receiver.send(72, bundle);

                        break;

                    case 73:

                        // Posts the vote, then returns the new plus and minus counts from the
                        // reply's "data" map alongside the vote and id the caller sent. A missing
                        // map or count throws and ends in code 11.
                        int evaluation = extras.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        int id_vote = extras.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");

                        LinkedMultiValueMap<String, String> linkedVoteMap = new LinkedMultiValueMap<String, String>();
                        linkedVoteMap.add("vote", String.valueOf(evaluation));

                        // Set multiValueMap for POST;
                        restResponse =
                                genericRemoteService.postRemoteObjectMulltiMap(url, linkedVoteMap);
                        Map<String, Object> dataResponse = (Map<String, Object>) restResponse.get("data");
                        int plus = (Integer) dataResponse.get("plus");
                        int minus = (Integer) dataResponse.get("minus");

                        bundle = new Bundle();
                        bundle.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS", evaluation);
                        bundle.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS2", id_vote);
                        bundle.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS3", plus);
                        bundle.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS4", minus);
                        receiver.send(73, bundle);

                        break;

                    case 80:

                        // Statistics under REST_RESULT, with the caller's EXTRA_PARAMS flag echoed
                        // under the same key.
                        Stats statsObject = statsRemoteService.getRemoteObject(url);
                        bundle = new Bundle();
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS", extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS"));
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT", statsObject);
                        receiver.send(80, bundle);

                        break;

                    case 81:

                        // The issue text is posted as form field "message" (see buildMapIssue),
                        // and the reply bundle is empty.
                        String messageIssue = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");

                        LinkedMultiValueMap<String, String> messageMap = buildMapIssue(messageIssue);
                        // Set multiValueMap for POST;
                        genericRemoteService
                                .postRemoteObjectMulltiMap(url, messageMap);

                        bundle = new Bundle();
                        receiver.send(81, bundle);
                        break;

                    case 82:

                        // Unlike the other fetch cases, the gift is stored under EXTRA_PARAMS
                        // rather than REST_RESULT.
                        Gift giftObject = statsRemoteService.getRemoteGiftObject(url);
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS", giftObject);
                        receiver.send(82, bundle);

                        break;

                    case 83:

                        // Profile list under REST_RESULT, with the first-call flag echoed under
                        // EXTRA_PARAMS.
                        Profilos profilosObject = profiloRemoteService.getRemoteObjectProfilos(url);

                        isFirstCall = extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT", profilosObject);
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS", isFirstCall);
                        receiver.send(83, bundle);

                        break;

                    case 84:

                        // The reply is kept as a raw string and sent with putString rather than
                        // putSerializable.
                        String settingStringObject = genericRemoteService.getRemoteStringObject(url);
                        bundle = new Bundle();
                        bundle.putString("com.jalvavel.italy.utility.REST_RESULT", settingStringObject);
                        receiver.send(84, bundle);

                        break;

                    case 85:

                        // Tag list under REST_RESULT, with the first-call flag echoed under
                        // EXTRA_PARAMS.
                        Tags tagsObject = genericRemoteService.getRemoteTagsObject(url);
                        isFirstCall = extras.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
                        bundle = new Bundle();
                        bundle.putSerializable("com.jalvavel.italy.utility.REST_RESULT", tagsObject);
                        bundle.putBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS", isFirstCall);
                        receiver.send(85, bundle);

                        break;
                }
            } catch (RestResponseException ex) {
                // Server error replies: when the body parses as an Error, its code becomes the
                // result code and its message goes under REST_RESULT. The receiver therefore gets
                // server-defined codes on this path instead of action numbers.
                Log.e(LOG_TAG, ex.toString());

                ResponseEntity<com.jalvavel.italy.model.Error> responseEntity =
                        (ResponseEntity<com.jalvavel.italy.model.Error>) ex.getResponseEntity();
                com.jalvavel.italy.model.Error errorBody = responseEntity.getBody();
                Integer codeErrorResult;
                String msgError;

                if (errorBody != null) {
                    codeErrorResult = errorBody.getError().getCode();
                    msgError = errorBody.getError().getMessage();

                    bundle = new Bundle();
                    bundle.putString("com.jalvavel.italy.utility.REST_RESULT", msgError);
                    extrasAction = extras.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
                    bundle.putInt("com.jalvavel.italy.utility.EXTRA_ACTION", extrasAction);
                    if (receiver != null) {
                        receiver.send(codeErrorResult, bundle);
                    }
                    Log.e(LOG_TAG, codeErrorResult + " " + msgError);
                } else {
                    // When there is no error body, code 11 is sent with only the action under
                    // EXTRA_ACTION.
                    Log.e(LOG_TAG, ex.toString());
                    resultDta = new Bundle();
                    extrasAction = extras.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
                    resultDta
                            .putInt("com.jalvavel.italy.utility.EXTRA_ACTION", extrasAction);

                    receiver.send(11, resultDta);
                }
            } catch (SQLException ex) {
                // Local-database failures are sent with result code 5, carrying the exception text
                // under REST_RESULT and the action under EXTRA_ACTION.
                Log.e(LOG_TAG, ex.toString());

                bundle = new Bundle();
                bundle.putString("com.jalvavel.italy.utility.REST_RESULT", ex.toString());
                extrasAction = extras
                        .getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
                bundle.putInt("com.jalvavel.italy.utility.EXTRA_ACTION", extrasAction);
                if (receiver != null) {
                    receiver.send(5,
                            bundle);
                }

            } catch (Exception ex) {
                // Any other failure is reported here. A message mentioning JsonMappingException
                // yields code 19, and everything else yields code 11; both replies carry only
                // EXTRA_ACTION.
                Log.e(LOG_TAG, ex.toString());
                resultDta = new Bundle();
                extrasAction = extras.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
                resultDta.putInt("com.jalvavel.italy.utility.EXTRA_ACTION", extrasAction);

                if(ex.getMessage() != null && ex.getMessage().contains("JsonMappingException") && receiver != null){
                    receiver.send(19, resultDta);
                }
                else{
                    receiver.send(11, resultDta);
                }
            }
        } else {
            // Reached when the extras, the receiver or the URI is missing; no reply can be sent
            // because the receiver may be absent.
            Log.e(LOG_TAG, "You did not pass extras or data with the Intent.");
        }
    }


    /**
     * Looks up each remote client through its getInstance accessor. It runs on every intent, so
     * the fields are reassigned each time rather than only once.
     */
    private void initService() {
        nodesRemoteService = NodesRemoteServiceImpl.getInstance();
        nodeRemoteService = NodeRemoteServiceImpl.getInstance();
        categoriesRemoteService = CategoriesRemoteServiceImpl
                .getInstance();
        commentsRemoteService = CommentsRemoteServiceImpl.getInstance();
        photosRemoteService = PhotosRemoteServiceImpl.getInstance();
        genericRemoteService = GenericRemoteServiceImpl.getInstance();
        timelineRemoteService = TimelineRemoteServiceImpl.getInstance();
        profiloRemoteService = ProfiloRemoteServiceImpl.getInstance();
        suggestionRemoteService = SuggestionRemoteServiceImpl.getInstance();
        checkinRemoteService = CheckinRemoteServiceImpl.getInstance();
        followRemoteService = FollowRemoteServiceImpl.getInstance();
        reservationsRemoteService = ReservationsRemoteServiceImpl.getInstance();
        placeRemoteService = PlaceRemoteServiceImpl.getInstance();
        statsRemoteService = StatsRemoteServiceImpl.getInstance();
    }

    /**
     * Acquires the ORMLite helper only while the field is null, so one service instance holds one
     * reference however many intents it handles. That single reference matches the single release
     * in onDestroy.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this,
                    DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Releases the helper once and then clears the field, so a second onDestroy call or a helper
     * that was never acquired does not release again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Runs before every dispatch. The helper comes from getHelper, and NodesService is created
     * only while the field is null. A SQLException here is logged and swallowed, which leaves
     * nodesService null.
     */
    private void inizalizeService() {

        databaseHelper = getHelper();

        try {
            if (nodesService == null)
                nodesService = NodesService.getInstance(databaseHelper);
        } catch (SQLException ex) {
            Log.e(LOG_TAG, ex.toString());
        }

    }

    /**
     * Returns the first comment only when it has at least one photo; a null list, an empty list or
     * a photo-less first entry gives null. For example, [c1 without photos, c2 with photos]
     * returns null, because later entries are never inspected.
     */
    private CommentsDatum returnFirstComment(List<CommentsDatum> listCommentsDatums){
        CommentsDatum commentsDatum = null;
        if(listCommentsDatums != null && !listCommentsDatums.isEmpty()){

            commentsDatum = listCommentsDatums.get(0);
            if (commentsDatum.getPhotos() == null || commentsDatum.getPhotos().isEmpty()){
                commentsDatum = null;
            }
        }
        return commentsDatum;
    }

    /**
     * Casts the value under the given key to String. A missing key yields null, and a non-String
     * value throws ClassCastException, which the generic handler reports as code 11.
     */
    private String extractUrlImage (Map<String, Object> restPostImgUser, String key){

        String urlImageServer = (String) restPostImgUser.get(key);
        return urlImageServer;
    }

    /**
     * Splits dataString on "#" and uses the first two parts as start and duration: "A#B#C" gives
     * start A and duration B. A string without a second part, such as "A" or "A#" (split drops
     * trailing empty strings), throws ArrayIndexOutOfBoundsException, reported as code 11.
     */
    private LinkedMultiValueMap<String, String> buildLinkedMultiValueMap(
            String dataString, String tokenPurchase, String type, String promotionalCod){

        String[] arrayString = dataString.split("#");

        LinkedMultiValueMap<String, String> linkedMultiValueMap = new LinkedMultiValueMap<>();
        linkedMultiValueMap.add("start", arrayString[0]);
        linkedMultiValueMap.add("duration", arrayString[1]);
        linkedMultiValueMap.add("receipt", tokenPurchase);
        linkedMultiValueMap.add("type", type);
        // The promotional code is added only when it is neither null nor empty. The channel field
        // is added unconditionally with the value android.
        if(!Strings.isNullOrEmpty(promotionalCod))linkedMultiValueMap.add("promotional-code", promotionalCod);
        linkedMultiValueMap.add("channel", "android");

        return linkedMultiValueMap;
    }


    /**
     * Wraps the issue text as the single form field "message" for the POST in case 81.
     */
    private LinkedMultiValueMap<String, String> buildMapIssue(String messageIssue){

        LinkedMultiValueMap<String, String> linkedMultiValueMap = new LinkedMultiValueMap<>();
        linkedMultiValueMap.add("message", messageIssue);

        return linkedMultiValueMap;
    }

    /**
     * Formats StatusTracker's stored latitude and longitude with
     * HelperMethod.returnStringApiLatLng and sends them as the single field "latlng".
     */
    private LinkedMultiValueMap<String, String> buildLinkedMultiValueMapLocation(){

        LinkedMultiValueMap<String, String> linkedMultiValueMap = new LinkedMultiValueMap<>();
        String latLngString = HelperMethod.returnStringApiLatLng(StatusTracker.MYLATITUDE, StatusTracker.MYLONGITUDE);
        linkedMultiValueMap.add("latlng", latLngString);

        return linkedMultiValueMap;
    }


    /**
     * Copies every entry into a single-value form field. Iteration follows HashMap order, so field
     * order in the POST is unspecified, and a null map throws NullPointerException.
     */
    private LinkedMultiValueMap<String, String> buildLinkedHashMap(HashMap<String, String> linkedHashMap){

        LinkedMultiValueMap<String, String> linkedMultiValueMap = new LinkedMultiValueMap<>();
        Set<String> keys = linkedHashMap.keySet();
        for (String currentKey : keys) {
            linkedMultiValueMap.add(currentKey, linkedHashMap.get(currentKey));
        }


        return linkedMultiValueMap;
    }

    /**
     * Builds the three-field form for case 56 in the order city_id, when, to; LinkedMultiValueMap
     * keeps that insertion order.
     */
    private LinkedMultiValueMap<String, String> buildLinkedPlannedHashMap(
            String cityId, String when, String to){

        LinkedMultiValueMap<String, String> linkedMultiValueMap = new LinkedMultiValueMap<>();
        linkedMultiValueMap.add("city_id", cityId);
        linkedMultiValueMap.add("when", when);
        linkedMultiValueMap.add("to", to);

        return linkedMultiValueMap;
    }

    /**
     * Builds the reservation form in the order people, when, message, which is not the order of
     * the parameters. Null extras are added as-is rather than skipped.
     */
    private LinkedMultiValueMap<String, String> buildLinkedReservationHashMap(
            String dateReservation, String peopleNumber, String messageReservation){

        LinkedMultiValueMap<String, String> linkedMultiValueMap = new LinkedMultiValueMap<>();
        linkedMultiValueMap.add("people", peopleNumber);
        linkedMultiValueMap.add("when", dateReservation);
        linkedMultiValueMap.add("message", messageReservation);

        return linkedMultiValueMap;
    }

}
