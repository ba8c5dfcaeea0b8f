/*
 * Pages through the current user's tracks, one TrackDetailFragment per track, in a ViewPager with
 * a custom transformer. Each onResume requests track!GetTrackList. The response clears and
 * rebuilds pageFragmentList in place, and the adapter is then notified. The date label shows the
 * part of the current page's createDate before 'T'; it is refreshed after a rebuild and on each
 * page selection. removeCurrentPage drops the visible page and closes the activity once none are
 * left.
 */
package com.drabenia.ralmefen.root.mine.track;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.json.GetTrackList.Root;
import com.drabenia.ralmefen.json.GetTrackList.Tracks;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.widget.TrackDetailTransformPage;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.ArrayList;
import java.util.List;

public class TrackDetailActivity extends BaseActivity implements ObjRequest {
    private ImageView goBack;
    private ViewPager viewPager;
    private TextView createDate;
    private TrackDetailFragmentAdapter pageFragmentAdapter;
    private List<TrackDetailFragment> pageFragmentList = new ArrayList<>();
    private View mPadding1;
    private View mTitle;
    ObjRequestManager objRequestManager;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout is set here, before the findViewById calls below, since this class does not
        // supply it through getContextViewID.
        setContentView(R.layout.activity_track_detail);

        objRequestManager = new ObjRequestManager(this);

        mPadding1 = findViewById(R.id.padding1);
        mTitle = findViewById(R.id.title);
        goBack = (ImageView) findViewById(R.id.go_back);
        createDate = (TextView) findViewById(R.id.create_date);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setPageTransformer(true, new TrackDetailTransformPage());
        // pageFragmentList is passed in here and later changed in place, with notifyDataSetChanged
        // called after each change.
        pageFragmentAdapter = new TrackDetailFragmentAdapter(this.getFragmentManager(), pageFragmentList);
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
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setCurrentPageDate();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Takes the text before the first 'T', so a value like YYYY-MM-DDThh:mm:ss shows as
     * YYYY-MM-DD. It needs a page at the current index.
     */
    private void setCurrentPageDate() {
        String date = pageFragmentList.get(viewPager.getCurrentItem()).getCreateDate();
        createDate.setText(date.substring(0, date.indexOf('T')));
    }

    @Override
    protected void onResume() {
        super.onResume();
        objRequestManager.doGet(AppConfig.getURL("track!GetTrackList") + "?UserId=" + TokenUtils.getUser().getId(), eGetTrackList);
    }

    public void removeCurrentPage() {
        // The page at the current index is removed, then the adapter is told; when the count
        // reaches zero the activity finishes.
        pageFragmentList.remove(viewPager.getCurrentItem());
        pageFragmentAdapter.notifyDataSetChanged();
        if (pageFragmentAdapter.getCount() == 0) finish();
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
    public void onSuccess(int what, String response) {
        switch (what) {
            case eGetTrackList:
                processGetTrackList(response);
                break;
        }
    }

    @Override
    public void onError(int what, int code, String message) {

    }

    /**
     * Tag sent with doGet and matched in onSuccess.
     */
    private static final int eGetTrackList = 2009;

    private void processGetTrackList(String json) {
        Root root = JSON.parseObject(json, Root.class);
        if (root != null) {
            // The old fragments are discarded each time, so repeated resumes replace the pages
            // instead of adding to them.
            pageFragmentList.clear();
            for (Tracks tracks : root.getData().getTracks()) {
                TrackDetailFragment fragment = new TrackDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tracks", tracks);
                // headHeight is the measured height of the padding view plus the title, so it is
                // zero if those views have not been laid out yet.
                bundle.putInt("headHeight", mPadding1.getHeight() + mTitle.getHeight());
                fragment.setArguments(bundle);
                pageFragmentList.add(fragment);
            }
            pageFragmentAdapter.notifyDataSetChanged();
            // Needs at least one page, so it is skipped when there are no tracks.
            if (!pageFragmentList.isEmpty()) {
                setCurrentPageDate();
            }
        }
    }
}
