/*
 * Runs the app's background REST requests, one intent at a time, choosing the work by an integer
 * action read from the intent extras, and replies through the caller's ResultReceiver using that
 * action as the result code. Before each dispatch, onHandleIntent fetches the remote service
 * singletons and the OrmLite-backed profile service, so every branch can use them. Profile results
 * are written to the local database rather than sent back in the bundle. Uploads and suggestion
 * posts show a progress notification that becomes a completion notice or, through
 * manageActionError, an error notification with cancel and retry actions. onDestroy releases the
 * database helper obtained through getHelper.
 */
package com.jalvavel.italy.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Strings;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.nodes.Node;
import com.jalvavel.italy.model.profilo.Profilo;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.model.suggestion.SuggestionPost;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.service.rest.GenericRemoteService;
import com.jalvavel.italy.service.rest.NodeRemoteService;
import com.jalvavel.italy.service.rest.NodesRemoteService;
import com.jalvavel.italy.service.rest.ProfiloRemoteService;
import com.jalvavel.italy.service.rest.impl.GenericRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.NodeRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.NodesRemoteServiceImpl;
import com.jalvavel.italy.service.rest.impl.ProfiloRemoteServiceImpl;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.utility.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * An IntentService queues incoming intents and handles them one at a time on a single worker
 * thread, so the blocking network, GCM and file calls below never run on the main thread.
 */
public class ExtraInformationNodeService extends IntentService {
	
	/**
	 * TAG logs generic failures, and LOG_TAG logs server error codes and SQL setup errors.
	 */
	private static final String TAG = "ExtraInformationNodeS";

	private static final String LOG_TAG = "ExtraInformationNode";

	/**
	 * Re-read at the start of every intent and used only when the device id is deleted.
	 */
	private SharedPreferences sharedPreferences;
	
	/**
	 * Set at the start of every onHandleIntent, before the try block, so the error-notification
	 * helpers can rely on it.
	 */
	NotificationManager mNotifyManager;
	
	/**
	 * Shared by the progress and completion steps of one upload so the same notification id is
	 * rebuilt in place.
	 */
	NotificationCompat.Builder mBuilder;

	/**
	 * Obtained lazily through getHelper and released in onDestroy.
	 */
	private DatabaseHelper databaseHelper;
	
	private NodeRemoteService nodeRemoteService;

	private ProfiloRemoteService profiloRemoteService;
	
	
	private NodesRemoteService nodesRemoteService;

	/**
	 * Stays null if ProfiloService.getInstance throws SQLException, in which case the profile
	 * branches fail with an exception and report result code 11.
	 */
	private ProfiloService profiloService;

	private GenericRemoteService genericRemoteService;
	
