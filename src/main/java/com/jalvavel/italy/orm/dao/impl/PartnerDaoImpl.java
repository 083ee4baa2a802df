/*
 * Saves partner rows with createOrUpdate and clears the partner table, each inside a transaction
 * on the helper's connection source.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.PartnerDB;
import com.jalvavel.italy.orm.dao.PartnerDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class PartnerDaoImpl implements PartnerDao {

    public static final String LOG_TAG = "PartnerDaoImpl";
    private Dao<PartnerDB,Integer> partnerDaoDB;
    private DatabaseHelper databaseHelper;

    /**
     * The partner DAO is taken from the shared DatabaseHelper once and reused by every call. A
     * SQLException from the getter stops construction.
     */
    public PartnerDaoImpl(DatabaseHelper databaseHelper) throws SQLException {
        partnerDaoDB=databaseHelper.getPartnerDBDao();
        this.databaseHelper=databaseHelper;
    }

    @Override
    public void save(final PartnerDB entity) throws SQLException {
        // createOrUpdate inserts the partner when its id has no row and updates the existing row
        // otherwise, within a single transaction.
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                partnerDaoDB.createOrUpdate(entity);
                return null;
            }
        });
    }

    @Override
    public PartnerDB update(PartnerDB entity) throws SQLException {
        return null;
    }

    @Override
    public PartnerDB findByPrimaryKey(int id) throws SQLException {
        return null;
    }

    @Override
    public void delete(PartnerDB entity) {

    }

    @Override
    public List<PartnerDB> findAll() throws SQLException {
        return null;
    }

    @Override
    public void deleteAll() throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {

               // The delete builder has no where clause, so every partner row is removed.
               partnerDaoDB.deleteBuilder().delete();
                return null;
            }
        });
    }
}
