/*
 * Defines one shared string constant, the key under which a group name is passed.
 */
package com.drabenia.ralmefen;

public class IntentKey {

	public static final String GROUP_NAME = "group_name";	// 组名
}
