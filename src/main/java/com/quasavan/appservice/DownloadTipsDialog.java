/*
 * A non-cancelable dialog that shows download progress. The total size is set once when the layout
 * is inflated in onCreate, and update then fills in the bar, a percent label and a speed text.
 * Views are looked up by resource name through ResourcesUtil, so update skips any view not yet
 * created. A back key press that reaches onKeyDown reports onCancel to the callback before
 * dismissing.
 */
package com.quasavan.appservice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasavan.lib.callback.DialogCallBack;
import com.quasavan.lib.utils.ResourcesUtil;

/**
 * 更新弹框
 */
public class DownloadTipsDialog extends Dialog {
    private static final String TAG = "DownloadTipsDialog";
    private TextView tvProgess;
    private TextView tvSpeed;
    private TextView tvTotle;
    private ProgressBar mDownloadProgressBar;
    private String size;

    private Context context;
    private DialogCallBack dialogCallBack;

    public DownloadTipsDialog(@NonNull Context context, String size, DialogCallBack dialogCallBack) {
        super(context);
        this.context = context;
        this.dialogCallBack = dialogCallBack;
        this.size = size;
        // With cancelable off, and the key listener consuming back key events whose repeat count
        // is 0, a single back press does not close the dialog.
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            /**
             * 监听返回按键
             * @param dialog 当前Dialog
             * @param keyCode 按键代码
             * @param event 按键事件
             */
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(context).inflate(ResourcesUtil.getLayout(context, "dialog_download_tips"), null);
        setContentView(inflate);
        initView(inflate);
    }

    private void initView(View inflate) {
        tvTotle = inflate.findViewById(ResourcesUtil.getResources(context, "tv_totle"));
        tvTotle.setText(size);
        tvProgess = inflate.findViewById(ResourcesUtil.getResources(context, "tv_progess"));
        tvSpeed = inflate.findViewById(ResourcesUtil.getResources(context, "tv_speed"));
        mDownloadProgressBar = inflate.findViewById(ResourcesUtil.getResources(context, "pb_download"));
    }

    /**
     * The label shows progress followed by a percent sign, so 45 gives "45%". This may be called
     * before onCreate, while the views are still null.
     */
    public void update(int progress, String speed) {
        if (mDownloadProgressBar!=null){
            mDownloadProgressBar.setProgress(progress);
        }
        if (tvSpeed!=null){
            tvSpeed.setText(speed);
        }
        if (tvProgess!=null){
            tvProgess.setText(progress +"%");
        }

    }


    /**
     * 监听返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Notifies the callback before dismissing, and returns true so the default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogCallBack.onCancel();
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
