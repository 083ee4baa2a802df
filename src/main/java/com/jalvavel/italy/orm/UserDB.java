package com.jalvavel.italy.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user's token, keyed by username (UserDaoImpl queries column "username").
 */
@DatabaseTable(tableName = "userdb")
public class UserDB implements Model
{

    private static final long serialVersionUID = -2205318867392754519L;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String username;

    @DatabaseField
    private String token;

    public UserDB()
    {
    }

    public UserDB(String username, String token)
    {
        this.username = username;
        this.token = token;
    }

    public String getUsername()
    {
        return username;
    }

    public String getToken()
    {
        return token;
    }
}
