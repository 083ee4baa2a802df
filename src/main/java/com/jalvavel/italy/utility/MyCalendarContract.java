package com.jalvavel.italy.utility;

import android.net.Uri;

/**
 * Calendar provider URIs for the paths of CalendarUtility that do not use CalendarContract
 * (below API 14).
 */
public final class MyCalendarContract {

    public static final class Calendars {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.calendar/calendars");
    }

    public static final class Events {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.calendar/events");
    }
}
