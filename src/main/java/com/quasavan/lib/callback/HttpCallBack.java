package com.quasavan.lib.callback;

/**
 * Answer of the game server: onSuccess for code "0", onFail for any other code or an IO failure.
 */
public interface HttpCallBack {
    void onSuccess(String code, String desc, String data);

    void onFail(String code, String msg);
}
