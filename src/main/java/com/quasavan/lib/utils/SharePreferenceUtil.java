/*
 * Stores and reads simple key-value settings in a private SharedPreferences file. Each instance
 * opens one file and keeps one Editor that every write method fills and then applies at once.
 * putParam and getParam pick the stored type from the runtime class of the value or default, while
 * the typed getters and setters fix the type and use built-in defaults.
 */
package com.quasavan.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装SharedPreferences,简便使用
 */
public class SharePreferenceUtil {
    private SharedPreferences sp;
    /**
     * One Editor is reused by every write, so pending changes from any setter are committed
     * together by the next apply.
     */
    private SharedPreferences.Editor editor;
    private static final String TAG = "SharepreferenceUtil";
    public SharePreferenceUtil(Context cxt, String spName) {
        sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public SharePreferenceUtil(Context cxt) {
        // The file is named after the application's package, so instances built this way share one
        // file.
        sp = cxt.getSharedPreferences(cxt.getPackageName(), Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putParam(final String key, final Object value){
        // The type is chosen by simple class name; a null value throws NullPointerException, and
        // an unsupported type such as Double writes nothing but still calls apply.
        String type = value.getClass().getSimpleName();
        if ("String".equals(type)){
            editor.putString(key,(String)value);
        }
        else if ("Integer".equals(type)){
            editor.putInt(key,(Integer) value);
        }
        else if ("Boolean".equals(type)){
            editor.putBoolean(key,(Boolean) value);
        }
        else if ("Float".equals(type)){
             editor.putFloat(key,(Float)value);
        }
        else if ("Long".equals(type)){
            editor.putLong(key,(Long)value);
        }
        // apply writes asynchronously, so the new value is visible in memory at once but may not
        // be on disk yet.
        editor.apply();
    }

    public Object getParam(final String key, final Object defValue){
        // The default decides which getter is used, for example getParam("count", 5) reads an int
        // and returns 5 when the key is absent; a null default throws.
        String type = defValue.getClass().getSimpleName();
        LogUtil.d(TAG,"type:"+type);
        if ("String".equals(type)){
            LogUtil.d(TAG,"type String:"+sp);
            return sp.getString(key,(String) defValue);
        }else if ("Integer".equals(type)){
            return sp.getInt(key,(Integer)defValue);
        }
        else if ("Boolean".equals(type)){
            return sp.getBoolean(key,(Boolean)defValue);
        }
        else if ("Float".equals(type)){
            return sp.getFloat(key,(Float)defValue);
        }
        else if ("Long".equals(type)){
            return sp.getLong(key,(Long)defValue);
        }
        // Unsupported default types return null instead of the default.
        return null;
    }

    public String getString(final String key){
        // An absent key yields null; the numeric and boolean getters below fall back to 0 or
        // false, so absence cannot be told apart from a stored zero.
        return sp.getString(key,null);
    }

    public int getInt(final String key){
        return sp.getInt(key,0);
    }

    public long getLong(final String key){
        return sp.getLong(key,0);
    }

    public boolean getBoolean(final String key){
        return sp.getBoolean(key,false);
    }

    public float getFloat(final String key){
        return sp.getFloat(key,0f);
    }

    public void setString(final String key, final String value){
        editor.putString(key,value);
        editor.apply();
    }

    public void setInt(final String key, final int value){
        editor.putInt(key,value);
        editor.apply();
    }

    public void setLong(final String key, final long value){
        editor.putLong(key,value);
        editor.apply();
    }

    public void setBoolean(final String key, final boolean value){
        editor.putBoolean(key,value);
        editor.apply();
    }

    public void setFloat(final String key, final float value){
        editor.putFloat(key,value);
        editor.apply();
    }
}
