package com.q1.minigames;

import android.app.Application;

import com.q1.minigames.utils.SharepreferenceUtil;

/**
 * Readies the stored settings before any screen, whose fields read them as they are built.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharepreferenceUtil.init(this);
    }
}
