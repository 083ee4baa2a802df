/*
 * Holds the analytics vocabulary of event categories, screen names and actions, and builds the
 * labels and paths attached to analytics events. Label builders start from a template constant and
 * swap its uppercase markers one at a time with String.replace, so the order of replacements
 * matters where one marker contains another. Path builders read a URI template from string
 * resources and prefix it with PRE_HTTP so UriComponentsBuilder.fromHttpUrl accepts it. They then
 * fill or append values and swap the prefix back for a leading slash, giving a relative path.
 */
package com.jalvavel.italy.utility;

import android.content.Context;

import com.jalvavel.italy.R;

import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class RestServiceUrlAnalytics {

    /**
     * Event category values; no builder in this class reads them, unlike the label templates
     * below.
     */
    public final static String CATEGORY_ANALYTICS_SETTINGS = "settings";
    public final static String CATEGORY_ANALYTICS_LANGUAGE = "change-language";
    public final static String CATEGORY_ANALYTICS_ACCOUNT = "account";
    public final static String CATEGORY_ANALYTICS_LOGOUT = "logout";
    public final static String CATEGORY_ANALYTICS_OFFER = "offer";
    public final static String CATEGORY_ANALYTICS_OFFERS = "offers";
    public final static String CATEGORY_ANALYTICS_NODE = "node";
    public final static String CATEGORY_ANALYTICS_NODES = "nodes";
    public final static String CATEGORY_ANALYTICS_FOREXCHANGE = "forexchange";
    public final static String CATEGORY_ANALYTICS_FOREXCHANGE_NODE = "forexchange-node";
    public final static String CATEGORY_ANALYTICS_PROFILO = "profile view";
    public final static String CATEGORY_ANALYTICS_USERS = "users";
    public final static String CATEGORY_ANALYTICS_SEARCH = "search";
    public final static String CATEGORY_ANALYTICS_OFFLINE = "offline";
    public final static String CATEGORY_ANALYTICS_CHECKIN = "checkin";
    public final static String CATEGORY_ANALYTICS_LIKE = "like";
    public final static String CATEGORY_ANALYTICS_UNLIKE = "unlike";
    public final static String CATEGORY_ANALYTICS_CITIES = "cities";


    /**
     * Plain keys for the language and search-term values.
     */
    public final static String LANGUAGE_LABEL = "language";
    public final static String QUERY_LABEL = "query-term";
    /**
     * Starts with & so it can follow an existing label string.
     */
    public final static String RESERVATION_ADD = "&date=X&people=Y";


    /**
     * Templates for the label builders below; each uppercase marker is a literal substring its
     * builder replaces, so renaming a marker here needs the same change in that builder.
     */
    public final static String NODES_DETAIL_LABEL = "latlng=XYZ&page=X";
    public final static String NODES_CATEGORY_DETAIL_LABEL = "category_slug=CATEGORY_SLUG&latlng=XYZ&page=X";
    public final static String NODE_DETAIL_LABEL = "node_id=NODE_ID&city_slug=CITY_SLUG&category_slug=CATEGORY_SLUG&node_title=NODE_TITLE_SLUG";

    public final static String PROFILE_LABEL = "user_id=USER_ID&username=USERNAME";

    /**
     * Screen names, kept apart from the event categories above.
     */
    public final static String SCREEN_ANALYTICS_SETTINGS = "settings view";
    public final static String SCREEN_ANALYTICS_LOGIN = "login view";
    public final static String SCREEN_ANALYTICS_REGISTER = "register view";
    public final static String SCREEN_ANALYTICS_REGISTER_SUCC = "register succ view";
    public final static String SCREEN_ANALYTICS_PASSWORD_RECOVERY = "password-recovery view";
    public final static String SCREEN_ANALYTICS_ACCOUNT = "account view";
    public final static String SCREEN_ANALYTICS_CARD = "card view";
    public final static String SCREEN_ANALYTICS_OFFER = "offer detail view";
    public final static String SCREEN_ANALYTICS_OFFERS = "offers view";
    public final static String SCREEN_ANALYTICS_STORE = "store view";
    public final static String SCREEN_ANALYTICS_NODE = "node detail view";
    public final static String SCREEN_ANALYTICS_PROFILE = "profile view";
    public final static String SCREEN_ANALYTICS_NODES = "nodes view";
    public final static String SCREEN_ANALYTICS_INFO = "useful-info view";
    public final static String SCREEN_ANALYTICS_MENU = "menu view";
    public final static String SCREEN_ANALYTICS_MORE_MENU = "more menu view";
    public final static String SCREEN_ANALYTICS_FOLLOWERS_LIST = "followers list view";
    public final static String SCREEN_ANALYTICS_FOLLOWING_LIST = "following list view";
    public final static String SCREEN_ANALYTICS_FOREXCHANGE = "forexchange";
    public final static String SCREEN_ANALYTICS_FOREXCHANGE_DETAIL = "forexchange node detail view";
    public final static String SCREEN_ANALYTICS_SEARCH = "search view";
    public final static String SCREEN_ANALYTICS_AMBASSADOR = " node suggestion view";
    public final static String SCREEN_ANALYTICS_TUTORIAL = "tutorial view";
    public final static String SCREEN_ANALYTICS_PLAN_DESTINATION = "plan destination";

    /**
     * Action values paired with the categories above.
     */
    public final static String ACTION_ANALYTICS_VIEW = "view";
    public final static String ACTION_ANALYTICS_EDIT = "edit";
    public final static String ACTION_ANALYTICS_DOWNLOAD = "download-offline";
    public final static String ACTION_ANALYTICS_LIST = "list";
    public final static String ACTION_ANALYTICS_LIST_CATEGORY = "list-by-category";
    public final static String ACTION_ANALYTICS_RESERVATIONS = "reservations";
    public final static String ACTION_ANALYTICS_DETAIL = "detail";
    public final static String ACTION_ANALYTICS_SEARCH = "search";
    public final static String ACTION_ANALYTICS_VIEW_WALL = "view-wall";
    public final static String ACTION_ANALYTICS_VIEW_FOLLOWING = "view-following-list";
    public final static String ACTION_ANALYTICS_VIEW_FOLLOWERS = "view-followers-list";
    public final static String ACTION_ANALYTICS_VIEW_BY_ACTION = "view-by-action";


    /**
     * Scheme prefix that lets fromHttpUrl parse resource paths; the path builders remove it again
     * from their results.
     */
    public final static String PRE_HTTP = "http://";


    public static String getNodesLabel(String latlng, String page) {
        // XYZ must be replaced before X, because replacing X first would turn the marker into the
        // page value followed by YZ; latlng 45.4,9.1 and page 2 give latlng=45.4,9.1&page=X here
        // and latlng=45.4,9.1&page=2 after the next line.
        String string = NODES_DETAIL_LABEL.replace("XYZ", latlng);
        string = string.replace("X", page);
        return string;
    }

    public static String getNodesCategoryLabel(String category_slug, String latlng, String page) {
        // Same order rule as getNodesLabel with the slug first, so slug food, latlng 45,9 and page
        // 3 give category_slug=food&latlng=45,9&page=3; replace is case-sensitive, so the
        // lowercase keys stay untouched.
        String string = NODES_CATEGORY_DETAIL_LABEL.replace("CATEGORY_SLUG", category_slug);
        string = string.replace("XYZ", latlng);
        string = string.replace("X", page);
        return string;
    }

    public static String getNodeLabel(String nodeId,
                                      String city_slug,
                                      String category_slug,
                                      String title_slug) {
        // Each marker is replaced independently, and the lowercase keys such as node_id survive
        // because replace is case-sensitive; a null argument makes String.replace throw
        // NullPointerException.
        String string = NODE_DETAIL_LABEL.replace("NODE_ID", nodeId);
        string = string.replace("CITY_SLUG", city_slug);
        string = string.replace("CATEGORY_SLUG", category_slug);
        string = string.replace("NODE_TITLE_SLUG", title_slug);
        return string;
    }

    public static String getProfiloLabel(int profiloId,
                                         String userName) {
        // profiloId 12 and userName u1 give user_id=12&username=u1.
        String string = PROFILE_LABEL.replace("USER_ID", String.valueOf(profiloId));
        string = string.replace("USERNAME", userName);
        return string;
    }

    public static String getProfiloActionLabel(int profiloId,
                                               String userName,
                                               String verb) {
        String profilo = getProfiloLabel(profiloId, userName);
        // Appends the verb pair, so verb like gives user_id=12&username=u1&verb=like.
        String string = profilo + "&" + "verb" + "=" + verb;
        return string;
    }

    public static String getOffertsPath(Context context, String latlng) {
        // With PRE_HTTP in front, the first segment of the resource path is parsed as the host.
        String path = PRE_HTTP + context.getString(R.string.analytics_offers_path);
        // latlng is added as a query parameter, and build() stores it without encoding.
        UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(path).queryParam("latlng", latlng).build();
        // Swapping the scheme for a slash means a resource value of offers with latlng 45,9 yields
        // /offers?latlng=45,9.
        return uriComponents.toString().replace(PRE_HTTP, "/");
    }

    public static String getOffertPath(Context context,
                                       int nodeId,
                                       String city_slug,
                                       String category_slug,
                                       String node_title,
                                       String offertLabel) {
        String path = PRE_HTTP + context.getString(R.string.analytics_offer_path);
        // The resource's template variables are filled positionally as nodeId, city_slug,
        // category_slug, node_title, offertLabel, so its placeholders must appear in that order.
        UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(path)
                .buildAndExpand(nodeId, city_slug, category_slug, node_title, offertLabel);
        return uriComponents.toString().replace(PRE_HTTP, "/");
    }

    public static String getQrCode(Context context,
                                   String nodeId,
                                   String category_slug,
                                   String node_title) {
        String path = PRE_HTTP + context.getString(R.string.analytics_qr_code_scanned);
        // Three template variables are filled in the order nodeId, category_slug, node_title.
        UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(path)
                .buildAndExpand(nodeId, category_slug, node_title);
        // As in the other path builders, the result is a relative path starting with a slash.
        return uriComponents.toString().replace(PRE_HTTP, "/");
    }
}
