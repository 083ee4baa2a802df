/*
 * Stores offer rows with createOrUpdate and deletes them, either all at once or by province, each
 * inside a transaction on the helper's connection source. Offers reach a province only through
 * nodesdb and addressdb: an offer whose id matches a node id belongs to that node's address.
 * Deleting by province therefore has to happen while the matching nodes still exist.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.OfferDB;
import com.jalvavel.italy.orm.dao.OfferDBDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class OfferDBDaoImpl implements OfferDBDao {
    private DatabaseHelper databaseHelper;
    private Dao<OfferDB,Integer> offertDao;

    /**
     * The offer DAO is fetched once here, and a SQLException from the helper stops construction.
     */
    public OfferDBDaoImpl(DatabaseHelper databaseHelper) throws SQLException{
        this.databaseHelper=databaseHelper;
        offertDao=databaseHelper.getOffertDBDao();
    }
    private final String LOG_TAG = "OfferDBDaoImpl";
    @Override
    public void save(final OfferDB entity) throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                offertDao.createOrUpdate(entity);
                return null;
            }
        });
    }

    @Override
    public OfferDB update(OfferDB entity) throws SQLException {
        return null;
    }

    @Override
    public OfferDB findByPrimaryKey(int id) throws SQLException {
        return null;
    }

    @Override
    public void delete(OfferDB entity) {

    }

    @Override
    public List<OfferDB> findAll() throws SQLException {
        return null;
    }

    @Override
    public void deleteByProvince(final String province) throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // The nested subqueries go from offer id to node id, then to address id, then to
                // province_slug, with the province bound through ?. For example, an offer with id
                // 7 is deleted if node 7's address has that slug.
                String selectRaw = "DELETE FROM offerdb" +
                        " WHERE offerdb.id  IN(SELECT id FROM nodesdb WHERE addressdb_id IN ( SELECT id FROM addressdb WHERE province_slug = ? )) ;";

                offertDao.executeRaw(selectRaw, province);
                return null;
            }
        });
    }

    @Override
    public void deleteAll() throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // With no where clause, every offer row is deleted.
                offertDao.deleteBuilder().delete();
                return null;
            }
        });
    }
}
