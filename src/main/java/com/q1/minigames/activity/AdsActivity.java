/*
 * Shows ads in a full-screen activity that takes its orders from a bound service, with both sides
 * exchanging Messenger messages whose arg1 holds a command code. onCreate builds the view, binds
 * the service and starts the ad SDK. Once connected, the activity sends a first message, another
 * on each resume, and a copy of every dispatched touch, key, shortcut, generic motion, trackball
 * and accessibility event. Service codes 7, 8 and 10 load ads, show an ad or close the activity,
 * and ad callbacks answer with code 9. mServerMessenger is null before connecting and after
 * disconnecting; every send checks it, so messages in those windows are dropped.
 */
package com.q1.minigames.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.server.TransationService;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.quasavan.ads.AdManger;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.pubq1.GlaSdk;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsActivity extends Activity {
    private static final String TAG = "AdsActivity";
    private AdView adView = null;
    private FrameLayout adsLayout = null;
    /**
     * Last ad type read from load data; the ad callbacks report this shared value, so a later
     * loadAd with a type changes what earlier ads report, and data without a type leaves the
     * previous value (initially 0).
     */
    int type;
    /**
     * Link to the service, set in onServiceConnected and cleared in onServiceDisconnected; all
     * outgoing messages go through it.
     */
    private Messenger mServerMessenger;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ads);
        Log.d(TAG, "AdsActivity");
        initView();
        // Binding completes asynchronously, so any sendMsg made before onServiceConnected, such as
        // one from the first onResume if it runs earlier, finds mServerMessenger null and is not
        // delivered.
        bindMessengerService();
        initSDK();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hide() {
        // The immersive flags are applied only on KitKat or later when a navigation bar is
        // detected; otherwise the window keeps just the fullscreen flag set in onCreate and
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && checkDeviceHasNavigationBar()) {
            Log.d(TAG, "hide");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // IMMERSIVE_STICKY lets a swipe reveal the bars briefly and then hides them again;
            // onResume calls hide again to reapply these flags each time the activity returns.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION// hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            Log.d(TAG, "return");
            return;
        }
    }

    @SuppressLint("NewApi")
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        // getIdentifier returns 0 when the framework resource does not exist, in which case the
        // default of false stands.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // Reads the hidden SystemProperties class by reflection; a value of "1" marks hardware
            // keys and forces false, "0" forces true, and any other value or any reflection
            // failure keeps the answer from the resource.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    private void initSDK() {
        // On success, the login token saved in shared preferences is copied into the SDK cache
        // only when the cache has none, so a token already held by the SDK is never replaced;
        // failure is ignored.
        GlaSdk.initialize(this, GlaSdk.RELEASE, new InitCallBack() {
            @Override
            public void onSuccess() {
                SzglaCache cache = SzglaCache.get();
                if (!cache.hasLoginToken()) {
                    String str = SharepreferenceUtil.getString("login_token");
                    cache.put("login_token", str);
                    cache.commit();
                }

            }

            @Override
            public void onfailed(int i, String s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManger.onResume(this);
        hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Code 11 goes out on every resume, with no bundle.
        sendMsg(11, null);
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        AdManger.onPause(this);
    }




    /**
     * Copies game and user fields from the LoaclCache singleton into intent extras; loginType
     * travels as an int and the other values as strings.
     */
    private void startH5act() {
        Intent in = new Intent(this, H5ShareActivity.class);
        LoaclCache mLoaclCache = LoaclCache.getInstance();
        String url = mLoaclCache.getGameUrl();
        String gameId = mLoaclCache.getGameId();
        String imgUrl = mLoaclCache.getHeadImgUrl();
        int loginType = mLoaclCache.getLoginType();
        String nickName = mLoaclCache.getNickName();
        String birthDay = mLoaclCache.getBirthday();
        String userData = mLoaclCache.getUserJsonInfo();
        String sex = mLoaclCache.getSex();
        in.putExtra("url", url);
        in.putExtra("gameId", gameId);
        in.putExtra("imgUrl", imgUrl);
        in.putExtra("loginType", loginType);
        in.putExtra("nick_name", nickName);
        in.putExtra("birthday", birthDay);
        in.putExtra("userData", userData);
        in.putExtra("sex", sex);
        startActivity(in);
    }

    private void initView() {
        // This container is the one loadAd hands to the SDK for placing ads.
        adsLayout = findViewById(R.id.banner_layout);

        findViewById(R.id.requestAD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always asks for ad type 1, while the service path takes the type from
                // the code-8 message.
                GlaSdk.showAds(AdsActivity.this, 1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Pairs with the bind in onCreate; the ad manager is then told the activity is being
        // destroyed.
        unbindService(mMessengerConnection);
        AdManger.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Each dispatch override runs the normal dispatch first, keeps its result and then forwards
     * the event in msg.obj with a code in arg1: 1 touch, 2 key, 3 shortcut, 4 accessibility, 5
     * generic motion, 6 trackball. Forwarding never changes the returned value.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean ret = super.dispatchPopulateAccessibilityEvent(event);
        Message msg = Message.obtain();
        msg.arg1 = 4;
        msg.obj = event;
        msg.replyTo = mClientMessenger;
        try {
            if (mServerMessenger != null)
                mServerMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        boolean ret = super.dispatchTrackballEvent(ev);
        Message msg = Message.obtain();
        msg.arg1 = 6;
        msg.obj = ev;
        msg.replyTo = mClientMessenger;
        try {
            if (mServerMessenger != null)
                mServerMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        boolean ret = super.dispatchGenericMotionEvent(ev);
        Message msg = Message.obtain();
        msg.arg1 = 5;
        msg.obj = ev;
        msg.replyTo = mClientMessenger;
        try {
            if (mServerMessenger != null)
                mServerMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.obj = ev;
        msg.replyTo = mClientMessenger;
        try {
            if (mServerMessenger != null)
                mServerMessenger.send(msg);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;

    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        boolean ret = super.dispatchKeyShortcutEvent(event);
        Message msg = Message.obtain();
        msg.arg1 = 3;
        msg.obj = event;
        msg.replyTo = mClientMessenger;
        try {
            if (mServerMessenger != null)
                mServerMessenger.send(msg);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = super.dispatchKeyEvent(event);
        Message msg = Message.obtain();
        msg.arg1 = 2;
        msg.obj = event;
        msg.replyTo = mClientMessenger;
        try {
            if (mServerMessenger != null)
                mServerMessenger.send(msg);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super stops the default back handling from starting
        // here, so the back key does not close the activity; closing is left to code 10 from the
        // service.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sent once per connection; its arg2 of 100001 differs from the 100002 that sendMsg uses, so
     * the service can tell the two kinds apart by arg2.
     */
    private void SendSaveMsg() {
        Message msg = Message.obtain();
        msg.arg1 = 10001;
        msg.arg2 = 100001;
        msg.replyTo = mClientMessenger;
        try {
            if (mServerMessenger != null)
                mServerMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection mMessengerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder so later sends reach the service, then sends the connection message
            // at once.
            AdsActivity.this.mServerMessenger = new Messenger(service);
            SendSaveMsg();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After an unexpected disconnect, sends become silent no-ops until the connection is
            // restored.
            AdsActivity.this.mServerMessenger = null;
        }
    };

    /**
     * The Handler is built while the activity is constructed, with no Looper given, so it binds to
     * the main thread's looper and service replies run there.
     */
    Messenger mClientMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("AdsActivity", "arg1:" + msg.arg1);
            if (msg.arg1 == 7) {
                // Code 7 carries a JSON string under "data" and the game id under "gameId".
                String data = msg.getData().getString("data");
                String gameId=msg.getData().getString("gameId");
                Log.d("AdsActivity", "getData:" + data);
                Log.d("AdsActivity", "gameId:" + gameId);
                loadAd(data,gameId);
            } else if (msg.arg1 == 8) {
                // Code 8 shows an ad of the type given in its bundle.
                int type = msg.getData().getInt("type");
                Log.d("AdsActivity", "type:" + type);
                GlaSdk.showAds(AdsActivity.this,type);
            }else if (msg.arg1 == 10) {
                AdsActivity.this.finish();
            }
        }
    });

    /**
     * Builds the SDK parameters from the JSON: action defaults to 0 when absent, type is added
     * only when present, and gameid is always added. For example, {"type":1} with id "g" gives
     * action 0, type 1, gameid "g". If the JSON fails to parse, params stays empty, not even
     * gameid is added, and loading still goes ahead.
     */
    private void loadAd(final String data,String gameId) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject jo = new JSONObject(data);
            Log.d("HttpUtil", "jo:" + jo.toString());
                params.put("action", jo.has("action") ? jo.getInt("action") : 0);
            if (jo.has("type")) {
                type = jo.getInt("type");
                params.put("type", type);
            }
            params.put("gameid", gameId);
            Log.d("HttpUtil", "params:" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every reporting callback sends code 9 with "cb" naming the event and "type" holding the
        // shared field's value at that moment.
        GlaSdk.loadAds(this, adsLayout, params, new AdsCallBack() {
            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("cb","loaded");
                bundle.putInt("type",type);
                sendMsg(9,bundle);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onAdClicked() {
                try {
                    // getInt throws when "type" is missing, and the catch then records no step;
                    // type 0 counts as a banner click and any other type as an interstitial click.
                    JSONObject jo = new JSONObject(data);
                    if(jo.getInt("type")==0){
                        StepUtil.step("Clickevent_AD_banner","");
                    }else {
                        StepUtil.step("Clickevent_AD_inter","");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                // Besides reporting "opened", an ad showing is recorded as its own step.
                Log.e("ads", "-----------open---------------");
                Bundle bundle = new Bundle();
                bundle.putString("cb","opened");
                bundle.putInt("type",type);
                sendMsg(9,bundle);
                StepUtil.step("Clickevent_AD_show","");
            }

            @Override
            public void onAdClosed() {
                // Reported as "closed" and recorded as a close step.
                Bundle bundle = new Bundle();
                bundle.putString("cb","closed");
                bundle.putInt("type",type);
                sendMsg(9,bundle);
                Log.e("ads", "-----------closed---------------");
                StepUtil.step("Clickevent_AD_close","");
            }

            @Override
            public void onBannerShow() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdError(int i, String s) {
                // The error code and message are not passed on; the service only learns "error"
                // and the type.
                Bundle bundle = new Bundle();
                bundle.putString("cb","error");
                bundle.putInt("type",type);
                sendMsg(9,bundle);
                Log.e("ads", "-----------error---------------");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onVideoRewarded() {
                // Reported as "videoRewarded" with the current type.
                Bundle bundle = new Bundle();
                bundle.putString("cb","videoRewarded");
                bundle.putInt("type",type);
                sendMsg(9,bundle);
                Log.e("ads", "-----------videoRewarded---------------");
            }
        });
    }
    private void bindMessengerService() {
        Intent intent = new Intent(this, TransationService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running, so the connection does
        // not depend on it having been started elsewhere.
        bindService(intent, mMessengerConnection, BIND_AUTO_CREATE);
    }
    /**
     * Callers pass their event code as what; it goes out in arg1 with arg2 fixed at 100002, and a
     * bundle is attached only when one is given.
     */
    private void sendMsg(int what,Bundle sendBundle) {
        Message msg = Message.obtain();
        msg.arg1 = what;
        msg.arg2 = 100002;
        msg.replyTo = mClientMessenger;
        if(sendBundle!=null)
        msg.setData(sendBundle);
        try {
            if (mServerMessenger != null)
                mServerMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
