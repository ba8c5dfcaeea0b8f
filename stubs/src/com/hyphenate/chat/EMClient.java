/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose native code and chat server can't
 * be had here. It keeps the conversations of this device: what it sends and what arrives is stored
 * in memory, per conversation, with unread counts. Nothing travels to other devices.
 */
package com.hyphenate.chat;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
