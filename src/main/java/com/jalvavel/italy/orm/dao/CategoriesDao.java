/*
 * Category data access that adds a slug-only listing and a slug lookup by category id.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.CategoriesDB;

import java.sql.SQLException;
import java.util.List;

public interface CategoriesDao extends Dao<CategoriesDB>
{
    List<CategoriesDB> findAllCategorySlug() throws SQLException;
    String findCAtegorySlugById(int nodeBdId) throws SQLException;
}
