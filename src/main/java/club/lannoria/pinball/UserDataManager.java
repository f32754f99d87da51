/*
 * Stores boolean settings in a private SharedPreferences file named after the app's package, so
 * they survive restarts; the class has only static helpers and cannot be instantiated.
 */
package club.lannoria.pinball;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the game stores between launches, in the app's SharedPreferences.
 */
public class UserDataManager {
    private UserDataManager() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // getPrefBoolean right after this sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }
}
