package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Comment;
import com.drabenia.ralmefen.ui.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile screen for a tour guide. Compared with TouristFragment it adds four header strips, an
 * auth list and a comment count.
 */
public class TourguideFragment extends BaseUserFragment {

    private List<Comment> comments = new ArrayList<>();
    private CommentAdapter adapter;


    /**
     * initialize toolbar, whichever fragments need to initialize toolbar can override this method.
     */
    @Override
    public void initActionBar() {
        super.initActionBar();
        activity.actionBarHelper.getLeftIV().setImageResource(R.mipmap.back_circular);
        // Registers this fragment as the click listener; onClick below recognises the left slot by
        // identity.
        activity.actionBarHelper.leftParent.setOnClickListener(this);
    }

    /**
     * initialize all your views, setLayoutParam,set attrs of views etc.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        alterableImgHeader.setImgResIds(R.mipmap.banner1);

        TextView tv = new TextView(activity);
        tv.setText("查看更多");
        tv.setGravity(Gravity.CENTER);
        // The footer is added here, while the adapter is only set in initData. On older ListView
        // releases, adding a footer after setAdapter throws.
        listView.addFooterView(tv);
    }

    /**
     * initialize views listeners and their inner listeners' listeners
     */
    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * initialize data the view uses
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Four strip entries, each a count and a label separated by a newline.
        userInfoLayout.setStripDatas("0\n接单","0\n线路","0\n语音","0\n活动");

        List<String> tempAuths = new ArrayList<>();
        for(int i = 0; i < 3; i ++)
        {
            tempAuths.add("电话认证");
        }
        userInfoLayout.setTourGuideAuths(tempAuths);

        Map<String, String> tempInfoMap = new HashMap<>();
        tempInfoMap.put("性别", "0");
        tempInfoMap.put("年龄", "25");
        tempInfoMap.put("资历", "6");
        tempInfoMap.put("签名", "这里是个性签名");
        userInfoLayout.setUserinfo(tempInfoMap);
        userInfoLayout.setCommentCount(10);

        // The adapter wraps the comments field itself, and nothing here fills it, so the list
        // shows only the footer.
        adapter = new CommentAdapter(activity, comments);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back icon finishes the host activity rather than popping this fragment.
        if (v.equals(activity.actionBarHelper.leftParent)) {
            activity.finish();
        }
    }

}
