/*
 * Runs the app inside Robolectric on one polled main looper. start() points the SDK at a local
 * GameServer and opens UpdateActivity. It then loops, one main-thread task at a time, and after
 * each task checks three things: a new permission request, a changed dialog, and an explicitly
 * addressed started intent. Any of these restarts a 3000 ms quiet window, and the loop ends once
 * that window passes with nothing new. show() builds each screen through its full start-up
 * lifecycle. texts() turns a dialog's view tree into one printable line.
 */
package com.q1.minigames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.q1.minigames.activity.UpdateActivity;
import com.quasavan.lib.constant.UrlConfig;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Android's part for the app: starts the game server stand-in, boots the application the
 * manifest names, starts the launcher screen, grants storage access when asked, follows each
 * screen the app starts and prints which one is showing. It stops when the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(0);
        // Every SDK request is UrlConfig.HOST plus a path such as "game/update", so the host needs
        // its trailing slash and must be set before the first screen is built. The port comes from
        // server.port(), not from the value passed to the constructor.
        UrlConfig.HOST = "http://127.0.0.1:" + server.port() + "/";
        Activity screen = show(new Intent(Intent.ACTION_MAIN).setClassName("com.q1.minigames", UpdateActivity.class.getName()));
        Dialog dialog = null;
        ShadowActivity.PermissionsRequest answered = null;
        String progress = "";
        long quietSince = System.currentTimeMillis();
        // For example, a dialog shown at t=1000 ms pushes the end of the loop to at least t=4000
        // ms.
        while (System.currentTimeMillis() - quietSince < 3000) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // Tasks run one by one so the checks below see each intermediate state. The short
            // sleep when idle lets other threads post their results to the main looper.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // Comparing against the last answered request by identity keeps the same request from
            // being granted again on every pass.
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                System.out.println("  storage permission asked and granted");
                // The shadow only records the request, so the result is delivered here by hand,
                // with every permission granted.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                quietSince = System.currentTimeMillis();
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) {
                String text = texts(latest.getWindow().getDecorView());
                // A progress dialog that keeps the same object but changes its text is printed
                // again. A dialog that is unchanged is not printed again.
                if (latest != dialog || !text.equals(progress)) {
                    System.out.println("  dialog " + latest.getClass().getSimpleName() + ": " + text);
                    quietSince = System.currentTimeMillis();
                }
                dialog = latest;
                progress = text;
            }
            // getNextStartedActivity removes the intent it returns. An intent with no component,
            // such as an implicit one, is dropped without being followed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = show(next);
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("The app waits on " + screen.getClass().getSimpleName() + ".");
        server.stop();
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // Any class that is not an Activity fails here with ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Screen: " + type.getSimpleName());
        // setup() runs create, start, post-create, resume and makes the screen visible. The screen
        // it replaces is left in whatever state it was in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts a view tree shows, joined by " | ". */
    private static String texts(android.view.View view) {
        // Buttons are TextViews, so their labels are collected too. Empty texts are skipped, so
        // separators appear only between non-empty pieces.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return all.toString();
    }
}
