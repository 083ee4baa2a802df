/*
 * Implements CategoriesDao over the ORMLite Dao for CategoriesDB. Unlike the other
 * implementations, it runs its calls without an explicit transaction. The lists come back ordered
 * by the "order" column or holding only slugs.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalvavel.italy.orm.CategoriesDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.dao.CategoriesDao;

import java.sql.SQLException;
import java.util.List;

public class CategoriesDaoImpl implements CategoriesDao {

    private Dao<CategoriesDB, Integer> categoriesDaoDB;

    public CategoriesDaoImpl(final DatabaseHelper databaseHelper) throws SQLException {

        this.categoriesDaoDB = databaseHelper.getCategoriesDBDao();

    }

    @Override
    public void save(final CategoriesDB entity) throws SQLException {

        // createIfNotExists looks the entity up by id and inserts it only when absent. An existing
        // row is left unchanged, so saving a changed category with a known id does not update it.
        categoriesDaoDB.createIfNotExists(entity);

    }

    @Override
    public CategoriesDB update(CategoriesDB entity) {
        return null;
    }

    @Override
    public CategoriesDB findByPrimaryKey(int primaryKey) throws SQLException {
        return null;
    }

    @Override
    public void delete(CategoriesDB entity) {

    }

    @Override
    public List<CategoriesDB> findAll() throws SQLException {

        // Sorts ascending by the "order" column.
        List<CategoriesDB> listCategoriesDBs = categoriesDaoDB.queryBuilder().orderBy("order", true).query();

        return listCategoriesDBs;
    }

    @Override
    public void deleteAll() throws SQLException {

    }

    @Override
    public List<CategoriesDB> findAllCategorySlug() throws SQLException {

        QueryBuilder<CategoriesDB, Integer> queryBuilder = this.categoriesDaoDB.queryBuilder();

        // Only the slug column is selected, so the other fields of the returned objects are not
        // filled from the database.
        queryBuilder.selectColumns("slug");
        return queryBuilder.query();
    }

    @Override
    public String findCAtegorySlugById(int caregoryId) throws SQLException {

        QueryBuilder<CategoriesDB, Integer> queryBuilder = this.categoriesDaoDB.queryBuilder();

        queryBuilder.selectColumns("slug");
        queryBuilder.where().eq("id", caregoryId);

        // queryRawFirst returns the selected columns of the first matching row as strings, or null
        // when nothing matches. For example, an id with no row yields null, and the method returns
        // "".
        String[] result = queryBuilder.queryRawFirst();
        return result != null && result.length > 0 ? result[0] : "";
    }
}
