package com.drabenia.ralmefen.root.maiquan.messageFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.maiquan.UnloginLayout;
import com.drabenia.ralmefen.root.maiquan.chat.ChatActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.util.TokenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements Net.OnResponse,
        View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    Net net;
    BaseAdapter adapter;
    CoreService service;
    ListView listView;
    List<JMessage> messageList = new ArrayList<>();
    AlertDialog dialog;
    UnloginLayout unloginLayout;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment4_common, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        unloginLayout = (UnloginLayout) contextView.findViewById(R.id.unlogin_layout);
        listView = (ListView)contextView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        adapter = new MessageAdapter(getActivity(), messageList);
        listView.setAdapter(adapter);

        net = new Net(this);
        service = net.coreService();

        initDialog();
    }

    private void initDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message, null);
        dialogLayout.findViewById(R.id.top).setOnClickListener(this);
        dialogLayout.findViewById(R.id.mute).setOnClickListener(this);
        dialogLayout.findViewById(R.id.delete).setOnClickListener(this);
        builder.setView(dialogLayout);
        dialog = builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(TokenUtils.isLogin()) {
            unloginLayout.setVisibility(View.GONE);
            net.call(service.maiquanAttention(TokenUtils.user().getId()), 2025);
        }else{
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top:{
                dialog.cancel();
                break;
            }
            case R.id.mute:{
                JMessage message = messageList.get(longClickItemIdx);
                message.setMute(!message.isMute());
                adapter.notifyDataSetChanged();
                dialog.cancel();
                break;
            }
            case R.id.delete:{
                JMessage message = messageList.get(longClickItemIdx);
                messageList.remove(message);
                adapter.notifyDataSetChanged();
                dialog.cancel();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        JMessage message = messageList.get(i);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("userId", message.getGroupId());
        intent.putExtra("group_name", message.getGroupName());
        activity.startActivity(intent);
    }

    int longClickItemIdx = 0;

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        longClickItemIdx = i;

        dialog.show();

        return true;
    }

    @Override
    public void onSuccess(String data, int tag) {
        switch (tag){
            case 2025:{
                JSONObject response = JSON.parseObject(data);
                if(response.getString("result").equals("success")){
                    messageList.clear();
                    JSONObject dataJSON = response.getJSONObject("data");
                    JSONArray placesArr = dataJSON.getJSONArray("friends");
                    for (int i = 0; i < placesArr.size(); i++){
                        JSONArray scenicArr = placesArr.getJSONObject(i).getJSONArray("secents");
                        for (int j = 0; j < scenicArr.size(); j++){
                            JMessage message = scenicArr.getObject(j, JMessage.class);
                            if (message.getGroupId() != null){
                                messageList.add(message);
                            }
                        }
                    }

                    JSONArray groupsArr = dataJSON.getJSONArray("groups");
                    for (int i = 0; i < groupsArr.size(); i ++){
                        JMessage message = groupsArr.getObject(i, JMessage.class);
                        if (message.getGroupId() != null){
                            messageList.add(message);
                        }
                    }

                    List<JMessage> willBeRemove = new ArrayList<>();
                    for (JMessage message : messageList){
                        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(message.getGroupId(),
                                EMConversation.EMConversationType.GroupChat, true);
                        if ( null == emConversation ){
                            willBeRemove.add(message);
                            continue;
                        }

                        EMMessage emMessage = emConversation.getLastMessage();
                        if (null == emMessage){
                            willBeRemove.add(message);
                            continue;
                        }
                        message.setConversationId(emConversation.conversationId());
                        message.setRecentContent(lastMessage(emMessage));
                        message.setTime(new SimpleDateFormat("HH:mm").format(emMessage.getMsgTime()));
                        message.setUnreadAmounts(emConversation.getUnreadMsgCount());
                    }

                    messageList.removeAll(willBeRemove);

                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onFailed(String msg, int tag) {

    }

    private String lastMessage(EMMessage emMessage){
        String str;

        if (emMessage.getType() == EMMessage.Type.FILE){
            str = "[文件]";
        }else if (emMessage.getType() == EMMessage.Type.IMAGE){
            str = "[图片]";
        }else if (emMessage.getType() == EMMessage.Type.VIDEO){
            str = "[视频]";
        }else if(emMessage.getType() == EMMessage.Type.VOICE){
            str = "[语音]";
        }else if( emMessage.getType() == EMMessage.Type.TXT){
            EMTextMessageBody txtMessageBody = (EMTextMessageBody) emMessage.getBody();
            str = txtMessageBody.getMessage();
        }else {
            str = emMessage.getBody().toString();
        }
        return str;
    }

    public void onReceiveMessage(){

        for (JMessage message : messageList){
            EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(message.getGroupId(),
                    EMConversation.EMConversationType.GroupChat, true);
            message.setUnreadAmounts(emConversation.getUnreadMsgCount());
            message.setRecentContent(lastMessage(emConversation.getLastMessage()));
        }

        adapter.notifyDataSetChanged();
    }
}
