/*
 * Pushes changes the user made on the device to a REST backend when the Android sync framework
 * runs this adapter: like changes, then check-ins, then a pending push-registration removal.
 * onPerformSync first gets an auth token and user id from the account and stores them, with the
 * endpoint URLs, in instance fields that the step methods read, so those steps depend on that
 * setup having run. Each step reads rows from a content provider or shared preferences and calls
 * the server. It clears the local record only when the server accepts it or returns an error code
 * that marks it as not worth resending. Two further methods exchange calendar schedules with the
 * server through the same fields.
 */
package com.jalvavel.italy.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.schedules.SchedulesDatum;
import com.jalvavel.italy.pojo.CalendarType;
import com.jalvavel.italy.provaider.ThousandProvaider;
import com.jalvavel.italy.service.rest.GenericRemoteService;
import com.jalvavel.italy.service.rest.impl.GenericRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.NodesRemoteServiceImpl;
import com.jalvavel.italy.utility.CalendarUtility;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.NetworkUtilities;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponents;

/**
 * Handle the transfer of data between a server and an
 * app, using the Android sync adapter framework.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {


    private static final String TAG = "SyncAdapter";
    private final AccountManager mAccountManager;
    private final Context mContext;

    /**
     * Per-sync state: onPerformSync assigns these before any step runs, and the step methods read
     * them instead of taking parameters, so a step called earlier would find them null.
     */
    private String url;
    private String urlDelete;
    private String authtoken;
    private String userId;
    private String userName;

    private ContentResolver mContentResolver;

    private NodesRemoteServiceImpl nodesRemoteService;

    private SharedPreferences sharedPreferences;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        mAccountManager = AccountManager.get(context);
        mContentResolver = context.getContentResolver();
        initService();
        // Connectivity is read only when the adapter is built; onPerformSync tests whatever value
        // this shared static holds when the sync starts.
        StatusTracker.IS_ONLINE = HelperMethod.isOnline(context);
        // The registration step later reads its pending user id and registration id from this
        // preferences file.
        sharedPreferences = context.getSharedPreferences("ITALY_PREFERENCE", Context.MODE_PRIVATE);
    }

    private void initService(){
        nodesRemoteService = NodesRemoteServiceImpl.getInstance();
    }

    /**
     * Set up the sync adapter. This form of the
     * constructor maintains compatibility with Android 3.0
     * and later platform versions
     */
    @TargetApi(11)
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        // Same setup as the two-argument constructor; with allowParallelSyncs the framework may
        // run syncs for different accounts at once, and each run reassigns the per-sync fields.
        super(context, autoInitialize, allowParallelSyncs);
        /*
         * If your app uses a content resolver, get an instance of it
         * from the incoming Context
         */
        mContext = context;
        mAccountManager = AccountManager.get(context);
        mContentResolver = context.getContentResolver();
        initService();
        StatusTracker.IS_ONLINE = HelperMethod.isOnline(context);
        sharedPreferences = context.getSharedPreferences("ITALY_PREFERENCE", Context.MODE_PRIVATE);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // When the flag is false the method returns without touching syncResult.
        if (StatusTracker.IS_ONLINE) {
            try {
                // Blocks until the authenticator answers, which the sync thread allows; passing
                // true asks the account manager to notify the user if the authenticator needs new
                // credentials.
                authtoken = mAccountManager.blockingGetAuthToken(account, "Full access", true);
                if (authtoken == null) {
                    syncResult.stats.numAuthExceptions++;
                    return;
                }
                // Published in a static so other code can reuse the token obtained for this sync.
                StatusTracker.TOKEN = authtoken;
                // Keeps the part before the first "#": user data "42#x" gives user id "42". If the
                // account has no such user data, the NullPointerException falls to the generic
                // catch below.
                userId = mAccountManager.getUserData(account, "userdata").split("#")[0];
                userName = account.name;

                    url = "https://www.app-backend.example/api" + mContext.getText(R.string.api_url_profile_schedules);
                    urlDelete = "https://www.app-backend.example/api" + mContext.getText(R.string.api_url_profile_schedules_delete);


                // Runs in this order; an exception that a step does not catch itself skips the
                // later steps and lands in the catches below.
                syncLikeToServer();
                syncCheckinToServer();
                syncRegistrationId();


            } catch (final AuthenticatorException e) {
                // Authenticator failures are counted as parse errors, a cancelled token request is
                // only logged, and I/O errors and any other exception are counted as I/O errors,
                // which the framework can use to schedule a retry.
                syncResult.stats.numParseExceptions++;
                Log.e(TAG, "AuthenticatorException", e);
            } catch (final OperationCanceledException e) {
                Log.e(TAG, "OperationCanceledExcetpion", e);
            } catch (final IOException e) {
                Log.e(TAG, "IOException", e);
                syncResult.stats.numIoExceptions++;
            } catch (final Exception e) {
                Log.e(TAG, "Exception", e);
                syncResult.stats.numIoExceptions++;
            }
        }

    }

    /**
     * Mirrors server schedules into the calendar for the coming week: local events in that window
     * whose sync id is missing from the server list are removed, then every usable server entry is
     * inserted with its schedule id as sync id.
     */
    private void getEventsOnServer(ContentProviderClient provider, int calendar_ID) throws Exception{
        List<SchedulesDatum> listSchedulesDatums = NetworkUtilities.callGetSchedule(url, authtoken, userId);
        List<String> listSyncIdEvents = listSchedulesDatums != null ? extractSyncId(listSchedulesDatums) : null;

        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        // Window runs from now to now plus 7 days; only events in it are candidates for deletion.
        endTime.add(Calendar.DATE, 7);
        // A null or empty reply skips both deletion and insertion, so local events stay as they
        // are.
        if (listSchedulesDatums!=null && !listSchedulesDatums.isEmpty()) {
            CalendarUtility.deleteEventNotPresent(provider, listSyncIdEvents, userName, startTime, endTime);
            for (SchedulesDatum schedulesDatum : listSchedulesDatums) {
                // Entries without a node or category are skipped, since the extra data needs both
                // ids.
                if (schedulesDatum.getNode() != null && schedulesDatum.getNode().getCategory() != null) {
                Calendar start = Calendar.getInstance();
                start.setTime(schedulesDatum.getStart());
                Calendar stop = Calendar.getInstance();
                stop.setTime(schedulesDatum.getEnd());
                int id = schedulesDatum.getNode().getId();
                int categoryId = schedulesDatum.getNode().getCategory().getId();
                // Node 42 in category 3 gives extra data "42#3".
                String extraData = String.valueOf(id) + "#" + String.valueOf(categoryId);
                String title = schedulesDatum.getNode().getTitle();
                String sync_Id = String.valueOf(schedulesDatum.getId());
                    CalendarUtility.insertEventFromServer(provider, start, stop, title, "", extraData, sync_Id, userName, calendar_ID);

                }
            }

        }

    }

    /**
     * Maps a server schedule to its id, the value stored locally as the event's sync id.
     */
    public Function<SchedulesDatum, String> functionExtractSyncId = new Function<SchedulesDatum, String>() {
        @Override
        public String apply(SchedulesDatum schedulesDatum) {
            return schedulesDatum.getId();
        }
    };

    public List<String> extractSyncId(List<SchedulesDatum> listSchedulesDatums) {
        // Guava's Lists.transform returns a view that applies the function each time an element is
        // read, not a separate copy.
        return Lists.transform(listSchedulesDatums, functionExtractSyncId);
    }

    /**
     * Sends locally changed calendar events for this user to the server. Events flagged for
     * deletion are deleted remotely; the others are posted as new schedules.
     */
    private void insertDeleteEventOnServer(ContentProviderClient provider) throws RemoteException {
        List<CalendarType> listCalendarTypes = CalendarUtility.readCalendarDirtyPlaceEvent(mContext, userName);
        for (CalendarType calendarType : listCalendarTypes) {
            // Events lacking a start or end date are skipped and left untouched.
            if (!Strings.isNullOrEmpty(calendarType.getStartDates()) && !Strings.isNullOrEmpty(calendarType.getEndDates())) {
                if (calendarType.isToDetele()) {
                    String scheduleId = calendarType.get_syncID();
                    boolean isDelete = NetworkUtilities.callDeleteSchedule(urlDelete,authtoken, userId, scheduleId);
                    // The local event is removed only after the server confirms the delete;
                    // otherwise it stays for the next pass.
                    if (isDelete){
                        CalendarUtility.deleteSyncPlaceEvent(provider, calendarType.getId(), userName);
                    }

                } else {
                    Integer idEventServer = NetworkUtilities.callPostSchedule(url,authtoken, userId,String.valueOf( calendarType.getNodeId()),calendarType.getStartDates(), calendarType.getEndDates());
                    // A returned server id is written back to the local event with its id passed
                    // as a string; a null result leaves the event as it was.
                    if (idEventServer!=null){
                        CalendarUtility.updatePlaceEvent(provider, calendarType.getId(), String.valueOf(idEventServer), userName);

                    }
                }

            }
        }

    }

    /**
     * Sends each like row from the provider to the server and then clears its dirty flag. Each row
     * is handled on its own, so one rejected row does not stop the others.
     */
    private void syncLikeToServer(){
        Cursor cursor = mContentResolver.query(ThousandProvaider.CONTENT_URI_NODES_LIKE, null, null, null, null);
        if (cursor !=null){
            try {
            // An empty cursor skips the loop. The finally block closes the cursor.
            if (cursor.moveToFirst() || cursor.getCount() != 0) {
                do {
                    int nodeId = cursor.getInt(cursor.getColumnIndex("id"));
                    boolean userLike;

                    // Column value 1 means the user likes the node; any other value is sent as an
                    // unlike.
                    if (cursor.getInt(cursor.getColumnIndex("user_likes")) == 1){
                        userLike = true; //add like
                    }else{
                        userLike = false;
                    }
                    UriComponents uriComponents =  RestServiceUrlHelper.getNodeBaseInfo(mContext);

                    try {
                        // The last argument selects the server action, 16 for a like and 17 for an
                        // unlike.
                        if (userLike){
                            nodesRemoteService.postDeleteRemoteObject(uriComponents.toUri(),nodeId, 16);
                        }else{
                            nodesRemoteService.postDeleteRemoteObject(uriComponents.toUri(),nodeId,17);
                        }

                        cleanDirtyLike(nodeId);

                    }catch (RestResponseException e){
                        ResponseEntity<com.jalvavel.italy.model.Error> errorResponse = (ResponseEntity<com.jalvavel.italy.model.Error>) e.getResponseEntity();
                        com.jalvavel.italy.model.Error error = errorResponse.getBody();
                        if (error!=null) {
                            Integer codeError = error.getError().getCode();
                            String message = error.getError().getMessage();
                            // Server code 412001 is handled like a success and the row is marked
                            // clean; any other code leaves it dirty so it is sent again next sync.
                            if (codeError == 412001){
                                cleanDirtyLike(nodeId);
                            }

                            Log.e(TAG, e.toString() + " " + codeError + " " + message);
                        }else{
                            Log.e(TAG, e.toString());
                        }
                    }catch (SQLException e){
                        Log.e(TAG, e.toString());
                    }
                } while (cursor.moveToNext());
            }
            } finally {
                cursor.close();
            }
        }

    }

    /**
     * Updates rather than deletes the like row: the like state is kept and only user_like_dirty is
     * set to "0".
     */
    private void cleanDirtyLike(int nodeId){
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_like_dirty","0");
        Uri uriToUpdate = Uri.withAppendedPath(ThousandProvaider.CONTENT_URI_NODES_LIKE, "" + nodeId);
        mContentResolver.update(uriToUpdate,contentValues,null,null);
    }

    /**
     * Sends each stored check-in with its position and lastModified time, and deletes the row once
     * the server accepts it.
     */
    private void syncCheckinToServer(){
        Cursor cursor = mContentResolver.query(ThousandProvaider.CONTENT_URI_NODES_CHECKIN, null, null, null, null);
        if (cursor !=null){
            try {
            if (cursor.moveToFirst() || cursor.getCount() != 0) {
                do {
                    int nodeId = cursor.getInt(cursor.getColumnIndex("id"));
                    try{
                        long data = cursor.getLong(cursor.getColumnIndex("lastModified"));
                        double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("lng"));

                        UriComponents uriComponents =  RestServiceUrlHelper.getNodeBaseInfo(mContext);
                        // On success the row is deleted, not flagged, since a check-in needs
                        // nothing kept after it is sent.
                        nodesRemoteService.postDeleteRemoteObject(uriComponents.toUri(),nodeId,lat,lng,data);
                        deleteDirtyChekin(nodeId);

                    }catch (RestResponseException e){
                        ResponseEntity<com.jalvavel.italy.model.Error> errorResponse = (ResponseEntity<com.jalvavel.italy.model.Error>) e.getResponseEntity();
                        com.jalvavel.italy.model.Error error = errorResponse.getBody();
                        if (error!=null) {
                            Integer codeError = error.getError().getCode();
                            String message = error.getError().getMessage();
                            // A check-in the server refuses is deleted, so it is not sent again. A
                            // server error or a rejected token keeps the row for the next sync.
                            if (codeError < 500000 && codeError != 403005){
                                deleteDirtyChekin(nodeId);
                            }
                            Log.e(TAG, e.toString() + " " + codeError + " " + message);
                        }else{
                            Log.e(TAG, e.toString());
                        }
                    }
                    // Any other exception leaves the row in place and ends the sync step.
                }while (cursor.moveToNext());
            }
            } finally {
                cursor.close();
            }
        }
    }


    /**
     * Deletes the check-in row addressed by the node id appended to the check-in URI.
     */
    private void deleteDirtyChekin(int nodeId){
        Uri uriToUpdate = Uri.withAppendedPath(ThousandProvaider.CONTENT_URI_NODES_CHECKIN, "" + nodeId);
        mContentResolver.delete(uriToUpdate,null,null);
    }

    private void syncRegistrationId(){
        // At least two entries are expected: the user id, all digits, and the registration id, in
        // whatever order the set gives them. With a single entry, the second next() throws outside
        // the try, and the exception reaches onPerformSync.
        HashSet<String>linkedHashSet = SharedPreferenceUtility.getPreferenceUserIdAndRegistrationIdForDelete(sharedPreferences);
        if (!linkedHashSet.isEmpty()){
            Iterator<String> iterator = linkedHashSet.iterator();
            String regId = iterator.next();
            String userId = iterator.next();
            // An all-digit first value is taken as the user id and the two are swapped: "12345"
            // then "abc" gives regId "abc" and userId "12345". This local userId hides the field
            // of the same name.
            if (TextUtils.isDigitsOnly(regId)) {
                String id = regId;
                regId = userId;
                userId = id;
            }
            try {
                UriComponents uriComponents = RestServiceUrlHelper.deleteGCMRegistration(mContext,regId,userId);
                GenericRemoteService genericRemoteService = GenericRemoteServiceImpl.getInstance();
                genericRemoteService.deleteRemoteObject(uriComponents.toUri());
                // The stored pair is removed only after the server call succeeds, so a failed
                // removal is tried again next sync.
                SharedPreferenceUtility.deletePreferenceUserIdAndRegistrationIdForDelete(mContext,sharedPreferences);
            }catch (RestResponseException e) {
                ResponseEntity<com.jalvavel.italy.model.Error> errorResponse = (ResponseEntity<com.jalvavel.italy.model.Error>) e.getResponseEntity();
                com.jalvavel.italy.model.Error error = errorResponse.getBody();
                if (error!=null) {
                    Integer codeError = error.getError().getCode();
                    String messageError = error.getError().getMessage();
                    Log.e(TAG, codeError + " " + messageError);
                }else{
                    Log.e(TAG, e.toString());
                }
            }catch (Exception e){
                Log.e(TAG, e.toString());
            }


        }
    }
}
