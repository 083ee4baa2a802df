// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger): sends nothing; a logger
// keeps the events it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    public final List<String> events = new ArrayList<String>();

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName);
    }
}
