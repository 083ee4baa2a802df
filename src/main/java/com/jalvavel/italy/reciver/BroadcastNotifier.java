/*
 * Sends in-process broadcasts through LocalBroadcastManager, all with the same action and the
 * default category. They are told apart by an integer type extra. Type 1 carries an updated
 * NodesDB as data, while types 2 and 3 carry no data. Receivers register for that action and read
 * the type extra to tell the three events apart.
 */
package com.jalvavel.italy.reciver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalvavel.italy.orm.NodesDB;

public class BroadcastNotifier {

    private LocalBroadcastManager mBroadcaster;

    public BroadcastNotifier(Context context){
        // getInstance returns the manager shared by the process, so these broadcasts reach only
        // receivers registered inside this app.
        mBroadcaster = LocalBroadcastManager.getInstance(context);
    }

    // Sends the updated node to local receivers
    public void notifyNodeDBUpdate(NodesDB nodesDB){
        Intent localIntent = new Intent();
        localIntent.setAction("com.jalvavel.italy.utility.BROADCAST");
        localIntent.putExtra("com.jalvavel.italy.utility.BROADCAST.TYPE", 1);
        // For this putExtra call to compile, NodesDB must be Serializable or Parcelable.
        localIntent.putExtra("com.jalvavel.italy.utility.BROADCAST.DATA", nodesDB);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mBroadcaster.sendBroadcast(localIntent);
    }

    public void notifyUpdateCoverSearch(){
        Intent localIntent = new Intent();
        localIntent.setAction("com.jalvavel.italy.utility.BROADCAST");
        localIntent.putExtra("com.jalvavel.italy.utility.BROADCAST.TYPE", 2);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mBroadcaster.sendBroadcast(localIntent);
    }
    public void notifyUpdateNodeEvaluable(){
        Intent localIntent = new Intent();
        localIntent.setAction("com.jalvavel.italy.utility.BROADCAST");
        localIntent.putExtra("com.jalvavel.italy.utility.BROADCAST.TYPE", 3);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mBroadcaster.sendBroadcast(localIntent);
    }



}
