/*
 * Sends the given step and the stored login token to the server as a form POST. A reply is only
 * logged when it carries data, and failures are ignored.
 */
package com.q1.minigames.utils;

import android.text.TextUtils;
import android.util.Log;

import com.q1.minigames.libhttp.HttpCallBack;
import com.q1.minigames.manager.HttpManager;

import okhttp3.FormBody;

public class StepProgressUtil {

    public static void setProgress(String step){
        // The token is read from shared preferences under "login_token" each time this is called.
        HttpManager.requestPostUserUpload(new FormBody.Builder()
                .add("token", SharepreferenceUtil.getString("login_token"))
                .add("step", step)
                .build(),new OnRequestStepProgressListener());
    }

    public static class OnRequestStepProgressListener implements HttpCallBack {


        @Override
        public void onSuccess(String code, String desc, String data) {
            if (!TextUtils.isEmpty(data)) {
                Log.e("HttpUtil", "data-------------------------" + data);
            }
        }

        @Override
        public void onFail(String code, String desc) {
        }
    }
}
