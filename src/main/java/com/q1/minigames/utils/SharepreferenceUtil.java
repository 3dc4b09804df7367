package com.q1.minigames.utils;

import android.content.Context;

import com.quasavan.lib.utils.SharePreferenceUtil;

/**
 * The app's stored settings; GameApplication calls init before any screen reads them.
 */
public class SharepreferenceUtil {
    private static SharePreferenceUtil sp;

    public static void init(Context context) {
        sp = new SharePreferenceUtil(context);
    }

    /**
     * A missing key reads as "".
     */
    public static String getString(String key) {
        String value = sp.getString(key);
        return value == null ? "" : value;
    }

    public static int getInt(String key) {
        return sp.getInt(key);
    }

    public static void saveString(String key, String value) {
        sp.setString(key, value);
    }

    public static void saveInt(String key, int value) {
        sp.setInt(key, value);
    }

    /**
     * Removes the key: SharedPreferences removes a key that is given a null String.
     */
    public static void clean(String key) {
        sp.setString(key, null);
    }
}
