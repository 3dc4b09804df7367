package com.quasavan.lib.callback;

import java.util.HashMap;

/**
 * Outcome of GlaSdk.checkUpdate. The paths are file:// addresses of the game's index.html.
 */
public interface UpdateCallBack {
    void isLast(String path);

    void onFinshZip(String path);

    void onFailed(int code, String msg);

    void onCancel();

    /**
     * Extra data of the update check, such as "bgpath", the local path of the background picture.
     */
    void onExtral(HashMap<String, Object> hashMap);
}
