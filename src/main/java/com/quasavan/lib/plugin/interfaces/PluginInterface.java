/*
 * Declares what a plugin offers its host: version and description text, showing and closing a
 * loading bar, toasts, the application context, and invoking a named operation with explicit
 * parameter types and values.
 */
package com.quasavan.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

public interface PluginInterface
{
    String getVersion();

    String getDescription();

    void showLoadingBar(Activity activity);

    void closeLoadingBar();

    Object invoke(String name, Class<?>[] parameterTypes, Object[] parameters);

    void makeToast(CharSequence text);

    Context getApplicationContext();
}
