/*
 * Stores and queries SubscriptionDB rows with one ORMLite Dao taken from the DatabaseHelper. save,
 * update and deleteAll run inside a transaction on the helper's connection source and surface
 * failures as SQLException. Reads call the Dao directly. findFirst takes the first row of a full
 * table read. getEndDateSubscription sorts the rows of one type by END in descending order and
 * returns the value from the first row.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.SubscriptionDB;
import com.jalvavel.italy.orm.dao.SubscriptionDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SubscriptionDaoImpl implements SubscriptionDao {

    private final String LOG_TAG = "SubscriptionDaoImpl";

    private Dao<SubscriptionDB, Integer> subscriptionDB;

    private DatabaseHelper databaseHelper;

    public  SubscriptionDaoImpl (DatabaseHelper databaseHelper) throws SQLException {

        subscriptionDB = databaseHelper.getSubscriptionDao();

        this.databaseHelper = databaseHelper;
    }

    @Override
    public void save(final SubscriptionDB entity) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        // createOrUpdate inserts a new row or overwrites the row that has the same
                        // id.
                        subscriptionDB.createOrUpdate(entity);

                        return null;
                    }
                });
    }

    @Override
    public SubscriptionDB update(final SubscriptionDB entity) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        // update only rewrites an existing row with the entity's id; it never
                        // inserts.
                        subscriptionDB.update(entity);

                        return null;
                    }
                });

        return entity;
    }

    @Override
    public SubscriptionDB findByPrimaryKey(int primaryKey) throws SQLException {
        return null;
    }

    @Override
    public SubscriptionDB findFirst() throws SQLException {

        // Reads every row and takes index 0. No ordering is set, so the result is whichever row
        // the database returns first.
        List<SubscriptionDB> listSubscriptionDBs = subscriptionDB.queryForAll();

        // Returns null when the table is empty.
        return listSubscriptionDBs != null && !listSubscriptionDBs.isEmpty() ? listSubscriptionDBs.get(0) : null;
    }

    @Override
    public void delete(SubscriptionDB deletableItem){

    }

    @Override
    public List<SubscriptionDB> findAll() throws SQLException {

        return subscriptionDB.queryForAll();
    }

    @Override
    public void deleteAll() throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {

                        // An unconditional delete that removes all subscription rows.
                        DeleteBuilder<SubscriptionDB, Integer> deleteBuilder = subscriptionDB.deleteBuilder();

                        deleteBuilder.delete();

                        return null;
                    }
                });

    }

    @Override
    public String getEndDateSubscription (String locationSlug) throws SQLException {

        QueryBuilder<SubscriptionDB, Integer> queryBuilder = subscriptionDB.queryBuilder();

        // orderBy with false means descending, so among the rows whose "type" equals locationSlug,
        // the one with the highest END value comes first. For example, with two such rows, the one
        // whose END sorts higher is read.
        queryBuilder.selectColumns(SubscriptionDB.END).orderBy(SubscriptionDB.END, false).where().eq("type", locationSlug);

        // queryRawFirst returns only the first row as strings, or null when no row matches.
        String[] results = queryBuilder.queryRawFirst();

        // Returns an empty string rather than null when no subscription of that type exists.
        return results != null && results.length > 0 ? results[0] : "";
    }
}
