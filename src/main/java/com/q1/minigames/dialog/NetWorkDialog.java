/*
 * A dialog built from the network-check layout that back presses and outside touches cannot close;
 * its one exit, the ll_network_ok view, finishes the given activity and then ends the whole
 * process.
 */
package com.q1.minigames.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.q1.minigames.R;

public class NetWorkDialog extends Dialog {
    private LinearLayout ll_network_ok;
    public NetWorkDialog(@NonNull Activity context) {
        super(context);
        init(context);
    }

    private void init(final Activity context) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Inflated with a null parent, so the dialog window supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.network_check_dialog, null);
        ll_network_ok = view.findViewById(R.id.ll_network_ok);
        ll_network_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                System.exit(0);
            }
        });
        setContentView(view);
    }
}
