/*
 * User data access that adds a lookup by primary username.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.UserDB;

import java.sql.SQLException;

public interface UserDao extends Dao<UserDB> {

    UserDB findByPrimaryUsername(String primaryUsername) throws SQLException;

}
