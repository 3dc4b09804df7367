/*
 * Each button starts a GlaSdk login with a loginType. On success the token, the type and a
 * first_login flag go to stored settings, the account goes to LoaclCache, and H5ShareActivity
 * replaces this screen. A failure shows the SDK's message, and a cancel only removes the loading
 * dialog.
 */
package com.q1.minigames.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.ImgUtil;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.pubq1.GlaSdk;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Login screen: one button per login type (1 account, 2 Google, 3 Facebook). A login is saved, so
 * the next launch takes that type's route in UpdateActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_account).setOnClickListener(this);
        findViewById(R.id.login_google).setOnClickListener(this);
        findViewById(R.id.login_facebook).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the Google or Facebook button maps to type 1.
        final int type = v.getId() == R.id.login_google ? 2 : v.getId() == R.id.login_facebook ? 3 : 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", type);
        showLoadingDialog();
        GlaSdk.login(this, params, new LoginCallBack() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                dismissLoadingDialog();
                // The same token is saved under both "login_token" and "ThireToken".
                SharepreferenceUtil.saveString("login_token", userInfo.getToken());
                SharepreferenceUtil.saveInt("type", type);
                SharepreferenceUtil.saveInt("first_login", 1);
                SharepreferenceUtil.saveString("ThireToken", userInfo.getToken());
                LoaclCache loaclCache = LoaclCache.getInstance();
                loaclCache.setLoginType(type);
                loaclCache.setHeadImgUrl(userInfo.getImg());
                loaclCache.setNickName(userInfo.getNick_name());
                loaclCache.setToken(userInfo.getToken());
                // serializeNulls keeps absent fields as explicit nulls in the stored JSON, so
                // every key of UserInfo is present.
                loaclCache.setUserJsonInfo(new GsonBuilder().serializeNulls().create().toJson(userInfo));
                loaclCache.setUserInfo(userInfo);
                loaclCache.setSex(userInfo.getSex());
                // A missing country falls back to the device locale's country code, for example
                // "US".
                loaclCache.setCountry_id(TextUtils.isEmpty(userInfo.getCountry_id())
                        ? Locale.getDefault().getCountry() : userInfo.getCountry_id());
                if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                    // Only the "yyyy-MM-dd" prefix of the birthday is kept, and the age is derived
                    // from it as in EditDataActivity.
                    loaclCache.setBirthday(userInfo.getBirthday().substring(0, 10));
                    try {
                        ImgUtil.BayAge(ImgUtil.parse(loaclCache.getBirthday()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                startActivity(new Intent(LoginActivity.this, H5ShareActivity.class));
                // The login screen is finished so that Back does not return to it after a login.
                finish();
            }

            @Override
            public void onfailed(int code, String msg) {
                dismissLoadingDialog();
                Toast.makeText(LoginActivity.this, getString(R.string.login_failed, msg), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                // A cancel clears the spinner and shows no message.
                dismissLoadingDialog();
            }
        });
    }
}
