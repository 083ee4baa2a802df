/*
 * Inserts and looks up UserDB rows through an ORMLite Dao fetched from the DatabaseHelper. Calls
 * go straight to the Dao without a transaction wrapper.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.UserDB;
import com.jalvavel.italy.orm.dao.UserDao;

import java.sql.SQLException;
import java.util.List;

public class UserDaoImpl implements UserDao {

    private Dao<UserDB, Integer> userDBDao;

    public UserDaoImpl(DatabaseHelper databaseHelper) throws SQLException {

        userDBDao = databaseHelper.getUserDBDao();
    }

    @Override
    public void save(final UserDB entity) throws SQLException {

        // create always inserts; unlike createOrUpdate in the other DAOs, it never falls back to
        // updating a stored row.
        userDBDao.create(entity);
    }

    @Override
    public UserDB update(UserDB updatableItem) throws SQLException {

        return null;
    }

    @Override
    public UserDB findByPrimaryKey(int primaryKey) throws SQLException {
        return null;
    }

    @Override
    public UserDB findByPrimaryUsername(String userName) throws SQLException {

        // Fetches every user with that username and uses only the first; returns null when the
        // list is empty.
        List<UserDB> listUserDBs = userDBDao.queryForEq("username", userName);

        return listUserDBs.isEmpty() ? null : listUserDBs.get(0);
    }

    @Override
    public void delete(UserDB deletableItem){

    }

    @Override
    public List<UserDB> findAll() throws SQLException {

        return null;
    }

    @Override
    public void deleteAll() throws SQLException {

    }
}
