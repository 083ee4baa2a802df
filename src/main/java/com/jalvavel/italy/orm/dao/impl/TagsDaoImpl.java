/*
 * Writes and reads TagsDB rows through an ORMLite Dao fetched from the DatabaseHelper. save and
 * both delete methods run in a transaction on the helper's connection source, so a failing
 * statement rolls back and surfaces as SQLException. findByNodeId filters on the "id" column.
 * deleteByProvince removes the tags linked to nodes whose address is in a given province.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.TagsDB;
import com.jalvavel.italy.orm.dao.TagsDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class TagsDaoImpl implements TagsDao {

    private final String LOG_TAG = "TagsDaoImpl";

    private DatabaseHelper databaseHelper;

    private Dao<TagsDB, Integer> tagDaoDB;

    public TagsDaoImpl(DatabaseHelper databaseHelper) throws SQLException {

        this.databaseHelper = databaseHelper;

        tagDaoDB = databaseHelper.getTagsDBDao();
    }

    @Override
    public void save(final TagsDB tagsDB) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>(){

                    public Void call() throws Exception {

                        // createOrUpdate inserts the tag row, or replaces the stored row that has
                        // the same id.
                        tagDaoDB.createOrUpdate(tagsDB);

                        return null;
                    }
                });
    }

    @Override
    public TagsDB update(TagsDB updatableItem) throws SQLException {
        return null;
    }

    @Override
    public TagsDB findByPrimaryKey(int primaryKey) throws SQLException {
        return null;
    }

    @Override
    public void delete(TagsDB deletableItem) {

    }

    @Override
    public List<TagsDB> findAll() throws SQLException {
        return null;
    }

    @Override
    public List<TagsDB> findByNodeId(int nodeId) throws SQLException {

        // Matches the node id against the tags' "id" column; queryForEq returns an empty list when
        // nothing matches.
        List<TagsDB> listTagsDBs = tagDaoDB.queryForEq("id", nodeId);

        return listTagsDBs;
    }

    @Override
    public void deleteByProvince(final String provinceSlug) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {

                        // The nested subqueries first find addressdb ids with this province_slug,
                        // then nodesdb ids whose addressdb_id is among them. The statement deletes
                        // tag rows whose id is one of those node ids.
                        String deleteSql = "DELETE FROM tagsdb WHERE tagsdb.id  IN(SELECT id FROM nodesdb WHERE addressdb_id IN ( SELECT id FROM addressdb WHERE province_slug = ? )) ;";

                        // The slug is bound to the ? placeholder as an argument instead of being
                        // concatenated into the SQL text.
                        tagDaoDB.executeRaw(deleteSql, provinceSlug);

                        return null;
                    }
                });
    }

    @Override
    public void deleteAll() throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {

                        DeleteBuilder<TagsDB, Integer> deleteBuilder = tagDaoDB.deleteBuilder();

                        // There is no where clause, so the whole tags table is cleared.
                        deleteBuilder.delete();

                        return null;
                    }
                });
    }
}
