/*
 * Stand-in for the EaseUI module of the Hyphenate chat (see domain/EaseUser): a group listener
 * for the events that take the user out of a group.
 */
package com.hyphenate.easeui.ui;

import com.hyphenate.EMGroupChangeListener;

public abstract class EaseGroupRemoveListener implements EMGroupChangeListener {
}
