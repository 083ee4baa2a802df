/*
 * Address data access that adds a province listing, a lookup by province slug and a deletion by
 * province to the common operations.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.AddressDB;

import java.sql.SQLException;
import java.util.List;

public interface AddressDao extends Dao<AddressDB> {

    List<AddressDB> findAllProvince() throws SQLException;

    AddressDB findByProvinceSlug(String slug) throws SQLException;

    void deleteByProvince(String slug) throws SQLException;
}
