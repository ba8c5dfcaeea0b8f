/*
 * Favourites tab for travel articles, built on FavorFragment. Its list comes from its own 2062
 * response and keeps every item with a non-zero id. The 2039 response started by the base resume
 * also arrives, but it matches no case here or in the base, so it changes nothing. Delete and tap
 * work as in the other tabs, except that a tap outside selection mode opens DetailArticleActivity
 * with type DetailActivity.ARTICLE.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.favor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailArticleActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.List;

/**
 * Travel (article) favourites, targetType 5. The shared 2039 list holds areas and spots only, so
 * this tab asks for its travels itself (2062) on every resume and after each batch change.
 */
public class FavorTravelFragment extends FavorFragment {

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume still issues the 2039 request first; only this 2062 call feeds this tab's
        // list.
        net.call(service.favorList(5, TokenUtils.user().getId()), 2062);
    }

    @Override
    public void onSuccess(String data, int code) {
        // On 2038 the base class requests 2039, which this tab ignores, while the case below
        // reloads the travel list.
        super.onSuccess(data, code);
        switch (code) {
            case 2038:
                net.call(service.favorList(5, TokenUtils.user().getId()), 2062);
                break;
            case 2062:
                // Rebuilt from scratch each time, so earlier check flags are lost.
                list.clear();
                JSONObject jsonObject = JSON.parseObject(data);
                List<JFavor> favorList = JSON.parseArray(jsonObject.getJSONObject("data").getString("list"), JFavor.class);
                for (JFavor favor : favorList) {
                    // Unlike the area and spot tabs, pid is not checked; only an id of 0 drops an
                    // item.
                    if (favor.getId() == 0) continue;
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
                // Same guards as the other tabs: an empty list, or one with no checked item, shows
                // the same toast and sends nothing.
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
                    // targetType 5 matches the favorList kind this tab loads in onResume.
                    jsonObject.put("targetType", 5);
                    jsonObject.put("targetId", info.getId());
                    jsonArray.add(jsonObject);
                }
                if (jsonArray.size() == 0) {
                    UIHelper.toast(getActivity(), "没有选择");
                    break;
                }
                // The 2038 code sends the success back into the 2038 case above, which reloads the
                // travel list.
                net.call(service.batchAttention(jsonArray.toJSONString()), 2038);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (checkLayout.getVisibility() == View.VISIBLE) {
            // In selection mode a tap only flips this item's checked flag and redraws.
            list.get(position).checked = !list.get(position).checked;
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(getActivity(), DetailArticleActivity.class);
            intent.putExtra("id", list.get(position).getId());
            intent.putExtra("type", DetailActivity.ARTICLE);
            startActivity(intent);
        }
    }
}
