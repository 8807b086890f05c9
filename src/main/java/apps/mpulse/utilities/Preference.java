package apps.mpulse.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in private SharedPreferences files. Other code reads the same files directly
 * (getSharedPreferences(file, MODE_PRIVATE)), so every value is stored as a plain string under its
 * key. Writes use commit(), so they are on disk before a receiver (shutdown) or service returns.
 */
public class Preference {

    /**
     * The value stored under key in file, or null when there is none.
     */
    public static String getSinglePreference(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Stores value (null allowed) under key in file.
     */
    public static void putPreference(Context context, String key, String value, String file) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Same as putPreference; used for the details stored at login.
     */
    public static void putLoginDetails(Context context, String key, String value, String file) {
        putPreference(context, key, value, file);
    }

    /**
     * Removes every key of file.
     */
    public static void ClearSharedPreference(Context context, String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Removes one key of file.
     */
    public static void ClearSingleSharedPreference(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
