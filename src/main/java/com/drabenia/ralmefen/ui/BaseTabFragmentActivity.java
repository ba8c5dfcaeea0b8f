/*
 * Adds nothing to BaseFragmentActivity and inherits all of its setup and analytics.
 */
package com.drabenia.ralmefen.ui;

public class BaseTabFragmentActivity extends BaseFragmentActivity {
}
