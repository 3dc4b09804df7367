/*
 * Wraps android.util.Log with one overload per value type, converting each value to text before
 * logging. Info, debug and warn output is produced only while UrlConfig.ISDEBUG is true, and a
 * null boxed, text or byte-array value is silently dropped there. Error output is always written
 * and has no null checks.
 */
package com.quasavan.lib.utils;

import android.util.Log;

import com.quasavan.lib.constant.UrlConfig;

/**
 * Log日志工具类
 */
public final class LogUtil {

	/**
	 * Private constructor so the class is used only through its static methods.
	 */
	private LogUtil() {
	}
	
	
	
	/**
	 * 打印info
	 */
	public static void  i(String tag, CharSequence o) {
		// When debug logging is off the method does nothing, so the null check below only matters
		// in debug builds.
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			Log.i(tag, o.toString());
		}
	}
	
	public static void  i(String tag, Character o) {
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			Log.i(tag, o.toString());
		}
	}
	
	public static void  i(String tag, boolean o) {
		if(UrlConfig.ISDEBUG){
		// Concatenating with an empty string turns the primitive into text, for example true
		// becomes "true".
		Log.i(tag, o+"");
		}
	}
	
	public static void i(String tag, char o) {
		if(UrlConfig.ISDEBUG){
		Log.i(tag, o+"");
		}
	}
	
	public static void i(String tag, byte[] o) {
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			// The bytes are decoded with the platform default charset, so non-text data may log as
			// unreadable characters.
			Log.i(tag, new String(o));
		}
	}
	
	public static void i(String tag, int o) {
		if(UrlConfig.ISDEBUG){
		Log.i(tag, o+"");
		}
	}
	
	/**
	 * debug
	 */
	public static void d(String tag, CharSequence o) {
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			Log.d(tag, o.toString());
		}
	}
	public static void d(String tag, Character o) {
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			Log.d(tag, o.toString());
		}
	}
	
	public static void d(String tag, boolean o) {
		if(UrlConfig.ISDEBUG){
			Log.d(tag, o+"");
		}
	}
	
	public static void d(String tag, char o) {
		if(UrlConfig.ISDEBUG){
			Log.d(tag, o+"");
		}
	}
	
	public static void d(String tag, byte[] o) {
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			Log.d(tag, new String(o));
		}
	}
	
	public static void d(String tag, int o) {
		if(UrlConfig.ISDEBUG){
			Log.d(tag, o+"");
		}
	}
	
	/**
	 * warn
	 */
	public static void  w(String tag, CharSequence o) {
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			Log.w(tag, o.toString());
		}
	}
	
	
	public static void  w(String tag, Character o) {
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			Log.w(tag, o.toString());
		}
	}
	
	public static void  w(String tag, boolean o) {
		if(UrlConfig.ISDEBUG){
			Log.w(tag, o+"");
		}
	}
	
	public static void w(String tag, char o) {
		if(UrlConfig.ISDEBUG){
			Log.w(tag, o+"");
		}
	}
	
	public static void w(String tag, byte[] o) {
		if(UrlConfig.ISDEBUG){
			if(o == null)	return;
			Log.w(tag, new String(o));
		}
	}
	
	public static void w(String tag, int o) {
		if(UrlConfig.ISDEBUG){
			Log.w(tag, o+"");
		}
	}
	
	/**
	 * error
	 */
	public static void e(String tag, CharSequence msg) {
		// Error logging ignores ISDEBUG, and a null msg throws NullPointerException here instead
		// of being skipped.
		Log.e(tag, msg.toString());
	}
	
	public static void e(String tag, Character msg) {
		Log.e(tag, msg.toString());
	}
	
	public static void e(String tag, boolean o) {
		Log.e(tag, o+"");
	}
	
	public static void e(String tag, char o) {
		Log.e(tag, o+"");
	}
	
	public static void e(String tag, byte[] o) {
		// A null array throws here, because the error overloads have no null guard.
		Log.e(tag, new String(o));
	}
	
	public static void e(String tag, int o) {
		Log.e(tag, o+"");
	}
	
	/**
	 * Passing the Throwable lets Log append its stack trace after the message.
	 */
	public static void e(String tag, String msg, Throwable th) {
		Log.e(tag, msg, th);
	}
}
