/*
 * Keeps a profile and its subscriptions in the local database through one shared instance built
 * over a profile DAO and a subscription DAO. Remote ProfiloDatum objects are copied field by field
 * onto ProfiloDB entities, and their Subscriptions become SubscriptionDB entries that point back
 * at the profile. Saving writes the profile first and then replaces the stored subscriptions. The
 * other methods are thin lookups, single-field updates, PNG image storage and a wipe of everything
 * both DAOs hold.
 */
package com.jalvavel.italy.service.impl;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.common.collect.Lists;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.model.profilo.Subscriptions;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.orm.SubscriptionDB;
import com.jalvavel.italy.orm.dao.ProfiloDao;
import com.jalvavel.italy.orm.dao.SubscriptionDao;
import com.jalvavel.italy.orm.dao.impl.ProfiloDaoImpl;
import com.jalvavel.italy.orm.dao.impl.SubscriptionDaoImpl;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class ProfiloService {

    private static final String LOG_TAG = "ProfiloService";

    private ProfiloDao profiloDao;

    private SubscriptionDao subscriptionDao;

    /**
     * Lazily created singleton, set once by getInstance and never reset here.
     */
    private static ProfiloService profiloService;


    private ProfiloService(DatabaseHelper helper) throws SQLException {

        profiloDao = new ProfiloDaoImpl(helper);

        subscriptionDao = new SubscriptionDaoImpl(helper);

    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The helper is used only
     * on the first call; later calls return the existing service and ignore the argument, so
     * passing a different helper has no effect.
     */
    public synchronized static ProfiloService getInstance(DatabaseHelper helper) throws SQLException {
        if (profiloService == null) {
            profiloService = new ProfiloService(helper);
        }
        return profiloService;
    }

    public ProfiloDB findProfiloDBById(int userId) throws SQLException {
        return profiloDao.findByPrimaryKey(userId);
    }

    public String findRoleByUserName(String user) throws SQLException {
        return profiloDao.findRoleByUserName(user);
    }


    public String getDateEndSubscription(String user) throws SQLException {
        return subscriptionDao.getEndDateSubscription(user);
    }

    public List<SubscriptionDB> findAll() throws SQLException {
        return subscriptionDao.findAll();
    }

    /**
     * Converts the subscriptions to SubscriptionDB entries bound to the profilo;
     * null when there are no subscriptions.
     * @param listSubscriptions
     * @param profiloDB
     * @return
     */
    public Collection<SubscriptionDB> getSubscriptionDBFromSubscription(List<Subscriptions> listSubscriptions, ProfiloDB profiloDB) {

        // A null input yields null, while an empty list yields an empty collection, and
        // saveOrUpdateProfiloDB treats the two differently: it keeps the stored subscriptions for
        // null but clears them for empty. Example: two Subscriptions produce two SubscriptionDB
        // entries, each with sub_id boxed from the subscription id and a back-reference to
        // profiloDB.
        Collection<SubscriptionDB> listSubscriptionDB = Lists.newArrayList();

        if (listSubscriptions != null) {
            for (Subscriptions subscription : listSubscriptions) {

                SubscriptionDB subscriptionDB = new SubscriptionDB();
                subscriptionDB.setSub_id(new Long(subscription.getId()));
                subscriptionDB.setType(subscription.getType());
                subscriptionDB.setStart(subscription.getStart());
                subscriptionDB.setEnd(subscription.getEnd());
                subscriptionDB.setProfiloDB(profiloDB);
                listSubscriptionDB.add(subscriptionDB);

            }
        } else{
            listSubscriptionDB = null;
        }

        return listSubscriptionDB;

    }


    /**
     * Saves the profile, then acts only when the profile carries a subscription collection. In
     * that case it deletes every stored subscription through deleteAll, not just this profile's,
     * and saves the new ones one at a time. If a save throws partway, the deleteAll and the
     * earlier saves have already run.
     */
    public void saveOrUpdateProfiloDB(ProfiloDB profiloDB) throws SQLException{

        profiloDao.save(profiloDB);

        Collection<SubscriptionDB> listSubscriptionDBs = profiloDB.getListSubscriptionDB();

        if(listSubscriptionDBs != null) {
            subscriptionDao.deleteAll();

            for(SubscriptionDB subscriptionDB : listSubscriptionDBs){
                subscriptionDao.save(subscriptionDB);
            }
        }

    }

    /**
     * Converts the profilo datum onto the stored profilo with the same id and saves it
     * @param profiloDatum
     * @throws SQLException
     * @return the saved profilo
     */
    public ProfiloDB saveConvertandSaveByProfiloDatum(ProfiloDatum profiloDatum) throws SQLException{

        // If no stored profile has this id and the lookup returns null, the conversion builds a
        // new ProfiloDB, so the same path covers a first save and an update.
        ProfiloDB profiloDB = findProfiloDBById(profiloDatum.getId());

        profiloDB = convertProfiloDatumToProfiloDB(profiloDB, profiloDatum);

        saveOrUpdateProfiloDB(profiloDB);

        return profiloDB;

    }


    /**
     * Converts the profilo datum onto the given profilo and saves it
     * @param profiloDatum
     * @return
     * @throws SQLException
     */
    public ProfiloDB saveConvertandSaveByProfiloDatum(ProfiloDatum profiloDatum, ProfiloDB profiloDB) throws SQLException{

        // A non-null profile is overwritten in place, so the caller's object is changed too; a
        // null profile gets a fresh instance.
        profiloDB = convertProfiloDatumToProfiloDB(profiloDB, profiloDatum);

        saveOrUpdateProfiloDB(profiloDB);

        return profiloDB;

    }

    /**
     * Null or empty input yields an empty list, never null. Each datum becomes a new ProfiloDB;
     * nothing is looked up or saved here.
     */
    public List<ProfiloDB> convertProfiloDatumToProfiloDB(List<ProfiloDatum> listProfiloDatum) {

        List<ProfiloDB> listProfiloDBs = Lists.newArrayList();

        if(listProfiloDatum != null && !listProfiloDatum.isEmpty()){

            for(ProfiloDatum profiloDatum : listProfiloDatum){
                ProfiloDB profiloDB = convertProfiloDatumToProfiloDB(null, profiloDatum);
                listProfiloDBs.add(profiloDB);
            }

        }

        return listProfiloDBs;
    }


    /**
     * from profilo datum create ProfiloDB
     * @param profiloDatum
     * @return
     */
    public ProfiloDB convertProfiloDatumToProfiloDB(ProfiloDB profiloDB, ProfiloDatum profiloDatum){

        // Reusing the passed entity means any ProfiloDB fields not set below keep their current
        // values.
        if(profiloDB==null ) profiloDB = new ProfiloDB();

        profiloDB.setId(profiloDatum.getId());
        profiloDB.setCheckins_count(profiloDatum.getCheckins_count());
        profiloDB.setFirst_name(profiloDatum.getFirst_name());
        profiloDB.setLast_name(profiloDatum.getLast_name());
        profiloDB.setLikes_count(profiloDatum.getLikes_count());
        profiloDB.setPoints(profiloDatum.getPoints());
        profiloDB.setEmail(profiloDatum.getEmail());
        profiloDB.setCity(profiloDatum.getCity());
        profiloDB.setCountry(profiloDatum.getCountry());
        profiloDB.setAddress(profiloDatum.getAddress());
        profiloDB.setCap(profiloDatum.getCap());
        // custom_bg1 is the only field transformed on the way in; every other field is copied
        // unchanged.
        profiloDB.setCustom_bg1(HelperMethod.replaceCustomBg1(profiloDatum.getCustom_bg1()));
        profiloDB.setBirthday_at(profiloDatum.getBirthday_at());
        profiloDB.setSaved_count(profiloDatum.getSaved_count());
        profiloDB.setUsername(profiloDatum.getUsername());
        profiloDB.setGender(profiloDatum.getGender());
        profiloDB.setPicture(profiloDatum.getPicture());
        profiloDB.setCover(profiloDatum.getCover());
        profiloDB.setFollowed(profiloDatum.isFollowed());
        profiloDB.setRole(profiloDatum.getRole());
        profiloDB.setVisibility(profiloDatum.isVisibility());
        profiloDB.setShow_stats(profiloDatum.isShow_stats());
        profiloDB.setSuggestions_count(profiloDatum.getSuggestions_count());
        profiloDB.setFollowees_count(profiloDatum.getFollowees_count());
        profiloDB.setFollowers_count(profiloDatum.getFollowers_count());
        profiloDB.setAmbassador_type(profiloDatum.getAmbassador_type());
        profiloDB.setReservations_count(profiloDatum.getReservations_count());
        profiloDB.setEvaluables_count(profiloDatum.getEvaluables_count());
        profiloDB.setTemp_suggestions_count(profiloDatum.getTemp_suggestions_count());
        profiloDB.setAmbassador_invitation_code(profiloDatum.getAmbassador_invitation_code());
        profiloDB.setTo_evaluate_count(profiloDatum.getTo_evaluate_count());

        List<Subscriptions> listSubscriptionses = profiloDatum.getSubscriptions();


        // Subscriptions are rebuilt from the datum every time. A datum without subscriptions
        // leaves the list null, which makes saveOrUpdateProfiloDB keep the stored ones.
        profiloDB.setListSubscriptionDB(getSubscriptionDBFromSubscription(listSubscriptionses, profiloDB));

        return profiloDB;
    }


    /**
     * saving bitmap
     * @param profileName
     * @param bitmap
     * @throws SQLException
     */
    public void saveBitmapProfile(int profileName, Bitmap bitmap) throws SQLException{

        // Encodes the bitmap as PNG, which ignores the quality value 100 because the format is
        // lossless. The only difference from saveBitmapProfileCover is the "bpicture" tag passed
        // to updateCover instead of "bcover".
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();


        profiloDao.updateCover(profileName, byteArray, "bpicture");

    }

    public void saveBitmapProfileCover(int profileName, Bitmap bitmap) throws SQLException{

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();


        profiloDao.updateCover(profileName, byteArray, "bcover");

    }

    public String findFirstNameByUsername(String prfName) throws SQLException {
        return profiloDao.findFirstNameByUserName(prfName);
    }


    /**
     * update if user become member ambassador
     * @param status
     */

    public void updateAmbassadorStatus(int status) throws NumberFormatException, SQLException{
        // The declared NumberFormatException belongs to converting StatusTracker.USERID with
        // Integer.valueOf. The target id comes from there rather than from a parameter.
        profiloDao.updateAmbasator(Integer.valueOf(StatusTracker.USERID), status);
    }

    /**
     * Metodo Generico per la modifica di una campo Intero sul db locale
     * @param userId
     * @param field
     * @param value
     */
    public void updateIntProperty(int userId, String field , int value){
        // SQLException is logged and swallowed, so callers get no signal that the update failed.
        // The field name goes straight to the DAO.
        try{
            profiloDao.updateIntProperty(userId, field , value);
        } catch (SQLException sqle) {
            Log.e(LOG_TAG , sqle.toString());
        }
    }

    public void deleteProfileAndSubscription() {

        // Subscriptions are deleted before profiles inside one try. If the first deleteAll throws,
        // the profiles stay in place and the error is only logged.
        try {
            subscriptionDao.deleteAll();
            profiloDao.deleteAll();
        } catch (SQLException sqle){
            Log.e(LOG_TAG, sqle.getMessage());
        }
    }

}
