/*
 * Receives Google Cloud Messaging messages on a background worker thread and turns each one into
 * either a system notification or a follow-up service request. onHandleIntent filters by GCM
 * message type and hands regular messages to manageTypeNotification, which switches on the numeric
 * "type" extra. Most types build an Intent for ThousandHomeActivity and pass it to
 * sendNotification, while types 65 and 67 forward payload extras to ExtraInformationNodeService
 * and type 66 only clears a notification. The wake lock taken by GcmBroadcastReceiver is released
 * at the end of every call, whatever the message held.
 */
package com.jalvavel.italy.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.model.suggestion.SuggestionPost;
import com.jalvavel.italy.reciver.GcmBroadcastReceiver;

import java.net.URI;

/**
 * IntentService runs onHandleIntent for one intent at a time on its worker thread, so the
 * mNotificationManager field is only written from that thread.
 */
public class GcmIntentService extends IntentService {


    public static final String LOG_TAG = "GcmIntentService";


    /**
     * Reassigned on every sendNotification call; nothing outside that method reads it.
     */
    private NotificationManager mNotificationManager;


    public GcmIntentService() {
        // The name passed to the superclass only labels the worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);


        // An intent without extras skips all dispatch but still falls through to the wake-lock
        // release below.
        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any message type
             * that is not recognized is ignored.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Send errors and server-side deletions are only logged together with their
                // extras; no notification is shown for them.
                Log.e(LOG_TAG, extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                Log.e(LOG_TAG, extras.toString());
                /**
                 * If it's a regular GCM message, do some work.
                 */
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {


                manageTypeNotification(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * Dispatches on the "type" extra, which must be a decimal integer string because it goes
     * through Integer.parseInt. Each type that is a power of two from 1 to 128 posts a
     * notification whose id equals the type, so a later message of the same type replaces the
     * earlier one on screen. Any value not listed falls through to the default notification, which
     * uses id -1.
     */
    private void manageTypeNotification(Bundle extra) {
        String type = extra.getString("type");
        // A missing or empty type is logged and the message is dropped without any notification.
        if (Strings.isNullOrEmpty(type))
            Log.e(LOG_TAG, "No Type Sended");
        else {
            switch (Integer.parseInt(type)) {
                case 1:
                    String message = extra.getString("message");
                    // Bundle.getString with a default falls back to the app name only when "title"
                    // is absent or maps to null; an empty title is kept as it is.
                    String title = extra.getString("title", getString(R.string.app_name));
                    String pid = extra.getString("pid");
                    Intent resultIntentOpid = new Intent(this, ThousandHomeActivity.class);

                    resultIntentOpid.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    resultIntentOpid.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
                    // pid arrives as a string but is forwarded as an int under "id", so it must be
                    // numeric.
                    resultIntentOpid.putExtra("id", Integer.parseInt(pid));
                    resultIntentOpid.putExtra("type", 1);
                    sendNotification(1, title, message, resultIntentOpid);
                    break;
                case 2:
                    String message2 = extra.getString("message");
                    String title2 = extra.getString("title", getString(R.string.app_name));
                    String nid = extra.getString("nid");
                    Intent resultIntent = new Intent(this, ThousandHomeActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Unlike type 1, the id here is forwarded unchanged as a String under the same
                    // "nid" key.
                    resultIntent.putExtra("nid", nid);
                    resultIntent.putExtra("type", 2);
                    sendNotification(2, title2, message2, resultIntent);
                    break;
                case 4:
                    String message3 = extra.getString("message");
                    String title3 = extra.getString("title", getString(R.string.app_name));
                    Intent resultIntent3 = new Intent(this, ThousandHomeActivity.class);
                    resultIntent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    resultIntent3.putExtra("SHOW_KEY_TYPE_FRAGMENT", 5);
                    resultIntent3.putExtra("type", 4);
                    sendNotification(4, title3, message3, resultIntent3);
                    break;
                case 8:
                    String message4 = extra.getString("message");
                    String title4 = extra.getString("title", getString(R.string.app_name));
                    String cityId = extra.getString("clat");
                    String cityIdx = extra.getString("clng");
                    Intent resultIntent4 = new Intent(this, ThousandHomeActivity.class);
                    resultIntent4.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // clat and clng are passed through as unparsed strings under the same keys
                    // they arrived with.
                    resultIntent4.putExtra("clat", cityId);
                    resultIntent4.putExtra("clng", cityIdx);
                    resultIntent4.putExtra("SHOW_KEY_TYPE_FRAGMENT", 5);
                    resultIntent4.putExtra("type", 8);
                    sendNotification(8, title4, message4, resultIntent4);
                    break;
                case 16:
                    String message5 = extra.getString("message");
                    String title5 = extra.getString("title", getString(R.string.app_name));
                    Intent resultIntent5 = new Intent(this, ThousandHomeActivity.class);
                    resultIntent5.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    resultIntent5.putExtra("type", 16);
                    sendNotification(16, title5, message5, resultIntent5);
                    break;
                case 32:
                    String message7 = extra.getString("message");
                    String title7 = extra.getString("title", getString(R.string.app_name));
                    Intent resultIntent7 = new Intent(this, ThousandHomeActivity.class);
                    resultIntent7.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    resultIntent7.putExtra("type", 32);
                    sendNotification(32, title7, message7, resultIntent7);
                    break;
                case 64:
                    String message6 = extra.getString("message");
                    String title6 = extra.getString("title", getString(R.string.app_name));
                    Intent resultIntent6 = new Intent(this, ThousandHomeActivity.class);
                    resultIntent6.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    resultIntent6.putExtra("type", 64);
                    sendNotification(64, title6, message6, resultIntent6);
                    break;
                case 67:
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(66);
                    String pathImagePost = extra.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    int idPost = extra.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");
                    URI uriPost = (URI) extra.getSerializable("com.jalvavel.italy.utility.EXTRA_URI");

                    Intent intent = new Intent(this, ExtraInformationNodeService.class);
                    intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriPost);
                    intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 19);
                    intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", pathImagePost);
                    intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", idPost);
                    this.startService(intent);
                    break;
                case 65:
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(66);
                    // In this case EXTRA_PARAMS carries a serialized SuggestionPost and
                    // EXTRA_PARAMS2 the image path, which is the reverse of type 67's layout, and
                    // the action code sent is 41.
                    SuggestionPost suggestion = (SuggestionPost) extra.getSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    String pathImage = extra.getString("com.jalvavel.italy.utility.EXTRA_PARAMS2");
                    URI uri = (URI) extra.getSerializable("com.jalvavel.italy.utility.EXTRA_URI");

                    Intent i = new Intent(this, ExtraInformationNodeService.class);
                    i.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uri);
                    i.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 41);
                    i.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", suggestion);
                    i.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", pathImage);
                    this.startService(i);
                    break;

                case 66:
                    // This local variable shadows the field of the same name; the case does
                    // nothing except clear notification 66.
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(66);
                    break;

                case 128:
                    String messageOfflineData = extra.getString("message");
                    String titleDataAvailable = extra.getString("title", getString(R.string.app_name));
                    Intent resultIntentOfflineData = new Intent(this, ThousandHomeActivity.class);
                    resultIntentOfflineData.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    resultIntentOfflineData.putExtra("type", 128);
                    sendNotification(128, titleDataAvailable, messageOfflineData, resultIntentOfflineData);
                    break;
                default:
                    launchDefaultNotification(extra);
                    break;
            }
        }
    }


    /**
     * Fallback for unrecognised types: it posts the message with id -1 and type -1, so all unknown
     * messages share one notification slot and replace each other.
     */
    private void launchDefaultNotification(Bundle extra) {
        String message = extra.getString("message");
        String title = extra.getString("title", getString(R.string.app_name));
        Intent resultIntent = new Intent(this, ThousandHomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        resultIntent.putExtra("type", -1);
        sendNotification(-1, title, message, resultIntent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(int idNotify, String title, String msg, Intent resultIntent) {

        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Every intent built in this class targets the same activity; the notification id is used
        // as request code, so only intents for the same id match as one PendingIntent.
        // FLAG_CANCEL_CURRENT cancels the previous one for that id and creates a new one, so only
        // the latest extras are delivered.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, idNotify, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // BigTextStyle shows the full message when the notification is expanded, while
        // setContentText supplies the single collapsed line.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.ic_stat_logo_color)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        mBuilder.setContentIntent(resultPendingIntent);
        Notification notification = mBuilder.build();
        // defaults and flags are assigned after build() and replace whatever the builder set. The
        // result is sound and lights but no vibration, a notification that clears itself when
        // tapped, and no repeated alert if it is reposted under the same id while still shown.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        mNotificationManager.notify(idNotify, notification);
    }
}
