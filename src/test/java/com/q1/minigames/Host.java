package com.q1.minigames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.q1.minigames.activity.LoginActivity;

import com.q1.minigames.libcommon.common.LoaclCache;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.lib.constant.UrlConfig;
import com.quasavan.pubq1.GlaSdk;

import gameserver.GameServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the tests share: the game server stand-in, a fresh in-memory session, the main looper run
 * until a condition holds, and System.exit caught.
 */
public final class Host {

    /** Starts the server on a free port, points the app at it and empties the session. */
    public static GameServer start() throws IOException, ReflectiveOperationException {
        GameServer server = new GameServer(0);
        UrlConfig.HOST = "http://127.0.0.1:" + server.port() + "/";
        newSession();
        return server;
    }

    /** Empties the in-memory session, as a new process of the app has it. */
    public static void newSession() throws ReflectiveOperationException {
        Field instance = LoaclCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Logs a new account in through the login screen, as a first run does once the game is
     * installed; returns the intent of the game screen that it opens.
     */
    public static Intent login() throws InterruptedException {
        LoaclCache.getInstance().setGameId("5");
        LoaclCache.getInstance().setGameUrl("file:///sdcard/quasavan/5/index.html");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        GlaSdk.initialize(login, false, new InitCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onfailed(int code, String msg) {
            }
        });
        login.findViewById(R.id.login_account).performClick();
        Intent[] game = new Intent[1];
        waitFor(() -> (game[0] = shadowOf(login).getNextStartedActivity()) != null);
        return game[0];
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Whether the action ends the process with System.exit. */
    public static boolean exits(Action action) throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            action.run();
            return false;
        } catch (Exception | Error e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof Exit) {
                    return true;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(null);
        }
    }

    private static class Exit extends SecurityException {
    }
}
