/*
 * Static helpers that read, write and remove single values in one private preferences file named
 * "PREF". Every method opens that file from the given context, so all keys share one namespace.
 */
package com.mirator.protect.ui.appfillter;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    /**
     * Every method uses this file name, so the same key written as a string and read as an int
     * refers to one entry and can fail with a type mismatch.
     */
    private static final String PREF_FILE = "PREF";

    public static void setSharedPreferenceString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        // `apply` saves to memory at once and writes to disk in the background, so a read right
        // after sees the new value, but a crash soon after may lose the disk write.
        edit.apply();
    }

    public static void setSharedPreferenceInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static String getSharedPreferenceString(Context context, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // `def` comes back only when the key is absent; a key stored under another type is not
        // replaced by the default.
        return pref.getString(key, def);
    }

    public static int getSharedPreferenceInt(Context context, String key, int def) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return pref.getInt(key, def);
    }

    public static boolean getSharedPreferenceBoolean(Context context, String key, boolean def) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return pref.getBoolean(key, def);
    }

    public static void delSharedPreference(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        // Removing a key that does not exist leaves the file unchanged.
        edit.apply();
    }
}
