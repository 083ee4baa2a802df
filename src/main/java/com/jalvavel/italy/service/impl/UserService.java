/*
 * Saves and looks up user tokens in the local database through a UserDao created from the helper
 * given to the constructor.
 */
package com.jalvavel.italy.service.impl;

import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.UserDB;
import com.jalvavel.italy.orm.dao.UserDao;
import com.jalvavel.italy.orm.dao.impl.UserDaoImpl;

import java.sql.SQLException;

public class UserService {

    private DatabaseHelper databaseHelper;

    private UserDao userDao;


    public UserService(DatabaseHelper h) throws SQLException{

        this.databaseHelper = h;
        userDao = new UserDaoImpl(h);

    }


    public void saveUserDB(String userToken, String token) throws SQLException{

        UserDB userDB = new UserDB(userToken, token);

        userDao.save(userDB);

    }


    public String getTokenByUsername(String username) throws SQLException{

        UserDB userDB = userDao.findByPrimaryUsername(username);

        // Returns null instead of throwing when no row matches the username.
        return userDB != null ? userDB.getToken() : null;

    }


}
