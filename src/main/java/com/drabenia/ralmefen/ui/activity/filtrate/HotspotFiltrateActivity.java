/*
 * Scenic-spot list screen that builds a fixed filter menu, puts HotspotListFragment in the
 * container and closes on the back button. The menu has a city group nested by province, a theme
 * group and a sort group, all from hard-coded strings handed to filtrateLayout.initData. The
 * filter bar is then hidden, so its listener in the base class has nothing to fire until it is
 * shown again.
 */
package com.drabenia.ralmefen.ui.activity.filtrate;

import android.os.Bundle;
import android.view.View;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Filtration;
import com.drabenia.ralmefen.ui.fragment.HotspotListFragment;

import java.util.ArrayList;
import java.util.List;

public class HotspotFiltrateActivity extends BaseFiltrateActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Top-level groups reach the layout in the order they are added here: city, theme, sort.
        List<Filtration>filtrations=new ArrayList<>();
        Filtration areaFiltrate=new Filtration("城市");
        Filtration typeFiltrate=new Filtration("主题");
        Filtration sortFiltrate=new Filtration("排序");
        filtrations.add(areaFiltrate);
        filtrations.add(typeFiltrate);
        filtrations.add(sortFiltrate);

        // The city group nests one Filtration per province, each with its own city list, while the
        // theme and sort groups hold plain strings directly.
        List<Filtration>childFiltrates=new ArrayList<>();
        Filtration provinceOne=new Filtration("浙江");
        provinceOne.setFiltrations(new ArrayList<String>());
        provinceOne.getFiltrations().add("杭州");
        provinceOne.getFiltrations().add("台州");
        Filtration provinceTwo=new Filtration("湖北");
        provinceTwo.setFiltrations(new ArrayList<String>());
        provinceTwo.getFiltrations().add("武汉");
        provinceTwo.getFiltrations().add("黄冈");
        Filtration provinceThree=new Filtration("广东");
        provinceThree.setFiltrations(new ArrayList<String>());
        provinceThree.getFiltrations().add("广州");
        provinceThree.getFiltrations().add("深圳");
        childFiltrates.add(provinceOne);
        childFiltrates.add(provinceTwo);
        childFiltrates.add(provinceThree);
        areaFiltrate.setFiltrationChildrenList(childFiltrates);

        typeFiltrate.setFiltrations(new ArrayList<String>());
        typeFiltrate.getFiltrations().add("自驾游");
        typeFiltrate.getFiltrations().add("古镇游");

        sortFiltrate.setFiltrations(new ArrayList<String>());
        sortFiltrate.getFiltrations().add("人气");
        sortFiltrate.getFiltrations().add("价格");

        // Options are passed before hiding, so the layout already holds them if it is shown later.
        filtrateLayout.initData(filtrations);
        filtrateLayout.setVisibility(View.GONE);

        // The list fragment fills fragment_container, which comes from the base class layout.
        redirectTo(new HotspotListFragment(),R.id.fragment_container);

    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBarHelper.getActionTitleTV().setText("景区景点");
        actionBarHelper.getLeftIV().setImageResource(R.mipmap.back);
        actionBarHelper.leftParent.setOnClickListener(this);
        actionBarHelper.rightParent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the left back area is matched; it closes this screen.
            case R.id.left_parent:
                finish();
                break;

        }
    }
}
