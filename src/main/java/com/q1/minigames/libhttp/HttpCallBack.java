package com.q1.minigames.libhttp;

/**
 * The app's name for the SDK's server callback: onSuccess(code, message, data) for code "0",
 * onFail(code, message) otherwise.
 */
public interface HttpCallBack extends com.quasavan.lib.callback.HttpCallBack {
}
