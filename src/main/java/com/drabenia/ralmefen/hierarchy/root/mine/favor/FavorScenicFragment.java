/*
 * Favourites tab for scenic areas, built on FavorFragment. It takes the 2039 list response and
 * keeps only items with pid 0 and a non-zero id. It gives the delete action and item taps their
 * meaning for this tab: in selection mode a tap toggles a check, otherwise it opens the area's
 * detail screen. Delete sends all checked items in one batchAttention request with code 2038, and
 * the base class refetches the list when that succeeds.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.favor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailScenicAreaActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.List;

public class FavorScenicFragment extends FavorFragment {

    @Override
    public void onSuccess(String data, int code) {
        // super runs first so that a 2038 response triggers the base reload; 2039 itself is
        // handled only here.
        super.onSuccess(data, code);
        switch (code) {
            case 2039:
                // The list is rebuilt from scratch, so check flags set before the reload are lost.
                list.clear();
                JSONObject jsonObject = JSON.parseObject(data);
                List<JFavor> favorList = JSON.parseArray(jsonObject.getJSONObject("data").getString("list"), JFavor.class);
                for (JFavor favor : favorList) {
                    // Items with pid 0 belong to this tab; for pids 0, 0 and 12, two rows remain,
                    // and the pid 12 item shows up in the spot tab instead.
                    if (favor.getPid() != 0 || favor.getId() == 0) continue;
                    // Items loaded while selection mode is on get their checkboxes straight away.
                    if (checkLayout.getVisibility() == View.VISIBLE) {
                        favor.canCheck = true;
                    }
                    list.add(favor);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                // An empty list or an empty selection stops the request. The loop below sends
                // just the checked items.
                if (list.size() == 0) {
                    UIHelper.toast(getActivity(), "没有选择");
                    break;
                }
                JSONArray jsonArray = new JSONArray();
                for (JFavor info : list) {
                    if (!info.checked) continue;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("memberId", TokenUtils.user().getId());
                    jsonObject.put("status", 1);
                    jsonObject.put("type", 1);
                    // This tab sends targetType 1, the spot tab sends 4 and the travel tab 5; the
                    // other fields are the same in every entry.
                    jsonObject.put("targetType", 1);
                    jsonObject.put("targetId", info.getId());
                    jsonArray.add(jsonObject);
                }
                if (jsonArray.size() == 0) {
                    UIHelper.toast(getActivity(), "没有选择");
                    break;
                }
                // One request carries every checked item, and its 2038 success makes the base
                // class reload the list.
                net.call(service.batchAttention(jsonArray.toJSONString()), 2038);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (checkLayout.getVisibility() == View.VISIBLE) {
            list.get(position).checked = !list.get(position).checked;
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(getActivity(), DetailScenicAreaActivity.class);
            intent.putExtra("id", list.get(position).getId());
            // DetailScenicAreaActivity receives the favourite's id along with type 1.
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }
}
