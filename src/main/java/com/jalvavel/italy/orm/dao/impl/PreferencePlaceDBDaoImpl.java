/*
 * Persists PreferencePlaceDB rows through an ORMLite Dao that the constructor takes once from the
 * DatabaseHelper. Each write runs inside TransactionManager.callInTransaction on the helper's
 * connection source, so a failing statement rolls the transaction back and surfaces as
 * SQLException. Reads call the Dao directly. save inserts or updates, update only updates, findAll
 * returns every row, and deleteAll empties the table.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.PreferencePlaceDB;
import com.jalvavel.italy.orm.dao.PreferencePlaceDBDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class PreferencePlaceDBDaoImpl implements PreferencePlaceDBDao {

    private final String LOG_TAG = "PreferencePlaceDBDaoImpl";

    /**
     * Typed DAO for the table with Integer ids, shared by every method that touches the database.
     */
    private Dao<PreferencePlaceDB, Integer> preferencePlaceDB;

    /**
     * Kept to supply the connection source that each transaction needs.
     */
    private DatabaseHelper databaseHelper;

    public PreferencePlaceDBDaoImpl(DatabaseHelper databaseHelper) throws SQLException{

        preferencePlaceDB = databaseHelper.getPreferencePlaceDB();

        this.databaseHelper = databaseHelper;
    }

    @Override
    public void save(final PreferencePlaceDB entity) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>(){

                    public Void call() throws Exception {

                        // createOrUpdate inserts when the entity's id is missing or not yet in the
                        // table; otherwise it updates the stored row.
                        preferencePlaceDB.createOrUpdate(entity);

                        return null;
                    }
                });
    }

    @Override
    public PreferencePlaceDB update(final PreferencePlaceDB entity) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {

                    public Void call() throws Exception {

                        // Unlike save, this only rewrites a row whose id already exists and
                        // inserts nothing when none matches.
                        preferencePlaceDB.update(entity);

                        return null;
                    }
                });

        // Returns the same instance that was passed in, not a fresh read from the database.
        return entity;
    }

    @Override
    public PreferencePlaceDB findByPrimaryKey(int primaryKey) throws SQLException {
        return null;
    }

    @Override
    public void delete(PreferencePlaceDB deletableItem){

    }

    @Override
    public List<PreferencePlaceDB> findAll() throws SQLException {

        return preferencePlaceDB.queryForAll();
    }

    @Override
    public void deleteAll() throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {

                        // A DeleteBuilder with no where clause deletes every row in the table.
                        DeleteBuilder<PreferencePlaceDB, Integer> deleteBuilder = preferencePlaceDB.deleteBuilder();

                        deleteBuilder.delete();

                        return null;
                    }
                });

    }
}
