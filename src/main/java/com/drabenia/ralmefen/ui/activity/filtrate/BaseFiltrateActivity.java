/*
 * Base for filtered list screens: it inflates a layout holding a FiltrateLayout and passes each
 * chosen filter string to doRefresh. The string goes in a Bundle under the key Filtration.
 * Subclasses fill in the filter options and place the list fragment in their initData.
 */
package com.drabenia.ralmefen.ui.activity.filtrate;

import android.os.Bundle;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.widget.FiltrateLayout;

public class BaseFiltrateActivity extends BaseFragmentActivity {
    /**
     * Protected so subclasses can fill it with options and set its visibility; null until
     * initViews finds it, and initListeners depends on that.
     */
    protected FiltrateLayout filtrateLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_baseflitrate;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        filtrateLayout= (FiltrateLayout) findViewById(R.id.filtrate_layout);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        filtrateLayout.setOnFiltrateListener(new FiltrateLayout.OnFiltrateListener() {
            @Override
            public void onFiltrate(String filtration) {
                Bundle data=new Bundle();
                data.putString("Filtration",filtration);
                // doRefresh comes from BaseFragmentActivity; the filter string is the only entry
                // in the Bundle.
                doRefresh(data);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
    }

}
