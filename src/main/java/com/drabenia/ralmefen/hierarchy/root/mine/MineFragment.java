/*
 * Builds the mine tab, which has a toolbar and a column of menu rows. The toolbar shows either the
 * user's avatar and nickname or a logged-out layout. The rows lead to tracks, offline data,
 * favourites, a benefits page, common questions, feedback and settings. onResume picks the toolbar
 * layout from the current login state each time the tab comes back. onClick sends every tap to the
 * login screen while logged out, and otherwise to the screen for that row. The two web pages open
 * in WebActivity with url and title extras.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.WebActivity;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.favor.FavorActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.personal.PersonalActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDataActivity;
import com.drabenia.ralmefen.hierarchy.widget.AnnulusImageView;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.util.TokenUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private AnnulusImageView header;
    private TextView nickname;
    /**
     * Each menu row is an included layout whose title and icon are filled in by initViews.
     */
    private View toolbar, loginLayout, track, unloginLayout,
            offline, favor, welfare, problem, feedback, setting;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        toolbar = contextView.findViewById(R.id.toolbar);
        // Both the logged-in and logged-out layouts sit inside the toolbar, which is why the
        // toolbar itself takes the click that opens the personal screen.
        loginLayout = toolbar.findViewById(R.id.login);
        unloginLayout = toolbar.findViewById(R.id.unlogin);
        header = (AnnulusImageView) loginLayout.findViewById(R.id.header);   // 用户头像
        nickname = (TextView) loginLayout.findViewById(R.id.nickname);      // 用户昵称

        track = contextView.findViewById(R.id.track);                       // 足迹
        offline = contextView.findViewById(R.id.offline);                   // 离线管理
        favor = contextView.findViewById(R.id.favor);                       // 收藏
        welfare = contextView.findViewById(R.id.welfare);                   // 福利
        problem = contextView.findViewById(R.id.problem);                   // 常见问题
        feedback = contextView.findViewById(R.id.feedback);                 // 意见反馈
        setting = contextView.findViewById(R.id.setting);                   // 设置

        ((TextView)offline.findViewById(R.id.title)).setText("离线管理");
        ((TextView)favor.findViewById(R.id.title)).setText("收藏");
        ((TextView)welfare.findViewById(R.id.title)).setText("福利");
        ((TextView)problem.findViewById(R.id.title)).setText("常见问题");
        ((TextView)feedback.findViewById(R.id.title)).setText("意见反馈");
        ((TextView)setting.findViewById(R.id.title)).setText("设置");

        ((ImageView)offline.findViewById(R.id.icon)).setImageResource(R.drawable.svg_a_mine_btn_download);
        ((ImageView)favor.findViewById(R.id.icon)).setImageResource(R.drawable.svg_a_mine_btn_collect);
        ((ImageView)welfare.findViewById(R.id.icon)).setImageResource(R.drawable.svg_a_mine_btn_welfare);
        ((ImageView)problem.findViewById(R.id.icon)).setImageResource(R.drawable.svg_a_mine_btn_question);
        ((ImageView)feedback.findViewById(R.id.icon)).setImageResource(R.drawable.svg_a_mine_btn_feedback);
        ((ImageView)setting.findViewById(R.id.icon)).setImageResource(R.drawable.svg_a_mine_btn_set);

        // Every row and the whole toolbar share this fragment as their listener, so onClick must
        // handle all of their ids.
        track.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        offline.setOnClickListener(this);
        favor.setOnClickListener(this);
        welfare.setOnClickListener(this);
        problem.setOnClickListener(this);
        feedback.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The login check runs on every tap, so if the session has ended, the next tap goes to
        // GateActivity instead of the row's screen.
        if (TokenUtils.isLogin()) { // 如果处于登录状态
            switch (view.getId()) {
                case R.id.toolbar:
                    startActivity(new Intent(getActivity(), PersonalActivity.class));
                    break;
                case R.id.track:
                    startActivity(new Intent(getActivity(), TrackDataActivity.class));
                    break;
                case R.id.offline:
                    startActivity(new Intent(getActivity(), OfflineActivity.class));
                    break;
                case R.id.favor:
                    startActivity(new Intent(getActivity(), FavorActivity.class));
                    break;
                case R.id.welfare:
                    // The welfare and problem rows differ only in the url and title extras passed
                    // to WebActivity.
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "http://guide.example/upload_resource/webmp/free/free.html");
                    intent.putExtra("title", "福利");
                    startActivity(intent);
                    break;
                case R.id.problem:
                    Intent i = new Intent(getActivity(), WebActivity.class);
                    i.putExtra("url", "http://guide.example/upload_resource/mpweb/question/question.html");
                    i.putExtra("title", "常见问题");
                    startActivity(i);
                    break;
                case R.id.feedback:
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    break;
                case R.id.setting:
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
            }
        } else {
            // While logged out, every tap, including one on the toolbar, opens GateActivity.
            startActivity(new Intent(getActivity(), GateActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is rechecked here rather than once in initViews, so returning from the login
        // screen or from a logout in settings shows the matching toolbar layout.
        if (TokenUtils.isLogin()) {
            loginLayout.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.GONE);
            DBUser user = TokenUtils.user();
            // Glide loads the avatar URL as a bitmap, center-cropped to fill the header view;
            // tying the load to this fragment stops it when the fragment is destroyed.
            Glide.with(this).load(user.getMidImg()).asBitmap().centerCrop().into(header);
            nickname.setText(user.getNickName());
        } else {
            loginLayout.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }
}