	public ExtraInformationNodeService() {
		// The name passed to IntentService is used to name its worker thread.
		super("ExtraInformationNodeService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The services are set up in this order because later branches use the notification
		// manager, the remote services and profiloService.
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		initService();
		inizalizeService();
		sharedPreferences = getSharedPreferences("ITALY_PREFERENCE" , Context.MODE_PRIVATE);
		// Ricavo dati dall'intent (intent = comando eseguito dall'activity)
		if (intent != null && intent.getExtras() != null) {
			Bundle extras = intent.getExtras();



			// A missing action reads as 0, which falls through to the default branch.
			URI uri = (URI) extras.getSerializable("com.jalvavel.italy.utility.EXTRA_URI");
			int action = extras.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
			// Only action 19 and the catch blocks check for null here, so callers of the other
			// actions must supply a receiver.
			ResultReceiver receiver = extras.getParcelable("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER");

			// A RestResponseException forwards the server's error code, and any other exception is
			// reported with result code 11.
			try {
				
				switch (action) {
					// get node
					case 3:{
	
						// The node travels back serialized in REST_RESULT under result code 3.
						Node node = nodeRemoteService.getRemoteObject(uri);
						Bundle resultData = new Bundle();
						resultData.putSerializable("com.jalvavel.italy.utility.REST_RESULT", node);
						receiver.send(3, resultData);					
	
						return;}
	

					// get profilo
					case 5:{
	
						// The profile is persisted locally and an empty bundle is sent, so the
						// caller gets the data only from the database.
						Profilo profilo = profiloRemoteService.getRemoteObject(uri);
						Bundle resultData = new Bundle();
						saveProfilo(profilo.getData());
						receiver.send(5, resultData);					
	
						return;}
					
					// upload photo
					case 19: {
					
						// The form string is turned into a multipart map by
						// HelperMethod.getFormData, and nodeId is used only for the notification's
						// tap intent.
						String params = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
						int nodeId = extras.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");
						MultiValueMap<String, Object> paramsMap = HelperMethod.getFormData(params);

						
						// Notification 67 shows an indeterminate progress bar while the upload
						// blocks, and the same id is reused afterwards to replace it.
						mBuilder =
						        new NotificationCompat.Builder(this);
						mBuilder.setContentTitle(getString(R.string.app_name))
						    .setContentText(getString(R.string.upload_in_progress))
						    .setSmallIcon(android.R.drawable.stat_sys_upload);
						        mBuilder.setProgress(0, 0, true);
						        // Displays the progress bar for the first time.
						        mNotifyManager.notify(67, mBuilder.build());
						        
						        
						// If this call throws, the completion update is skipped and
						// manageActionError cancels notification 67 and shows the error
						// notification instead.
						Map<String, Object> resultsMap = genericRemoteService.postUploadPhoto(uri, paramsMap);
						Bundle resultData = new Bundle();
						// Upload finished: removes the progress bar and updates the notification
						mBuilder.setProgress(0, 0, false);
						mBuilder.setContentTitle(getString(R.string.app_name))
						    .setContentText(getString(R.string.upload_complete))
						    .setSmallIcon(R.drawable.ic_stat_logo_color)
						    .setAutoCancel(true);
						
						// Tapping the completion notice reorders ThousandHomeActivity to the
						// front, carrying the node id and type 67.
						Intent resultIntent = new Intent(this, ThousandHomeActivity.class);
						resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						resultIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", nodeId);
						resultIntent.putExtra("type", 67);

						// FLAG_CANCEL_CURRENT replaces any earlier matching pending intent, so the
						// extras always reflect the latest upload.
						PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

						mBuilder.setContentIntent(contentIntent);
						
						mNotifyManager.notify(67, mBuilder.build());
						
						// The optional key selects one entry of the response map, which must hold
						// a String, otherwise the ClassCastException goes to the generic error
						// path after the notification already reads complete.
						if(extras.containsKey("com.jalvavel.italy.utility.EXTRA_PARAMS_KEY_MAP")){
							String value = (String) resultsMap.get(extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS_KEY_MAP"));
							resultData.putString("com.jalvavel.italy.utility.REST_RESULT",  value);
						}
						if(receiver != null)
							receiver.send(19, resultData);
						
						return;
					}
					
					// save photos from url
					case 25: {
					
						// The array holds three ints: [0] and [1] are passed to
						// decodeSampledBitmapFromUrl, and [2] is a view id that chooses the
						// destination file.
						int[] params = extras.getIntArray("com.jalvavel.italy.utility.EXTRA_PARAMS");
						
						// When external storage is not writable, saveBitmap writes nothing, yet
						// the result below is still sent.
						saveBitmap(uri, params);

						Bundle resultData = new Bundle();
						// All three input values are echoed back: [2] as REST_RESULT and [0] and
						// [1] as EXTRA_PARAMS and EXTRA_PARAMS2.
						resultData.putInt("com.jalvavel.italy.utility.REST_RESULT", Integer.valueOf(params[2]));
						resultData.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS", Integer.valueOf(params[0]));
						resultData.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS2", Integer.valueOf(params[1]));
						
						receiver.send(25, resultData);
						
						return;
					}
					
					// update profilo
					case 32: {
					
						// The flat map is converted to a multi-value form, and the server's
						// updated profile is saved locally before an empty reply is sent.
						@SuppressWarnings("unchecked")
						HashMap<String, String> params = (HashMap<String, String>) extras.getSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS");
						
						LinkedMultiValueMap<String, String> hashMap = buildLinkedHashMap(params);
						
						ProfiloDatum profiloDatum = profiloRemoteService.postRemoteObjectReturn(uri, hashMap);
						Bundle resultData = new Bundle();
						saveProfilo(profiloDatum);
						receiver.send(32, resultData);
						
						return;
					}
					
					// post suggestion
					case 41: {
						// The suggestion fields become multipart parts, and pathImage is handed to
						// the post call alongside them, with progress shown as notification 65.
						SuggestionPost suggestionPost = (SuggestionPost)extras.getSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS");
						String pathImage = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS2");
						
						LinkedMultiValueMap<String, Object> parts = buildLinkedMultiValueMapSuggestion(suggestionPost);
						
						mBuilder =
						        new NotificationCompat.Builder(this);
						mBuilder.setContentTitle(getString(R.string.app_name))
						    .setContentText(getString(R.string.upload_in_progress))
						    .setSmallIcon(android.R.drawable.stat_sys_upload);
						        mBuilder.setProgress(0, 0, true);
						        // Displays the progress bar for the first time.
						        mNotifyManager.notify(65, mBuilder.build());
						        
						        
						// Success sends nothing to the receiver, and only the notification and the
						// profile counter change.
						genericRemoteService.postRemoteObjectMulltiMap(uri, parts, pathImage);
						
						// Upload finished: removes the progress bar and updates the notification
						mBuilder.setProgress(0, 0, false);
						mBuilder.setContentTitle(getString(R.string.app_name))
						    .setContentText(getString(R.string.upload_complete))
						    .setSmallIcon(R.drawable.ic_stat_logo_color)
						    .setAutoCancel(true);
						
						Intent resultIntent = new Intent(this, ThousandHomeActivity.class);
						resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						resultIntent.putExtra("type", 65);

						PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

						mBuilder.setContentIntent(contentIntent);
						
						mNotifyManager.notify(65, mBuilder.build());
						
						// Aggiorno profilo---
						try{
							// The local counter is raised only when it is zero or below, for
							// example 0 becomes 1 and -1 becomes 0, while 3 stays 3. Any exception
							// here, such as a missing profile row, is only logged, so the post
							// still counts as successful.
							ProfiloDB profiloDBTmp = profiloService.findProfiloDBById(StatusTracker.USERID);
							
							if(profiloDBTmp.getTemp_suggestions_count() <= 0){
								int newvalue = profiloDBTmp.getTemp_suggestions_count() +1;
								profiloService.updateIntProperty(StatusTracker.USERID, "temp_suggestions_count", newvalue);
							}						
						} catch (Exception e) {
							Log.e("POST_SUGGESTION ", e.toString());
						}

						
						return; }
					
					// register device id
					case 69: {
						
						// Without a supplied registration id, one is requested from GCM
						// synchronously, which the worker thread permits.
						String registrationId = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
						if(Strings.isNullOrEmpty(registrationId)){
							GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
							registrationId = gcm.register("YOUR_GCM_SENDER_ID");
						}
						
						// The form sent holds the identifier plus a fixed type of "android".
						LinkedMultiValueMap<String, String> parts = buildLinkedRegistrationHashMap(registrationId);
						
						genericRemoteService.postRemoteObjectMulltiMap(uri, parts);

						Bundle resultData = new Bundle();
						resultData.putString("com.jalvavel.italy.utility.REST_RESULT", registrationId);
						// The id actually registered, supplied or freshly obtained, is returned to
						// the caller.
						receiver.send(69, resultData);
						
						return;
					}
					
					// delete device id
					case 70: {
						
						// The server delete runs first, so the stored user and registration ids
						// are cleared only if it did not throw.
						genericRemoteService.deleteRemoteObject(uri);
						
						SharedPreferenceUtility.deletePreferenceUserIdAndRegistrationIdForDelete(this, sharedPreferences);
						
						// Se andato tutto a buon fine tolgo i dati dal shared preferences

						Bundle resultData = new Bundle();
						receiver.send(70, resultData);
						
						return;
					}

					default:
						// Unknown actions, including 0 from a missing extra, return without
						// contacting the receiver.
						return;
				}

			} catch (RestResponseException e) {
				// Runs before the reply so that actions 19 and 41 have their progress notification
				// replaced by the error notification.
				manageActionError(action, extras);
				@SuppressWarnings("unchecked")
				ResponseEntity<com.jalvavel.italy.model.Error> responseEntity = (ResponseEntity<com.jalvavel.italy.model.Error>) e.getResponseEntity();
				com.jalvavel.italy.model.Error error = responseEntity.getBody();
				if (error != null) {
					// Leggo eventuali errori
					Integer codeError = error.getError().getCode();
					String messageError = error.getError().getMessage();

					Log.e(LOG_TAG, codeError + " " + messageError);

					if (receiver != null) {

						Bundle resultData = new Bundle();
						resultData.putInt("com.jalvavel.italy.utility.EXTRA_ACTION", action);
						resultData.putString("com.jalvavel.italy.utility.REST_RESULT", messageError);
						receiver.send(codeError, resultData);
					}

				} else {
					// Without a body, the failure is reported like any other exception, with
					// result code 11.
					Log.e(TAG, e.toString());

					if (receiver != null) {

						Bundle resultData = new Bundle();
						resultData.putInt("com.jalvavel.italy.utility.EXTRA_ACTION", action);
						receiver.send(11, resultData);
					}

				}
			} catch (Exception e) {
				// Also runs for exceptions such as I/O or SQL failures, so upload and suggestion
				// errors always end in the error notification.
				manageActionError(action, extras);

				if (receiver != null) {
					Bundle resultData = new Bundle();
					resultData.putInt("com.jalvavel.italy.utility.EXTRA_ACTION", action);
					receiver.send(11, resultData);
					Log.e(TAG, e.toString());
				}

			}

		} else {
			// Nothing is sent because no receiver can be read without extras.
			Log.e(TAG, "You did not pass extras or data with the Intent.");
		}
	}

	/**
	 * Reads the original extras again so the retry intent carries the same inputs. Actions other
	 * than 19 and 41 do nothing here.
	 */
	private void manageActionError(int action, Bundle extras){
		URI uri = (URI) extras.getSerializable("com.jalvavel.italy.utility.EXTRA_URI");

		switch (action) {
		case 19:{
			String params = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
			int nodeId = extras.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");
			showErrorPostUploadNotification(uri, params, nodeId);
			return;
		}
		
		case 41:{
			SuggestionPost suggestionPost = (SuggestionPost)extras.getSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS");
			String pathImage = extras.getString("com.jalvavel.italy.utility.EXTRA_PARAMS2");
			showErrorPostNotification(uri, suggestionPost, pathImage);
			return;
		}
		}
	}
	
	/**
	 * Removes upload progress notification 67 and builds the broadcast fired by the "try again"
	 * action, with type "67" as a String plus the original URI, form string and node id.
	 */
	private void showErrorPostUploadNotification(URI uri, String params, int nodeId){
		mNotifyManager.cancel(67);
		Intent riprovaIntent = new Intent();
		riprovaIntent.setAction("com.google.android.c2dm.intent.RECEIVE");  
		riprovaIntent.addCategory("com.jalvavel.italy"); 
		riprovaIntent.putExtra("type", String.valueOf(67));
		riprovaIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uri);
		riprovaIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", params);
		riprovaIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", nodeId);
		
		
		showErrorNotification(riprovaIntent);
	}
	
	/**
	 * Same as the upload case, but for suggestion notification 65, carrying the SuggestionPost and
	 * the image path.
	 */
	private void showErrorPostNotification(URI uri, SuggestionPost suggestionPost, String pathImage){
		mNotifyManager.cancel(65);
		Intent riprovaIntent = new Intent();
		riprovaIntent.setAction("com.google.android.c2dm.intent.RECEIVE");  
		riprovaIntent.addCategory("com.jalvavel.italy"); 
		riprovaIntent.putExtra("type", String.valueOf(65));
		riprovaIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uri);
		riprovaIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", suggestionPost);
		riprovaIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", pathImage);
		
		showErrorNotification(riprovaIntent);
	}
	
