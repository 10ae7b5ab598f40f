/*
 * Stores all values in one private preferences file named spmd. Writes use apply, so they are
 * visible in memory at once and reach the disk later.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("spmd", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // Returns false when the key was never saved.
        return getSp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存过时返回 "0"
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "0");
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
