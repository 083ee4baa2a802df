package com.jalvavel.italy.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * The stored copy of a user profile. Column names equal the field names, as ProfiloDaoImpl and
 * ThousandDetailEvalActivity use them ("id", "username", "role", "ambassador_type", ...).
 * SubscriptionDB rows reference profilodb(id) and are deleted with it.
 */
@DatabaseTable(tableName = "profilodb")
public class ProfiloDB implements Model
{

    private static final long serialVersionUID = 7710263549021874436L;

    /**
     * The server's user id, set before the row is saved.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private int checkins_count;

    @DatabaseField
    private int likes_count;

    @DatabaseField
    private int points;

    @DatabaseField
    private int saved_count;

    @DatabaseField
    private int suggestions_count;

    @DatabaseField
    private int followees_count;

    @DatabaseField
    private int followers_count;

    @DatabaseField
    private int ambassador_type;

    @DatabaseField
    private int reservations_count;

    @DatabaseField
    private int evaluables_count;

    @DatabaseField
    private int temp_suggestions_count;

    @DatabaseField
    private int to_evaluate_count;

    @DatabaseField
    private String first_name;

    @DatabaseField
    private String last_name;

    @DatabaseField
    private String email;

    @DatabaseField
    private String city;

    @DatabaseField
    private String country;

    @DatabaseField
    private String address;

    @DatabaseField
    private String cap;

    @DatabaseField
    private String custom_bg1;

    @DatabaseField
    private String birthday_at;

    @DatabaseField
    private String username;

    @DatabaseField
    private String gender;

    @DatabaseField
    private String picture;

    @DatabaseField
    private String cover;

    @DatabaseField
    private String role;

    @DatabaseField
    private String ambassador_invitation_code;

    @DatabaseField
    private boolean followed;

    @DatabaseField
    private boolean visibility;

    @DatabaseField
    private boolean show_stats;

    /**
     * Profile picture and cover bitmaps, written through ProfiloDaoImpl.updateCover.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] bpicture;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] bcover;

    @ForeignCollectionField(eager = true)
    private Collection<SubscriptionDB> listSubscriptionDB;

    public ProfiloDB()
    {
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getCheckins_count()
    {
        return checkins_count;
    }

    public void setCheckins_count(int checkins_count)
    {
        this.checkins_count = checkins_count;
    }

    public int getLikes_count()
    {
        return likes_count;
    }

    public void setLikes_count(int likes_count)
    {
        this.likes_count = likes_count;
    }

    public int getPoints()
    {
        return points;
    }

    public void setPoints(int points)
    {
        this.points = points;
    }

    public int getSaved_count()
    {
        return saved_count;
    }

    public void setSaved_count(int saved_count)
    {
        this.saved_count = saved_count;
    }

    public int getSuggestions_count()
    {
        return suggestions_count;
    }

    public void setSuggestions_count(int suggestions_count)
    {
        this.suggestions_count = suggestions_count;
    }

    public int getFollowees_count()
    {
        return followees_count;
    }

    public void setFollowees_count(int followees_count)
    {
        this.followees_count = followees_count;
    }

    public int getFollowers_count()
    {
        return followers_count;
    }

    public void setFollowers_count(int followers_count)
    {
        this.followers_count = followers_count;
    }

    public int getAmbassador_type()
    {
        return ambassador_type;
    }

    public void setAmbassador_type(int ambassador_type)
    {
        this.ambassador_type = ambassador_type;
    }

    public int getReservations_count()
    {
        return reservations_count;
    }

    public void setReservations_count(int reservations_count)
    {
        this.reservations_count = reservations_count;
    }

    public int getEvaluables_count()
    {
        return evaluables_count;
    }

    public void setEvaluables_count(int evaluables_count)
    {
        this.evaluables_count = evaluables_count;
    }

    public int getTemp_suggestions_count()
    {
        return temp_suggestions_count;
    }

    public void setTemp_suggestions_count(int temp_suggestions_count)
    {
        this.temp_suggestions_count = temp_suggestions_count;
    }

    public int getTo_evaluate_count()
    {
        return to_evaluate_count;
    }

    public void setTo_evaluate_count(int to_evaluate_count)
    {
        this.to_evaluate_count = to_evaluate_count;
    }

    public String getFirst_name()
    {
        return first_name;
    }

    public void setFirst_name(String first_name)
    {
        this.first_name = first_name;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public void setLast_name(String last_name)
    {
        this.last_name = last_name;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getCap()
    {
        return cap;
    }

    public void setCap(String cap)
    {
        this.cap = cap;
    }

    public String getCustom_bg1()
    {
        return custom_bg1;
    }

    public void setCustom_bg1(String custom_bg1)
    {
        this.custom_bg1 = custom_bg1;
    }

    public String getBirthday_at()
    {
        return birthday_at;
    }

    public void setBirthday_at(String birthday_at)
    {
        this.birthday_at = birthday_at;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public String getPicture()
    {
        return picture;
    }

    public void setPicture(String picture)
    {
        this.picture = picture;
    }

    public String getCover()
    {
        return cover;
    }

    public void setCover(String cover)
    {
        this.cover = cover;
    }

    public String getRole()
    {
        return role;
    }

    public void setRole(String role)
    {
        this.role = role;
    }

    public String getAmbassador_invitation_code()
    {
        return ambassador_invitation_code;
    }

    public void setAmbassador_invitation_code(String ambassador_invitation_code)
    {
        this.ambassador_invitation_code = ambassador_invitation_code;
    }

    public boolean isFollowed()
    {
        return followed;
    }

    public void setFollowed(boolean followed)
    {
        this.followed = followed;
    }

    public boolean isVisibility()
    {
        return visibility;
    }

    public void setVisibility(boolean visibility)
    {
        this.visibility = visibility;
    }

    public boolean isShow_stats()
    {
        return show_stats;
    }

    public void setShow_stats(boolean show_stats)
    {
        this.show_stats = show_stats;
    }

    public Collection<SubscriptionDB> getListSubscriptionDB()
    {
        return listSubscriptionDB;
    }

    public void setListSubscriptionDB(Collection<SubscriptionDB> listSubscriptionDB)
    {
        this.listSubscriptionDB = listSubscriptionDB;
    }

}
