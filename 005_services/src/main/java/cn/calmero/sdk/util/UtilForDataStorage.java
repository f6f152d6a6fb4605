/*
 * Stores typed entries in private SharedPreferences files and reads a whole file back as a map.
 * Saving merges into what is already there and commits before returning, so a read right after it
 * sees the new values; clearing empties the file.
 */
package cn.calmero.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Key/value storage in SharedPreferences files; each value keeps its type (an Integer is read back as Integer). */
public class UtilForDataStorage {

    /** Writes the entries into the file, keeping the entries already there. */
    public static void savePropertyBySharedPreferences(Context context, String file, Map<String, Object> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Each boxed type goes to its matching put, so the controller's intOf reads transId
            // and batchId back as Integer.
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value == null) {
                editor.remove(entry.getKey());
            } else {
                // Any other object, such as a Double, is stored and later read back as its
                // toString text.
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.commit();
    }

    public static Map<String, ?> readPropertyBySharedPreferences(Context context, String file) {
        // Returns every entry in the file, or an empty map when the file has none.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
    }

    public static void clearPropertyBySharedPreferences(Context context, String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
