/*
 * Stand-in for the EaseUI module of the Hyphenate chat (com.hyphenate.easeui), which no registry
 * serves in that form: a chat user as the chat screen shows it, a nickname and a picture.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private String nick;
    private String avatar;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
