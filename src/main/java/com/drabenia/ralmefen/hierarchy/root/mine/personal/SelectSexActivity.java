/*
 * Shows a fixed two-row list. When a row is tapped, it returns the row's position as "id" and its
 * label as "sex" with RESULT_OK, then finishes. buildData and the sexs array hold the same two
 * labels in the same order, so the list position indexes sexs directly.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.BottomDialogActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectSexActivity extends BottomDialogActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SimpleAdapter adapter;
    /**
     * Must stay in step with buildData, with the same labels in the same order, because
     * onItemClick reads this array by row position.
     */
    private String[] sexs = new String[] {"男", "女"};

    @Override
    protected int getContextViewID() {
        return R.layout.select_sex_activity;
    }

    private List<Map<String, String>> buildData() {
        List<Map<String, String>> tList = new ArrayList<>();
        tList.add(new ArrayMap<String, String>());
        tList.add(new ArrayMap<String, String>());
        tList.get(0).put("Text", "男");
        tList.get(1).put("Text", "女");
        return tList;
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        listView = (ListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // Maps each row's "Text" value onto the view with id text inside common_textview1.
        adapter = new SimpleAdapter(this, buildData(), R.layout.common_textview1, new String[] {"Text"}, new int[] {R.id.text});
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // The position is 0 for the first row and 1 for the second.
        intent.putExtra("id", i);
        intent.putExtra("sex", sexs[i]);
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
