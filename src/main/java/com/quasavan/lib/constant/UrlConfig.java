package com.quasavan.lib.constant;

public class UrlConfig {
    /**
     * LogUtil prints i, d and w only while this is set; GlaSdk.initialize sets it.
     */
    public static boolean ISDEBUG = false;

    /**
     * Address of the game server, this machine by default.
     */
    public static String HOST = "http://127.0.0.1:8787/";
}
