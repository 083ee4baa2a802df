/*
 * Builds the request URLs for the app's REST API and for public share pages, with one static
 * method per endpoint and no state of its own. Each method appends a path template, read from a
 * string resource through the given Context, to a base URL and parses it with Spring's
 * UriComponentsBuilder. It then adds query parameters and either builds the result as is or fills
 * the template's placeholders in order with buildAndExpand. Most API methods read the session
 * token, user id, search radius or device position from StatusTracker's static fields at call
 * time, so those must be set before calling. The node-list builder also reads the current filters
 * from the FilterDatum singleton, and the methods that take free text call encode() before
 * returning.
 */
package com.jalvavel.italy.utility;

import android.content.Context;

import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.model.filter.FilterDatum;
import com.jalvavel.italy.model.filters.SuperCategory;

import java.net.URI;
import java.util.Calendar;
import java.util.List;

import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Every member is static. Methods return unencoded UriComponents unless noted, a builder, a
 * java.net.URI or a String, and callers choose how to send them.
 */
public class RestServiceUrlHelper { 
	
	/**
	 * Read once when the class loads: the api.base.url system property overrides the default, so
	 * changing the property later does not affect URLs built afterwards. Resource paths are
	 * concatenated directly, with no separator added.
	 */
	private static final String API_BASE_URL = System.getProperty("api.base.url", "https://www.travelguide.example/api");
	
	/**
	 * Base for public share-page links. Unlike the API base it cannot be overridden, and links
	 * built on it carry no token.
	 */
	private static final String SITE_BASE_URL = "http://www.travelguide.example";
	
	
	/**
	 * Plain node-list endpoint with no query parameters, no token and no placeholder expansion.
	 */
	public static UriComponents getUriBaseListNodes(Context context) {
		
		String urlBase = API_BASE_URL + context.getString(R.string.api_url_nodes);
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.build();
		
		return uriComponents;
	}
	
	
	/**
	 * Built with no token and no placeholders, straight from the base plus the resource path.
	 */
	public static UriComponents getUriRegistration(Context context) {
		
		String urlBase = API_BASE_URL + context.getString(R.string.api_url_registration);
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase).build();
		
