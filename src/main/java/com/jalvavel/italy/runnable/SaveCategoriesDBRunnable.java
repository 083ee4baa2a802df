/*
 * Saves a list of categories to the database on whatever thread runs it. run passes the list to
 * CategoriesService. If the save throws SQLException, it logs the error and sends empty message 5
 * to the activity handler so the UI side can react. Nothing is sent on success.
 */
package com.jalvavel.italy.runnable;

import android.util.Log;

import com.jalvavel.italy.BaseActivityHandler;
import com.jalvavel.italy.orm.CategoriesDB;
import com.jalvavel.italy.service.impl.CategoriesService;

import java.sql.SQLException;
import java.util.List;

public class SaveCategoriesDBRunnable implements Runnable{

    private static final String LOG_TAG = "SaveCategoriesDBRunnable";
    BaseActivityHandler baseActivityHandler;
    CategoriesService categoriesService;
    List<CategoriesDB> listCategoriesDB;

    public SaveCategoriesDBRunnable(BaseActivityHandler baseActivityHandler, CategoriesService categoriesService,List<CategoriesDB> listCategoriesDB){
        this.baseActivityHandler = baseActivityHandler;
        this.categoriesService = categoriesService;
        this.listCategoriesDB = listCategoriesDB;
    }

    @Override
    public void run() {
        try {
            this.categoriesService.saveListCategoriesDB(this.listCategoriesDB);
        } catch (SQLException e) {
            Log.e(LOG_TAG,e.toString());
            this.baseActivityHandler.sendEmptyMessage(5);
        }
    }
}
