/*
 * Stand-in for the EaseUI module of the Hyphenate chat (see domain/EaseUser): the chat screen of one
 * conversation, kept by the chat stand-in (com.hyphenate.chat). Arguments: "chatType" (2 a group)
 * and "userId" (the group or user id); "group_name" titles it. It lists the messages, oldest first,
 * each with its sender's nickname from EaseUI's profile provider ("我" for this device's), marks
 * them read, and sends what is typed. Views carry tags: "title", "detail", "list", "input", "send".
 */
package com.hyphenate.easeui.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its views in code rather than from EaseUI's layouts. Each resume or send marks every
 * message of the conversation read, then rereads the whole conversation into a plain text list.
 */
public class EaseChatFragment extends Fragment {

    public interface ToGroupDetailListener {
        void toGroupDetail(String groupId);
    }

    private ToGroupDetailListener toGroupDetailListener;
    private String toChatUsername;
    private int chatType;
    private EMConversation conversation;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    public void setToGroupDetailListener(ToGroupDetailListener listener) {
        toGroupDetailListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chat type 1 is a one-to-one chat and 2 a group, as in EaseUI's constants. A missing key
        // counts as 1, and any value other than 2 opens a one-to-one conversation.
        chatType = getArguments().getInt("chatType", 1);
        toChatUsername = getArguments().getString("userId");
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = button("返回", "back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = new TextView(getActivity());
        title.setTag("title");
        title.setGravity(Gravity.CENTER);
        String name = getArguments().getString("group_name");
        title.setText(name == null ? toChatUsername : name);
        TextView detail = button("群详情", "detail");
        detail.setVisibility(chatType == 2 ? View.VISIBLE : View.GONE);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toGroupDetailListener != null) {
                    toGroupDetailListener.toGroupDetail(toChatUsername);
                }
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(detail);
        root.addView(bar);

        ListView list = new ListView(getActivity());
        list.setTag("list");
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        input.setTag("input");
        input.setHint("说点什么");
        TextView send = button("发送", "send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(input.getText().toString().trim());
            }
        });
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    private TextView button(String text, String tag) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTag(tag);
        return button;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void sendText(String text) {
        if (text.length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        input.setText("");
        refresh();
    }

    /** Shows the conversation and marks it read. */
    private void refresh() {
        conversation.markAllMessagesAsRead();
        rows.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            String text = message.getType() == EMMessage.Type.TXT
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : String.valueOf(message.getBody());
            rows.add(sender(message) + ": " + text);
        }
        adapter.notifyDataSetChanged();
    }

    private String sender(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            return "我";
        }
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(message.getFrom());
        return user == null || user.getNick() == null ? message.getFrom() : user.getNick();
    }

    public void onBackPressed() {
        getActivity().finish();
    }
}
