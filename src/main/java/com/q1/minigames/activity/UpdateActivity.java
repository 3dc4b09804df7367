/*
 * Runs the startup screen: it checks for an active network, initializes GlaSdk, asks for storage
 * permission on API 23 and later, and then asks the SDK for a game update. When the update check
 * reports a usable game path, the path is stored in the LoaclCache singleton and stored
 * preferences choose the next step: an SDK auto login, a token login request through HttpManager
 * for stored types 2 and 3, or the login screen. Successful login replies fill LoaclCache, may
 * upload a fallback country, and open H5ShareActivity. A failed or cancelled update ends the whole
 * process.
 */
package com.q1.minigames.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.q1.minigames.BuildConfig;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.bean.UserBeanInfo;
import com.q1.minigames.dialog.NetWorkDialog;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.libhttp.HttpCallBack;
import com.q1.minigames.manager.HttpManager;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.ImgUtil;
import com.q1.minigames.utils.PermissionUtil;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.lib.callback.UpdateCallBack;
import com.quasavan.pubq1.GlaSdk;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends BaseActivity, which supplies the gson instance and dismissLoadingDialog that the nested
 * HTTP listeners call, since neither is declared here.
 */
public class UpdateActivity extends BaseActivity {
    private static final String TAG = "UpdateActivity";
    /**
     * Saved under the "Logo" preference by the auto login success path and by the type 2 reply
     * handler; the type 3 handler does not write it.
     */
    public static final int REQUEST_LOGO = 101;
    /**
     * Sent to GlaSdk.checkUpdate and written into LoaclCache as the game id by both update
     * callbacks and by both auto login outcomes.
     */
    private static final String GAME_ID = "5";
    private LinearLayout llUpate;

