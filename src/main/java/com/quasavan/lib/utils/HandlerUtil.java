/*
 * Keeps one process-wide Handler bound to a background HandlerThread, created lazily by
 * initialize, which must run before runOnUiThread posts any work.
 */
package com.quasavan.lib.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class HandlerUtil {
    private static Handler handler = null;

    public static void initialize() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * Posts onto the background looper created in initialize, not the main thread, and throws
     * NullPointerException if initialize has not run.
     */
    public static void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }
}
