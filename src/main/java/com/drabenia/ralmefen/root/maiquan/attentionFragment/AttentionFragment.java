/*
 * Shows the signed-in user's followed scenic entries grouped by province and lets the user open or
 * unfollow them. Whenever the fragment resumes or becomes visible, it checks login: a signed-in
 * user gets the sign-in layout hidden and the list requested with code 2021, otherwise the sign-in
 * layout is shown. onSuccess rebuilds the shared attentionProvinces list from the 2021 response
 * and notifies the adapter. A long press stores the row's section and item and shows a dialog;
 * tapping its text sends an unfollow request with code 2036 and removes the row locally at once.
 * Either outcome of 2036 triggers a fresh 2021 fetch.
 */
package com.drabenia.ralmefen.root.maiquan.attentionFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailScenicAreaActivity;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.maiquan.UnloginLayout;
import com.drabenia.ralmefen.root.maiquan.chat.ChatActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.listviewex.PinnedHeaderListView;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseFragment implements Net.OnResponse,View.OnClickListener, PinnedHeaderListView.OnSectionItemClickListener, AdapterView.OnItemLongClickListener {

    UnloginLayout unloginLayout;
    PinnedHeaderListView listView;

    Net net;
    CoreService service;

    /**
     * This instance is handed to the adapter and is only cleared and refilled in place, so the
     * adapter keeps seeing current data.
     */
    List<JAttentionProvince> attentionProvinces = new ArrayList<>();
    AttentionAdapter adapter;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment4_attention,container,false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        unloginLayout = (UnloginLayout) contextView.findViewById(R.id.unlogin_layout);
        listView = (PinnedHeaderListView)contextView.findViewById(R.id.listview);
        listView.setOnSectionItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnCreateContextMenuListener(this);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Uses listView assigned in initViews, so initViews must run first.
        adapter = new AttentionAdapter(getActivity(),attentionProvinces);
        listView.setAdapter(adapter);

        // Net reports back through onSuccess and onFailed with the request code given to each
        // call, which is how responses are told apart.
        net = new Net(this);
        service = net.coreService();

        initDialog();
    }

    AlertDialog dialog;
    TextView dialogTxt;
    private void initDialog(){
        // Inflated with a null parent because the dialog provides its own window.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_group, null);
        dialogTxt = (TextView) view.findViewById(R.id.title);
        // This text is the dialog's only action; its click reaches onClick under the id
        // R.id.title.
        dialogTxt.setText("不再关注");
        dialogTxt.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        dialog = builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(TokenUtils.isLogin()){
            unloginLayout.setVisibility(View.GONE);
            // 加载关注列表
            net.call(service.maiquanAttention(TokenUtils.user().getId()), 2021);
        }else {
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment through a transaction does not call onResume, so the same
        // login check and reload is repeated here.
        if(!hidden){
            if(TokenUtils.isLogin()){
                unloginLayout.setVisibility(View.GONE);
                // 加载关注列表
                net.call(service.maiquanAttention(TokenUtils.user().getId()), 2021);
            }else {
                unloginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title:
                // Reads the section and item captured by the last long press, so the dialog must
                // have been opened from a row.
                JAttentionScenic attentionScenic = attentionProvinces.get(section).getAttentionScenics().get(item);
                net.call(service.disregardScenic(TokenUtils.user().getId(), attentionScenic.getId() , 4 , 1), 2036);
                dialog.cancel();
                // Removed locally before the server answers. A province left with no entries is
                // removed too, so no header remains without rows.
                attentionProvinces.get(section).getAttentionScenics().remove(attentionScenic);
                if(attentionProvinces.get(section).getAttentionScenics().size() == 0){
                    attentionProvinces.remove(section);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long l) {

        // Entries with a non-empty chat group id open that group's chat (chatType 2, with the
        // group id passed as userId). All others open the scenic detail screen with type 1.
        JAttentionScenic attentionScenic = attentionProvinces.get(section).getAttentionScenics().get(position);

        if (attentionScenic.getEase_groupid() != null && attentionScenic.getEase_groupid().length() > 0){
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatType", 2);
            intent.putExtra("userId", attentionScenic.getEase_groupid());
            intent.putExtra("group_name", attentionScenic.getName());
            getActivity().startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), DetailScenicAreaActivity.class);
            intent.putExtra("id", attentionScenic.getId());
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onSectionClick(AdapterView<?> adapterView, View view, int section, long l) {

    }

    /**
     * Written by onItemLongClick and read by onClick when the dialog action is tapped; both start
     * at 0.
     */
    int section = 0;
    int item = 0;
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // These tags are set by AttentionAdapter.getItemView.
        // Section header views carry no tags, so their long press is not consumed.
        Object sectionTag = view.getTag(R.integer.section);
        Object itemTag = view.getTag(R.integer.item);
        if (sectionTag == null || itemTag == null) {
            return false;
        }
        section = (Integer) sectionTag;
        item = (Integer) itemTag;
        dialog.show();
        return true;
    }

    @Override
    public void onSuccess(String data, int whichRS) {
        UIHelper.log("attention fragment. data:" + data);
        switch (whichRS) {
            case 2036:
                // A successful unfollow reloads the whole list so the local removal matches the
                // server.
                net.call(service.maiquanAttention(TokenUtils.user().getId()), 2021);
                break;
            case 2021:
                // Only result "success" is handled; it expects data.friends as an array of
                // provinces, each with a "secents" array of entries. Any other result leaves the
                // current list untouched.
                JSONObject object = JSON.parseObject(data);
                if(object.getString("result").equals("success")){
                    // Clearing first keeps repeated loads (on resume, on show, after unfollow)
                    // from duplicating sections. For example, two provinces holding 3 and 1
                    // entries give two sections of 3 and 1 rows.
                    attentionProvinces.clear();

                    JSONArray friends = object.getJSONObject("data").getJSONArray("friends");
                    for(int i = 0;i < friends.size();i++){
                        JAttentionProvince attentionProvince = new JAttentionProvince();
                        attentionProvince.setProvince(friends.getJSONObject(i).getString("province"));
                        JSONArray scenics = friends.getJSONObject(i).getJSONArray("secents");
                        for(int j = 0; j < scenics.size(); j++){
                            attentionProvince.getAttentionScenics().add(scenics.getObject(j , JAttentionScenic.class));
                        }
                        attentionProvinces.add(attentionProvince);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFailed(String msg, int whichRS) {
        if (whichRS == 2036) {
            // The row was already removed locally, so the list is fetched again to match the server.
            net.call(service.maiquanAttention(TokenUtils.user().getId()), 2021);
        }
    }
}
