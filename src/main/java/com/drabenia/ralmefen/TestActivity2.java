package com.drabenia.ralmefen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The screen that TestActivity's "next" opens, so TestActivity goes to the background and lets go
 * of its background picture. Back returns to it, which loads the picture again.
 */
public class TestActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
