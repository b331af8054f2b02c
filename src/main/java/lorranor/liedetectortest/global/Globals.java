package lorranor.liedetectortest.global;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * App-wide state and preference helpers.
 */
public class Globals {

    public static boolean isRate;

    /**
     * Reads a boolean from the app's default SharedPreferences, false when it is unset.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
