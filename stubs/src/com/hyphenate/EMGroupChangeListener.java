/*
 * Stand-in for the Hyphenate chat SDK (see chat/EMClient): what a group listener hears.
 */
package com.hyphenate;

public interface EMGroupChangeListener {

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
