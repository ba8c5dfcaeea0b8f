/*
 * Shows the user's tracks as swipeable pages, one TrackDetailFragment per track, with the visible
 * page's creation date in the header. Each onResume requests the track list. The reply arrives in
 * onSuccess under request code 2009, and processGetTrackList rebuilds pageFragmentList for the
 * adapter, optionally keeping only one province. Page changes and removals call setCurrentPageDate
 * so the header follows the visible page. Fragments call removeCurrentPage when their track is
 * deleted.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.Root;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.Tracks;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.widget.TrackDetailTransformPage;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.ArrayList;
import java.util.List;

public class TrackDetailActivity extends BaseActivity implements ObjRequest {

    /**
     * Pages in swipe order; each change to this list is followed by notifyDataSetChanged on the
     * adapter.
     */
    private List<TrackDetailFragment> pageFragmentList = new ArrayList<>();
    private TrackDetailFragmentAdapter pageFragmentAdapter;
    private ViewPager viewPager;
    private ImageView goBack;
    private TextView createDate;
    private View mPadding1, mTitle;

    ObjRequestManager objRequestManager;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.activity_track_detail);

        objRequestManager = new ObjRequestManager(this);

        mPadding1 = findViewById(R.id.padding1);
        mTitle = findViewById(R.id.title);
        goBack = (ImageView) findViewById(R.id.go_back);
        createDate = (TextView) findViewById(R.id.create_date);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Passing true makes the pager draw pages in reverse order while the transformer animates
        // them.
        viewPager.setPageTransformer(true, new TrackDetailTransformPage());
        pageFragmentAdapter = new TrackDetailFragmentAdapter(getFragmentManager(), pageFragmentList);
        viewPager.setAdapter(pageFragmentAdapter);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPageDate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    private void setCurrentPageDate() {
        // The list must hold the pager's current index. The date must contain a 'T': a value
        // shaped like yyyy-MM-ddThh:mm:ss is shown as yyyy-MM-dd.
        String date = pageFragmentList.get(viewPager.getCurrentItem()).getCreateDate();
        createDate.setText(date.substring(0, date.indexOf('T')));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the pages are rebuilt each time. 2009 is the code onSuccess
        // matches to route the reply.
        objRequestManager.doGet(AppConfig.getURL("track!GetTrackList") + "?UserId=" + TokenUtils.user().getId(), 2009);
    }

    // Removes the page currently shown and closes the screen when none are left
    public void removeCurrentPage(){
        // Example: with three pages and the last one showing, index 2 is removed. The count
        // becomes 2, and since 2 is not below 2 the pager is moved to index 1.
        pageFragmentList.remove(viewPager.getCurrentItem());
        pageFragmentAdapter.notifyDataSetChanged();
        if(pageFragmentAdapter.getCount() == 0){
            finish();
        } else {
            if (viewPager.getCurrentItem() >= pageFragmentAdapter.getCount()) viewPager.setCurrentItem(pageFragmentAdapter.getCount() - 1);
            setCurrentPageDate();
        }
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        return null;
    }

    @Override
    public void onSuccess(int what, String result) {
        // Only request 2009 is handled; replies with other codes are ignored.
        switch (what) {
            case 2009:
                processGetTrackList(result);
                break;
        }
    }

    @Override
    public void onError(int what, int status, String errorMessage) {

    }


    private void processGetTrackList(String result) {
        Root root = JSON.parseObject(result, Root.class);

        if (root != null) {
            // The list is fetched on every resume, so the pages of the last reply are replaced.
            pageFragmentList.clear();
            // Opened from a province row, the screen shows only that province's tracks.
            String province = getIntent().getStringExtra("province");
            for (Tracks tracks : root.getData().getTracks()) {
                // Without a province extra every track is kept; with one, only tracks whose
                // reserved2 equals it exactly are kept.
                if (province != null && !province.equals(tracks.getReserved2())) continue;

                TrackDetailFragment f = new TrackDetailFragment();
                Bundle data = new Bundle();
                data.putSerializable("tracks", tracks);
                // The fragment crops this many pixels off the top of its share screenshot: the
                // padding1 and title heights, measured when the list is built.
                data.putInt("headHeight",mPadding1.getHeight()+mTitle.getHeight());
                f.setArguments(data);
                pageFragmentList.add(f);
            }

            pageFragmentAdapter.notifyDataSetChanged();
            // Skipped when the reply or the filter leaves no tracks, since setCurrentPageDate
            // indexes into the list.
            if (!pageFragmentList.isEmpty()) setCurrentPageDate();
        }
    }
}
