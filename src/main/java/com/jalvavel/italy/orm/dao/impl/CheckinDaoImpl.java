/*
 * Implements CheckinDao over the ORMLite Dao for CheckinDB from DatabaseHelper. save, update and
 * deleteAll each run inside TransactionManager.callInTransaction on the helper's connection
 * source, so a failure rolls that change back. findAll reads directly through the ORMLite Dao.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.jalvavel.italy.orm.CheckinDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.dao.CheckinDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class CheckinDaoImpl implements CheckinDao
{

    public static final String LOG_TAG = "CheckinDaoImpl";

    private Dao<CheckinDB, Integer> checkinDB;
    private DatabaseHelper databaseHelper;

    public CheckinDaoImpl(final DatabaseHelper databaseHelper) throws SQLException
    {

        // This ORMLite Dao comes from getCheckinDao on the helper and is shared by every method of
        // this object.
        this.checkinDB = databaseHelper.getCheckinDao();
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void save(final CheckinDB entity) throws SQLException
    {

        // createOrUpdate decides between insert and update by whether a row with the entity's id
        // exists.
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>()
                {
                    public Void call() throws Exception
                    {

                        checkinDB.createOrUpdate(entity);

                        return null;
                    }
                });
    }

    @Override
    public CheckinDB update(final CheckinDB entity) throws SQLException
    {

        // update matches by id; the count of changed rows that ORMLite returns is discarded, so
        // updating an entity with no stored row ends without error.
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>()
                {
                    public Void call() throws Exception
                    {

                        checkinDB.update(entity);

                        return null;
                    }
                });

        // The same object passed in is returned unchanged.
        return entity;
    }

    @Override
    public CheckinDB findByPrimaryKey(int primaryKey) throws SQLException
    {
        return null;
    }

    @Override
    public void delete(final CheckinDB entity)
    {


    }

    @Override
    public List<CheckinDB> findAll() throws SQLException
    {
        // Returns every check-in row with no ordering applied.
        return checkinDB.queryForAll();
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

                        // A delete builder with no conditions removes all check-in rows.
                        checkinDB.deleteBuilder().delete();

                        return null;
                    }
                });
    }
}
