/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): the conversations of this device by id.
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    /**
     * @return the conversation with id, made empty when absent and createIfNotExists, else null
     */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** @return the unread messages of all conversations */
    public synchronized int getUnreadMessageCount() {
        int unread = 0;
        for (EMConversation conversation : conversations.values()) {
            unread += conversation.getUnreadMsgCount();
        }
        return unread;
    }

    /** Sends a message: here it is stored in its conversation as sent and read. */
    public void sendMessage(EMMessage message) {
        message.setUnread(false);
        message.setStatus(EMMessage.Status.SUCCESS);
        saveMessage(message);
    }

    /** Stores a message in the conversation of its recipient (a group) or, if received, of its sender. */
    public void saveMessage(EMMessage message) {
        String id = message.getChatType() == EMMessage.ChatType.GroupChat || message.direct() == EMMessage.Direct.SEND
                ? message.getTo() : message.getFrom();
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(id, type, true).addMessage(message);
    }
}
