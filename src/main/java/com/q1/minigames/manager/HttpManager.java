/*
 * Maps three app requests to server paths. Each hands its prepared form body and callback to the
 * SDK's post, which adds UrlConfig.HOST and reports on the main thread.
 */
package com.q1.minigames.manager;

import com.q1.minigames.libhttp.HttpCallBack;

import okhttp3.RequestBody;

/**
 * The app's requests to the game server, sent through the SDK's HTTP path.
 */
public class HttpManager {

    public static void requestPostGoogle(RequestBody body, HttpCallBack callBack) {
        com.quasavan.lib.Manger.HttpManager.post("user/google", body, callBack);
    }

    public static void requestPostFacebook(RequestBody body, HttpCallBack callBack) {
        com.quasavan.lib.Manger.HttpManager.post("user/facebook", body, callBack);
    }

    /**
     * The server's answer here is the updated account, which EditDataActivity reads as UserInfo.
     */
    public static void requestPostUserUpload(RequestBody body, HttpCallBack callBack) {
        com.quasavan.lib.Manger.HttpManager.post("user/upload", body, callBack);
    }
}
