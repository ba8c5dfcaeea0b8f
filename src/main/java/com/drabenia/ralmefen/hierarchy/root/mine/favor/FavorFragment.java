/*
 * Base list screen for the user's favourites, shared by subclasses that choose which items to
 * show, how to delete them and where a tap leads. It owns the list, the adapter that renders it,
 * and a selection mode marked by checkLayout being visible. A long press turns selection mode on;
 * each row then shows a checkbox, and the select-all box sets every item's checked flag. Each
 * resume requests favorList(1, user id) with code 2039, and a 2038 batch-change response requests
 * it again. Subclasses call this onSuccess first and then parse the responses themselves.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.favor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.widget.FilletImageView;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class FavorFragment extends BaseFragment implements Net.OnResponse, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Shared by the adapter and the subclasses, which clear and refill it and then call
     * notifyDataSetChanged; positions from the click callbacks index straight into it.
     */
    protected List<JFavor> list = new ArrayList<>();
    protected CoreService service;
    protected Net net;
    /**
     * Its visibility is the selection-mode flag: GONE means normal browsing, VISIBLE means taps
     * toggle checks and newly loaded items get canCheck.
     */
    protected View checkLayout;
    protected ListView listView;
    protected BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated once with its holder stored as the tag, and
            // a reused row only reads the holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.offline_activity_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                viewHolder.header = (FilletImageView) convertView.findViewById(R.id.header);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                // The base and full sections of the shared item layout are hidden for favourite
                // rows.
                convertView.findViewById(R.id.base).setVisibility(View.GONE);
                convertView.findViewById(R.id.full).setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JFavor info = list.get(position);
            // Each holder owns one SimpleTarget, so loading into it for a recycled row replaces
            // that row's earlier image request, and the bitmap lands in that row's header.
            Glide.with(FavorFragment.this).load(info.getThumbImg()).asBitmap().centerCrop().into(viewHolder.target);
            viewHolder.title.setText(info.getName());
            // checked and canCheck are reapplied on every bind, so a recycled row never keeps the
            // state of the item it showed before.
            viewHolder.checkBox.setChecked(info.checked);
            if (info.canCheck) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }

        // Caches the row's views together with the image target that writes into header.
        class ViewHolder {
            FilletImageView header;
            TextView title;
            CheckBox checkBox;
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    header.setImageBitmap(resource);
                    header.postInvalidate();
                }
            };
        }
    };

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.favor_fragment, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        listView = (ListView) contextView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        checkLayout = contextView.findViewById(R.id.check_layout);
        ((CheckBox) contextView.findViewById(R.id.all_select)).setOnCheckedChangeListener(this);
        // Delete clicks go to onClick, which is empty here; each subclass builds its own batch
        // request.
        contextView.findViewById(R.id.delete).setOnClickListener(this);
        // net must exist before onResume issues its first request.
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onSuccess(String data, int code) {
        switch (code) {
            case 2038:
                // reload the favor list after a batch change
                net.call(service.favorList(1, TokenUtils.user().getId()), 2039);
                // The response body is only parsed and logged; the reload call above is what
                // refreshes the screen.
                JSON.parseObject(data);
                UIHelper.log(data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the list current with changes made elsewhere; 2039 is
        // the code that the scenic and spot tabs parse.
        net.call(service.favorList(1, TokenUtils.user().getId()), 2039);
    }

    @Override
    public void onFailed(String msg, int code) {
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sets every item to the box's state and redraws, but leaves canCheck alone, so outside
        // selection mode the flags change with no checkbox shown.
        for (JFavor info : list) {
            info.checked = isChecked;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first long press acts. It shows the selection bar, checks the pressed item,
        // makes every row checkable and returns true to consume the event; once in selection mode
        // it returns false and changes nothing.
        if (checkLayout.getVisibility() == View.GONE) {
            checkLayout.setVisibility(View.VISIBLE);
            list.get(position).checked = true;
            for (JFavor info : list) {
                info.canCheck = true;
            }
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }
}
