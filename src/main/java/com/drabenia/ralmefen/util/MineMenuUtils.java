/*
 * Builds the menu list for the "mine" screen from a string-array resource and a title-to-icon map.
 * getInstance must run first: it creates the singleton, which loads the titles, and then adjusts
 * the map for the given identify code. getMenus walks the titles in resource order and keeps those
 * present in the map. It then appends the offline-download entry.
 */
package com.drabenia.ralmefen.util;

import android.support.v4.util.ArrayMap;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.MineMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面菜单 工具类
 *
 */
public class MineMenuUtils {
	public static final String STRING_PORTRAIT = "朋友";
	public static final String STRING_MAIL = "私信";
	public static final String STRING_HEART = "收藏";
	public static final String STRING_SCORE = "积分";
	public static final String STRING_TALK = "评论";
	public static final String STRING_AUTHORITY = "权限";
	public static final String STRING_GEAR = "设置";
	public static final String STRING_OFFLINEDATA = "离线资源下载";

	/**
	 * Loaded by the constructor; initMenus and getMenus index it, so they depend on getInstance
	 * having run.
	 */
	private static String[] TITLES;

	private static AppContext app = AppContext.getInstance();

	private static MineMenuUtils instance = null;

	/**
	 * Static map shared by all calls; its keys decide which titles become menus.
	 */
	private static ArrayMap<String, Integer> menuMap = new ArrayMap<String, Integer>();

	private MineMenuUtils() {
		TITLES = app.getResources().getStringArray(R.array.minemenus);
	}

	public static int getMenuPosition(String titeStr) {
		String[] titles = app.getResources().getStringArray(R.array.minemenus);
		// Returns 0 for an unknown title, the same value as the first entry. It rereads the
		// resource, so it works without getInstance.
		int pos = 0;
		for (int i = 0; i < titles.length; i++) {
			if (titles[i].equals(titeStr)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	public static MineMenuUtils getInstance(int identify) {
		if (instance == null)
			instance = new MineMenuUtils();
		// Runs on every call, so the latest identify code decides whether TITLES[3] is shown.
		initMenus(identify);
		return instance;
	}

	private static void initMenus(int identify) {
		// Base entries are added only once, while the map is empty.
		if (!CollectionUtils.isNonempty(menuMap)) {
			menuMap.put(TITLES[2], R.mipmap.heart);
			menuMap.put(TITLES[6], R.mipmap.gear);
			menuMap.put(STRING_OFFLINEDATA, R.mipmap.offline);
		}

		// 11 removes the TITLES[3] entry and 22 adds it; any other code leaves the map as it is.
		if (identify == 11) {
			menuMap.remove(TITLES[3]);
		} else if (identify == 22) {
			menuMap.put(TITLES[3], R.mipmap.talk);
		}
	}

	public List<MineMenu> getMenus() {
		List<MineMenu> menus = new ArrayList<MineMenu>();
		for (String entry : TITLES) {
			if (menuMap.containsKey(entry)) {
				MineMenu mm = new MineMenu(entry);
				mm.setResId(menuMap.get(entry));
				menus.add(mm);
			}
		}
		// Always appended last, after the resource-ordered entries.
		MineMenu mm = new MineMenu(STRING_OFFLINEDATA);
		mm.setResId(menuMap.get(STRING_OFFLINEDATA));
		menus.add(mm);
		return menus;
	}

}
