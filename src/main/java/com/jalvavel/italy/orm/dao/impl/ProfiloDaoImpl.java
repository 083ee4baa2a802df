/*
 * Reads and writes ProfiloDB profile rows through one ORMLite Dao fetched in the constructor.
 * Writes either save a whole entity with createOrUpdate or change a single column with an
 * UpdateBuilder keyed on the "id" column. Each write runs in a transaction on the helper's
 * connection source, so a failure rolls back and is rethrown as SQLException. Lookups by username
 * select one raw column and return the first row's value as a String, or null when nothing
 * matches. update and findByPrimaryKey are synchronized on this instance; the other methods are
 * not.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.orm.dao.ProfiloDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ProfiloDaoImpl implements ProfiloDao {

    private final String LOG_TAG = "ProfiloDaoImpl";

    private Dao<ProfiloDB, Integer> profiloDaoDB;

    private DatabaseHelper databaseHelper;

    public ProfiloDaoImpl(DatabaseHelper databaseHelper) throws SQLException {

        profiloDaoDB = databaseHelper.getProfiloDBDao();

        this.databaseHelper = databaseHelper;
    }

    @Override
    public void save(final ProfiloDB entity) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        // createOrUpdate inserts when the id is absent or not stored yet;
                        // otherwise it overwrites the stored row.
                        profiloDaoDB.createOrUpdate(entity);

                        return null;
                    }
                });
    }

    @Override
    public synchronized ProfiloDB update(final ProfiloDB entity) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        // This is the same call as save, so update also inserts a profile that is
                        // not stored yet.
                        profiloDaoDB.createOrUpdate(entity);

                        return null;
                    }
                });

        return entity;
    }

    @Override
    public synchronized ProfiloDB findByPrimaryKey(int primaryKey) throws SQLException {

        // queryForId yields null when no row has this id.
        ProfiloDB profiloDB = profiloDaoDB.queryForId(primaryKey);

        return profiloDB;
    }

    @Override
    public void delete(ProfiloDB deletableItem){

    }

    @Override
    public List<ProfiloDB> findAll() throws SQLException {

        return profiloDaoDB.queryForAll();
    }

    @Override
    public String findRoleByUserName(String userName) throws SQLException {

        QueryBuilder<ProfiloDB, Integer> queryBuilder = profiloDaoDB.queryBuilder();

        // If several rows share the username, the value comes from whichever row the database
        // yields first, because no ordering is applied.
        queryBuilder.where().eq("username", userName);

        // selectRaw limits the select to the raw "role" column, so queryRawFirst returns that
        // value as the first element of a string array.
        queryBuilder.selectRaw("role");

        String[] result = queryBuilder.queryRawFirst();

        // queryRawFirst gives null when no row matches, and that becomes a null result here.
        return result != null && result.length > 0 ? result[0] : null;
    }

    @Override
    public String findFirstNameByUserName(String userName) throws SQLException {

        QueryBuilder<ProfiloDB, Integer> queryBuilder = profiloDaoDB.queryBuilder();

        queryBuilder.where().eq("username", userName);

        // Same pattern as findRoleByUserName, but this reads the "first_name" column.
        queryBuilder.selectRaw("first_name");

        String[] result = queryBuilder.queryRawFirst();

        return result != null && result.length > 0 ? result[0] : null;
    }

    @Override
    public void updateCover(final int profileId, final byte[] bitmap, final String coulmn) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        UpdateBuilder<ProfiloDB, Integer> updateBuilder = profiloDaoDB.updateBuilder();

                        updateBuilder.where().eq("id", profileId);

                        // The caller supplies the column name, so one method serves any byte-array
                        // column. The bytes are written only to the row whose id equals profileId,
                        // and nothing changes if no row matches.
                        updateBuilder.updateColumnValue(coulmn, bitmap);

                        updateBuilder.update();

                        return null;
                    }
                });
    }

    @Override
    public void updateAmbasator(final int profileId, final int state) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        UpdateBuilder<ProfiloDB, Integer> updateBuilder = profiloDaoDB.updateBuilder();

                        updateBuilder.where().eq("id", profileId);

                        // Stores state in "ambassador_type" for the profile with this id only.
                        updateBuilder.updateColumnValue("ambassador_type", state);

                        updateBuilder.update();

                        return null;
                    }
                });
    }

    @Override
    public void updateIntProperty(final int profileId, final String property, final int newValue) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        UpdateBuilder<ProfiloDB, Integer> updateBuilder = profiloDaoDB.updateBuilder();

                        updateBuilder.where().eq("id", profileId);

                        // General form of updateAmbasator: property names the column, and newValue
                        // is the int stored in the matching row.
                        updateBuilder.updateColumnValue(property, newValue);

                        updateBuilder.update();

                        return null;
                    }
                });
    }

    @Override
    public void deleteAll() throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {

                        // There is no where clause, so every profile row is removed.
                        DeleteBuilder<ProfiloDB, Integer> deleteBuilder = profiloDaoDB.deleteBuilder();

                        deleteBuilder.delete();

                        return null;
                    }
                });
    }
}
