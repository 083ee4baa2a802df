/*
 * Exposes a content provider that maps URIs under one authority to suggestion lookups, to reads of
 * like and check-in rows flagged dirty, to an update of one node row and to a delete of one
 * check-in row. A static UriMatcher turns each incoming URI into an integer code. Query, update,
 * delete and getType each switch on that code and throw IllegalArgumentException for codes they do
 * not handle. Database work goes through the DatabaseHelper obtained in onCreate, so onCreate must
 * run before any other entry point. Update and delete notify observers of the URI after the
 * change.
 */
package com.jalvavel.italy.provaider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.R;
import com.jalvavel.italy.model.suggestion.SuggestionDatum;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.runnable.FindSuggestionCallable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThousandProvaider extends ContentProvider {


    /**
     * Column order matches the three values written into each row in getSuggestionsFromWeb: id,
     * city name and province name.
     */
    private String columns[] = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2};
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    public static final String AUTHORITY = "com.jalvavel.italy.provaider.ThousandProvaider";
    public static final Uri CONTENT_URI_NODES = Uri.parse("content://" + AUTHORITY + "/nodes");
    public static final Uri CONTENT_URI_NODES_LIKE = Uri.parse("content://" + AUTHORITY + "/nodes/like" );
    public static final Uri CONTENT_URI_NODES_CHECKIN = Uri.parse("content://" + AUTHORITY + "/nodes/checkin" );


    // UriMatcher stuff


    private static final int SEARCH_WORDS = 0;
    private static final int GET_WORD = 1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int GET_LIKE_DIRTY = 3;
    private static final int POST_LIKE_DIRTY = 4;
    private static final int GET_CHECKIN_DIRTY = 5;
    private static final int DELETE_CHECKIN_DIRTY = 6;



    /**
     * MIME type for the entire nodes.
     */
    public static final String WORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.thousandprovaider.nodes";
    public static final String CHECKINS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.thousandprovaider.nodes.checkin";
    public static final String LIKES_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.thousandprovaider.nodes.like";
    /**
     * MIME type for individual nodes.
     */
    public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.thousandprovaider.nodes";
    public static final String CHECKIN_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.thousandprovaider.nodes.checkin";
    public static final String LIKE_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.thousandprovaider.nodes.like";

    /**
     * Builds up a UriMatcher for node, like, checkin and search suggestion queries.
     */
    private static UriMatcher buildUriMatcher() {
        // URIs that were never registered match NO_MATCH (-1), which sends every switch below to
        // its default branch and an exception.
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // to get definitions...
        matcher.addURI(AUTHORITY, "nodes", SEARCH_WORDS);
        // Because # accepts only digits, nodes/like and nodes/checkin reach their own codes rather
        // than GET_WORD.
        matcher.addURI(AUTHORITY, "nodes/#", GET_WORD);
        // dirty likes and checkins...
        matcher.addURI(AUTHORITY, "nodes/like", GET_LIKE_DIRTY);
        // The trailing number is the row id, which update and delete later read as path segment 2.
        matcher.addURI(AUTHORITY, "nodes/like/#", POST_LIKE_DIRTY);
        matcher.addURI(AUTHORITY, "nodes/checkin", GET_CHECKIN_DIRTY);
        matcher.addURI(AUTHORITY, "nodes/checkin/#", DELETE_CHECKIN_DIRTY);

        // to get suggestions...
        matcher.addURI(AUTHORITY,  SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        // Both the bare suggestion path and one with a trailing segment map to SEARCH_SUGGEST;
        // query takes the text from selectionArgs, not from that segment.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        return matcher;
    }


    
    private DatabaseHelper databaseHelper;
    private static final String LOG_TAG = "ThousandProvaider";
    /**
     * A single worker runs the web suggestion lookups one at a time, while the caller still blocks
     * on the returned Future.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Holds the most recently submitted web lookup.
     */
    private Future<List<SuggestionDatum>> futureSuggestion;


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

         
        int rowsDeleted = 0;

        switch (sURIMatcher.match(uri)) {

            case DELETE_CHECKIN_DIRTY:
                // For nodes/checkin/42 the segments are nodes, checkin and 42, so index 2 yields
                // "42".
                String id = uri.getPathSegments().get(2);
                rowsDeleted =  deleteChekinDirty("checkindb", id);
                // Notifying after the delete lets observers of this URI re-query and see the
                // removed row.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                // Only the delete of a single check-in by id is accepted; every other URI is
                // rejected.
                throw new IllegalArgumentException("Uri " + uri + " is not" +
                        "valid");
        }

        return rowsDeleted;

    }

    @Override
    public String getType(Uri uri) {

        String type = null;

        // Directory URIs get the dir base type, URIs ending in an id get the item base type, and
        // suggestion URIs get the type SearchManager expects.
        switch (sURIMatcher.match(uri)) {
            case SEARCH_WORDS:
                type = WORDS_MIME_TYPE;
                break;
            case GET_CHECKIN_DIRTY:
                 type = CHECKINS_MIME_TYPE;
                break;
            case GET_LIKE_DIRTY:
                type = LIKES_MIME_TYPE;
                break;
                case GET_WORD:
                    type = DEFINITION_MIME_TYPE;
                    break;
                case POST_LIKE_DIRTY:
                    type = LIKE_MIME_TYPE;
                    break;
                case DELETE_CHECKIN_DIRTY:
                    type = CHECKIN_MIME_TYPE;
                    break;
            case SEARCH_SUGGEST:
                    type = SearchManager.SUGGEST_MIME_TYPE;
                    break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Acquired only once; every database path below dereferences databaseHelper, so the
        // provider relies on this having run.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        switch (sURIMatcher.match(uri)) {

            case SEARCH_SUGGEST:

                // The typed text arrives as selectionArgs[0]; a null array is rejected here, while
                // an empty array would fail on index 0 instead.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor =  getSuggestions(selectionArgs[0]);
                break;

            case SEARCH_WORDS:

                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor =  search(selectionArgs[0]);
                break;

            case GET_WORD:
                cursor =  getWord(uri);
                break;

            case GET_LIKE_DIRTY:
                cursor =  getLikeDirty();
                break;

            case GET_CHECKIN_DIRTY:
                cursor =  getCheckinDirty();
                break;
             default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }


    /**
     * Retrieves a list of suggestions based on the matches from the database.
     *
     * @param query The search query that the user typed in.
     * @return       a cursor with suggestions matching the query.
     */
    private Cursor getSuggestions(String query) {
        Log.d(LOG_TAG, "getSuggestions " + query);
        // Lower-cases the text before matching, e.g. "Roma" becomes "roma", so the helper receives
        // a single case form.
        query = query.toLowerCase();
        return databaseHelper.getWordMatches(query);
    }


    /**
     * Submits a FindSuggestionCallable to the executor and then waits for it, so the calling
     * thread still blocks until the web result arrives. Each SuggestionDatum becomes one row of
     * id, name and province name. On interruption or a failure inside the task, the stack trace is
     * printed and null is returned.
     */
    private Cursor getSuggestionsFromWeb(String query) {
        String url = "http://www.app.example/api" + getContext().getText(R.string.api_url_cities);
        FindSuggestionCallable findSuggestionCallable = new FindSuggestionCallable(query, url );
        futureSuggestion = executorService.submit(findSuggestionCallable);

        try {
            // get() blocks until the callable finishes, or throws if it failed.
            List<SuggestionDatum>  listSuggestionDatums = futureSuggestion.get();

            MatrixCursor cursor = new MatrixCursor(columns);
            // id, name and province name of each suggestion
            for(SuggestionDatum suggestionDatum : listSuggestionDatums){
    			String[] temp = new String[3];
    			temp[0] = suggestionDatum.getId();
    			temp[1] = suggestionDatum.getName();
    			temp[2] = suggestionDatum.getProvince().getName();
    			cursor.addRow(temp);
            }
			return cursor;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

        return null;
    }

    private Cursor search(String query) {
        Log.d(LOG_TAG, "search  " + query);
        return null;

    }


    private Cursor getWord(Uri uri) {
        Log.d(LOG_TAG, "getWord ");
        return null;
    }


    /**
     * Reads check-in rows still marked dirty from checkindb. The map exposes id, lat, lng and
     * lastModified under their own names.
     */
    private Cursor getCheckinDirty() {

        Map<String, String> mapPro = new HashMap<String, String>();
        mapPro.put("id", "id");
        mapPro.put("lat", "lat");
        mapPro.put("lng", "lng");
        mapPro.put("lastModified", "lastModified");
        StringBuilder selectionBuilder = new StringBuilder();

        // Builds "dirty_checkin = ?", bound below to "1", so only rows flagged dirty are returned.
        selectionBuilder.append("dirty_checkin").append(" = ?");

        return databaseHelper.queryLikeDirty("checkindb", mapPro, selectionBuilder.toString(), new String[]{"1"});
    }

    /**
     * Returns the id and user_likes of nodesdb rows whose user_like_dirty flag is 1.
     */
    private Cursor getLikeDirty() {
        Map<String, String> mapPro = new HashMap<String, String>();

        mapPro.put("id", "id");
        mapPro.put("user_likes", "user_likes");

        return databaseHelper.queryLikeDirty("nodesdb", mapPro, "user_like_dirty" + " = ?", new String[]{"1"});
    }

    /**
     * Builds the selection "id= ?" with the id bound as an argument and returns the helper's count
     * of updated rows.
     */
    private int updateLikeChekinDirty( String database, String id,  ContentValues values) {
        int rowsUpdated = 0;
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("id").append("= ?");
        rowsUpdated = databaseHelper.updateDirty(database, values, selectionBuilder.toString(), new String[]{id});
        return rowsUpdated;
    }

    /**
     * Uses the same "id= ?" selection as the update path and returns the helper's count of deleted
     * rows.
     */
    private int deleteChekinDirty( String database, String id) {
        int rowsUpdated = 0;
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("id").append("= ?");
        rowsUpdated = databaseHelper.deleteRow(database, selectionBuilder.toString(), new String[]{id});
        return rowsUpdated;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = 0;
        String segment = null;
        switch (sURIMatcher.match(uri)) {
            // For nodes/like/7, segment 2 is "7", so the nodesdb row with id 7 receives the given
            // values.
            case POST_LIKE_DIRTY:
                segment = uri.getPathSegments().get(2);
                rowsUpdated =  updateLikeChekinDirty("nodesdb", segment, values);
                // Notifies observers only after the update, so a re-query sees the new values.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Uri " + uri + " is not" +
                        "valid");
        }

        return rowsUpdated;
    }

}
