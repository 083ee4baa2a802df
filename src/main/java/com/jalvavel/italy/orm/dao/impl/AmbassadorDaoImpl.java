/*
 * Implements AmbassadorDao over the ORMLite Dao for AmbassadorDB obtained from DatabaseHelper.
 * save and deleteAll run inside a transaction on the helper's connection source.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.jalvavel.italy.orm.AmbassadorDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.dao.AmbassadorDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class AmbassadorDaoImpl implements AmbassadorDao
{

    public static final String LOG_TAG = "AmbassadorDaoImpl";

    private Dao<AmbassadorDB, Integer> ambassadorDB;
    private DatabaseHelper databaseHelper;

    public AmbassadorDaoImpl(final DatabaseHelper databaseHelper) throws SQLException
    {

        // The ORMLite Dao is obtained once here and reused by every method.
        this.ambassadorDB = databaseHelper.getAmbassadorDBDao();
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void save(final AmbassadorDB entity) throws SQLException
    {

        // Inserts the ambassador, or updates it when a row with the same id exists. Any exception
        // rolls the transaction back and is rethrown as SQLException.
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>()
                {
                    public Void call() throws Exception
                    {

                        ambassadorDB.createOrUpdate(entity);

                        return null;
                    }
                });
    }

    @Override
    public AmbassadorDB update(AmbassadorDB entity) throws SQLException
    {
        return null;
    }

    @Override
    public AmbassadorDB findByPrimaryKey(int primaryKey) throws SQLException
    {
        return null;
    }

    @Override
    public void delete(final AmbassadorDB entity)
    {


    }

    @Override
    public List<AmbassadorDB> findAll() throws SQLException
    {
        return null;
    }

    @Override
    public void deleteAll() throws SQLException
    {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>()
                {
                    @Override
                    public Void call() throws Exception
                    {

                        // With no where clause the builder deletes every ambassador row in one
                        // statement.
                        ambassadorDB.deleteBuilder().delete();

                        return null;
                    }
                });
    }
}
