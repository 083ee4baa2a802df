/*
 * Serves map nodes from the local database. It saves downloaded nodes with their address,
 * ambassador, partner, tags and offers, answers range queries around a position, records likes and
 * check-ins, and deletes data by province or entirely. getInstance creates one shared instance and
 * builds all DAOs as static fields from the first DatabaseHelper it is given; later helpers are
 * ignored. Range queries read the current position from StatusTracker, and saving reads
 * StatusTracker.CITYDOWNLOADINGLATLNG, so those fields must be set first. Several helpers log an
 * SQLException and return null or stop instead of throwing.
 */
package com.jalvavel.italy.service.impl;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.nodes.Nodes;
import com.jalvavel.italy.model.nodes.Offer;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.CheckinDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.OfferDB;
import com.jalvavel.italy.orm.TagsDB;
import com.jalvavel.italy.orm.dao.AddressDao;
import com.jalvavel.italy.orm.dao.AmbassadorDao;
import com.jalvavel.italy.orm.dao.CheckinDao;
import com.jalvavel.italy.orm.dao.NodesDao;
import com.jalvavel.italy.orm.dao.OfferDBDao;
import com.jalvavel.italy.orm.dao.PartnerDao;
import com.jalvavel.italy.orm.dao.TagsDao;
import com.jalvavel.italy.orm.dao.impl.AddressDaoImpl;
import com.jalvavel.italy.orm.dao.impl.AmbassadorDaoImpl;
import com.jalvavel.italy.orm.dao.impl.CheckinDaoImpl;
import com.jalvavel.italy.orm.dao.impl.NodesDaoImpl;
import com.jalvavel.italy.orm.dao.impl.OfferDBDaoImpl;
import com.jalvavel.italy.orm.dao.impl.PartnerDaoImpl;
import com.jalvavel.italy.orm.dao.impl.TagsDaoImpl;
import com.jalvavel.italy.service.rest.NodesRemoteService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.net.URI;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;

public class NodesService implements NodesRemoteService {
	private static final String LOG_TAG = "NodesService";
	
	private static NodesService nodesService;
	private static NodesDao nodesDao;
	private static TagsDao tagsDao;
	private static OfferDBDao offerDBDao;
	private static AddressDao addressDao;
	private static AmbassadorDao ambassadorDao;
	private static CheckinDao checkinDao;
	private static PartnerDao partnerDao;
	
		
	private NodesService(){
		
	}
	
	/**
	 * Synchronized so that two threads cannot both see null and build two instances.
	 */
	public synchronized static NodesService getInstance(DatabaseHelper databaseHelper) throws SQLException{
		if(nodesService==null){
			nodesService=new NodesService();
			nodesDao=new NodesDaoImpl(databaseHelper);
			tagsDao=new TagsDaoImpl(databaseHelper);
			offerDBDao = new OfferDBDaoImpl(databaseHelper);
			addressDao = new AddressDaoImpl(databaseHelper);
			ambassadorDao = new AmbassadorDaoImpl(databaseHelper);
			checkinDao = new CheckinDaoImpl(databaseHelper);
			partnerDao = new PartnerDaoImpl(databaseHelper);
		}
		return nodesService;
	}

	@Override
	public Nodes getRemoteObject(URI uri) throws RestResponseException {
		return null;

	}


	public List<NodesDB> findAll() throws SQLException {
		return nodesDao.findAll();
	}
	
