/*
 * Removes one province's offline data. run first drops every downloaded-city entry whose province
 * slug matches, ignoring case, from the shared StatusTracker list. It then deletes that province's
 * nodes through NodesService. The constructor acquires the ORMLite helper and run releases it, so
 * each instance pairs one acquisition with one run.
 */
package com.jalvavel.italy.runnable;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.StatusTracker;

import java.sql.SQLException;
import java.util.Iterator;

public class DeleteProvinceDB implements Runnable{

    private String province;
    private NodesService nodesService;
    public DeleteProvinceDB(Context mContext,String province) throws SQLException{
        this.province = province;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        nodesService = NodesService.getInstance(databaseHelper);
    }

    @Override
    public void run() {

        // An explicit Iterator is used so matching entries can be removed during the walk without
        // a ConcurrentModificationException from the list.
        for (Iterator<AddressDB> iterator = StatusTracker.CITYDOWNLOADED.iterator(); iterator.hasNext(); ) {
            AddressDB addressDB = iterator.next();
            if(addressDB.getProvince_slug().equalsIgnoreCase(this.province)){
                iterator.remove();
            }
        }
        // The release sits in finally so the helper is let go even when deleteByProvince throws.
        try {
            nodesService.deleteByProvince(this.province);
        } finally {
            // Balances the acquisition in the constructor.
            OpenHelperManager.releaseHelper();
        }
    }
}
