/*
 * Keeps the SDK's state in a preference file named "szgla_cache", reached through one shared
 * instance that init creates. Writes go in two steps: put stages a value in memory and commit
 * copies every staged value into the preferences. getString reads only the preferences, so a
 * staged value is invisible to readers until commit runs.
 */
package com.quasavan.lib.internal;

import android.content.Context;
import android.text.TextUtils;

import com.quasavan.lib.utils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's stored state (login token, installed game versions). put stages a value; commit
 * writes the staged values.
 */
public class SzglaCache {
    /**
     * Null until init runs, so get before init returns null and its callers fail on use.
     */
    private static SzglaCache instance;
    private final SharePreferenceUtil sp;
    /**
     * Values staged by put; a later put of the same key replaces the earlier value before commit.
     */
    private final Map<String, Object> pending = new HashMap<>();

    private SzglaCache(Context context) {
        sp = new SharePreferenceUtil(context, "szgla_cache");
    }

    public static void init(Context context) {
        // The application context keeps the cache from holding on to the activity it was given. A
        // second init replaces the instance and drops anything still staged.
        instance = new SzglaCache(context.getApplicationContext());
    }

    public static SzglaCache get() {
        return instance;
    }

    public boolean hasLoginToken() {
        // True only for a stored non-empty token; a staged token that has not been committed does
        // not count.
        return !TextUtils.isEmpty(getString("login_token"));
    }

    public String getString(String key) {
        return sp.getString(key);
    }

    public void put(String key, Object value) {
        pending.put(key, value);
    }

    public void commit() {
        // Each staged entry goes through putParam, and the map is then emptied so the next commit
        // writes only newer puts.
        for (Map.Entry<String, Object> entry : pending.entrySet()) {
            sp.putParam(entry.getKey(), entry.getValue());
        }
        pending.clear();
    }
}