	/**
	 * Posts notification 66 after cancelling id 19. Its cancel action broadcasts type "66", and
	 * its retry action broadcasts the prepared intent. Both retry intents share action and
	 * category, so with FLAG_CANCEL_CURRENT a later error's retry replaces an earlier one, just as
	 * id 66 replaces the earlier notification.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showErrorNotification(Intent riprovaIntent){
		mNotifyManager.cancel(19);
		
		NotificationCompat.Builder mBuilder2 = new NotificationCompat.Builder(this);
		mBuilder2.setContentTitle(getString(R.string.error_loading_title))
			.setContentText(getString(R.string.error_loading_desc))
			.setSmallIcon(R.drawable.ic_stat_logo_color)
			.setAutoCancel(true);
		
		// The priority setter is used only on Jelly Bean or later, which the TargetApi annotation
		// declares.
		if(Utils.hasJellyBean())
			mBuilder2.setPriority(Notification.PRIORITY_DEFAULT);
		
		PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this, -1, riprovaIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Intent noIntent = new Intent();
		noIntent.setAction("com.google.android.c2dm.intent.RECEIVE");  
		noIntent.addCategory("com.jalvavel.italy"); 
		noIntent.putExtra("type", String.valueOf(66));
		PendingIntent pendingIntentNo = PendingIntent.getBroadcast(this, 0, noIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		mBuilder2.addAction(android.R.drawable.ic_delete, getString(R.string.cancel), pendingIntentNo);
		mBuilder2.addAction(android.R.drawable.ic_menu_revert, getString(R.string.try_again), pendingIntentYes);
		
		Notification notification = mBuilder2.build();
		// Assigning defaults and flags after build overwrites what the builder set, so
		// FLAG_AUTO_CANCEL is restated here to keep auto-cancel.
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		
		mNotifyManager.notify(66, notification);
	}
	
	/**
	 * The singletons are looked up again on every intent before dispatch.
	 */
	private void initService(){
		this.nodeRemoteService = NodeRemoteServiceImpl.getInstance();
		this.profiloRemoteService = ProfiloRemoteServiceImpl.getInstance();
		this.nodesRemoteService = NodesRemoteServiceImpl.getInstance();
		this.genericRemoteService = GenericRemoteServiceImpl.getInstance();
	}
	
