package com.drabenia.ralmefen.root.maiquan.groupFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.maiquan.UnloginLayout;
import com.drabenia.ralmefen.root.maiquan.chat.ChatActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements Net.OnResponse,
        View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    BaseAdapter adapter;
    ListView listView;
    List<JAttentionGroup> attentionGroups = new ArrayList<>();
    AlertDialog dialog;
    TextView dialogTxt;
    Net net;
    CoreService service;
    UnloginLayout unloginLayout;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment4_common, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        adapter = new GroupAdapter(getActivity(), attentionGroups);
        unloginLayout = (UnloginLayout) contextView.findViewById(R.id.unlogin_layout);
        listView = (ListView)contextView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        net = new Net(this);
        service = net.coreService();

        initDialog();
    }

    private void initDialog(){

        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_group, null);
        dialogTxt = (TextView) dialogLayout.findViewById(R.id.title);
        dialogTxt.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout);
        dialog = builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(TokenUtils.isLogin()) {
            unloginLayout.setVisibility(View.GONE);
            net.call(service.maiquanAttention(TokenUtils.user().getId()), 2021);
        }else{
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            if(TokenUtils.isLogin()) {
                unloginLayout.setVisibility(View.GONE);
                net.call(service.maiquanAttention(TokenUtils.user().getId()), 2021);
            }else{
                unloginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title:{
                JAttentionGroup attentionGroup = attentionGroups.get(longClickItemIdx);
                net.call(service.quitGroup(attentionGroup.getGroup_code(), String.valueOf(TokenUtils.user().getId())
                        , Integer.valueOf(attentionGroup.getOwner())==TokenUtils.user().getId()), 2029);
                dialog.cancel();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        JAttentionGroup attentionGroup = attentionGroups.get(i);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("userId", attentionGroup.getGroupid());
        intent.putExtra("group_name", attentionGroup.getGroupName());
        activity.startActivity(intent);
    }

    int longClickItemIdx = 0;

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        longClickItemIdx = i;
        if (Integer.valueOf(attentionGroups.get(i).getOwner()) == TokenUtils.user().getId()){
            dialogTxt.setText("解散该群");
        }else{
            dialogTxt.setText("退出该群");
        }


        dialog.show();
        return true;
    }

    @Override
    public void onSuccess(String data, int tag) {
        UIHelper.log("group fragment. data:" + data);
        switch (tag){
            case 2021:{
                JSONObject response = JSON.parseObject(data);
                if(response.getString("result").equals("success")){
                    attentionGroups.clear();
                    JSONObject da = response.getJSONObject("data");
                    attentionGroups.addAll(JSON.parseArray(da.getString("groups"), JAttentionGroup.class));
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 2029:{
                JSONObject quitResponse = JSON.parseObject(data);
                if("success".equals(quitResponse.getString("result")) && TokenUtils.isLogin()){
                    net.call(service.maiquanAttention(TokenUtils.user().getId()), 2021);
                }
                break;
            }
        }
    }

    @Override
    public void onFailed(String msg, int tag) {

    }
}
