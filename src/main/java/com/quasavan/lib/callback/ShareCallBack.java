/*
 * Result of a share: success with a result, failure, or cancellation.
 */
package com.quasavan.lib.callback;

public interface ShareCallBack {
    void onSuccess(String result);

    void onFailed(int code, String msg);

    void onCancel();
}