	/**
	 * Keeps one OrmLite helper per service instance, so release in onDestroy is balanced.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	@Override
	public void onDestroy() {
		// Releases only a helper that was obtained and clears the field so getHelper would acquire
		// a fresh one.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
		super.onDestroy();
	}

	/**
	 * A SQLException is only logged, leaving profiloService null for the branches that need it.
	 */
	private void inizalizeService() {
		databaseHelper = getHelper();

		try {
			profiloService = ProfiloService.getInstance(databaseHelper);
		} catch (SQLException ex) {
			Log.e(LOG_TAG, ex.toString());
		}
	}
	
	/**
	 * Decodes the image at the URI and writes it as JPEG quality 100 to a fixed file under
	 * StatusTracker.PATH_BASE/thousand, chosen by pram[2]. Each write overwrites the previous
	 * file, and the stream is closed in finally even if compress throws. A view id other than the
	 * three listed decodes the bitmap but writes nothing.
	 */
	private void saveBitmap(URI uri, int[] pram) throws SQLException, MalformedURLException, IOException{
		if(HelperMethod.isExternalStorageWritable()){

			Bitmap bmp = HelperMethod.decodeSampledBitmapFromUrl(uri.toString(), pram[0], pram[1]);
			
			switch (pram[2]) {
			case R.id.backSearchImageView:
				String dest = StatusTracker.PATH_BASE + "/thousand/search_tour.jpg";
				OutputStream os = new FileOutputStream(dest);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
				} finally {
					os.close();
				}
				break;
				
			case R.id.profiloImageView:
				String dest_p = StatusTracker.PATH_BASE + "/thousand/profilo.jpg";
				OutputStream os_p = new FileOutputStream(dest_p);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, os_p);
				} finally {
					os_p.close();
				}
				break;
				
