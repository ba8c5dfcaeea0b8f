/*
 * Lets the user pick a place by stepping down a hierarchy stored in the local DBCountry table,
 * then returns the chosen place to the caller. The list shows one level at a time. It starts with
 * rows whose level is 2, and tapping a row loads the rows whose pid equals that row's id and adds
 * a tab for it. When a tapped row has no children, its id and name go back as RESULT_OK extras and
 * the activity finishes. Selecting an earlier tab removes every deeper tab and reloads that level,
 * so the tabs act as a breadcrumb path.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.common.BottomDialogActivity;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BottomDialogActivity implements TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {

    private TabLayout tabLayout;
    private ListView listView;
    private DBHelper localdb = LocalDBHelper.getInstance();
    /**
     * Rows at the current level. The adapter reads this same list, so the loaders clear and refill
     * it in place instead of assigning a new list.
     */
    private List<DBCountry> list = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A row view is inflated only when none is recycled. The cast below requires the
                // root of common_textview0 to be a TextView.
                view = LayoutInflater.from(SelectAddressActivity.this).inflate(R.layout.common_textview0, viewGroup, false);
            }
            TextView tv = (TextView)view;
            tv.setText(list.get(i).getName());
            return tv;
        }
    };

    @Override
    protected int getContextViewID() {
        return R.layout.select_address_activity;
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        tabLayout = findViewById(R.id.tablayout);
        listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        TabLayout.Tab tab = tabLayout.newTab().setText("全国");
        // The first tab stands for the top level, and its tag is a string rather than a place id.
        // That is why onTabSelected reloads position 0 with fillCountryData instead of casting the
        // tag to Integer.
        tab.setTag(getString(R.string.country));
        tabLayout.addTab(tab);
        // The listener is registered after the first tab is added, so TabLayout's automatic
        // selection of that first tab does not reach onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        fillCountryData();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Going back to an earlier level drops the deeper tabs and reloads that level
        if(tabLayout.getSelectedTabPosition() < tabLayout.getTabCount() - 1) {
            // Tabs are removed from the end down to just past the selected one, which keeps the
            // lower indexes stable. Example: with 4 tabs and position 1 selected, tabs 3 and 2 are
            // removed, leaving 0 and 1.
            for(int i = tabLayout.getTabCount() - 1; i > tabLayout.getSelectedTabPosition(); i--) {
                tabLayout.removeTabAt(i);
            }
            if(tabLayout.getSelectedTabPosition() == 0) {
                fillCountryData();
            } else {
                // Every deeper tab's tag is the id of the row tapped to create it, so this reloads
                // that place's children.
                fillData((Integer)tab.getTag());
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tab is built before it is known whether the row has children. It is added only if
        // fillData finds some.
        TabLayout.Tab tab = tabLayout.newTab().setText(list.get(i).getName()).setTag(list.get(i).getId());
        // On true the list already holds the children. On false the list is untouched and the row
        // is treated as a final choice.
        if(fillData(list.get(i).getId())){
            tabLayout.addTab(tab);
            // The new tab is the last one, so onTabSelected skips its trimming and reload branch.
            tab.select();
        } else {
            Intent intent = new Intent();
            intent.putExtra("id", list.get(i).getId());
            intent.putExtra("name", list.get(i).getName());
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    private void fillCountryData() {
        try {
            list.clear();
            // Query or database errors are only logged, and the list may then stay empty.
            list.addAll(localdb.getTable(DBCountry.class).queryBuilder().where().eq("level", 2).query());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            UIHelper.log("[exception] SelectAddressActivity.fillCountryData() " + e.toString());
        }
    }

    /**
     * Returns true only when at least one child row exists. A null or empty result, or an
     * exception, leaves the list and adapter unchanged and returns false.
     */
    private boolean fillData(int pid) {
        try {
            List<DBCountry> pidlist = localdb.getTable(DBCountry.class).queryBuilder().where().eq("pid", pid).query();
            if(pidlist != null && pidlist.size() > 0) {
                list.clear();
                list.addAll(pidlist);
                adapter.notifyDataSetChanged();
                return true;
            }
        } catch (Exception e) {
            UIHelper.log("[exception] SelectAddressActivity.fillData() " + e.toString());
        }
        return false;
    }
}
