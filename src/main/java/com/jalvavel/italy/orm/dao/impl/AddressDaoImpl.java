/*
 * Implements AddressDao on top of the ORMLite Dao that DatabaseHelper provides for AddressDB.
 * Saves, updates and deletions each run inside TransactionManager.callInTransaction on the
 * helper's connection source, so an exception thrown in the callable rolls that change back. Reads
 * go straight to the ORMLite Dao without a transaction. The helper must stay open for as long as
 * this object is used.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.dao.AddressDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class AddressDaoImpl implements AddressDao {

    public static final String LOG_TAG = "AddressDaoImpl";

    private Dao<AddressDB, Integer> addressDaoDB;
    private DatabaseHelper databaseHelper;

    /**
     * Fetches the ORMLite Dao once and keeps it for every later call; any failure there surfaces
     * as SQLException from the constructor.
     */
    public AddressDaoImpl(final DatabaseHelper databaseHelper) throws SQLException {

        this.addressDaoDB = databaseHelper.getAddressDBDao();
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void save(final AddressDB entity) throws SQLException {

        // createOrUpdate inserts the row when no row has its id and updates it otherwise.
        // callInTransaction rethrows failures as SQLException.
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        addressDaoDB.createOrUpdate(entity);
                        return null;
                    }
                });
    }

    @Override
    public AddressDB update(final AddressDB entity) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        addressDaoDB.update(entity);
                        return null;
                    }
                });

        // Returns the same instance passed in; it is not reloaded from the database, so columns
        // changed by the database are not reflected.
        return entity;
    }

    @Override
    public AddressDB findByPrimaryKey(int primaryKey) throws SQLException {
        // ORMLite returns null when no row has this key.
        return addressDaoDB.queryForId(primaryKey);
    }

    @Override
    public void delete(final AddressDB entity) {

    }

    @Override
    public List<AddressDB> findAll() throws SQLException {
        return addressDaoDB.queryForAll();
    }

    @Override
    public List<AddressDB> findAllProvince() throws SQLException {

        QueryBuilder<AddressDB, Integer> queryBuilder = addressDaoDB.queryBuilder();
        // Grouping by the province column returns one AddressDB per distinct province value, not
        // every address.
        queryBuilder.groupBy("province");

        List<AddressDB> listAdress = queryBuilder.query();

        return listAdress;
    }

    @Override
    public AddressDB findByProvinceSlug(String slug) throws SQLException {

        QueryBuilder<AddressDB, Integer> queryBuilder = addressDaoDB.queryBuilder();


        // Returns only the first row whose province_slug equals the argument, or null when none
        // matches.
        AddressDB addressDB = queryBuilder.where().eq("province_slug", slug)
                .queryForFirst();
        return addressDB;
    }

    /**
     * Although the parameter is named province, it is compared against the province_slug column,
     * so callers must pass a slug.
     */
    @Override
    public void deleteByProvince(final String province) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {

                        DeleteBuilder<AddressDB, Integer> deleteBuilder = addressDaoDB.deleteBuilder();
                        deleteBuilder.where().eq("province_slug", province);
                        deleteBuilder.delete();

                        return null;
                    }
                });
    }

    @Override
    public void deleteAll() throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        // A delete builder with no where clause removes every address row.
                        addressDaoDB.deleteBuilder().delete();

                        return null;
                    }
                });
    }
}
