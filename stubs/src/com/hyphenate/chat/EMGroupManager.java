/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): group events. With no chat server no group
 * event arrives, so the listeners are only kept.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private final List<EMGroupChangeListener> listeners = new ArrayList<>();

    public synchronized void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }
}
