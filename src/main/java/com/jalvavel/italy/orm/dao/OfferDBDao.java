/*
 * Offer data access that adds deletion by province slug.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.OfferDB;

import java.sql.SQLException;

public interface OfferDBDao extends Dao<OfferDB> {

    void deleteByProvince(String slug) throws SQLException;
}
