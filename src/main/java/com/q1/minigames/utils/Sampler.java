/*
 * Works as a singleton. init must run before start, because start uses the handler that init
 * creates. start records a baseline of CPU time and wall time and schedules run(), which logs the
 * figures and reschedules itself at the same interval.
 */
package com.q1.minigames.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

/**
 * Logs the app's memory and CPU use at a fixed interval while it runs.
 */
public class Sampler implements Runnable {
    private static final String TAG = "Sampler";
    private static Sampler instance;
    private Context context;
    private Handler handler;
    private long interval;
    private long lastCpu;
    private long lastTime;

    public static synchronized Sampler getInstance() {
        if (instance == null) {
            instance = new Sampler();
        }
        return instance;
    }

    /**
     * A pending run from an earlier init is cancelled so two handlers never sample at once.
     */
    public void init(Context context, long interval) {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        this.context = context;
        this.interval = interval;
        handler = new Handler(Looper.getMainLooper());
    }

    public void start() {
        // Removing the pending run first keeps repeated start() calls to a single schedule.
        handler.removeCallbacks(this);
        lastCpu = Process.getElapsedCpuTime();
        lastTime = SystemClock.elapsedRealtime();
        handler.postDelayed(this, interval);
    }

    @Override
    public void run() {
        long cpu = Process.getElapsedCpuTime();
        long time = SystemClock.elapsedRealtime();
        // CPU milliseconds are divided by wall milliseconds since the last sample. For example,
        // 250 ms of CPU over 1000 ms gives 25. The value can pass 100 when several cores are used,
        // and max(1, …) avoids a division by zero.
        long cpuPercent = (cpu - lastCpu) * 100 / Math.max(1, time - lastTime);
        lastCpu = cpu;
        lastTime = time;
        Runtime runtime = Runtime.getRuntime();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // Used memory is this process's Java heap, total minus free. Available memory is the
        // system-wide figure, and both are shown in KB.
        Log.d(TAG, "memory used: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "KB, available: "
                + memory.availMem / 1024 + "KB, cpu: " + cpuPercent + "%");
        // Each run schedules the next one, so sampling continues until a later init or start
        // removes the pending run.
        handler.postDelayed(this, interval);
    }
}
