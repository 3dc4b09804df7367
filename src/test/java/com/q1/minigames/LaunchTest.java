/*
 * Runs the app's launch flow against a local game server under Robolectric. Each scenario starts
 * the launch screen and answers its storage-permission request. It then waits for the next screen,
 * or for the app to end, and checks what the flow left behind: downloaded files, saved
 * preferences, the cached session in LoaclCache, and the records on the server. The shared
 * GameServer is started before each test and stopped after it. Tests change its game versions and
 * accounts, or stop it, to push the launch down its other routes.
 */
package com.q1.minigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.activity.UpdateActivity;
import com.q1.minigames.dialog.NetWorkDialog;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepProgressUtil;
import com.q1.minigames.utils.StepUtil;
import com.quasavan.appservice.DownloadTipsDialog;

import gameserver.GameServer;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh server from setUp, and tearDown stops whichever server the field holds at
 * the end.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Tests read its recorded steps and accounts and change gameVersions to steer the update
     * check.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // A test that stops the server and starts a new one must assign it back here so tearDown
        // stops the live one.
        server = Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the launch screen and answers its storage request with the given result. */
    private static UpdateActivity launch(int answer) {
        // setup() drives the activity through create, start and resume, so its permission request
        // is already recorded when the next line reads it.
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The answer below is replayed with this same request code 0, so a different code would
        // not reach the activity's branch for it.
        assertEquals(0, asked.requestCode);
        // Every requested permission gets the same answer: two permissions with PERMISSION_DENIED
        // give {-1, -1}, and with PERMISSION_GRANTED give {0, 0}.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, answer);
        activity.onRequestPermissionsResult(0, asked.requestedPermissions, results);
        return activity;
    }

    /** The next screen the activity starts, waited for. */
    private static String next(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda pass its result out, since a lambda can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        Host.waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so an intent without a
            // component is dropped and polling goes on to the next one.
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        return started[0].getComponent().getClassName();
    }

    private static int downloadDialogs() {
        // ShadowDialog keeps every dialog shown in the test, dismissed ones included, so the count
        // tells how many launches opened a download.
        return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadTipsDialog).count();
    }

    private long steps(String event) {
        // event.equals guards against step records that have no "event" entry.
        return server.steps.stream().filter(s -> event.equals(s.get("event"))).count();
    }

    @Test
    public void firstRunDownloadsTheGameThenSecondFindsItCurrentUntilTheServerHasANewerOne() throws Exception {
        assertEquals(LoginActivity.class.getName(), next(launch(PackageManager.PERMISSION_GRANTED)));
        // The download dialog is the first dialog of the test, and by the time the login screen
        // starts it has already been dismissed.
        DownloadTipsDialog dialog = (DownloadTipsDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(dialog.isShowing());
        // matches() needs the whole text to fit, so a unit such as KB fails; the served game is
        // small enough to print in plain bytes.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_totle)).getText().toString().matches("[\\d.]+B"));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progess)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_speed)).getText().toString().endsWith("B/s"));
        // The game unpacks under a folder named after game id 5, the same id the step reports
        // carry.
        File index = new File(Environment.getExternalStorageDirectory(), "quasavan/5/index.html");
        assertTrue(index.exists());
        assertEquals("file://" + index.getPath(), LoaclCache.getInstance().getGameUrl());
        assertTrue(new File(SharepreferenceUtil.getString("bgpath")).exists());
        // Exactly one update-confirmation step reaches the server for this download.
        Host.waitFor(() -> steps("Clickevent_Updates_OK") == 1);

        assertEquals(LoginActivity.class.getName(), next(launch(PackageManager.PERMISSION_GRANTED)));
        // The second launch finds the installed version current, so no second download dialog
        // appears.
        assertEquals(1, downloadDialogs());

        // Raising game 5 to version 2 on the server makes the next launch download again, giving a
        // second dialog and a second confirmation step.
        server.gameVersions.put("5", 2);
        assertEquals(LoginActivity.class.getName(), next(launch(PackageManager.PERMISSION_GRANTED)));
        assertEquals(2, downloadDialogs());
        Host.waitFor(() -> steps("Clickevent_Updates_OK") == 2);
    }

    @Test
    public void eachLoginTypeOpensTheGameAndTheNextLaunchTakesItsOwnRoute() throws Exception {
        // Indexed by type - 1, so type 1 clicks the account button, 2 the Google one and 3 the
        // Facebook one.
        int[] buttons = {R.id.login_account, R.id.login_google, R.id.login_facebook};
        for (int type = 1; type <= 3; type++) {
            // An empty stored token makes each launch fall through to the login screen.
            SharepreferenceUtil.saveString("login_token", "");
            assertEquals(LoginActivity.class.getName(), next(launch(PackageManager.PERMISSION_GRANTED)));
            // Robolectric does not start the activity from the recorded intent, so the login
            // screen is built here.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(buttons[type - 1]).performClick();
            assertEquals(H5ShareActivity.class.getName(), next(login));
            String token = SharepreferenceUtil.getString("login_token");
            assertEquals(type, SharepreferenceUtil.getInt("type"));
            assertEquals(1, SharepreferenceUtil.getInt("first_login"));
            assertEquals(token, SharepreferenceUtil.getString("ThireToken"));
            assertEquals(server.accounts.get(token).get("nick_name"), LoaclCache.getInstance().getNickName());

            Host.newSession();
            // Zeroing Logo first means the value read after the relaunch was written by that
            // relaunch.
            SharepreferenceUtil.saveInt("Logo", 0);
            UpdateActivity relaunch = launch(PackageManager.PERMISSION_GRANTED);
            assertEquals(H5ShareActivity.class.getName(), next(relaunch));
            assertEquals(token, LoaclCache.getInstance().getToken());
            // Auto login (type 1) and the Google token login (type 2) record Logo; the token
            // logins record their type in the session.
            assertEquals(type == 3 ? 0 : UpdateActivity.REQUEST_LOGO, SharepreferenceUtil.getInt("Logo"));
            assertEquals(type == 1 ? 0 : type, LoaclCache.getInstance().getLoginType());
            // An account with no country gets the locale's, uploaded to the server.
            Host.waitFor(() -> "US".equals(server.accounts.get(token).get("country_id")));
            // With the country known, the launch screen opens the game and closes itself.
            UpdateActivity again = launch(PackageManager.PERMISSION_GRANTED);
            assertEquals(H5ShareActivity.class.getName(), next(again));
            // This launch finishes itself once the game screen has started.
            assertTrue(again.isFinishing());
        }
    }

    @Test
    public void aFailedLoginStaysOrFallsBackToTheLoginScreen() throws Exception {
        // A stale token together with type 2 and an unknown third-party token makes the automatic
        // login fail, so the launch falls back to the login screen.
        SharepreferenceUtil.saveString("login_token", "stale");
        SharepreferenceUtil.saveInt("type", 2);
        SharepreferenceUtil.saveString("ThireToken", "unknown");
        assertEquals(LoginActivity.class.getName(), next(launch(PackageManager.PERMISSION_GRANTED)));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Stopping the server before the click makes the account login request fail.
        server.stop();
        login.findViewById(R.id.login_account).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed"));
        // After the failure the screen stays and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void everyWayOutOfTheLaunchEndsTheApp() throws Exception {
        // Refusing the storage permission ends the app.
        assertTrue(Host.exits(() -> launch(PackageManager.PERMISSION_DENIED)));

        server.stop();
        assertTrue(Host.exits(() -> {
            launch(PackageManager.PERMISSION_GRANTED);
            // The condition never becomes true, so the block keeps waiting, and the assertion
            // depends on the app ending during that wait because the server is down.
            Host.waitFor(() -> false);
        }));

        // Assigned to the field so tearDown stops this new server and not the stopped one.
        server = Host.start();
        assertTrue(Host.exits(() -> {
            launch(PackageManager.PERMISSION_GRANTED);
            // Main-looper tasks run one at a time until the download dialog appears; if it never
            // shows, this loop does not end.
            while (downloadDialogs() == 0) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The two back events differ only in their repeat count: 0 leaves the dialog open, and
            // 1 ends the app.
            dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            assertTrue(dialog.isShowing());
            dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        }));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the launch shows the no-network dialog instead of going on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // This launch is not wrapped in exits, because the app keeps running while the dialog
        // waits for its OK button.
        Robolectric.buildActivity(UpdateActivity.class).setup();
        NetWorkDialog noNetwork = (NetWorkDialog) ShadowDialog.getLatestDialog();
        assertTrue(noNetwork.isShowing());
        assertTrue(Host.exits(() -> noNetwork.findViewById(R.id.ll_network_ok).performClick()));
    }

    @Test
    public void stepsReachTheServer() throws Exception {
        // The account is registered under the same token that is stored locally, so the step
        // reports are made under a token the server knows.
        Map<String, Object> account = new HashMap<>();
        server.accounts.put("token-1", account);
        SharepreferenceUtil.saveString("login_token", "token-1");
        StepUtil.step("Clickevent_exit", "");
        StepProgressUtil.setProgress("3");
        Host.waitFor(() -> steps("Clickevent_exit") == 1 && server.steps.stream().anyMatch(s -> "3".equals(s.get("step"))));
        // The step report carries game id "5".
        assertEquals("5", server.steps.get(0).get("gameid"));
    }
}
