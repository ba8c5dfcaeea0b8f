/*
 * Builds an A–Z side index for a city ListView and scrolls the list when the index is touched.
 * initIndexData sorts the cities through StringHelper.sortIndex into afterSorts, where
 * one-character entries become letter header rows. It records in selector the row position of each
 * letter header. After a short delay it splits the index layout's measured height evenly across
 * the 27 labels and adds them. A touch maps its y coordinate to a label, jumps the list to that
 * letter's row, and shows the label in showTV until 800 ms after the finger lifts.
 */
package com.drabenia.ralmefen.ui.widget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.bean.City;
import com.drabenia.ralmefen.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class CityLetterSeeker {
	private Context context;
	private ListView listView;
	private LinearLayout layoutIndex;
	private TextView showTV;
	private ArrayMap<String, Integer> selector;
	/**
	 * Entry 0, "#", is displayed as "热门" and scrolls the list to the very top instead of to a
	 * header row.
	 */
	private String indexStr[] = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private List<City> beforeSorts = null;
	private List<City> afterSorts = new ArrayList<>(0);

	private int height;

	public CityLetterSeeker(Context context, ListView listView,
			TextView showTV, LinearLayout layoutIndex) {
		this.context = context;
		this.listView = listView;
		this.showTV = showTV;
		this.layoutIndex = layoutIndex;
	}

	public void initIndexData(List<City> citys) {
		beforeSorts = new ArrayList<City>(0);
		for (City city : citys) {
			beforeSorts.add(city);
		}
		// Each returned string is either a single letter or a pinyin name. sortList rebuilds
		// afterSorts from these, looking up the pinyin names in beforeSorts.
		String[] allNames = StringHelper.sortIndex(beforeSorts);
		sortList(allNames);
		// Example: for afterSorts [A, Anqing, B, Beijing], selector maps A to 0 and B to 2. A
		// letter with no header row gets no key, and touching it scrolls nothing.
		selector = new ArrayMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < afterSorts.size(); i++) {
				if (afterSorts.get(i).getName().equals(indexStr[j])) {
					selector.put(indexStr[j], i);
				}

			}
		}
		// Wait for the index layout to be measured before building the letters
		layoutIndex.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Integer division, for example 540 px / 27 = 20 px per label. Any remainder is
				// dropped, so the labels can fall slightly short of the layout's height.
				height = layoutIndex.getMeasuredHeight() / indexStr.length;
				layoutIndex.removeAllViews();
				getIndexView();
			}
		}, 100);
	}

	private void sortList(String[] allNames) {
		afterSorts.clear();
		for (int i = 0; i < allNames.length; i++) {
			if (allNames[i].length() != 1) {
				for (int j = 0; j < beforeSorts.size(); j++) {
					if (allNames[i]
							.equals(((City) beforeSorts.get(j)).getPinYinName())) {
						City mycountry = new City(
								((City) beforeSorts.get(j)).getName(),
								((City) beforeSorts.get(j)).getPinYinName());
						afterSorts.add(mycountry);
						beforeSorts.remove(j);
					}
				}
			} else {
				afterSorts.add(new City(allNames[i]));
			}
		}
	}

	public void getIndexView() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(context);
			tv.setLayoutParams(params);
			if (i == 0) {
				tv.setText("热门");
			} else {
				tv.setText(indexStr[i]);
			}
			tv.setTextSize(16);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// With 20 px labels, y = 45 gives index 2, which is "B". If height were 0, the
					// float division would give Infinity, which casts to Integer.MAX_VALUE and is
					// rejected by the bounds check.
					int index = (int) (y / height);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						if (selector.containsKey(key)) {
							int pos = selector.get(key);
							if (key.equals("#")) {
								listView.setSelection(0);
							} else {
								// Positions in selector count only rows of afterSorts, so header
								// views are added to land on the right row.
								if (listView.getHeaderViewsCount() > 0) {
									listView.setSelectionFromTop(listView
											.getHeaderViewsCount() + pos, 0);// 滚动到顶部，忽略头部
								} else {
									listView.setSelectionFromTop(pos, 0);// 滚动到顶部

								}
							}
							showTV.setVisibility(View.VISIBLE);
							if (index == 0) {
								showTV.setText("热门");
							} else {
								showTV.setText(indexStr[index]);
							}

						}
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						showTV.postDelayed(new Runnable() {
							@Override
							public void run() {
								showTV.setVisibility(View.GONE);
							}
						}, 800);
						break;
					}
					// Returning true keeps the layout receiving the move and up events of the same
					// gesture, so dragging keeps updating the selection.
					return true;
				}

			});
		}
	}
}
