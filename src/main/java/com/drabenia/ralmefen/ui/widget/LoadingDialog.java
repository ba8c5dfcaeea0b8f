/*
 * A loading dialog with an optional line of text that does not cancel on an outside touch; back
 * must be pressed twice within 2000 ms to cancel it.
 */
package com.drabenia.ralmefen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.ralmefen.R;

public class LoadingDialog extends Dialog {

    private TextView textTV;
    private long exitTime = 0;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_dialog_loading);
        setCanceledOnTouchOutside(false);
        textTV = (TextView) findViewById(R.id.load_text);
    }

    /**
     * textTV is set only in onCreate, which runs on the first show, so text set before that is
     * dropped.
     */
    public void setText(String text) {
        if (textTV != null) {
            textTV.setText(text);
        }
    }

    @Override
    public void onBackPressed() {
        // The first press, or one more than 2000 ms after it, only shows a prompt and restarts the
        // window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast toast = Toast.makeText(getContext(), "再按一次取消", Toast.LENGTH_SHORT);
            toast.show();
            exitTime = System.currentTimeMillis();
        } else {
            cancel();
        }
    }
}
