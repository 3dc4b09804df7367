package com.q1.minigames.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Const {
    /**
     * Every open BaseActivity screen.
     */
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * Finishes every open screen; the process goes on.
     */
    public static void exit() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }
}
