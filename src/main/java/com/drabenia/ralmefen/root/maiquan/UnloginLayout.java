/*
 * Inflates layout_unlogin into itself and wires its login button. A tap on the button starts
 * GateActivity for a result from the hosting activity.
 */
package com.drabenia.ralmefen.root.maiquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;

public class UnloginLayout extends RelativeLayout implements View.OnClickListener {

    Activity activity;

    public UnloginLayout(Context context) {
        this(context, null);
    }

    public UnloginLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The context must be an Activity, or this cast fails; the activity is needed for
        // startActivityForResult.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_unlogin, this);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The result comes back with request code 3001 to the hosting activity's
                // onActivityResult, not to this view.
                activity.startActivityForResult(new Intent(activity, GateActivity.class), 3001);
                break;
        }
    }
}
