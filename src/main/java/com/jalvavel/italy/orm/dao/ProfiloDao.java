/*
 * Profile data access that adds first-name and role lookups by user name, and targeted updates of
 * an int property, the ambassador value and the cover image bytes with its file name.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.ProfiloDB;

import java.sql.SQLException;

public interface ProfiloDao extends Dao<ProfiloDB> {

    String findFirstNameByUserName(String userName) throws SQLException;

    String findRoleByUserName(String userName) throws SQLException;

    void updateIntProperty(int profileId, String propertyName, int value) throws SQLException;

    void updateAmbasator(int profileId, int value) throws SQLException;

    void updateCover(int profileId, byte[] blob, String coverFile) throws SQLException;

}
