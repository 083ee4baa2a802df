/*
 * Tag data access that adds listing tags by node id and deletion by province slug.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.TagsDB;

import java.sql.SQLException;
import java.util.List;

public interface TagsDao extends Dao<TagsDB> {
    List<TagsDB> findByNodeId(int nodeId) throws SQLException;

    void deleteByProvince(String slug) throws SQLException;
}
