/*
 * Result of a login: the user's data, a failure, or cancellation.
 */
package com.quasavan.lib.callback;

import com.quasavan.lib.bean.UserInfo;

public interface LoginCallBack {
    void onSuccess(UserInfo userInfo);

    void onfailed(int code, String msg);

    void onCancel();
}
