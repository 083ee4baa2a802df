/*
 * Node data access that adds updates to single node properties, a like-date update, lookup by node
 * id, and location queries. The location queries take a pin latitude and longitude with a radius
 * in kilometres, and can also limit the result count or filter by offer type.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.NodesDB;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface NodesDao extends Dao<NodesDB> {

    void updateLike(int nodeId, Date lastLiked) throws SQLException;

    /**
     * Two overloads share a name; one takes the value as an int and the other as a boolean.
     */
    void updatePropertyBoolean(int nodeDbId, String propertyName, int value) throws SQLException;

    void updatePropertyBoolean(int nodeDbId, String propertyName, boolean value) throws SQLException;

    void updatePropertyString(int nodeDbId, String propertyName, String value) throws SQLException;

    NodesDB findNodeDBById(int nodeDbId) throws SQLException;

    List<NodesDB> findByRange(double pin_lat, double pin_lon, double radiusKm, int limit) throws SQLException;

    int findByRangeCount(double pin_lat, double pin_lon, double radiusKm) throws SQLException;

    List<NodesDB> findByRangeOffert(double pin_lat, double pin_lon, double radiusKm, int limit, String offerType) throws SQLException;

    void deleteByProvince(String slug) throws SQLException;
}