    /**
     * Background image of the update screen; it must be bound in initView before the update
     * callbacks draw into it, and its measured size sets the thumbnail size in getLocalBitmap.
     */
    private ImageView updateBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be inflated before initView looks up the view, and the
        // view must be bound before checkNetwork can start the chain that later sets the
        // background.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initView();
        checkNetwork();

    }

    /**
     * The SDK is initialized only when an active network is available. Otherwise, or when the
     * initialization fails, the network dialog is shown.
     */
    private void checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            NetWorkDialog netWorkDialog = new NetWorkDialog(UpdateActivity.this);
            netWorkDialog.show();
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check sends
        // that case to the dialog along with an unavailable network.
        if (networkInfo != null && networkInfo.isAvailable()) {
            initSDK();
        } else {
            NetWorkDialog netWorkDialog = new NetWorkDialog(UpdateActivity.this);
            netWorkDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "requestCode:" + requestCode);
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                Log.d(TAG, "permissions:" + permissions[i]);
                Log.d(TAG, "requestCode:" + permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) + "," + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
                // Only the READ_EXTERNAL_STORAGE entry decides the outcome; other permissions in
                // the same result are ignored. If the arrays are empty, as after an interrupted
                // request, nothing runs and the screen stays as it is.
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        update();
                    } else {
                        UpdateActivity.this.finish();
                        // finish alone would close only this activity; System.exit(0) then ends
                        // the whole process, so a denied storage permission quits the app.
                        System.exit(0);
                    }
                }
            }
        }
    }

    private void initView() {
        updateBg = findViewById(R.id.update_bg);
    }

    /**
     * The argument is a file system path read with FileInputStream, not a web address. A missing
     * file returns null, which setImageBitmap accepts and which clears the image.
     */
    private Bitmap getLocalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            // extractThumbnail scales and center-crops to exactly the view's measured size; for
            // example, a 2000x1000 file shown in a 500x500 view becomes a 500x500 image cut from
            // the middle of a 1000x1000 scale.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, updateBg.getMeasuredWidth(), updateBg.getMeasuredHeight());
            // Only the thumbnail is kept, so the full-size bitmap is recycled right away to free
            // its pixel memory.
            bitmap.recycle();
            return thumbnail;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initSDK() {
        GlaSdk.initialize(this, false, new InitCallBack() {
            @Override
            public void onSuccess() {
                // From API 23 on, storage access is a runtime permission, so update is deferred
                // until onRequestPermissionsResult reports a grant; older versions grant it at
                // install, so update runs at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d(TAG, "higher 23:" + Build.VERSION.SDK_INT);
                    PermissionUtil.requestPermissions(UpdateActivity.this);

                } else {
                    Log.d(TAG, "lower 23:" + Build.VERSION.SDK_INT);
                    update();
                }
            }

            @Override
            public void onfailed(int i, String s) {
                // A failed initialization only shows the network dialog; nothing here retries
                // initSDK.
                new NetWorkDialog(UpdateActivity.this).show();
            }
        });
    }

    /**
     * The SDK compares BuildConfig.GAME_VERSION for GAME_ID and reports through one callback:
     * isLast when the installed game is current, onFinshZip after a new package is ready, onFailed
     * or onCancel otherwise, and onExtral with extra data such as a background path.
     */
    private void update() {
        GlaSdk.checkUpdate(this, GAME_ID, BuildConfig.GAME_VERSION, new UpdateCallBack() {
            @Override
            public void isLast(String path) {
                LoaclCache loaclCache = LoaclCache.getInstance();
                loaclCache.setGameId(GAME_ID);
                loaclCache.setGameUrl(path);
                Log.d(TAG, "is the last:" + path);
                // Routing by preferences: no stored login_token goes to logUser; type 1 calls
                // aotoLogin only when first_login is 1; type 2 and type 3 post the stored token;
                // any other type goes to logUser. For example, a non-empty token with type 3 sends
                // the request to HttpManager.requestPostFacebook.
                if (!TextUtils.isEmpty(SharepreferenceUtil.getString("login_token"))) {
                    if (SharepreferenceUtil.getInt("type") == 1) {
                        if (SharepreferenceUtil.getInt("first_login") == 1) {
                            aotoLogin(path);
                        } else {
                            logUser();
                        }
                    } else if (SharepreferenceUtil.getInt("type") == 2) {
                        // The request is built and sent inside runOnUiThread, so it always starts
                        // from the main thread whatever thread the SDK callback uses.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // In this callback the token field comes from the "ThireToken"
                                // preference; the matching branches in onFinshZip send the
                                // "login_token" value instead.
                                RequestBody requestBody = new FormBody.Builder()
                                        .add("token", SharepreferenceUtil.getString("ThireToken"))
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build();
                                HttpManager.requestPostGoogle(requestBody, new OnRequestGoogleListener());
                            }
                        });

                    } else if (SharepreferenceUtil.getInt("type") == 3) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RequestBody requestBody = new FormBody.Builder()
                                        .add("token", SharepreferenceUtil.getString("ThireToken"))
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build();
                                HttpManager.requestPostFacebook(requestBody, new OnRequestFacebookListener());
                            }
                        });

                    } else {
                        logUser();
                    }
                } else {
                    logUser();
                }

            }

            @Override
            public void onFinshZip(String path) {
                Log.d(TAG, "update finsh:" + path);
                // Before the same routing as isLast, a step event records that the update
                // completed.
                StepUtil.step("Clickevent_Updates_OK", "");
                LoaclCache loaclCache = LoaclCache.getInstance();
                loaclCache.setGameId(GAME_ID);
                loaclCache.setGameUrl(path);
                if (!TextUtils.isEmpty(SharepreferenceUtil.getString("login_token"))) {
                    if (SharepreferenceUtil.getInt("type") == 1) {
                        if (SharepreferenceUtil.getInt("first_login") == 1) {
                            aotoLogin(path);
                        } else {
                            logUser();
                        }
                    } else if (SharepreferenceUtil.getInt("type") == 2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RequestBody requestBody = new FormBody.Builder()
                                        .add("token", SharepreferenceUtil.getString("login_token"))
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build();
                                HttpManager.requestPostGoogle(requestBody, new OnRequestGoogleListener());
                            }
                        });

                    } else if (SharepreferenceUtil.getInt("type") == 3) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                RequestBody requestBody = new FormBody.Builder()
                                        .add("token", SharepreferenceUtil.getString("login_token"))
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build();
                                HttpManager.requestPostFacebook(requestBody, new OnRequestFacebookListener());
                            }
                        });

                    } else {
                        logUser();
                    }
                } else {
                    logUser();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                // Any update failure ends the process with no offline fallback, and onCancel below
                // does the same.
                Log.d(TAG, "update failed:" + i + "|" + s);
                UpdateActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "update cancel");
                UpdateActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void onExtral(HashMap<String, Object> hashMap) {
                Log.d(TAG, "hashMap:" + hashMap);
                // When the SDK supplies a background path, it is saved to preferences so that a
                // later launch without one can reuse it.
                boolean hasBgPath = hashMap.containsKey("bgpath");
                Log.d(TAG, "hasBgPath:" + hasBgPath);
                if (hasBgPath) {
                    String bgpath = (String) hashMap.get("bgpath");
                    Log.d(TAG, "bgpath:" + bgpath);
                    SharepreferenceUtil.saveString("bgpath", bgpath);
                    // Decoding and setting the image run on the UI thread because views may only
                    // be changed there; a null or empty path leaves the current background
                    // untouched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (bgpath != null && !bgpath.isEmpty()) {
                                updateBg.setImageBitmap(getLocalBitmap(bgpath));
                            }
                        }
                    });

                } else {
                    // Without a fresh bgpath, the last saved path is used; an empty preference
                    // means no background change.
                    String loaclBgpath = SharepreferenceUtil.getString("bgpath");
                    Log.d(TAG, "loaclBgpath:" + loaclBgpath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (loaclBgpath != null && !loaclBgpath.isEmpty()) {
                                updateBg.setImageBitmap(getLocalBitmap(loaclBgpath));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs in through GlaSdk with loginType 14. Success fills LoaclCache and opens
     * H5ShareActivity; failure stores the game id and path and opens LoginActivity. The path is
     * final so the callbacks can use it.
     */
    private void aotoLogin(final String path) {
        HashMap<String, Object> loginparameter = new HashMap<String, Object>();
        loginparameter.put("loginType", 14);
        GlaSdk.login(this, loginparameter, new LoginCallBack() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // The pattern has no zone, so the recorded login time is in the device's default
                // time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String loginTime = formatter.format(curDate);
                StepUtil.step("Login_Time", loginTime);
                // Logo holds REQUEST_LOGO (101) after a successful auto login and 0 after a
                // failed one.
                SharepreferenceUtil.saveInt("Logo", REQUEST_LOGO);
                Log.d(TAG, "auto login success:" + userInfo.toString());
                // serializeNulls makes null fields appear as JSON null in the cached user JSON
                // instead of being left out.
                Gson gson = new GsonBuilder().serializeNulls().create();
                String parameter = "?t=0&pn=1&ps=10&token=" + userInfo.getToken();
                LoaclCache loaclCache = LoaclCache.getInstance();
                loaclCache.setGameId(GAME_ID);
                loaclCache.setGameUrl(path);
                loaclCache.setHeadImgUrl(userInfo.getImg());
                loaclCache.setNickName(userInfo.getNick_name());
                loaclCache.setToken(userInfo.getToken());
                loaclCache.setUserJsonInfo(gson.toJson(userInfo));
                loaclCache.setUserInfo(userInfo);
                if (!(TextUtils.isEmpty(userInfo.getSex()))) {
                    loaclCache.setSex(userInfo.getSex());
                }
                // When the SDK profile has no country id, the device locale's country code (for
                // example "US" for an en_US locale, or empty if the locale has none) is cached and
                // also uploaded; OnRequestUserUploadListener then replaces the cached profile with
                // the server's reply.
                if (!(TextUtils.isEmpty(userInfo.getCountry_id()))) {
                    loaclCache.setCountry_id(userInfo.getCountry_id());
                } else {
                    Locale locale = Locale.getDefault();
                    String country = locale.getCountry();
                    loaclCache.setCountry_id(country);
                    UpdateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RequestBody requestBody = new FormBody.Builder()
                                    .add("nick_name", userInfo.getNick_name())
                                    .add("sex", userInfo.getSex() + "")
                                    .add("birthday", userInfo.getBirthday())
                                    .add("img", userInfo.getImg())
                                    .add("token", userInfo.getToken())
                                    .add("countryid", country)
                                    .build();
                            HttpManager.requestPostUserUpload(requestBody, new OnRequestUserUploadListener());
                        }
                    });

                }
                // Keeps only the first 10 characters of the birthday, so the value is assumed to
                // be at least 10 characters long. A ParseException is only logged, so a bad date
                // does not stop the screen change.
                if (!(TextUtils.isEmpty(userInfo.getBirthday()))) {
                    loaclCache.setBirthday(userInfo.getBirthday().substring(0, 10));
                    try {
                        ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Starting H5ShareActivity and then finishing this one keeps the update screen out
                // of the back stack.
                Intent intent = new Intent(UpdateActivity.this, H5ShareActivity.class);
                UpdateActivity.this.startActivity(intent);
                UpdateActivity.this.finish();
            }

            @Override
            public void onfailed(int i, String s) {
                // Writing 0 replaces any earlier REQUEST_LOGO value, so the "Logo" preference
                // reflects only the latest auto login result.
                SharepreferenceUtil.saveInt("Logo", 0);
                Log.d(TAG, "auto login failed:" + s);
                // Game id and path are cached before LoginActivity opens, because the auto login
                // never reached the success branch that would have stored them.
                LoaclCache loaclCache = LoaclCache.getInstance();
                loaclCache.setGameId(GAME_ID);
                loaclCache.setGameUrl(path);
                Intent intent = new Intent(UpdateActivity.this, LoginActivity.class);
                UpdateActivity.this.startActivity(intent);
                UpdateActivity.this.finish();
            }

            // Cancel does nothing, so the activity stays on screen with no further step started.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Common fallback: used when no token is stored, when the type is not recognized, when type 1
     * lacks first_login 1, and when a type 2 or type 3 request fails.
     */
    private void logUser() {
        Intent intent = new Intent(UpdateActivity.this, LoginActivity.class);
        UpdateActivity.this.startActivity(intent);
        UpdateActivity.this.finish();
    }

    /**
     * Handles the reply to the country upload. Non-empty data replaces the cached profile with the
     * server copy and posts an UpDataEvent on the default EventBus for subscribers; empty data or
     * a failure only dismisses the loading dialog.
     */
    private class OnRequestUserUploadListener implements HttpCallBack {

        @Override
        public void onSuccess(String code, String message, String data) {
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(data)) {
                UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                LoaclCache loaclCache = LoaclCache.getInstance();
                loaclCache.setUserJsonInfo(data);
                loaclCache.setHeadImgUrl(userInfo.getImg());
                loaclCache.setNickName(userInfo.getNick_name());
                loaclCache.setToken(userInfo.getToken());
                loaclCache.setUserInfo(userInfo);
                loaclCache.setSex(userInfo.getSex());
                loaclCache.setCountry_id(userInfo.getCountry_id());
                UpDataEvent upDataEvent = new UpDataEvent();
                EventBus.getDefault().post(upDataEvent);
                UpdateActivity.this.finish();

            }
        }

        @Override
        public void onFail(String code, String message) {
            dismissLoadingDialog();

        }
    }


    /**
     * Handles the type 2 token login. It fills the cache from the reply, opens the game screen,
     * and closes this one.
     */
    private class OnRequestGoogleListener implements HttpCallBack {

        @Override
        public void onSuccess(String code, String message, String data) {
            dismissLoadingDialog();
            Log.e(TAG, "OnRequestGoogleListener response received");
            // Empty data does nothing beyond dismissing the dialog, so the update screen stays
            // open with no next step.
            if (!TextUtils.isEmpty(data)) {
                // The same JSON is parsed twice: UserBeanInfo supplies the country id, and
                // UserInfo supplies the rest of the profile.
                UserBeanInfo currentBean = gson.fromJson(data, UserBeanInfo.class);
                UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                Intent intent = new Intent();
                intent.setClass(UpdateActivity.this, H5ShareActivity.class);
                LoaclCache loaclCache = LoaclCache.getInstance();
                loaclCache.setHeadImgUrl(userInfo.getImg());
                loaclCache.setNickName(userInfo.getNick_name());
                loaclCache.setLoginType(2);
                loaclCache.setToken(userInfo.getToken());
                loaclCache.setUserJsonInfo(data);
                loaclCache.setUserInfo(userInfo);
                loaclCache.setSex(userInfo.getSex());
                loaclCache.setHeadImgUrl(userInfo.getImg());
                // The country from UserBeanInfo is set first, then overwritten by UserInfo's
                // country id when that is non-empty, or by the device locale country when it is
                // empty.
                loaclCache.setCountry_id(currentBean.getCountry_id());
                LoaclCache.getInstance().setCountry_id(currentBean.getCountry_id());
                // Saving the token and type 2 makes the next launch take the type 2 branch in the
                // update callbacks.
                SharepreferenceUtil.saveInt("Logo", REQUEST_LOGO);
                SharepreferenceUtil.saveString("login_token", loaclCache.getToken());
                SharepreferenceUtil.saveInt("type", 2);
                if (!(TextUtils.isEmpty(userInfo.getCountry_id()))) {
                    loaclCache.setCountry_id(userInfo.getCountry_id());
                } else {
                    Locale locale = Locale.getDefault();
                    String country = locale.getCountry();
                    loaclCache.setCountry_id(country);
                    UpdateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RequestBody requestBody = new FormBody.Builder()
                                    .add("nick_name", userInfo.getNick_name())
                                    .add("sex", userInfo.getSex() + "")
                                    .add("birthday", userInfo.getBirthday())
                                    .add("img", userInfo.getImg())
                                    .add("token", userInfo.getToken())
                                    .add("countryid", country)
                                    .build();
                            HttpManager.requestPostUserUpload(requestBody, new OnRequestUserUploadListener());
                        }
                    });

                }
                // Same birthday handling as the auto login path: at least 10 characters are
                // assumed, and parse errors are only logged.
                if (!(TextUtils.isEmpty(userInfo.getBirthday()))) {
                    loaclCache.setBirthday(userInfo.getBirthday().substring(0, 10));
                    try {
                        ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                UpdateActivity.this.startActivity(intent);
                UpdateActivity.this.finish();
            }
        }

        @Override
        public void onFail(String code, String message) {
            // A failed token request falls back to the login screen rather than leaving the user
            // here.
            dismissLoadingDialog();
            logUser();

        }
    }

    /**
     * Handles the type 3 token login the same way as the type 2 handler, except that it caches
     * login type 3, saves type 3, and writes no "Logo" value.
     */
    private class OnRequestFacebookListener implements HttpCallBack {

        @Override
        public void onSuccess(String code, String message, String data) {
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(data)) {
                UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                UserBeanInfo currentBean = gson.fromJson(data, UserBeanInfo.class);
                Intent intent = new Intent();
                intent.setClass(UpdateActivity.this, H5ShareActivity.class);
                LoaclCache loaclCache = LoaclCache.getInstance();
                loaclCache.setHeadImgUrl(userInfo.getImg());
                loaclCache.setNickName(userInfo.getNick_name());
                loaclCache.setLoginType(3);
                loaclCache.setToken(userInfo.getToken());
                loaclCache.setUserJsonInfo(data);
                loaclCache.setUserInfo(userInfo);
                loaclCache.setSex(userInfo.getSex());
                loaclCache.setHeadImgUrl(userInfo.getImg());
                loaclCache.setCountry_id(currentBean.getCountry_id());
                LoaclCache.getInstance().setCountry_id(currentBean.getCountry_id());
                // Persisting the token and type 3 makes the next launch send this token to
                // requestPostFacebook.
                SharepreferenceUtil.saveString("login_token", userInfo.getToken());
                SharepreferenceUtil.saveInt("type", 3);
                // When the reply has no country id, the device locale country is cached and
                // uploaded, just as in the other login paths.
                if (!(TextUtils.isEmpty(userInfo.getCountry_id()))) {
                    loaclCache.setCountry_id(userInfo.getCountry_id());
                } else {
                    Locale locale = Locale.getDefault();
                    String country = locale.getCountry();
                    loaclCache.setCountry_id(country);
                    UpdateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RequestBody requestBody = new FormBody.Builder()
                                    .add("nick_name", userInfo.getNick_name())
                                    .add("sex", userInfo.getSex() + "")
                                    .add("birthday", userInfo.getBirthday())
                                    .add("img", userInfo.getImg())
                                    .add("token", userInfo.getToken())
                                    .add("countryid", country)
                                    .build();
                            HttpManager.requestPostUserUpload(requestBody, new OnRequestUserUploadListener());
                        }
                    });

                }
                if (!(TextUtils.isEmpty(userInfo.getBirthday()))) {
                    loaclCache.setBirthday(userInfo.getBirthday().substring(0, 10));
                    try {
                        ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The intent was prepared before the cache updates; it starts only after they
                // finish, so H5ShareActivity opens with the cache already filled.
                UpdateActivity.this.startActivity(intent);
                UpdateActivity.this.finish();
            }
        }

        @Override
        public void onFail(String code, String message) {
            // On failure the loading dialog is dismissed and the login screen replaces this one.
            dismissLoadingDialog();
            logUser();

        }
    }
}
