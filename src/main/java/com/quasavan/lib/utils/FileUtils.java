/*
 * Turns byte counts into short readable strings, scaling by powers of 1024 and formatting with two
 * decimals; speeds reuse the same scaling.
 */
package com.quasavan.lib.utils;

import java.io.File;

public class FileUtils {

    private static final long SIGN_KB = 1024;
    private static final long SIGN_MB = 1024 * SIGN_KB;
    private static final long SIGN_GB = 1024 * SIGN_MB;

    public static long getFileSize(File f) {
        // Null, a directory or a missing file gives 0.
        return f != null && f.isFile() ? f.length() : 0;
    }

    public static String friendlyFileSize(double size) {
        StringBuffer sb = new StringBuffer();
        // Thresholds are strict, so exactly 1024 stays "1024.0B", while 1536 gives 1536/1024 =
        // "1.50KB".
        return size > SIGN_GB ? sb.append(CommonUtils.reservedTwoDecimal(size / SIGN_GB)).append("GB").toString()
                : size > SIGN_MB ? sb.append(CommonUtils.reservedTwoDecimal(size / SIGN_MB)).append("MB").toString()
                : size > SIGN_KB ? sb.append(CommonUtils.reservedTwoDecimal(size / SIGN_KB)).append("KB").toString()
                : sb.append(size).append("B").toString();
    }

    public static String friendlySpeed(double speed) {
        return friendlyFileSize(speed) + "/s";
    }
}
