/*
 * Callback a dialog uses to report that the user cancelled it.
 */
package com.quasavan.lib.callback;

public interface DialogCallBack {
    void onCancel();
}
