/*
 * Check-in data access with only the common operations from Dao.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.CheckinDB;

public interface CheckinDao extends Dao<CheckinDB>
{
}