	public NodesDB findNodeDBById(int nodeDBid){
		NodesDB nodesDB = null;
		try {
			nodesDB = nodesDao.findNodeDBById(nodeDBid);
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
		
		return nodesDB;
	}
	
	public void updateNodeDB(NodesDB nodesDB){
		try {
			nodesDao.update(nodesDB);
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
	}
	
	/**
	 * Mutates and returns the same AddressDB. It fills the cos/sin fields from
	 * HelperMethod.deg2rad of lat and lng, and tags the address with the position in
	 * StatusTracker.CITYDOWNLOADINGLATLNG, which must be non-null here.
	 */
	public 	AddressDB getAddressPlusLatLng(AddressDB addressDB){
		addressDB.setCoslat(Math.cos(HelperMethod.deg2rad(addressDB.getLat())));
		addressDB.setSinlat(Math.sin(HelperMethod.deg2rad(addressDB.getLat())));
		addressDB.setCoslng(Math.cos(HelperMethod.deg2rad(addressDB.getLng())));
		addressDB.setSinlng(Math.sin(HelperMethod.deg2rad(addressDB.getLng())));
		addressDB.setProvince_lat(StatusTracker.CITYDOWNLOADINGLATLNG.latitude);
		addressDB.setProvince_lng(StatusTracker.CITYDOWNLOADINGLATLNG.longitude);
		return addressDB;
	}
	
	/**
	 * Links the tags and builds the OfferDB rows first. It then saves the address with its derived
	 * fields, the ambassador, the partner and the node, and finally each tag and offer, so child
	 * rows are written after the node they point to. An SQLException from any save stops the
	 * sequence and propagates, and the rows saved before it stay saved.
	 */
	public void saveOrUpdateNodesplusTransfer(NodesDB nodesDB) throws SQLException{
		transferProperties(nodesDB);
		nodesDB.setAddressDB(getAddressPlusLatLng(nodesDB.getAddressDB()));
		addressDao.save(nodesDB.getAddressDB());
		ambassadorDao.save(nodesDB.getAmbassadorDB());
		partnerDao.save(nodesDB.getPartnerDB());
		nodesDao.save(nodesDB);
		Collection<TagsDB> lisTagsDBs = nodesDB.getListTags();
		if(lisTagsDBs!=null){
			for(TagsDB tagsDB : lisTagsDBs){
				tagsDao.save(tagsDB);
			}
		}
		Collection<OfferDB> listOfferDBs = nodesDB.getListOffertDB();
		if(listOfferDBs!=null){
			for(OfferDB offerDB : listOfferDBs){
				offerDBDao.save(offerDB);
			}
		}
	}
	
	
	/**
	 * Keys each node by getId in list order. A repeated id replaces the earlier node but keeps the
	 * key's first position, as LinkedHashMap does on re-insertion.
	 */
	public static LinkedHashMap<Integer, NodesDB> convertListNodeDatumToListNodesDB(List<NodesDB> listNodesDBs){
		LinkedHashMap<Integer,NodesDB> mapNodeDB = new LinkedHashMap<Integer,NodesDB>();
				
			for(NodesDB nodesDB : listNodesDBs){
				mapNodeDB.put(nodesDB.getId(), nodesDB);
			
			}
		return mapNodeDB;

	}
	
	/**
	 * This method returns the number of nodes within a range around a latlng
	 * @return int
	 * @throws SQLException 
	 */
	public int findByRangeCount(double lat,double lng,double range) throws SQLException{
		//range buffer plus...
		double deltarange = (2+range)/111;
		// The range is padded by 2 and divided by 111 before it reaches the DAO; for range 10 this
		// gives 12/111 ≈ 0.108. findByRange and findNodesByRangeWithOffert use the same formula.
		return	nodesDao.findByRangeCount(lat, lng, deltarange);
	}
		
	public List<NodesDB> findByRange(double lat,double lng,double range,int offset) throws SQLException{

		//range buffer plus...
		double deltarange = (2+range)/111;
		return	nodesDao.findByRange(lat, lng, deltarange, offset);

	}
	
	/**
	 * This method returns the nodes with offers within a range around a latlng,
	 * sorted by the given order field
	 * @return List of NodesDB
	 * @throws SQLException 
	 */
	public List<NodesDB> findNodesByRangeWithOffert(double lat,double lng,double range,int offset,String order) throws SQLException{
		//range buffer plus...
		double deltarange = (2+range)/111;
		return	nodesDao.findByRangeOffert(lat, lng, deltarange, offset,order);

	}
	
	/**
	 * A null offer list yields an empty collection. Each OfferDB copies the offer's id, label,
	 * type, action and barcode image and points back to nodesDB.
	 */
	public static Collection<OfferDB> getOfferDBFromOffer(List<Offer> listOffer ,NodesDB nodesDB){
		Collection<OfferDB> listOfferDB = Lists.newArrayList();
		if(listOffer!=null){
			for(Offer offer : listOffer){
				listOfferDB.add(new OfferDB(offer.getId(),offer.getLabel(), 
						offer.getType(), offer.getAction(),offer.getBarcode_img(),nodesDB));
			}
		 }
		
		return listOfferDB;
		}
	
	
	/**
	 * Works in place on the nodes in the list, and the results of the single-node calls are not
	 * collected.
	 */
	public void transferPropertiesPlusId(List<NodesDB> listNodesDB)  {
		for(NodesDB nodesDB : listNodesDB){
			transferPropertiesPlusId(nodesDB);
		}
	}
	
	public NodesDB transferPropertiesPlusId(NodesDB nodesDB)  {
		NodesDB nodesDB2 = null;
		nodesDB2 = transferProperties(nodesDB);
		return nodesDB2;
	}
	
	/**
	 * If the node already carries tags, each one is pointed back at the node; otherwise the tags
	 * are loaded by node id. A non-empty offers list is converted to OfferDB rows. Any exception,
	 * including a failing tag lookup, is logged and null is returned, though the node may already
	 * be partly changed.
	 */
	private NodesDB transferProperties(NodesDB nodesDB) {
		try {
			Collection<TagsDB> collectionTagsDBs = nodesDB.getListTags();
			if(collectionTagsDBs!=null){
			for(TagsDB tagsDB : collectionTagsDBs){
				tagsDB.setNodesDB(nodesDB);
			}
		}else{
			List<TagsDB> lisTagsDBs = tagsDao.findByNodeId(nodesDB.getId());
			nodesDB.setListTags(lisTagsDBs);
		}
			if(nodesDB.getOffers()!=null&&!nodesDB.getOffers().isEmpty()){ 
				nodesDB.setListOffertDB(getOfferDBFromOffer(nodesDB.getOffers(),nodesDB));
			}
			
		} catch (Exception e) {
			 Log.e(LOG_TAG,e.toString());
			 nodesDB = null;
		}
		return nodesDB;
	}
	
	private static Function<NodesDB, Integer> functionGetIdfromListNodeDB = 
			 new Function<NodesDB, Integer>() {

		@Override
		public Integer apply(NodesDB input) {
			return input.getId();
		}
	};
	
	/**
	 * Guava live view: ids are read from the source list on each access, so later changes to the
	 * list show through.
	 */
	public static List<Integer> getIdfromListNodeDB(List<NodesDB> listNodesDBs){
		return Lists.transform(listNodesDBs, functionGetIdfromListNodeDB);
	}
	


	public static class IsProvincePresent implements Predicate<AddressDB> {
		
		String province="";
		public IsProvincePresent(String province ){
			this.province = province;
		}
		

		@Override
		public boolean apply(AddressDB input) {
			// Compares case-insensitively. The address's province slug must be non-null, or apply
			// throws.
			return (input.getProvince_slug().equalsIgnoreCase(province));
		}
		
	}
	
	@Override
	public Map<String, Object> postRemoteObject(URI uri,
			LinkedMultiValueMap<String, String> requestValues)
			throws RestResponseException {
		return null;
	}

	@Override
	public Map<String, Object> deleteRemoteObject(URI uri)
			throws RestResponseException {
		return null;
	}

	@Override
	public Nodes getRemoteObject(URI uri, int offset, int... params)
			throws RestResponseException, SQLException {
		List<NodesDB> listNodesDBs = null;
		// params[0] selects the query: 1 lists nodes within range 10 of the current position, and
		// 39 lists nodes with offers in that range. Any other value returns an empty Nodes with
		// neither data nor meta. For 39, params[1] must exist; 1 sorts by label and any other
		// value sorts by distance.
		switch(params[0]){
		case 1:
			listNodesDBs = findByRange(StatusTracker.CURRENTLATITUDE, StatusTracker.CURRENTLONGITUDE, 10.0, offset);
			break;
		case 39:
			int sortBy = params[1];
			String order = "distance";
			if(sortBy==1){
			     order = "label";
			}
			listNodesDBs = findNodesByRangeWithOffert(StatusTracker.CURRENTLATITUDE, StatusTracker.CURRENTLONGITUDE, 10.0, offset,order);
			break;
		}
		
			Nodes nodes = new Nodes();
			if(listNodesDBs!=null){
				Meta meta = new Meta();
				meta.setPage(offset);
				// totalCount is the number of nodes returned for this offset.
				meta.setTotalCount(listNodesDBs.size());
		        nodes.setData(listNodesDBs);
                nodes.setMeta(meta);
			}
			return nodes;
	}

	@Override
	public Nodes getEvaluatesRemoteObject(URI uri)
			throws RestResponseException, SQLException {
		return null;
	}

	@Override
	public void postDeleteRemoteObject(URI uri,int nodesId,int command)
			throws RestResponseException, SQLException {
		// 16 and 17 mark the like for the sync. 18 saves the check-in.
		switch(command){
		// Commands other than 16, 17 and 18 change nothing.
		case 16:
			Date date = new Date();
			nodesDao.updateLike(nodesId, date);
			break;
		case 17:
			date = new Date();
			nodesDao.updateLike(nodesId, date);
			break;
		case 18:
			// findNodeDBById returns null when the lookup throws, and a null node saves no
			// check-in. The check-in takes StatusTracker's MYLATITUDE and MYLONGITUDE and is
			// flagged dirty.
			NodesDB nodesDB = findNodeDBById(nodesId);
			if(nodesDB!=null){
				CheckinDB checkinDB = new CheckinDB();
				checkinDB.setLat(StatusTracker.MYLATITUDE);
				checkinDB.setLng(StatusTracker.MYLONGITUDE);
				checkinDB.setDirty_checkin(true);
				checkinDB.setNodesDB(nodesDB);
				checkinDao.save(checkinDB);
			}	
			break;
		}
	}
	
	public List<AddressDB> getListProvinceDownloded(){
		List<AddressDB> list = null;
		try {
			list = addressDao.findAllProvince();
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
		return list;
	}
	
	/**
	 * Deletes offers, tags, nodes and then addresses for the province, so children go before the
	 * rows they refer to. An SQLException is logged and skips the remaining deletes, which can
	 * leave the province partly removed.
	 */
	public void deleteByProvince(String province){
		try {
			 offerDBDao.deleteByProvince(province);
			 tagsDao.deleteByProvince(province);
			 nodesDao.deleteByProvince(province);
			 addressDao.deleteByProvince(province);
		} catch (SQLException e) {
			 Log.e(LOG_TAG, e.getMessage());
		}
	}
	
	/**
	 * Uses the same order as deleteByProvince, then deletes ambassadors and partners; check-ins
	 * are not deleted here.
	 */
	public void deleteAll(){
		try {
			 offerDBDao.deleteAll();
			 tagsDao.deleteAll();
			 nodesDao.deleteAll();
			 addressDao.deleteAll();
			 ambassadorDao.deleteAll();
			 partnerDao.deleteAll();
		} catch (SQLException e) {
			 Log.e(LOG_TAG, e.getMessage());
		}
	}
	
	public AddressDB findAdressByProvinceSlug(String provinceSlug){
		AddressDB addressDB = null;
		try {
			addressDB = addressDao.findByProvinceSlug(provinceSlug);
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
		return addressDB;
	}

	/**
	 * Always asks for offset 1 within range 10 of latlng, and returns null when the query throws.
	 */
	public Nodes getByLatLng(LatLng latlng) {
		Nodes nodes = null;
		List<NodesDB> listNodesDBs=null;
		try {
			listNodesDBs = findByRange(latlng.latitude, latlng.longitude, 10.0, 1);
			nodes = new Nodes();
			Meta meta = new Meta();
			meta.setPage(1);
			meta.setTotalCount(listNodesDBs.size());
	        nodes.setData(listNodesDBs);
            nodes.setMeta(meta);
			
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
			nodes = null;
		}
	return nodes;	
	}

	

}
