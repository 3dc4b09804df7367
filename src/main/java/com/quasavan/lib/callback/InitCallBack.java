/*
 * Result of SDK initialisation: success, or a failure code and message.
 */
package com.quasavan.lib.callback;

public interface InitCallBack {
    void onSuccess();

    void onfailed(int code, String msg);
}
