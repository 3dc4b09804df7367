/*
 * Tests ads from two sides. A game client talks to TransationService through Messengers, and
 * AdsActivity, bound to that service, loads and shows the ads. Requests carry a code in arg1, and
 * answers with code 9 carry a "cb" text and the ad type. A second test calls GlaSdk directly and
 * checks which network AdManger records for each ad type. Ad entries added to the server's
 * adConfig pick the ad source for a type, and stopping the server makes the request fail.
 */
package com.q1.minigames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.q1.minigames.Host;
import com.q1.minigames.R;
import com.q1.minigames.server.TransationService;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.google.android.gms.ads.AdView;
import com.quasavan.ads.AdLovin;
import com.quasavan.ads.AdManger;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.pubq1.GlaSdk;

import gameserver.GameServer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * setUp stores a login token, registers the service's binder, and starts AdsActivity before each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private GameServer server;
    private ActivityController<AdsActivity> controller;
    /**
     * Wraps the service binder; messages sent through it reach TransationService.
     */
    private Messenger service;
    /** What the game client received: arg1, then "cb" of ad answers. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Code 9 is recorded as "9 <cb> <type>", for example "9 loaded 1"; every other code is
            // recorded as its number alone.
            received.add(msg.arg1 + (msg.arg1 == 9 ? " " + msg.getData().getString("cb") + " " + msg.getData().getInt("type") : ""));
        }
    });

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // Saved before the activity is created, so the activity can copy it into SzglaCache.
        SharepreferenceUtil.saveString("login_token", "stored");
        IBinder binder = Robolectric.setupService(TransationService.class).onBind(null);
        // Registering the service's own binder makes the activity's bindService receive the same
        // service the test sends to.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TransationService.class), binder);
        service = new Messenger(binder);
        controller = Robolectric.buildActivity(AdsActivity.class).setup();
        // Running the queued main-looper work completes the bind and the activity's startup before
        // any test sends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The reply messenger is set so each answer ends up in received; gameId is always "5".
     */
    private void send(int what, String data, int type) throws Exception {
        Message msg = Message.obtain();
        msg.arg1 = what;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("gameId", "5");
        bundle.putInt("type", type);
        msg.setData(bundle);
        msg.replyTo = client;
        service.send(msg);
    }

    /**
     * Passes once any recorded answer equals the message exactly.
     */
    private void await(String message) throws InterruptedException {
        Host.waitFor(() -> received.contains(message));
    }

    @Test
    public void aGameClientLoadsAndShowsAdsThroughTheService() throws Exception {
        AdsActivity ads = controller.get();
        assertEquals("stored", SzglaCache.get().getString("login_token"));
        // Code 7 loads the ad type named in the JSON data; code 8 then shows the type given in the
        // bundle.
        send(7, "{\"type\":1}", 0);
        await("9 loaded 1");
        send(8, null, 1);
        await("9 opened 1");
        await("9 closed 1");

        // Cleared so answers from the first round cannot satisfy the waits below.
        received.clear();
        send(7, "{\"type\":1}", 0);
        await("9 loaded 1");
        // The activity's own button shows the loaded ad as well.
        ads.findViewById(R.id.requestAD).performClick();
        await("9 opened 1");

        send(7, "{\"type\":0}", 0);
        await("9 loaded 0");
        // A loaded banner becomes the single child of the banner layout.
        assertEquals(1, ((FrameLayout) ads.findViewById(R.id.banner_layout)).getChildCount());
        // An entry with an empty ad id makes the type-2 load answer with an error.
        server.adConfig.add("2", com.google.gson.JsonParser.parseString("[{\"source\":1,\"ad_id\":\"\"}]"));
        send(7, "{\"type\":2}", 0);
        await("9 error 2");

        received.clear();
        // After a pause and resume, a touch on the activity makes the service answer with 11 and
        // then 1.
        controller.pause().resume();
        long now = SystemClock.uptimeMillis();
        ads.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        await("11");
        await("1");
        // Code 10 finishes the activity.
        send(10, null, 0);
        Host.waitFor(ads::isFinishing);
    }

    @Test
    public void aStoredSdkTokenIsKept() {
        SzglaCache cache = SzglaCache.get();
        cache.put("login_token", "sdk-token");
        cache.commit();
        Robolectric.buildActivity(AdsActivity.class).setup();
        assertEquals("sdk-token", SzglaCache.get().getString("login_token"));
    }

    @Test
    public void adRoutingRecordsTheNetworkAndReportsFailures() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new CopyOnWriteArrayList<>();
        // A one-element flag the callback reads, so the test can turn on showing from inside
        // onAdLoaded.
        boolean[] showOnLoad = {false};
        AdsCallBack callBack = new AdsCallBack() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
                if (showOnLoad[0]) {
                    GlaSdk.showAds(1);
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onVideoRewarded() {
                events.add("rewarded");
            }
        };
        FrameLayout bannerLayout = new FrameLayout(activity);
        // Types 0 to 2 are loaded in turn, and each round waits until type + 1 loads have been
        // reported.
        for (int type = 0; type <= 2; type++) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", type);
            GlaSdk.loadAds(activity, bannerLayout, params, callBack);
            int loads = type + 1;
            Host.waitFor(() -> events.stream().filter("loaded"::equals).count() == loads);
        }
        // Running the remaining looper work shows that no further callbacks come beyond the three
        // loads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        // With the default configuration, all three ad slots record Google as their network.
        assertEquals(AdManger.GOOGLE_ADS, AdManger.loadBannerAds);
        assertEquals(AdManger.GOOGLE_ADS, AdManger.loadInsertAds);
        assertEquals(AdManger.GOOGLE_ADS, AdManger.loadVedioAds);
        GlaSdk.showAds(2);
        // Showing type 2 reports the reward before showAds returns, since the check runs right
        // after the call.
        assertTrue(events.contains("rewarded"));

        // The shown banner keeps working through its own refreshes, also after a newer banner
        // (null here) failed to load.
        events.clear();
        // The banner the first round placed in the layout.
        AdView shown = (AdView) bannerLayout.getChildAt(0);
        server.adConfig.add("0", com.google.gson.JsonParser.parseString("[{\"source\":1,\"ad_id\":\"\"}]"));
        HashMap<String, Object> banner = new HashMap<>();
        banner.put("type", 0);
        // Each entry is one step: a unit id reloads the shown banner directly, where an empty id
        // fails with code 1, and null asks GlaSdk for a new banner, which fails through the empty
        // ad id in the config.
        for (String unit : new String[]{"banner-unit", "", "banner-unit", null, "banner-unit"}) {
            if (unit == null) {
                GlaSdk.loadAds(activity, bannerLayout, banner, callBack);
            } else {
                shown.setAdUnitId(unit);
                shown.loadAd(null);
            }
            // Each step must add exactly one event before the next step starts.
            int count = events.size() + 1;
            Host.waitFor(() -> events.size() == count);
        }
        assertEquals("[loaded, error 1, loaded, error 1, loaded]", events.toString());
        // The failed load does not replace the banner already in the layout.
        assertEquals(shown, bannerLayout.getChildAt(0));

        // AppLovin's rewarded video rewards.
        AdLovin.loadVideoAd(activity, callBack);
        // The looper runs between load and show so the video is loaded before it is shown.
        shadowOf(Looper.getMainLooper()).idle();
        AdLovin.showVideoAd(activity, callBack);
        assertTrue(events.contains("rewarded"));

        // An AppLovin interstitial claims the slot and shows from its loaded callback; a Facebook
        // one fails here, offline.
        events.clear();
        HashMap<String, Object> insert = new HashMap<>();
        insert.put("type", 1);
        // A source-3 entry routes the interstitial to AppLovin, as the network recorded below
        // shows.
        server.adConfig.add("1", com.google.gson.JsonParser.parseString("[{\"source\":3,\"ad_id\":\"lovin\"}]"));
        // With the flag on, the callback shows the ad as soon as it loads, so open and close
        // follow the load.
        showOnLoad[0] = true;
        GlaSdk.loadAds(activity, new FrameLayout(activity), insert, callBack);
        Host.waitFor(() -> events.contains("loaded"));
        assertEquals(AdManger.LOVIN_ADS, AdManger.loadInsertAds);
        assertEquals("[loaded, opened, closed]", events.toString());
        showOnLoad[0] = false;
        // Makes binding to the advertising-id service action fail.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // A source-2 entry, which fails to load in this setup.
        server.adConfig.add("1", com.google.gson.JsonParser.parseString("[{\"source\":2,\"ad_id\":\"fb\"}]"));
        GlaSdk.loadAds(activity, new FrameLayout(activity), insert, callBack);
        Host.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("error")));

        server.stop();
        // With the server down and no type given, the load reports error code 0.
        GlaSdk.loadAds(activity, new FrameLayout(activity), new HashMap<>(), callBack);
        Host.waitFor(() -> events.contains("error 0"));
    }
}