			case R.id.profiloImageCoverView:
				String dest_c = StatusTracker.PATH_BASE + "/thousand/cover.jpg";
				OutputStream os_c = new FileOutputStream(dest_c);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, os_c);
				} finally {
					os_c.close();
				}
				break;
			}
			
		}
		
	}

	/**
	 * Any SQLException propagates to onHandleIntent and is reported with result code 11.
	 */
	private void saveProfilo(ProfiloDatum profiloDatum) throws SQLException{
			
		this.profiloService.saveConvertandSaveByProfiloDatum(profiloDatum);

	}
	
	/**
	 * Each key gets exactly one value, and the part order follows the HashMap's unspecified
	 * iteration order.
	 */
	private LinkedMultiValueMap<String, String> buildLinkedHashMap(HashMap<String, String> map){
		LinkedMultiValueMap<String, String> parts = new LinkedMultiValueMap<String, String>();
		Set<String> keySet = map.keySet();
		for(String key : keySet){
			parts.add(key, map.get(key));	
		}
		return parts;
	}
	
	/**
	 * The registration form always has exactly two parts, identifier and type.
	 */
	private LinkedMultiValueMap<String,String> buildLinkedRegistrationHashMap(String regId){
		LinkedMultiValueMap<String, String> parts = new LinkedMultiValueMap<String,String>();
		parts.add("identifier", regId);
		parts.add("type", "android");
		return parts;
	}
	
	/**
	 * The first five fields are always added, even when null. The optional text fields are added
	 * only when non-empty. Each icon adds another "icons[]" entry, so icons a and b give two
	 * values under that key. getIcons must not return null.
	 */
	private LinkedMultiValueMap<String, Object> buildLinkedMultiValueMapSuggestion(SuggestionPost suggestionPost){
		LinkedMultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		
		parts.add("lat", suggestionPost.getLat());
		parts.add("lng", suggestionPost.getLng());
		parts.add("address", suggestionPost.getAddress());
		parts.add("title", suggestionPost.getTitle());
		parts.add("category_id", suggestionPost.getCategory_id());

		if(!Strings.isNullOrEmpty(suggestionPost.getCity())){
			parts.add("city", suggestionPost.getCity());
		}
		
		if(!Strings.isNullOrEmpty(suggestionPost.getShort_description())){
			parts.add("short_description", suggestionPost.getShort_description());
		}
		
		if(!Strings.isNullOrEmpty(suggestionPost.getPrices())){
			parts.add("prices", suggestionPost.getPrices());
		}
		
		if(!Strings.isNullOrEmpty(suggestionPost.getOpenings())){
			parts.add("openings", suggestionPost.getOpenings());
		}
		
		if(!Strings.isNullOrEmpty(suggestionPost.getWebsite())){
			parts.add("website", suggestionPost.getWebsite());
		}
		
		if(!Strings.isNullOrEmpty(suggestionPost.getPhone_number())){
			parts.add("phone_number", suggestionPost.getPhone_number());
		}
		
		if(!Strings.isNullOrEmpty(suggestionPost.getEmail())){
			parts.add("email", suggestionPost.getEmail());
		}
		
		if(!suggestionPost.getIcons().isEmpty()){
			for(String icon: suggestionPost.getIcons()){
				parts.add("icons[]",icon);
			}
		}
		
		return parts;
		
	}
}
