/*
 * Shows one city's hot scenic spots with follow toggles. initData reads cityId from the arguments,
 * requests the whole hot list with code 2034 and keeps only the spots of the city whose id
 * matches. A tap flips the spot's status between 1, shown as followed, and 0 at once, and sends an
 * unfollow (2035) or follow (2036) request, remembering the spot in pendingScenic. If that request
 * fails or its reply's result is not "success", revertPending restores the earlier status.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.hot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class HotSubFragment extends BaseFragment implements AdapterView.OnItemClickListener , Net.OnResponse{

    private ListView mListView ;
    /**
     * Set from the "cityId" argument and compared with each city id in the reply.
     */
    int cityId;
    String cityName;
    List<JHotScenic> scenicList = new ArrayList<>();
    Net net ;
    CoreService service;
    /**
     * Holds only the latest tapped spot; revertPending acts on whichever spot it holds when a
     * failure arrives.
     */
    JHotScenic pendingScenic;

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return scenicList.size();
        }

        @Override
        public Object getItem(int position) {
            return scenicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if( convertView == null ){
                viewHolder = new ViewHolder();
                convertView  = LayoutInflater.from(activity).inflate(R.layout.fragment_add_attention_listview_item , parent , false);
                viewHolder.idx = ((TextView) convertView.findViewById(R.id.index));
                viewHolder.scenic = ((TextView) convertView.findViewById(R.id.scenic));
                viewHolder.selectIndicator = ((ImageView) convertView.findViewById(R.id.indicator));
                viewHolder.attentAmounts= ((TextView) convertView.findViewById(R.id.desc));
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JHotScenic scenic = scenicList.get(position);
            viewHolder.idx.setText( String.valueOf(position+1));
            viewHolder.scenic.setText(scenic.getSname());
            // Status 1 shows the indicator; other values hide it while keeping the row layout
            // unchanged.
            if(scenic.getStatus() == 1){
                viewHolder.selectIndicator.setVisibility(View.VISIBLE);
            }else{
                viewHolder.selectIndicator.setVisibility(View.INVISIBLE);
            }
            viewHolder.attentAmounts.setText( scenic.getFav_num()+" 关注");
            return convertView;
        }

        class ViewHolder{
            TextView idx , scenic , attentAmounts;
            ImageView selectIndicator;
        }
    };

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sub_hot , container , false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mListView = ((ListView) contextView.findViewById(R.id.listview));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        net = new Net(this);
        service = net.coreService();
        // Arguments are set by HotFragmentPagerAdpater; a page created without them could not read
        // its city here.
        cityId = getArguments().getInt("cityId");
        cityName = getArguments().getString("cityName");
        // Same request and code as HotFragment: every page fetches the full list and filters it by
        // its own city.
        net.call(service.hotScenic(TokenUtils.user().getId()),2034);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JHotScenic item = scenicList.get(position);
        pendingScenic = item;
        ParameterUtil.getParamsStr("memberId", String.valueOf(TokenUtils.user().getId()),
                "targetId", String.valueOf(item.getSid()), "targetType","4");
        // Status 1 means followed, so this tap unfollows.
        if(item.getStatus() == 1){
            // 取消关注
            item.setStatus(0);
            net.call(service.disregardScenic(TokenUtils.user().getId(), item.getSid(), 4, 1),2035);
        }else{
            // 加关注
            item.setStatus(1);
            net.call(service.attentionScenic(TokenUtils.user().getId(), item.getSid(), 4, 1),2036);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String data, int what) {
        JSONObject object = JSON.parseObject(data);
        if (object.getString("result").equals("success")) {
            switch (what) {
                case 2034:
                    // Old rows are cleared and redrawn before parsing; if no city matches cityId
                    // the page stays empty. Example: cities with ids 3 and 7 and cityId 7 give
                    // only city 7's spots.
                    scenicList.clear();
                    mAdapter.notifyDataSetChanged();
                    List<JHotCity> hotCityList = JSON.parseArray(object.getJSONObject("data").getString("hotFav"), JHotCity.class);
                    for(JHotCity item : hotCityList){
                        if(item.getId() == cityId){
                            scenicList.addAll(item.getChatScenics());
                            mAdapter.notifyDataSetChanged();
                            // Only the first city with a matching id is used.
                            break;
                        }
                    }
                    break;
            }
        } else {
            // A non-success result for 2035 or 2036 is reverted like a failure; for 2034
            // revertPending does nothing because of its code check.
            revertPending(what);
        }
    }

    private void revertPending(int what){
        if(pendingScenic != null && (what == 2035 || what == 2036)){
            // 2035 was an unfollow, so status goes back to 1; 2036 was a follow, so back to 0.
            // Clearing pendingScenic stops a second reply from reverting the same spot again.
            pendingScenic.setStatus(what == 2035 ? 1 : 0);
            pendingScenic = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailed(String msg, int what) {
        // Network failures take the same revert path as a non-success result.
        revertPending(what);
    }
}
