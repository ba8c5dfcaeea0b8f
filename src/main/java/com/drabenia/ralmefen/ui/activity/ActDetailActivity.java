/*
 * Hosts an activity-detail screen: the layout supplies four itinerary buttons and a fragment
 * container, and initData places a new ActDetailFragment into that container. initViews looks the
 * buttons up, and initListeners then attaches this activity to each of them. initListeners
 * therefore depends on initViews having run first.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.fragment.ActDetailFragment;

/**
 * 活动
 */
public class ActDetailActivity extends  BaseFragmentActivity implements View.OnClickListener{

    /**
     * These four fields are set in initViews and must be non-null before initListeners uses them.
     */
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContextViewID() {
        // This layout must contain itinerary_btn1 to itinerary_btn4 and fragment_container,
        // because findViewById and redirectTo look those ids up.
        return R.layout.activity_act_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        btn1 = (TextView)findViewById(R.id.itinerary_btn1);
        btn2 = (TextView) findViewById(R.id.itinerary_btn2);
        btn3 = (TextView) findViewById(R.id.itinerary_btn3);
        btn4 = (TextView) findViewById(R.id.itinerary_btn4);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ActDetailFragment fragment = new ActDetailFragment();
        // This uses the redirectTo overload without a bundle argument.
        redirectTo(fragment,R.id.fragment_container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
