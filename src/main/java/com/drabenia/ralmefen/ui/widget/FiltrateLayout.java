/*
 * Builds a filter bar of up to four drop-down buttons, and each button opens its own two-column
 * popup list built from one Filtration group. initData must be called after construction. It
 * labels and shows one button per group, creates a FiltrationPopWindow for that group and adds a
 * DropDownClicListener that shows or hides the popup under the button. Inside a popup, the left
 * list appears only when a group has several child groups, and it swaps the contents of the right
 * list. Picking a right-hand item reports the string to the single shared OnFiltrateListener,
 * closes the popup and writes the choice onto the button.
 */
package com.drabenia.ralmefen.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Filtration;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FiltrateLayout extends LinearLayout {

    /**
     * Holds the four buttons in layout order; it stays null when the view is inflated in edit
     * mode.
     */
    private TextView[] filtrateTV;

    /**
     * One listener shared by every popup this layout creates; it is read at click time, so it can
     * be set before or after initData.
     */
    private OnFiltrateListener listener;

    public FiltrateLayout(Context context) {
        super(context);
        initViews();
    }

    public FiltrateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FiltrateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        if (!isInEditMode()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_filtrate, this);
            filtrateTV = new TextView[4];
            filtrateTV[0] = (TextView) findViewById(R.id.filtrate_btn1);
            filtrateTV[1] = (TextView) findViewById(R.id.filtrate_btn2);
            // Only the first button is visible until initData shows one button per group.
            filtrateTV[1].setVisibility(GONE);
            filtrateTV[2] = (TextView) findViewById(R.id.filtrate_btn3);
            filtrateTV[2].setVisibility(GONE);
            filtrateTV[3] = (TextView) findViewById(R.id.filtrate_btn4);
            filtrateTV[3].setVisibility(GONE);
        }
    }

    /**
     * 初始化
     *
     * @param filtrationList
     */
    public void initData(List<Filtration> filtrationList) {
        // Row height of 40dp in pixels; the popup is five rows tall.
        final int height = DensityUtil.dipToPx(getContext(), 40.0F);

        for (int i = 0; i < filtrationList.size(); i++) {
            // Groups past the fourth are skipped, since there are only four buttons.
            if (i < 4) {
                filtrateTV[i].setText(filtrationList.get(i).getGroupName());
                filtrateTV[i].setVisibility(VISIBLE);
                //初始化弹出框
                View popWinLayout = View.inflate(getContext(), R.layout.layout_filtrate_popwindow, null);
                // Width -1 is MATCH_PARENT and height is 5 x 40dp; the button is passed in so that
                // a selection can relabel it.
                FiltrationPopWindow popWindow = new FiltrationPopWindow(popWinLayout, -1, height * 5, filtrateTV[i]);
                popWindow.setFiltrations(filtrationList.get(i));
                filtrateTV[i].setOnClickListener(new DropDownClicListener(popWindow));
            }
        }
        // Hides the buttons that have no group. Starting at max(1, size) means a list of 2 hides
        // buttons 2 and 3, while an empty list hides buttons 1 to 3 and leaves button 0 visible
        // with its inflated text and no click listener.
        for (int i = Math.max(1, filtrationList.size()); i < 4; i++) {
            filtrateTV[i].setVisibility(GONE);
        }
    }

    public void setOnFiltrateListener(OnFiltrateListener listener) {
        this.listener = listener;
    }

    /**
     * Popup holding a left list of child group names and a right list of selectable filter
     * strings; each visible button owns one instance.
     */
    class FiltrationPopWindow extends PopupWindow {

        private ListView leftLV;
        private ListView rightLV;

        private BasicAdapter<String> adapterLeft;

        private BasicAdapter<String> adapterRight;

        private TextView filtrateTV;

        public FiltrationPopWindow(View contentView, int width, int height, TextView filtrateTV) {
            super(contentView, width, height);
            this.filtrateTV = filtrateTV;
            // A background is set so that outside touches, enabled on the next line, can dismiss
            // the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);
            leftLV = (ListView) contentView.findViewById(R.id.pupwin_lv_left);
            // The left list stays hidden unless setFiltrations finds more than one child group.
            leftLV.setVisibility(GONE);
            rightLV = (ListView) contentView.findViewById(R.id.pupwin_lv_right);
        }

        /**
         * 设置在listview中的筛选内容
         *
         * @param filtration
         */
        private void setFiltrations(Filtration filtration) {
            List<String> childList = new ArrayList<>();
            List<Filtration> filtrationList = filtration.getFiltrationChildrenList();
            // Two or more child groups switch the popup to two-column mode; a single child group
            // falls to the else branch, which uses the parent's own filtrations rather than the
            // child's.
            if (CollectionUtils.isNonempty(filtrationList) && filtrationList.size() > 1) {
                List<String> groupList = new ArrayList<>();
                for (int i = 0; i < filtrationList.size(); i++) {
                    String group = filtrationList.get(i).getGroupName();
                    groupList.add(group);
                }
                adapterLeft = new BasicAdapter<>(getContext(), android.R.layout.simple_list_item_1, groupList);
                leftLV.setVisibility(VISIBLE);
                leftLV.setAdapter(adapterLeft);
                leftLV.setOnItemClickListener(new LeftItemClickListener(filtrationList));
                // The right list starts with the first child group's items, matching the top row
                // of the left list.
                childList.addAll(filtrationList.get(0).getFiltrations());
            } else {
                childList.addAll(filtration.getFiltrations());
            }
            adapterRight = new BasicAdapter<>(getContext(), android.R.layout.simple_list_item_1, childList);
            rightLV.setAdapter(adapterRight);
            rightLV.setOnItemClickListener(new RightItemClickListener());
        }

        /**
         * 右侧栏目点击事件，用于筛选
         */
        class RightItemClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the string from the adapter, so it reflects whatever child list
                // LeftItemClickListener loaded last.
                String filtrationStr = (String) parent.getAdapter().getItem(position);
                if (listener != null) {
                    listener.onFiltrate(filtrationStr);
                }
                dismiss();
                // Clears focusability to match the closed state; DropDownClicListener sets it
                // again before the next show.
                setFocusable(false);
                // The chosen item replaces the group name on the button.
                filtrateTV.setText(filtrationStr);
            }
        }

        /**
         * 左侧栏目点击事件，用于切换内容栏
         */
        class LeftItemClickListener implements AdapterView.OnItemClickListener {

            private List<Filtration> filtrationList;

            public LeftItemClickListener(List<Filtration> filtrationList) {
                this.filtrationList = filtrationList;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the left adapter was built from, so row n maps to
                // child group n.
                List<String> childList = filtrationList.get(position).getFiltrations();
                // Reuses the existing right adapter instead of rebuilding it, then scrolls the
                // list back to the top.
                adapterRight.resetData(childList);
                rightLV.setSelection(0);
            }
        }

    }

    /**
     * 切换下拉框的显示或者消失
     */
    class DropDownClicListener implements OnClickListener {

        private FiltrationPopWindow popWindow;

        public DropDownClicListener(FiltrationPopWindow popWindow) {
            this.popWindow = popWindow;
        }

        @Override
        public void onClick(View v) {
            // isShowing decides the toggle, so a popup closed by an outside touch opens again on
            // the next tap.
            if (popWindow.isShowing()) {
                popWindow.dismiss();
                popWindow.setFocusable(false);
            } else {
                // Focusable is set before showAsDropDown because PopupWindow applies that flag
                // when the window is shown.
                popWindow.setFocusable(true);
                popWindow.showAsDropDown(v);
            }
        }
    }

    /**
     * 搜索筛选的回调事件
     */
    public interface OnFiltrateListener {
        void onFiltrate(String filtration);
    }
}
