/*
 * Shows the user's collected items as two tabbed lists, one of scenic spots and one of
 * itineraries, on the shared paged base activity, and turns the action bar's left icon into a back
 * arrow that closes the screen.
 */
package com.drabenia.ralmefen.ui.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BasePgFragmentActivity;
import com.drabenia.ralmefen.ui.fragment.MyHotspotListFragment;
import com.drabenia.ralmefen.ui.fragment.MyItineraryListFragment;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BasePgFragmentActivity implements View.OnClickListener {

    ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate and kept at the same length and order as fragments: two
        // titles for two pages.
        TITLES = new String[]{"景区景点", "旅行路线"};
        fragments = new Fragment[]{
                new MyHotspotListFragment(),
                new MyItineraryListFragment()
        };


        super.onCreate(savedInstanceState);
    }


    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBarHelper.getActionTitleTV().setText("我的收藏");
        backBtn = actionBarHelper.getLeftIV();
        backBtn.setImageResource(R.mipmap.back);
        actionBarHelper.getLeftIV().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // backBtn is set only in initActionBar, so before that it is null and no click matches.
        if (v.equals(backBtn)) {
            this.finish();
        }
    }

}
