/*
 * Shows the comments for one target in a pull-to-refresh list and lets the user post a new
 * comment. ListRequestManager drives loading with this activity as its ListRequest: it takes URLs
 * from resetData and loadMoreData and reports responses to onSuccess and onError with a request
 * code. Codes 1001 and 1002 carry a refresh and a further page, and 1004 is the comment post sent
 * from onClick. After 1004 the list is refreshed whatever the result.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Comment;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.adapter.CommentAdapter;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类是显示评论列表的界面
 */
public class CommentListActivity extends BaseActivity implements ListRequest, View.OnClickListener {
    /**当前用户ID*/
    private Integer userId;
    /**目标ID*/
    private int targetId;
    /**评论列表数据源*/
    private List<Comment> commentList = new ArrayList<>();

    private CommentAdapter adapter;
    /**评论输入框*/
    private EditText commentET;
    /**提交评论按钮*/
    private Button commentsubBtn;
    /**列表请求管理*/
    private ListRequestManager<ListView> manager;
    private LoadingDialog loadingDialog;
    /**当前显示所有评论的view*/
    private PullToRefreshListView pullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate because that call runs initData, which already needs the
        // manager, the user id and the target id.
        userId = TokenUtils.getUser().getId();
        // Requires a "Bundle" extra on the intent; a missing "targetId" key yields 0.
        targetId = getIntent().getBundleExtra("Bundle").getInt("targetId", 0);

        manager = new ListRequestManager<>(this);
        loadingDialog = new LoadingDialog(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The user id is read again on every start, so later requests use the currently stored
        // user.
        userId = TokenUtils.getUser().getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBarHelper.getActionTitleTV().setText("\u8bc4\u8bba\u5217\u8868");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        commentET = (EditText) findViewById(R.id.comment_et);
        commentsubBtn = (Button) findViewById(R.id.commentsub_btn);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        commentsubBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new CommentAdapter(activity, commentList);
        // The page size of 20 matches the "count" sent by both URL builders.
        ListRefresher<ListView> lr = new ListRefresher<>(20, pullToRefreshListView, adapter);
        manager.handle(false, 0, lr);
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        String methodName = "comment!list";
        // The server pages from zero, so a refresh always asks for page 0.
        String[] kvs = new String[]{
                "targetId", String.valueOf(targetId),
                "memberId", String.valueOf(userId),
                "state", "1",
                "count", "20",
                "page", "0"
        };
        return AppConfig.getURL(methodName) + ParameterUtil.getParamsStr(kvs);
    }

    @Override
    public String loadMoreData(int pageIndex) {
        String methodName = "comment!list";
        String[] kvs = new String[]{
                "targetId", String.valueOf(targetId),
                "memberId", String.valueOf(userId),
                "state", "1",
                "count", "20",
                "page", String.valueOf(pageIndex - 1)
        };
        return AppConfig.getURL(methodName) + ParameterUtil.getParamsStr(kvs);
    }

    @Override
    public void onSuccess(int what, String response) {
        // "result" and "data" are read once here; the list and the post message are both read from
        // inside "data".
        ParseUtil parseUtil = new ParseUtil(response);
        String result = parseUtil.getString("result");
        String data = parseUtil.getString("data");
        switch (what) {
            case 1001:
                //刷新
                if (result.equals("success")) {
                    Parser<Comment> parser = new Parser<Comment>();
                    // A refresh replaces the whole list and hands it to the adapter.
                    commentList = parser.parseListFromJson(parseUtil.getString("list", data), Comment.class);
                    adapter.resetData(commentList);
                }

                break;
            case 1002:
                //加载

                if (result.equals("success")) {
                    Parser<Comment> parser = new Parser<Comment>();
                    List<Comment> parseArray = parser.parseListFromJson(parseUtil.getString("list", data), Comment.class);
                    // A further page is appended to what the adapter already shows.
                    adapter.addData(parseArray);
                }

                break;
            case 1004:
                //提交评论刷新
                loadingDialog.dismiss();
                String message = parseUtil.getString("message", data);
                UIHelper.showToastShort(this, message);
                if (parseUtil.getString("result").equals("success")) {
                    // Only a successful post clears the input, so failed text stays for another
                    // try.
                    commentET.setText("");
                }
                // Refreshes even after a failed post, so the list shows the server's current
                // comments.
                manager.reRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int what, int code, String errorMessage) {
        // Only post errors are reported; list load errors are silent.
        if (what == 1004) {
            loadingDialog.dismiss();
            UIHelper.showToastShort(this, errorMessage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commentsub_btn:
                //提交评论
                if (AppContext.getInstance().certificated(this) && !TextUtils.isEmpty(commentET.getText())) {
                    loadingDialog.show();
                    String methodName = "comment!save";
                    String[] kvs = new String[]{
                            "targetId", String.valueOf(targetId),
                            "memberId", String.valueOf(userId),
                            "score", "0",
                            "content", commentET.getText().toString()
                    };
                    // The post body is built from the method name and key/value pairs.
                    ArrayMap<String, String> map = ParameterUtil.getParamsMap(methodName, kvs);
                    manager.doPost(AppConfig.getURL(methodName), map, 1004);
                }
                break;
            default:
                break;
        }
    }

}
