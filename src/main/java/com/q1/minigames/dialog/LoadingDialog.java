package com.q1.minigames.dialog;

import android.app.Dialog;
import android.content.Context;

import com.q1.minigames.R;

/**
 * A spinner shown while a page or a request is loading.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
