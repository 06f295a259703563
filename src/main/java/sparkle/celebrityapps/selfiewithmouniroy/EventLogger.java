/*
 * Keeps one lazily created EventLogger and writes each event's name, followed by its bundle's
 * toString, to the info log under the tag EventLogger.
 */
package sparkle.celebrityapps.selfiewithmouniroy;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Records the app's events, with their bundles, in the Android log. No analytics service is used.
 */
public class EventLogger {
    private static EventLogger instance;

    /**
     * It is synchronized so that two threads calling it first cannot each create an instance.
     */
    public static synchronized EventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void logEvent(String name, Bundle bundle) {
        Log.i("EventLogger", name + " " + bundle);
    }
}
