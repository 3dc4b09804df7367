/*
 * A common base for activities. On create it sets immersive system-UI flags when a navigation bar
 * is present, prepares a loading dialog and a Gson instance, registers the activity in
 * Const.activityList and applies the app language. onResume applies the flags again and onDestroy
 * removes the activity from the list. Helpers show or hide the loading dialog, hide the navigation
 * bar and compare real with usable screen size.
 */
package com.q1.minigames.ui;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.q1.minigames.R;
import com.q1.minigames.activity.EaseBaseActivity;
import com.q1.minigames.activity.PersonalInfoActivity;
import com.q1.minigames.dialog.LoadingDialog;
import com.q1.minigames.utils.Const;
import com.q1.minigames.utils.SharepreferenceUtil;

import java.lang.reflect.Method;
import java.util.Locale;

public abstract class BaseActivity extends EaseBaseActivity {

    protected Gson gson;
    private View decorView;
    /**
     * Created in onCreate, so showLoadingDialog and dismissLoadingDialog work only after
     * super.onCreate has run in the subclass.
     */
    protected LoadingDialog mDialog;
    private AlertDialog dialogError;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        init();

        mDialog = new LoadingDialog(this,R.style.Dialog);
        gson = new Gson();
        // Added here and removed in onDestroy, so the list holds this activity only between those
        // two callbacks.
        Const.activityList.add(this);

        getLanguage();

    }


    private void init() {
        // The flags are set only on API 19 and up, and only when checkDeviceHasNavigationBar
        // reports a bar; devices with hardware keys keep the default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && checkDeviceHasNavigationBar()) {
            //透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again each time the activity returns to the foreground.
        decorView = getWindow().getDecorView();
        init();
    }
    /**
     * 检测是否有虚拟按键
     */
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        // Looks up the framework's config_showNavigationBar boolean by name; an id of 0 means not
        // found, and the default false is kept.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The qemu.hw.mainkeys system property is read through reflection and overrides the
            // resource. "1" means hardware keys, so no bar; "0" forces a bar. Any other value, or
            // a failed lookup, keeps the resource result.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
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

    private void getLanguage() {

        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();

        String country = locale.getCountry();

        // The plain language code is stored first; the branches below may overwrite it with
        // language_country.
        SharepreferenceUtil.saveString("language",language);

        // A stored Chcekview of 1 forces simplified Chinese and 2 forces English; any other value
        // follows the system language. With system locale zh-CN and no choice stored, Chinese is
        // applied and "zh_CN" is saved. With en-US and choice 1, Chinese is applied but "en_US" is
        // saved, because the stored string comes from the system locale.
        if (SharepreferenceUtil.getInt("Chcekview") == 1) {
            PersonalInfoActivity.changeAppLanguage(this, Locale.SIMPLIFIED_CHINESE, true);
            SharepreferenceUtil.saveString("language",language+"_"+country);
        }else if (SharepreferenceUtil.getInt("Chcekview") == 2) {
            PersonalInfoActivity.changeAppLanguage(this, Locale.ENGLISH, true);
        } else {

            if (language.startsWith("zh")) {
                PersonalInfoActivity.changeAppLanguage(this, Locale.SIMPLIFIED_CHINESE, true);
                SharepreferenceUtil.saveString("language",language+"_"+country);
            } else if (language.startsWith("en")) {
                PersonalInfoActivity.changeAppLanguage(this, Locale.ENGLISH, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Const.activityList.remove(this);
    }

    protected void showLoadingDialog() {
        mDialog.show();
    }

    protected void dismissLoadingDialog() {
        mDialog.dismiss();
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static boolean hasSoftKeys(WindowManager windowManager){
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Real metrics include the system bars, while getMetrics gives only the usable area. For
        // example, a real height of 2340 px against a usable 2214 px leaves 126 px, so the method
        // returns true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }


}
