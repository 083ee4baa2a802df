/*
 * Partner data access with only the common operations from Dao.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.PartnerDB;

public interface PartnerDao extends Dao<PartnerDB>
{
}