		return uriComponents;
	}
	

	/**
	 * Builds a paged node search around the device position, adding one query parameter per active
	 * filter stored in FilterDatum. Fixed parameters come first, then category, order, icons,
	 * price, tour, check-in, reservable, tags and finally the token. With category 7, icons [a,b],
	 * tour 1 and nothing else set, the query is latlng, radius, extended=1, page, category_id=7,
	 * icons[]=a, icons[]=b, is_tour=1, token.
	 */
	public static UriComponents getUriListNodes(String url, int nextPage) {

		String latlng = HelperMethod.returnStringApiLatLng();
				
		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(url)
				.queryParam("latlng", latlng)
				.queryParam("radius", StatusTracker.RADIUS)
				.queryParam("extended", "1")
				.queryParam("page", nextPage);
		
		// FilterDatum is a shared singleton, so the URL reflects whatever filters were stored
		// there at the moment of the call.
		FilterDatum filterDatum = FilterDatum.getInstance();
		
		int categorieId = filterDatum.getCategory();
		String firstFilter = filterDatum.getFirstFilter(); 
		// listIcon must be non-null because isEmpty is called on it; an empty list simply adds no
		// icons[] entries.
		List<String> listIcon = filterDatum.getListIcon();
		String price = filterDatum.getPrice();
		int tour = filterDatum.getTour();
		int reservable = filterDatum.getRiservati();
		// Boxed so that null can stand for no check-in place chosen, separate from every integer
		// value.
		Integer placeYouAre = filterDatum.getPlaceYouAre();
		
		List<SuperCategory> rawListTag = filterDatum.getListSuperCategory();
		
		// Only the super-categories that pass HelperMethod.tagSelectedPredicate are sent; the
		// others are dropped here.
		List<SuperCategory> listTag = getListTagSelected(rawListTag);
		
		// -1 is the sentinel for no category, so any other value, including 0, is sent.
		if (categorieId != -1){
			uriComponentsBuilder.queryParam("category_id", categorieId);
		}
		
		// Null and empty strings both skip the parameter.
		if (!Strings.isNullOrEmpty(firstFilter)) {
			uriComponentsBuilder.queryParam("order_by", firstFilter);
		}
		
		if (!listIcon.isEmpty()) {
			for (String valueIcon : listIcon) {
				// queryParam appends rather than replaces, so each icon becomes its own icons[]
				// entry under the same name.
				uriComponentsBuilder.queryParam("icons[]", valueIcon);
			}
		}
		
		if (!Strings.isNullOrEmpty(price)) {
			uriComponentsBuilder.queryParam("price", price);
		}
		
		// Only the value 1 turns the tour filter on; 0 or any other value leaves the parameter
		// out.
		if (tour == 1) {
			uriComponentsBuilder.queryParam("is_tour", 1);
		}
		
		if (placeYouAre != null) {
			//set qualche valore se utente selezione place_you_are
			uriComponentsBuilder.queryParam("checked_in", placeYouAre);
		}
		
		// As with tour, only 1 adds the parameter.
		if (reservable == 1) {
			uriComponentsBuilder.queryParam("reservable", 1);
		}
		
		// Lists.transform returns a lazy view, so HelperMethod.getListIdSuperCategory runs on each
		// selected tag while the loop below iterates, not on this line.
		List<Integer> intListTag = Lists.transform(listTag, HelperMethod.getListIdSuperCategory);
		
		if (!intListTag.isEmpty()) {
			for (Integer integer : intListTag) {
				uriComponentsBuilder.queryParam("tags[]", integer);
			}
		}
		
		// The token is appended after every filter, so it is the last query parameter.
		uriComponentsBuilder.queryParam("token", StatusTracker.TOKEN);
		
		// build() does not encode, so filter values containing reserved characters reach the
		// caller unescaped.
		return uriComponentsBuilder.build();
		
	}
	
	
	/**
	 * Paged list of evaluable nodes; page and token are its only parameters.
	 */
	public static UriComponents getUriListNodesEvaluables(Context context, int nextPage) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_evaluables).toString();
				
		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("page", nextPage)
				.queryParam("token", StatusTracker.TOKEN);
		
		return uriComponentsBuilder.build();
		
	}
	
	
	/**
	 * The node-info template is filled in order with the node id and the literal segment
	 * "comments". The same template, with other literal segments, serves reservations, photos,
	 * likes and check-ins further down.
	 */
	public static UriComponents getListComments(Context context, int nodeId, int page) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();
		

		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN);

		// Page 1 or lower sends no page parameter, so the server's default applies; page 2 adds
		// page=2 after the token.
		if (page > 1) {
			uriComponentsBuilder = uriComponentsBuilder.queryParam("page", page);
		}
		
		UriComponents uri = uriComponentsBuilder.buildAndExpand(nodeId, "comments");
				
		return uri;
	}
	
	/**
	 * Same URL as getListComments for its first page, with no page parameter.
	 */
	public static UriComponents postComment(Context context, int nodeId) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();

		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN);
		
		UriComponents uri = uriComponentsBuilder.buildAndExpand(nodeId, "comments");
				
		return uri;
	}
	
	/**
	 * This template takes two placeholders, filled with the node id first and the comment id
	 * second.
	 */
	public static UriComponents deleteComments(Context context, int nodeId, int commentId) {
		
		String ueldDeletComment = API_BASE_URL + context.getText(R.string.api_url_node_comment).toString();

		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(ueldDeletComment)
				.queryParam("token", StatusTracker.TOKEN);

		UriComponents uri = uriComponentsBuilder.buildAndExpand(nodeId, commentId);

		return uri;
	}
	
	
	/**
	 * The single placeholder is filled with the node id.
	 */
	public static UriComponents getReservationsLast(Context context, int nodeId) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_reservation_last).toString();

		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN);

		return uriComponentsBuilder.buildAndExpand(nodeId);
		
	}
	
	
	/**
	 * Node-info template with "reservations" as the second value.
	 */
	public static UriComponents postReservation(Context context, int nodeId) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();

		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN);
		
		return uriComponentsBuilder.buildAndExpand(nodeId, "reservations");
		
	}
	
	/**
	 * Expanded with the node id, then the reservation id; swapping the arguments would swap the
	 * path segments.
	 */
	public static UriComponents deleteReservation(Context context, int nodeId, int idReservation) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_reservation).toString();

		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN);

		return uriComponentsBuilder.buildAndExpand(nodeId, idReservation);
		
	}
	
	
	/**
	 * Node-info template with "photos" as the second value; postUploadPhoto builds an identical
	 * URL.
	 */
	public static UriComponents getListPhothos(Context context, int nodeId) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId, "photos");

		return uriComponents;
	}
	
	
	/**
	 * Built with neither a token nor expansion, so any placeholders in the node-info template
	 * remain in the returned components.
	 */
	public static UriComponents getNodeBaseInfo(Context context) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase).build();
		
		return uriComponents;
	}
	
	
	/**
	 * Starts from a URI supplied by the caller instead of a resource; buildAndExpand fills any
	 * placeholders it has with the node id and "likes", in that order.
	 */
	public static UriComponents likePostDelete(URI urlPost, int nodeId) {

		UriComponents uriComponents = UriComponentsBuilder.fromUri(urlPost)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId, "likes");
		
		return uriComponents;

	}
	
	
	/**
	 * Resource-based counterpart of the overload above, producing the node-info URL with "likes".
	 * Nothing in the URL tells adding a like from removing one.
	 */
	public static UriComponents likePostDelete(Context context, int nodeId) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId, "likes");
				
		return uriComponents;
	}
	
	

	
	/**
	 * Sends the stored device position as "lat,lng" and tags the check-in via=button; latitude
	 * 45.1 and longitude 9.2 give latlng=45.1,9.2.
	 */
	public static UriComponents checkinPost(URI urlPost, int nodeId) {
		
		UriComponents uriComponents = UriComponentsBuilder.fromUri(urlPost)
				.queryParam("latlng", String.valueOf(StatusTracker.MYLATITUDE)+","+String.valueOf(StatusTracker.MYLONGITUDE))
				.queryParam("via", "button")
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId, "checkins");
		
		return uriComponents;
	}
	
	/**
	 * Same as the previous overload, but the position comes from the arguments instead of
	 * StatusTracker.
	 */
	public static UriComponents checkinPost(URI urlPost, double lat, double lng, int nodeId) {
		
		UriComponents uriComponents = UriComponentsBuilder.fromUri(urlPost)
				.queryParam("latlng", String.valueOf(lat)+","+String.valueOf(lng))
				.queryParam("via", "button")
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId, "checkins");
		
		return uriComponents;
	}
	
	
	/**
	 * Resource-based check-in tagged via=offer rather than via=button; the position again comes
	 * from StatusTracker.
	 */
	public static UriComponents checkinPost(Context context, int nodeId) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("latlng", String.valueOf(StatusTracker.MYLATITUDE)+","+String.valueOf(StatusTracker.MYLONGITUDE))
				.queryParam("via", "offer")
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId, "checkins");

		return uriComponents;	
		
	}
	
	
	/**
	 * Builds the same URL as getListPhothos.
	 */
	public static UriComponents postUploadPhoto(Context context, int nodeId) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId, "photos");

		return uriComponents;
	}
	
	
	/**
	 * Paged timeline for any profile id; verb is an optional filter, skipped when null or empty,
	 * and is appended after the token.
	 */
	public static UriComponents getProfiloTimeline(Context context, int nextPage, int profiloId, String verb) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_profile_timeline);
		
		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("page", nextPage)
				.queryParam("token", StatusTracker.TOKEN);

		if(!Strings.isNullOrEmpty(verb)){
			uriComponentsBuilder.queryParam("verb", verb);
		}
		
		UriComponents uriComponents = uriComponentsBuilder.buildAndExpand(profiloId);
		
		return uriComponents;
	}
	
	
	/**
	 * Same shape as getProfiloTimeline, built against the wall resource.
	 */
	public static UriComponents getProfiloWall(Context context, int nextPage, int profiloId, String verb) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_profile_wall);
				
		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("page", nextPage)
				.queryParam("token", StatusTracker.TOKEN);

		if(!Strings.isNullOrEmpty(verb)){
			uriComponentsBuilder.queryParam("verb", verb);
		}
		
		UriComponents uriComponents = uriComponentsBuilder.buildAndExpand(profiloId);
		
		return uriComponents;
	}
	
	/**
	 * Cover and picture URLs are always expanded with the logged-in user's id from StatusTracker,
	 * never with a passed-in id.
	 */
	public static UriComponents postProfiloCover(Context context) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_profile_cover);
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID);
		
		return uriComponents;
	}
	
	
	public static UriComponents postProfiloPicture(Context context) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_profile_picture);
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID);
		
		return uriComponents;
		
	}
	
	
	/**
	 * Profile of any user, given by profiloId.
	 */
	public static UriComponents getProfilo(Context context, int profiloId) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_profile);
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(profiloId);
					
		return uriComponents;
	}
	
	
	/**
	 * The current user's profile, identified by StatusTracker.USERID, with a gak=1 flag that
	 * getProfilo does not send.
	 */
	public static UriComponents getProfiloGak(Context context) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_profile);
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.queryParam("gak", 1)
				.buildAndExpand(StatusTracker.USERID);
		
		return uriComponents;
	}
	
	
	/**
	 * Full node details: extended=1 plus the token, with the node id filling the single
	 * placeholder.
	 */
	public static UriComponents getNodeExtraInformation(Context context, int nodeId) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node).toString();
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("extended", "1")
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId);
		
		return uriComponents;
	}
	
	
	/**
	 * Public node data, built with no token and no query parameters.
	 */
	public static UriComponents getNodePubInformation(Context context, int nodeId) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_pub).toString();
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.buildAndExpand(nodeId);
		
		return uriComponents;
		
	}
	
	
	/**
	 * Categories are requested with extended=0, whereas the node methods send 1.
	 */
	public static UriComponents getCategories(Context context) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_categorie).toString();
				
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("extended", "0")
				.queryParam("token", StatusTracker.TOKEN)
				.build();
		
		return uriComponents;
	}
	
	
	/**
	 * Nodes around a position given as a string rather than the device position used by
	 * getUriListNodes; latlng is passed through unchanged.
	 */
	public static UriComponents getNodesLatLng(Context context, String latlng){
    	
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_nodes).toString();
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("latlng", latlng)
				.queryParam("extended", "1")
				.queryParam("radius", StatusTracker.RADIUS)
				.queryParam("token", StatusTracker.TOKEN)
				.build();
		
		return uriComponents;
	}
	

    /**
     * Free-text input is encoded before returning, so a space in the query becomes %20; "san
     * marco" is sent as q=san%20marco.
     */
    public static UriComponents getSuggestion(Context context, String query, int page) {
    	
    	String urlBase = API_BASE_URL + context.getText(R.string.api_url_cities);    	
      
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
        		.queryParam("q", query)
        		.queryParam("page", page)
        		.queryParam("token", StatusTracker.TOKEN)
        		.build();
		
		return uriComponents.encode();
    }
    
    
    /**
     * Like getSuggestion, but against the search resource and with extended=1.
     */
    public static UriComponents getSearch(Context context, String query, int page) {
    	
    	String urlBase = API_BASE_URL + context.getText(R.string.api_url_search);    	
      
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
        		.queryParam("q", query)
        		.queryParam("page", page)
        		.queryParam("extended", "1")
        		.queryParam("token", StatusTracker.TOKEN)
        		.build();
		return uriComponents.encode();
    }
    
    
    /**
     * Node search by text uses the parameter name ql, not q.
     */
    public static UriComponents getNodesSugestion(Context context, String query, int page){
    	
    	String urlBase = API_BASE_URL + context.getText(R.string.api_url_nodes);    	
      
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
        		.queryParam("ql", query)
        		.queryParam("page", page)
        		.queryParam("extended", "1")
        		.queryParam("token", StatusTracker.TOKEN)
        		.build();
		
		return uriComponents.encode();
		
    }
    
    
    /**
     * Encoded after building, like the other free-text lookups, here against the users resource.
     */
    public static UriComponents getProfiloDBSuggestion(Context context, String query, int page) {
    	
    	String urlBase = API_BASE_URL + context.getText(R.string.api_url_users);    	
        
		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder
				.fromHttpUrl(urlBase)
          		.queryParam("q", query)
          		.queryParam("page", page)
          		.queryParam("token", StatusTracker.TOKEN);
		
		return uriComponentsBuilder.build().encode();
	}
	

	/**
	 * Check-in tagged via=qrcode. Unlike the other check-in URLs, it sends no latlng.
	 */
	public static UriComponents getCheckinCamera(Context context, int nodeId) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_node_info).toString();
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.queryParam("via", "qrcode")
				.buildAndExpand(nodeId, "checkins");
		
		return uriComponents;
	}
	
	
	/**
	 * Built with no token and no expansion.
	 */
	public static UriComponents postResetPassword(Context context) {
		
		String urlBase = API_BASE_URL + context.getString(R.string.api_url_reset_password);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.build();
		
		return uriComponents;
		
	}
	

	/**
	 * Returns the builder rather than built components so the caller can append more parameters
	 * before building; getUriListNodesWithOffert does exactly that.
	 */
	public static UriComponentsBuilder getUriListNodesWithOffertBuilder(URI url, int nextPage){
		
		
		String latlng = HelperMethod.returnStringApiLatLng();
		
		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder
				.fromUri(url)
				.queryParam("with_offers", 1)
				.queryParam("page", nextPage)
				.queryParam("token", StatusTracker.TOKEN)
				.queryParam("latlng", latlng);
		
		return uriComponentsBuilder;
	}
	
	
	/**
	 * Adds the optional filters to the offers builder: category when it is not -1, order_by=offer
	 * only when addOrderOffert is 1, and extended=1 always. Page 3, addOrderOffert 0 and category
	 * -1 give with_offers=1, page=3, token, latlng, extended=1.
	 */
	public static UriComponents getUriListNodesWithOffert(URI url, int nextPage, int addOrderOffert, int categorieId){
		
		UriComponentsBuilder uriComponentsBuilder = getUriListNodesWithOffertBuilder(url, nextPage);
		
		if (categorieId != -1){
			uriComponentsBuilder.queryParam("category_id", categorieId);
		}
		
		if (addOrderOffert == 1) {
			uriComponentsBuilder.queryParam("order_by", "offer");
		}
		
		uriComponentsBuilder.queryParam("extended", "1");

		UriComponents uriComponents = uriComponentsBuilder.build();
		
		return uriComponents;
		
	}
	
	
	/**
	 * The purchase template is filled with the node id, then the check-in id.
	 */
	public static UriComponents postChekinPurchase(Context context, int nodeId, int checkinId) {
		
		String urlBase = API_BASE_URL + context.getString(R.string.api_url_checkin_purchase);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId, checkinId);

		return uriComponents;

	}
	
	
	/**
	 * Expanded with the current user's id from StatusTracker.
	 */
	public static UriComponents postSubscriptions(Context context) {
		
		String urlBase = API_BASE_URL + context.getString(R.string.api_url_subscriptions);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID);
		
		return uriComponents;

	}
	
	
	/**
	 * Returns a java.net.URI instead of UriComponents; the province string fills the single
	 * placeholder.
	 */
	public static URI getOfflineProvince(Context context, String province){
		
		String urlBase = API_BASE_URL + context.getString(R.string.api_url_offline);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(province);

		return uriComponents.toUri();
		
	}
	
	
	/**
	 * Expanded with the current user's id; the request carries only the token in its query.
	 */
	public static UriComponents postAmbassador(Context context) {
		
		String ambassadorUrl = API_BASE_URL + context.getString(R.string.api_url_ambassador);
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(ambassadorUrl)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID);
		
		return uriComponents;
	}
	

	/**
	 * Same pattern as postAmbassador, built against the locations resource.
	 */
	public static UriComponents postLocations(Context context) {
		
		String urlLocation = API_BASE_URL + context.getString(R.string.api_url_locations);
				
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlLocation)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID);
				
		return uriComponents;
	}
	
	
	/**
	 * This resource is built without expansion, with only the token added.
	 */
	public static UriComponents postSuggestion(Context context) {
		
		String urlSuggestion = API_BASE_URL + context.getText(R.string.api_suggestions).toString();
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlSuggestion)
				.queryParam("token", StatusTracker.TOKEN)
				.build();
		
		
		return uriComponents;
	}
	
	
	/**
	 * Token endpoint, built bare with no query parameters.
	 */
	public static UriComponents getUriApiToken(Context context) {

		String apiUrlToken = API_BASE_URL + context.getText(R.string.api_url_token).toString();

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(apiUrlToken)
				.build();
		
		return uriComponents;
		
	}
	
	
	/**
	 * Same endpoint as getUriApiToken, but here the device is identified in the query, by regId
	 * and di_type=android, rather than in the path.
	 */
	public static UriComponents deleteUriApiToken(Context context, String regId){
		
		String apiUrlToken = API_BASE_URL + context.getText(R.string.api_url_token).toString();
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(apiUrlToken)
				.queryParam("di_identifier", regId)
				.queryParam("di_type", "android")
				.queryParam("token", StatusTracker.TOKEN)
				.build();
		return uriComponents;
		
	}
	

	/**
	 * Expands two placeholders in order, the user id and then the country code; the device
	 * position goes in the query.
	 */
	public static UriComponents postProfileWelcome(Context context) {
    	
		String latlng = HelperMethod.returnStringApiLatLng();
		
		String urlWelcome = API_BASE_URL + context.getText(R.string.api_url_welcome);
		
		UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlWelcome)
				.queryParam("latlng", latlng)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID, StatusTracker.COUNTRY_CODE);
    	
        return uriComponents;
    }
	
	
	/**
	 * Profiles followed by profiloId, paged.
	 */
	public static UriComponents getFollowees(Context context, int page, int profiloID){
		
		String urlFollowee = API_BASE_URL + context.getText(R.string.api_url_followees);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlFollowee)
		       	.queryParam("page", page)
		       	.queryParam("token", StatusTracker.TOKEN)
		       	.buildAndExpand(profiloID);

        return uriComponents;
        
	}
	
	
	/**
	 * Followers of profiloId, paged.
	 */
	public static UriComponents getFollowers(Context context, int page, int profiloID){

		String urlFU = API_BASE_URL + context.getText(R.string.api_url_followers);
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlFU)
				.queryParam("page", page)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(profiloID);
        
        return uriComponents;
        
	}
	
	
	/**
	 * Same URL as getFollowers without the page parameter.
	 */
	public static UriComponents postDeleteFollowers(Context context, int profiloID) {
		
		String urlFU = API_BASE_URL + context.getText(R.string.api_url_followers);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlFU)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(profiloID);

        return uriComponents;

	}
	
	
	/**
	 * Uses the plural planned-destinations resource; getPlanned reads a different, singular
	 * resource.
	 */
	public static UriComponents postPlanned(Context context) {
		
		String plannedUrl = API_BASE_URL + context.getText(R.string.api_url_profile_planned_destinations);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(plannedUrl)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID);

		return uriComponents;

	}

	
	/**
	 * Expanded with the current user's id.
	 */
	public static UriComponents getPlanned(Context context) {
		
		String plannedUrl = API_BASE_URL + context.getText(R.string.api_url_profile_planned_destination);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(plannedUrl)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID);

		return uriComponents;

	}
	
	
	/**
	 * Place-autocomplete URL. The api.place.url system property, read on every call, overrides the
	 * resource value. The query carries the key from the server_api_key resource instead of the
	 * app token, and encode() escapes the city text.
	 */
	public static UriComponents getGooglePlace(Context context, String city) {
		
		String googleAutoComplete = System.getProperty("api.place.url", context.getString(R.string.api_url_google_place));

		String serverApiKey = context.getString(R.string.server_api_key);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(googleAutoComplete)
				.queryParam("input", city)
				.queryParam("types", "geocode")
				.queryParam("language", StatusTracker.COUNTRY_CODE)
				.queryParam("key", serverApiKey)
				.build();
		
		return uriComponents.encode();
	}
	
	
	/**
	 * Built with only the token and no expansion.
	 */
	public static UriComponents postPromotionalCode(Context context) {

		String promoCodeUrl = API_BASE_URL + context.getText(R.string.api_url_promotional_code);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(promoCodeUrl)
				.queryParam("token", StatusTracker.TOKEN)
				.build();
		
		return uriComponents;
	}
	
	
	/**
	 * Device registration for the current user, with the user id filling the placeholder.
	 */
	public static UriComponents postGCMRegistration(Context context) {

		String gcmRegistrationUrl = API_BASE_URL + context.getText(R.string.api_url_device_identifiers);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(gcmRegistrationUrl)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(StatusTracker.USERID);

		return uriComponents;

	}
	
	
	/**
	 * Vote on an evaluable node, with the node id filling the single placeholder.
	 */
	public static UriComponents postEvaluablesNode(Context context, int nodeId) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_evaluables_votes);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId);

		return uriComponents;

	}

	
	/**
	 * Paged ranking of ambassadors for a date range and a zone range.
	 */
	public static UriComponents getStatsTopAmbassadorUrl(Context context, String pDate, String pZone, int page) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_stats_top_ambassadors);
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("date_range", pDate)
				.queryParam("zone_range", pZone)
				.queryParam("page", page)
				.queryParam("token", StatusTracker.TOKEN)
				.build();

		return uriComponents;
		
	}
	

	/**
	 * Same as the previous overload, adding zone_id between zone_range and page.
	 */
	public static UriComponents getStatsTopAmbassadorUrl(Context context, String pDate, String pZone, int pZoneId, int page) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_stats_top_ambassadors);
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("date_range", pDate)
				.queryParam("zone_range", pZone)
				.queryParam("zone_id", pZoneId)
				.queryParam("page", page)
				.queryParam("token", StatusTracker.TOKEN)
				.build();

		return uriComponents;
		
	}
	
	/**
	 * Share link on the site base, with no token and no timestamp, returned as a String.
	 */
	public static String getStatsTopAmbassadorUrlClassificaShare(Context context, String pDate, String pZone, int pZoneId) {
		
		String urlBase = SITE_BASE_URL + context.getText(R.string.api_url_stats_share_top_ambassadors);
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("date_range", pDate)
				.queryParam("zone_range", pZone)
				.queryParam("zone_id", pZoneId)
				.build();

		return uriComponents.toString();
	}
	
	
	/**
	 * Adds ts set to the current time in milliseconds, so calls made at different moments yield
	 * different links; a call at epoch millisecond 1000 appends ts=1000.
	 */
	public static String getStatsTopAmbassadorUrlShare(Context context, String pDate, String pZone) {

		Calendar mCalendar = Calendar.getInstance();
		long time = mCalendar.getTimeInMillis();
		
		String urlBase = SITE_BASE_URL + context.getText(R.string.api_url_stats_share_top_ambassadors);
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("date_range", pDate)
				.queryParam("zone_range", pZone)
				.queryParam("ts", time)
				.build();

		return uriComponents.toUriString();
		
	}
	
	
	/**
	 * Paged zone ranking, built with the same parameters as the ambassador ranking.
	 */
	public static UriComponents getStatsTopZoneUrl(Context context, String pDate, String pZone, int page) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_stats_top_zone);
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("date_range", pDate)
				.queryParam("zone_range", pZone)
				.queryParam("page", page)
				.queryParam("token", StatusTracker.TOKEN)
				.build();

		return uriComponents;
		
	}
	

	/**
	 * Zone share link; like getStatsTopAmbassadorUrlShare, it adds the current time as ts.
	 */
	public static String getStatsTopZoneUrlShare(Context context, String pDate, String pZone) {
		
		Calendar mCalendar = Calendar.getInstance();
		long time = mCalendar.getTimeInMillis();
		
		String urlBase = SITE_BASE_URL + context.getText(R.string.api_url_stats_share_top_zone);
		
		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("date_range", pDate)
				.queryParam("zone_range", pZone)
				.queryParam("ts", time)
				.build();

		return uriComponents.toUriString();
		
	}
	
	
	/**
	 * Built with only the token.
	 */
	public static UriComponents getStatsGift(Context context) {

		String urlBase = API_BASE_URL + context.getText(R.string.api_url_stats_gift);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.build();

		return uriComponents;
		
	}
	
	
	/**
	 * Three placeholders are filled in order: the user id, the literal "android", then the
	 * registration id. This order differs from the argument order, where pRegId comes first.
	 */
	public static UriComponents deleteGCMRegistration(Context context, String pRegId, String pUserId) {

		String gcmRegistrationUrl = API_BASE_URL + context.getText(R.string.api_url_device_identifiers_delete);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(gcmRegistrationUrl)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(pUserId,"android",pRegId);

		return uriComponents;

	}
	
	
	/**
	 * Issue report for a node, with the node id filling the placeholder.
	 */
	public static UriComponents postIssues(Context context, int nodeId) {

		String issuesUrl = API_BASE_URL + context.getText(R.string.api_url_issues);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(issuesUrl)
				.queryParam("token", StatusTracker.TOKEN)
				.buildAndExpand(nodeId);

		return uriComponents;

	}
	
	
	/**
	 * Users near latlng, filtered by ambassador_type and paged.
	 */
	public static UriComponents getAmbassadorType(Context context, String latlng, int ambassadortype, int nextPage) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_users);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.queryParam("latlng", latlng)
				.queryParam("page", nextPage)
				.queryParam("ambassador_type", ambassadortype)
				.build();

		return uriComponents;

	}
	
	
	/**
	 * Settings endpoint, built with only the token.
	 */
	public static UriComponents getSettings(Context context) {
		
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_settings);

		UriComponents uriComponents = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("token", StatusTracker.TOKEN)
				.build();
		
		return uriComponents;
		
	}
	
	/**
	 * Tag lookup. The search text is always sent, category only when it is not -1, and one icons[]
	 * entry per selected type. The list must be non-null; the token goes last and the result is
	 * encoded.
	 */
	public static UriComponents getListTags(Context context, String searchTag, int categoryId, List<String> listTipologySelected){
				
		String urlBase = API_BASE_URL + context.getText(R.string.api_url_tag);
				
		UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder
				.fromHttpUrl(urlBase)
				.queryParam("q", searchTag);
		
		if (categoryId != -1){
			uriComponentsBuilder.queryParam("category_id", categoryId);
		}
		
		if (!listTipologySelected.isEmpty()) {
			for (String string : listTipologySelected) {
				uriComponentsBuilder.queryParam("icons[]", string);
			}
		}
		
		uriComponentsBuilder.queryParam("token", StatusTracker.TOKEN);
		
		UriComponents uri = uriComponentsBuilder.build().encode();
		
		return uri;
		
	}
	
	
	/**
	 * Copies Guava's filtered view into a new ArrayList, so the returned list does not follow
	 * later changes to listTag.
	 */
	public static List<SuperCategory> getListTagSelected(List<SuperCategory> listTag){
		
		return Lists.newArrayList(
				Collections2.filter(listTag, HelperMethod.tagSelectedPredicate));
		
	}
	
}
