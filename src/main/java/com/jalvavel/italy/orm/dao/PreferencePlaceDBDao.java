/*
 * Preferred-place data access with only the common operations from Dao.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.PreferencePlaceDB;

public interface PreferencePlaceDBDao extends Dao<PreferencePlaceDB>{
}
