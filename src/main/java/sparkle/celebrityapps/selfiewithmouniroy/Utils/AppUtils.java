/*
 * Static helpers: the display's full width in pixels, plus int reads and writes on the app's
 * default SharedPreferences.
 */
package sparkle.celebrityapps.selfiewithmouniroy.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class AppUtils {

    public static int getScreenWidth() {
        // Resources.getSystem() needs no Context and reports the whole display's metrics.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void setIntPref(Context context, String key, int value) {
        // apply() writes to disk in the background, yet a getIntPref straight after already sees
        // the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
