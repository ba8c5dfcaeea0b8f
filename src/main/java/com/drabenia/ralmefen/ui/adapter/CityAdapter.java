/*
 * Renders a city list in which one-character names act as section headers and longer names are
 * selectable city rows. Each call inflates a new view and picks the header or city layout by name
 * length.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.City;
import com.drabenia.ralmefen.ui.BasicAdapter;

import java.util.List;

public class CityAdapter extends BasicAdapter<City> {

	public CityAdapter(Context context, List<City> objects) {
		super(context, objects);
	}

	@Override
	public boolean isEnabled(int position) {
		
		// One-character header rows are disabled so they cannot be clicked.
		if(getItem(position).getName().length() == 1){
			return false;
		}else{
			return super.isEnabled(position);
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is only local scratch here and is never stored in the view's tag.
		ViewHolder viewHolder = new ViewHolder();

		City city = getItem(position);
		String cityString = city.getName();
		View view = null;
		if (cityString.length() == 1) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_index, null);
			viewHolder.indexTv = (TextView) view
					.findViewById(R.id.indexTv);
		} else {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_city, null);

			viewHolder.itemTv = (TextView) view
					.findViewById(R.id.city_tv);
		}
		if (cityString.length() == 1) {
			
			// A header of # is labeled 热门城市 instead of showing the character itself.
			if(cityString.contains("#")){
				viewHolder.indexTv.setText("热门城市");
			}else{
				viewHolder.indexTv.setText(cityString);
			}
			
		} else {
			// A leading 场, then 虫, then 虾 is stripped, each checked once in that order. Any name
			// that still contains # then loses its first character, so 场#A shows as A.
			if(cityString.substring(0, 1).equals("场")){cityString = cityString.substring(1);}
			if(cityString.substring(0, 1).equals("虫")){cityString = cityString.substring(1);}
			if(cityString.substring(0, 1).equals("虾")){cityString = cityString.substring(1);}
			if(cityString.contains("#")){
				viewHolder.itemTv.setText(cityString.substring(1));
			}else{
				viewHolder.itemTv.setText(cityString);
			}
			
		}
		return view;
	}

	class ViewHolder {
		TextView indexTv;
		TextView itemTv;
	}
}
