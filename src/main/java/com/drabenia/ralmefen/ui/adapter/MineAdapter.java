/*
 * Binds MineMenu entries to menu rows, each with a title, a left icon, an optional count badge,
 * and a separator strip. getView reuses a ViewHolder from the row's tag. The badge appears only
 * for non-zero counts, and the strip appears only at certain positions. Every branch sets
 * visibility explicitly so recycled rows don't keep stale state.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.MineMenu;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.util.DensityUtil;

import java.util.List;

/**
 * 我的菜单Adapter
 */
public class MineAdapter extends BasicAdapter<MineMenu> {

    public MineAdapter(Context context, List<MineMenu> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.mine_title);
            holder.num = (TextView) convertView.findViewById(R.id.mine_notice_num);
            holder.strip = convertView.findViewById(R.id.mine_strip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MineMenu mm = getItem(position);
        holder.title.setText(mm.getTitle());
        // The icon goes on the left from the item's resource id, and the 0 values leave the top,
        // right and bottom without a drawable.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(mm.getResId(), 0, 0, 0);
        // The padding between icon and text comes from DensityUtil.dipToPx for 4.0f, so the gap
        // scales with screen density.
        holder.title.setCompoundDrawablePadding(DensityUtil.dipToPx(getContext(), 4.0f));

        // A count of 0 hides the badge, and any other count is shown as text, so 5 shows as "5".
        if (mm.getNum() != 0) {
            holder.num.setVisibility(View.VISIBLE);
            // String.valueOf is needed because setText(int) would treat the number as a string
            // resource id.
            holder.num.setText(String.valueOf(mm.getNum()));
        } else {
            holder.num.setVisibility(View.GONE);
        }

        // The strip is shown at position 3 and on the last row, and the other branch hides it so
        // a recycled view does not carry it over.
        if (position == 3) {
            holder.strip.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            holder.strip.setVisibility(View.VISIBLE);
        } else {
            holder.strip.setVisibility(View.GONE);
        }

        return convertView;
    }


    class ViewHolder {
        TextView title;
        TextView num;
        View strip;
    }

}
