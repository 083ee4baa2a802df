/*
 * Reads, creates, updates and deletes calendar events through the Android calendar content
 * provider, scoped to one account name and the app's fixed account type. Each provider call has
 * two branches: on API 14 and above it uses CalendarContract URIs and column names, and below that
 * it uses MyCalendarContract URIs with the older _sync_account columns. getCalendar must run
 * before insertEvent, because it resolves or creates the account's calendar and caches its id in
 * CALENDAR_ID. The read methods rebuild shared static lists and return those same instances. Event
 * rows carry a node id and an optional category id packed into EXDATE as "node#category".
 */
package com.jalvavel.italy.utility;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.util.Log;

import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.pojo.CalendarType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtility {

    /**
     * Tag for the errors logged by getCalendar_ID and getCalendar.
     */
    private final static String LOG_TAG = "CalendarUtility";
    /**
     * Column positions within the calendar projection built in getCalendar_ID; only the
     * display-name index is read there.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
    /**
     * Cached id of the account's calendar, written by getCalendar and read by insertEvent and
     * getCALENDAR_ID; -1 means no calendar has been resolved yet.
     */
    private static int CALENDAR_ID = -1;

    /**
     * Four parallel lists rebuilt by readCalendarEvent; index i in each list describes the same
     * event row.
     */
    public static ArrayList<String> nameOfEvent = new ArrayList<String>();
    public static ArrayList<String> startDates = new ArrayList<String>();
    public static ArrayList<String> endDates = new ArrayList<String>();
    public static ArrayList<String> descriptions = new ArrayList<String>();

    /**
     * Result list shared by readCalendarDirtyPlaceEvent and readCalendarPlaceEvent, each of which
     * clears and refills it, so a list returned earlier changes when either method runs again.
     */
    public static List<CalendarType> listCalendarType = Lists.newArrayList();

    public static ArrayList<String> readCalendarEvent(Context context) {

        // Reads every event the provider returns, with no account filter; the projection order
        // fixes the column indexes used below: 1 title, 2 description, 3 dtstart, 4 dtend.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                new String[]{"calendar_id", "title", "description", "dtstart", "dtend", "eventLocation"}, null,
                null, null);
        // The cursor is positioned on the first row before the loop, and the loop then runs
        // exactly getCount times, moving forward once per row.
        cursor.moveToFirst();
        // fetching event titles
        String CNames[] = new String[cursor.getCount()];

        // clear previous values
        nameOfEvent.clear();
        // All four lists are cleared together so they stay the same length and keep their indexes
        // aligned.
        startDates.clear();
        endDates.clear();
        descriptions.clear();

        for (int i = 0; i < CNames.length; i++) {

            nameOfEvent.add(cursor.getString(1));
            // dtstart is read as a string and parsed as epoch milliseconds, then formatted as
            // yyyy-MM-dd in the default time zone.
            startDates.add(getDate(Long.parseLong(cursor.getString(3))));
            String dtEnd = cursor.getString(4);
            // An event without an end time gets a null entry rather than being skipped, which
            // keeps the lists aligned by index.
            endDates.add(dtEnd != null ? getDate(Long.parseLong(dtEnd)) : null);
            descriptions.add(cursor.getString(2));
            CNames[i] = cursor.getString(1);
            cursor.moveToNext();
        }

        cursor.close();
        // Returns the shared static list itself, so the next call clears what the caller holds.
        return nameOfEvent;
    }

    /**
     * Collects the account's events whose dirty flag is 1, meaning local changes that have not yet
     * been synced, and converts each one into a CalendarType. The result carries the provider row
     * id, the deleted flag and the sync id, which the caller needs in order to push, remove or
     * confirm each change. Dates are formatted by DateUtils instead of getDate.
     */
    @TargetApi(14)
    public static synchronized List<CalendarType> readCalendarDirtyPlaceEvent(Context context, String userName) {

        if (Build.VERSION.SDK_INT >= 14) {
            ContentResolver cr = context.getContentResolver();
            Uri uri = CalendarContract.Events.CONTENT_URI;
            // Only rows of the given account whose dirty column equals "1" are returned;
            // updatePlaceEvent sets dirty back to 0, and that removes a row from these results.
            String selection = "((account_name = ?) AND (account_type = ?) AND (dirty = ?))";
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.EXDATE,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND,
                    CalendarContract.Events.DELETED,
                    CalendarContract.Events._SYNC_ID
            };
            String[] selectionArgs = new String[]{userName, "com.thousand.italy", "1"};
            Cursor cursor = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);


            // The shared list is emptied before it is refilled, so it never keeps entries from an
            // earlier read.
            listCalendarType.clear();

            // moveToFirst already places the cursor on the first row, so the do-while processes
            // that row before advancing.
            if (cursor.moveToFirst() || cursor.getCount() != 0) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));

                    boolean toDelete;
                    // A deleted value of 1 marks a row that was deleted locally but is still
                    // present for the sync adapter to see.
                    if (cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.DELETED)) == 1) {
                        toDelete = true;
                    } else {
                        toDelete = false;
                    }

                    String _syncID = cursor.getString(cursor.getColumnIndex(CalendarContract.Events._SYNC_ID));

                    // EXDATE holds "node#category"; for example "42#7" splits into ["42","7"] and
                    // gives a node id of 42.
                    String[] nodeIdCategorId = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EXDATE)).split("#");


                    long startMills = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                    long endMills = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND)));

                    String dStart = DateUtils.longToStringDateDdMmYyyy(startMills);
                    String dStop = DateUtils.longToStringDateDdMmYyyy(endMills);

                    int nodeId;
                    // The -1 fallback applies when the split yields no parts, as it does for a
                    // value made only of '#' characters, such as "#".
                    if (nodeIdCategorId.length > 0) {
                        nodeId = Integer.valueOf(nodeIdCategorId[0]);
                    } else {
                        nodeId = -1;

                    }

                    CalendarType calendarType = new CalendarType();
                    calendarType.setId(id);
                    calendarType.setNodeId(nodeId);
                    calendarType.setStartDates(dStart);
                    calendarType.setEndDates(dStop);
                    calendarType.setToDetele(toDelete);
                    calendarType.set_syncID(_syncID);
                    listCalendarType.add(calendarType);
                } while (cursor.moveToNext());
            }
            cursor.close();


        } else {
            ContentResolver cr = context.getContentResolver();
            Uri uri = MyCalendarContract.Events.CONTENT_URI;
            // The same dirty-row query as above, using the older contract's _sync_account,
            // _sync_account_type and _sync_dirty column names.
            String selection = "((_sync_account = ?) AND (_sync_account_type = ?) AND (_sync_dirty = ?))";
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.EXDATE,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND,
                    CalendarContract.Events.DELETED,
                    CalendarContract.Events._SYNC_ID
            };
            String[] selectionArgs = new String[]{userName, "com.thousand.italy", "1"};
            Cursor cursor = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);


            listCalendarType.clear();

            if (cursor.moveToFirst() || cursor.getCount() != 0) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));

                    boolean toDelete;
                    if (cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.DELETED)) == 1) {
                        toDelete = true;
                    } else {
                        toDelete = false;
                    }

                    String _syncID = cursor.getString(cursor.getColumnIndex(CalendarContract.Events._SYNC_ID));

                    String[] nodeIdCategorId = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EXDATE)).split("#");


                    long startMills = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                    long endMills = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND)));

                    String dStart = DateUtils.longToStringDateDdMmYyyy(startMills);
                    String dStop = DateUtils.longToStringDateDdMmYyyy(endMills);

                    int nodeId;
                    if (nodeIdCategorId.length > 0) {
                        nodeId = Integer.valueOf(nodeIdCategorId[0]);
                    } else {
                        nodeId = -1;

                    }

                    CalendarType calendarType = new CalendarType();
                    calendarType.setId(id);
                    calendarType.setNodeId(nodeId);
                    calendarType.setStartDates(dStart);
                    calendarType.setEndDates(dStop);
                    calendarType.setToDetele(toDelete);
                    calendarType.set_syncID(_syncID);
                    listCalendarType.add(calendarType);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return listCalendarType;
    }

    /**
     * Returns the events of the StatusTracker.USERNAME account that lie wholly inside the given
     * time window and are not flagged deleted. For each event it unpacks the node and category ids
     * from EXDATE and formats the date and time parts. The userName-based filter of the other
     * readers is replaced here by the stored username.
     */
    @TargetApi(14)
    public static synchronized List<CalendarType> readCalendarPlaceEvent(Context context, Calendar startTime, Calendar endTime) {

        if (Build.VERSION.SDK_INT >= 14) {

            ContentResolver cr = context.getContentResolver();
            Uri uri = CalendarContract.Events.CONTENT_URI;
            // The window is strict on both ends: an event from 09:00 to 11:00 is kept for a
            // 08:00–12:00 window, but it is dropped for a 10:00–12:00 window because its dtstart
            // falls before the start.
            String selection = "((account_name = ?) AND (account_type = ?) AND (dtstart >= " + startTime.getTimeInMillis() + ") AND (dtend <= " + endTime.getTimeInMillis() + ") AND (deleted != ?))";
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.DESCRIPTION,
                    CalendarContract.Events.EXDATE,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND,
            };
            // The third argument binds to "deleted != ?", so rows flagged deleted = 1 are left
            // out.
            String[] selectionArgs = new String[]{StatusTracker.USERNAME, "com.thousand.italy", "1"};
            Cursor cursor = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);

            listCalendarType.clear();

            if (cursor.moveToFirst() || cursor.getCount() != 0) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                    String[] nodeIdCategorId = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EXDATE)).split("#");
                    String note = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));

                    long startMills = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                    long endMills = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND)));

                    // These locals shadow the static startDates and endDates lists, so the static
                    // lists are not touched here.
                    String startDates = getDate(startMills);
                    String endDates = getDate(endMills);

                    // getTime gives HH:mm in the default time zone, stored next to the yyyy-MM-dd
                    // date from getDate.
                    String oraStart = getTime(startMills);
                    String oraEnd = getTime(endMills);

                    int nodeId;
                    if (nodeIdCategorId.length > 0) {
                        nodeId = Integer.valueOf(nodeIdCategorId[0]);
                    } else {
                        nodeId = -1;
                    }

                    int categoriaId;
                    // A second part is optional: "42#7" gives category 7, while a bare "42" gives
                    // category -1.
                    if (nodeIdCategorId.length > 1) {
                        categoriaId = Integer.valueOf(nodeIdCategorId[1]);
                    } else {
                        categoriaId = -1;
                    }


                    // Every event built here is passed a final argument of false, whatever its
                    // state in the provider.
                    CalendarType calendarType = new CalendarType(id, nodeId, categoriaId, title, note, startDates, endDates, oraStart, oraEnd, false);
                    listCalendarType.add(calendarType);
                } while (cursor.moveToNext());
            }

            cursor.close();


        } else {

            ContentResolver cr = context.getContentResolver();
            Uri uri = MyCalendarContract.Events.CONTENT_URI;
            // The same windowed query as above, using the older contract's _sync_account columns.
            String selection = "((_sync_account = ?) AND (_sync_account_type = ?) AND (dtstart >= " + startTime.getTimeInMillis() + ") AND (dtend <= " + endTime.getTimeInMillis() + ") AND (deleted != ?))";
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.DESCRIPTION,
                    CalendarContract.Events.EXDATE,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND,
            };
            String[] selectionArgs = new String[]{StatusTracker.USERNAME, "com.thousand.italy", "1"};
            Cursor cursor = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);

            listCalendarType.clear();

            if (cursor.moveToFirst() || cursor.getCount() != 0) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                    String[] nodeIdCategorId = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EXDATE)).split("#");
                    String note = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));

                    long startMills = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                    long endMills = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND)));

                    String startDates = getDate(startMills);
                    String endDates = getDate(endMills);

                    String oraStart = getTime(startMills);
                    String oraEnd = getTime(endMills);

                    int nodeId;
                    if (nodeIdCategorId.length > 0) {
                        nodeId = Integer.valueOf(nodeIdCategorId[0]);
                    } else {
                        nodeId = -1;
                    }

                    int categoriaId;
                    if (nodeIdCategorId.length > 1) {
                        categoriaId = Integer.valueOf(nodeIdCategorId[1]);
                    } else {
                        categoriaId = -1;
                    }


                    CalendarType calendarType = new CalendarType(id, nodeId, categoriaId, title, note, startDates, endDates, oraStart, oraEnd, false);
                    listCalendarType.add(calendarType);
                } while (cursor.moveToNext());
            }

            cursor.close();

        }

        return listCalendarType;
    }

    /**
     * Reports whether any event of the current account already carries the given node id in
     * EXDATE, so a caller can avoid adding a duplicate.
     */
    @TargetApi(14)
    public static synchronized boolean isCalendarEventIdPresent(Context context, int nodeId) {
        // The initial value is always replaced by one of the branches below.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= 14) {
            ContentResolver cr = context.getContentResolver();
            Uri uri = CalendarContract.Events.CONTENT_URI;
            String selection = "((account_name = ?) AND (account_type = ?) AND ((exdate = ?) OR (exdate LIKE ?)))";
            String[] EVENT_PROJECTION = new String[]{

                    CalendarContract.Events._ID
            };
            // The node id is matched against the node part of the packed EXDATE value, alone or
            // followed by "#". The result is true when at least one event of the account matches.
            String[] selectionArgs = new String[]{StatusTracker.USERNAME, "com.thousand.italy", String.valueOf(nodeId), nodeId + "#%"};
            Cursor cursor = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);
            // Only the presence of a row matters, so the cursor is closed in both outcomes without
            // reading any column.
            if (cursor.moveToFirst() || cursor.getCount() != 0) {
                result = true;
                cursor.close();
            } else {
                result = false;
                cursor.close();
            }
        } else {
            ContentResolver cr = context.getContentResolver();
            Uri uri = MyCalendarContract.Events.CONTENT_URI;
            // The match works as in the branch above: for node 42 the arguments are "42" and
            // "42#%", which match "42" and "42#7" but not "420#1".
            String selection = "((_sync_account = ?) AND (_sync_account_type = ?) AND ((exdate = ?) OR (exdate LIKE ?)))";
            String[] EVENT_PROJECTION = new String[]{

                    CalendarContract.Events._ID
            };
            String[] selectionArgs = new String[]{StatusTracker.USERNAME, "com.thousand.italy", String.valueOf(nodeId), nodeId + "#%"};
            Cursor cursor = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);
            if (cursor.moveToFirst() || cursor.getCount() != 0) {
                result = true;
                cursor.close();
            } else {
                result = false;
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Looks up the id of the calendar that belongs to the current account, returning -1 when there
     * is none or when the query fails.
     */
    @TargetApi(14)
    public static synchronized int getCalendar_ID(Context context) {
        int calendarID = -1;
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                ContentResolver cr = context.getContentResolver();
                Uri uri = CalendarContract.Calendars.CONTENT_URI;
                String selection = "((account_name = ?) AND (account_type = ?))";
                String[] EVENT_PROJECTIONStrings = new String[]{

                        CalendarContract.Calendars._ID,
                        CalendarContract.Calendars.ACCOUNT_NAME,
                        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                        CalendarContract.Calendars.OWNER_ACCOUNT
                };
                String[] selectionArgs = new String[]{StatusTracker.USERNAME, "com.thousand.italy"};
                Cursor cursor = cr.query(uri, EVENT_PROJECTIONStrings, selection, selectionArgs, null);
                // A null cursor leaves the result at -1 instead of failing.
                if (cursor != null) {
                    if (cursor.moveToFirst() || cursor.getCount() != 0) {
                        // Each matching row overwrites calendarID, so when the account has several
                        // calendars the id of the last row returned is the one kept.
                        do {
                            calendarID = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                            String displayName = cursor.getString(PROJECTION_DISPLAY_NAME_INDEX);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } else {
                ContentResolver cr = context.getContentResolver();
                Uri uri = MyCalendarContract.Calendars.CONTENT_URI;
                // The older contract filters calendars on _sync_account and _sync_account_type,
                // and its projection has only three columns.
                String selection = "((_sync_account = ?) AND (_sync_account_type = ?))";
                String[] EVENT_PROJECTIONStrings = new String[]{

                        CalendarContract.Calendars._ID,
                        "_sync_account",
                        CalendarContract.Calendars.OWNER_ACCOUNT
                };
                String[] selectionArgs = new String[]{StatusTracker.USERNAME, "com.thousand.italy"};
                Cursor cursor = cr.query(uri, EVENT_PROJECTIONStrings, selection, selectionArgs, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() || cursor.getCount() != 0) {
                        do {
                            calendarID = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                            String displayName = cursor.getString(PROJECTION_DISPLAY_NAME_INDEX);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (
                Exception e
                )

        {
            // Any failure is logged and swallowed, and the method returns whatever id it had
            // reached, -1 if none.
            Log.e(LOG_TAG, e.toString());
        }

        return calendarID;

    }

    /**
     * Fills the CALENDAR_ID cache: it looks up the account's calendar, creates one if none exists,
     * then looks it up again to get the new id. Insert failures are reported to the user through a
     * toast instead of being thrown.
     */
    @TargetApi(14)
    public static synchronized void getCalendar(Context context) {

        try

        {

            CALENDAR_ID = getCalendar_ID(context);
            if (CALENDAR_ID == -1) {
                // createCalendarApiICS can throw, and the catch below reports that failure; after
                // a successful insert the second lookup should find the new row.
                createCalendarApiICS(context);
                CALENDAR_ID = getCalendar_ID(context);
            }
        } catch (
                Exception e
                )

        {
            Log.e(LOG_TAG, e.toString());
            HelperMethod.showErrorMessageToast(context.getString(R.string.error_calendar), context);

        }
    }

    /**
     * Inserts a visible, synced calendar for the current account. Calendars can only be inserted
     * by a sync adapter, so the URI carries the caller-is-sync-adapter flag together with the
     * account name and type. Exceptions from the provider propagate to the caller.
     */
    @TargetApi(14)
    public static synchronized void createCalendarApiICS(Context context) throws Exception {


        if (Build.VERSION.SDK_INT >= 14) {
            Uri calURi = CalendarContract.Calendars.CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, StatusTracker.USERNAME);
            contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.thousand.italy");
            contentValues.put(CalendarContract.Calendars.NAME, "1000 Italy Calendar");
            contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "1000 Italy Calendar");
            contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, -16744320);
            contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
            contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, StatusTracker.USERNAME);
            contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
            contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            calURi = calURi.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, StatusTracker.USERNAME)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.thousand.italy").build();
            context.getContentResolver().insert(calURi, contentValues);
        } else {
            // The older contract takes the same values under its own column names, and no
            // visibility flag is set in this branch.
            Uri calURi = MyCalendarContract.Calendars.CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put("_sync_account", StatusTracker.USERNAME);
            contentValues.put("_sync_account_type", "com.thousand.italy");
            contentValues.put("name", "1000 Italy Calendar");
            contentValues.put("displayName", "1000 Italy Calendar");
            contentValues.put("color", -16744320);
            contentValues.put("access_level", 700);
            contentValues.put("ownerAccount", StatusTracker.USERNAME);
            contentValues.put("sync_events", 1);
            calURi = calURi.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter("_sync_account", StatusTracker.USERNAME)
                    .appendQueryParameter("_sync_account_type", "com.thousand.italy").build();
            context.getContentResolver().insert(calURi, contentValues);
        }
    }

    /**
     * Adds an event received from the server, but only when no event of the account already has
     * the same sync id, so calling it again with the same event adds nothing. It writes through
     * the sync-adapter URI so the provider treats the row as coming from the server and not as a
     * local edit. The calendar id is passed in and shadows the static cache.
     */
    @TargetApi(14)
    public static synchronized void insertEventFromServer(ContentProviderClient client, Calendar beginTime, Calendar endTime, String title, String note, String extraData, String sync_Id, String userName, int CALENDAR_ID) throws RemoteException {

        if (Build.VERSION.SDK_INT >= 14) {
            //Check to see if the event exists first
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Events._ID
            };
            String selection = "((account_name = ?) AND (account_type = ?) AND (_sync_id = ?))";
            String[] selectionArgs = new String[]{userName, "com.thousand.italy", sync_Id};

            Cursor cursor = client.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, selection, selectionArgs, null);

            // When a row with this sync id already exists, nothing is changed, including its times
            // and title.
            if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                //This is the add case
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
                values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
                values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);
                values.put(CalendarContract.Events.TITLE, title);
                values.put(CalendarContract.Events._SYNC_ID, sync_Id);
                values.put(CalendarContract.Events.DESCRIPTION, note);
                // extraData is expected in the "node#category" form that the read methods split on
                // '#'.
                values.put(CalendarContract.Events.EXDATE, extraData);
                values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, true);
                values.put(CalendarContract.Events.HAS_ALARM, true);
                values.put(CalendarContract.Events.STATUS, true);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                Uri calURi;
                calURi = CalendarContract.Events.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, userName)
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.thousand.italy").build();
                Uri iUri = client.insert(calURi, values);
                // The last path segment of the returned URI is the new row id.
                long result = Long.parseLong(iUri.getLastPathSegment());
            }
            cursor.close();
        } else {
            //Check to see if the event exists first
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Events._ID
            };
            String selection = "((_sync_account = ?) AND (_sync_account_type = ?) AND (_sync_id = ?))";
            String[] selectionArgs = new String[]{userName, "com.thousand.italy", sync_Id};

            Cursor cursor = client.query(MyCalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, selection, selectionArgs, null);

            if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                //This is the add case

                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
                values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
                values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);
                values.put(CalendarContract.Events.TITLE, title);
                values.put(CalendarContract.Events._SYNC_ID, sync_Id);
                values.put(CalendarContract.Events.DESCRIPTION, note);
                values.put(CalendarContract.Events.EXDATE, extraData);
                values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, true);
                values.put(CalendarContract.Events.HAS_ALARM, true);
                values.put(CalendarContract.Events.STATUS, true);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                Uri calURi;
                calURi = MyCalendarContract.Events.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter("_sync_account", userName)
                        .appendQueryParameter("_sync_account_type", "com.thousand.italy").build();
                Uri iUri = client.insert(calURi, values);

                long result = Long.parseLong(iUri.getLastPathSegment());
            }
            cursor.close();

        }

    }

    /**
     * Adds an event created by the user to the cached calendar through the ordinary events URI,
     * without the sync-adapter flag, so the provider records it as a local change. getCalendar
     * must have set CALENDAR_ID first, or the event is written with calendar id -1.
     */
    @TargetApi(14)
    public static synchronized void insertEvent(Context context, Calendar beginTime, Calendar endTime, String title, String note, String location, String extraData) {

        if (Build.VERSION.SDK_INT >= 14) {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, note);
            // The packed "node#category" value is stored in EXDATE, where isCalendarEventIdPresent
            // and the read methods look for it.
            values.put(CalendarContract.Events.EXDATE, extraData);
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, true);
            values.put(CalendarContract.Events.HAS_ALARM, true);
            values.put(CalendarContract.Events.STATUS, true);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            long eventID = Long.parseLong(uri.getLastPathSegment());
        } else {
            ContentValues values = new ContentValues();
            ContentResolver cr = context.getContentResolver();
            values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, note);
            values.put(CalendarContract.Events.EXDATE, extraData);
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, true);
            values.put(CalendarContract.Events.HAS_ALARM, true);
            values.put(CalendarContract.Events.STATUS, true);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The pre-14 branch writes the same values to the older events URI.
            Uri uri = cr.insert(MyCalendarContract.Events.CONTENT_URI, values);
            long eventID = Long.parseLong(uri.getLastPathSegment());
        }


    }

    /**
     * Deletes an event by row id as an ordinary app change; without the sync-adapter flag the
     * provider marks the row deleted, and readCalendarDirtyPlaceEvent then reports it with its
     * deleted flag set.
     */
    @TargetApi(14)
    public static synchronized void deletePlaceEvent(Context context, int idEvent) {

        if (Build.VERSION.SDK_INT >= 14) {

            ContentResolver cr = context.getContentResolver();
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, idEvent);
            cr.delete(deleteUri, null, null);

        } else {

            ContentResolver cr = context.getContentResolver();
            Uri deleteUri = ContentUris.withAppendedId(MyCalendarContract.Events.CONTENT_URI, idEvent);
            cr.delete(deleteUri, null, null);

        }

    }

    /**
     * Deletes an event as the sync adapter. Unlike deletePlaceEvent, this removes the row from the
     * provider for good, and it is meant for rows the server no longer holds or has confirmed as
     * removed.
     */
    @TargetApi(14)
    public static synchronized void deleteSyncPlaceEvent(ContentProviderClient client, int idEvent, String userName) throws RemoteException {

        if (Build.VERSION.SDK_INT >= 14) {
            Uri deleteUri = CalendarContract.Events.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, userName)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.thousand.italy").build();

            // The row id is appended as a path segment after the query parameters are built, and
            // those parameters stay on the URI.
            deleteUri = ContentUris.withAppendedId(deleteUri, idEvent);
            client.delete(deleteUri, null, null);

        } else {
            Uri deleteUri = MyCalendarContract.Events.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter("_sync_account", userName)
                    .appendQueryParameter("_sync_account_type", "com.thousand.italy").build();
            deleteUri = ContentUris.withAppendedId(deleteUri, idEvent);

            client.delete(deleteUri, null, null);

        }

    }

    /**
     * Removes the account's events inside the time window whose sync id is not in the given list,
     * so the local calendar matches the server's list for that window. It acts only on API 14 and
     * above. An empty list makes makePlaceholders throw a RuntimeException instead of deleting
     * everything.
     */
    @TargetApi(14)
    public static synchronized void deleteEventNotPresent(ContentProviderClient client, List<String> listSyncIdEvent, String userName, Calendar startTime, Calendar endTime) throws RemoteException {

        if (Build.VERSION.SDK_INT >= 14) {

            String[] arraySyncID = listSyncIdEvent.toArray(new String[listSyncIdEvent.size()]);
            // One "?" placeholder is generated per sync id and bound from arraySyncID; rows with a
            // null _sync_id fail the NOT IN test under SQL null rules, so unsynced local events
            // are kept.
            String selection = "((_sync_id NOT IN (" + makePlaceholders(arraySyncID.length) + ")))  AND (dtstart >= " + startTime.getTimeInMillis() + ") AND (dtend <= " + endTime.getTimeInMillis() + ")";

            Uri deleteUri = CalendarContract.Events.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, userName)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.thousand.italy").build();

            client.delete(deleteUri, selection, arraySyncID);

        }

    }

    /**
     * Marks a local event as synced: it stores the id the server assigned and sets dirty to 0,
     * which drops the row from readCalendarDirtyPlaceEvent's results. It writes through the
     * sync-adapter URI so the update is not itself recorded as a new local change.
     */
    @TargetApi(14)
    public static synchronized void updatePlaceEvent(ContentProviderClient client, int idEvent, String synEventId, String userName) throws RemoteException {

        if (Build.VERSION.SDK_INT >= 14) {
            Uri updateUri = CalendarContract.Events.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, userName)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.thousand.italy").build();

            updateUri = ContentUris.withAppendedId(updateUri, idEvent);
            ContentValues contentValues = new ContentValues();
            contentValues.put(CalendarContract.Events._SYNC_ID, synEventId);
            contentValues.put(CalendarContract.Events.DIRTY, 0);
            client.update(updateUri, contentValues, null, null);
        } else {

            Uri updateUri = MyCalendarContract.Events.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter("_sync_account", userName)
                    .appendQueryParameter("_sync_account_type", "com.thousand.italy").build();

            updateUri = ContentUris.withAppendedId(updateUri, idEvent);
            ContentValues contentValues = new ContentValues();
            // The older contract names these columns _sync_id and _sync_dirty.
            contentValues.put("_sync_id", synEventId);
            contentValues.put("_sync_dirty", 0);
            client.update(updateUri, contentValues, null, null);

        }
    }


    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default time zone; for example 0 gives
     * "1970-01-01" when that zone is UTC. A new formatter is created on each call because
     * SimpleDateFormat is not thread-safe.
     */
    private static String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }

    /**
     * Formats epoch milliseconds as a 24-hour HH:mm time in the default time zone, using a new
     * formatter on each call.
     */
    private static String getTime(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }

    /**
     * Builds the comma-separated "?" list for an SQL IN clause, with one marker per bound
     * argument.
     */
    private static String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity is exactly the output length: len 3 gives 5 characters, "?,?,?".
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Returns the cached calendar id, which stays -1 until getCalendar has found or created the
     * calendar.
     */
    public static int getCALENDAR_ID() {
        return CALENDAR_ID;
    }


}
