/*
 * Stand-in for the EaseUI module of the Hyphenate chat (see domain/EaseUser): the base of the
 * screens that show a chat.
 */
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
