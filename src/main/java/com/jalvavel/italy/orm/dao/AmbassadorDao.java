/*
 * Ambassador data access with only the common operations from Dao.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.AmbassadorDB;

public interface AmbassadorDao extends Dao<AmbassadorDB>
{
}
