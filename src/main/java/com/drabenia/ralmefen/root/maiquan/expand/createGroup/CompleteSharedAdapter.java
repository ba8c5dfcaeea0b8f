/*
 * Adapts the activity's list of JProvince to an ExpandableListView: each group row shows a
 * province's city and each child row shows a scenic spot's name with a switch bound to its
 * attention flag. The list is kept by reference, so a toggled switch changes the same objects the
 * activity later reads when submitting.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.widget.switchbutton.SwitchButton;

import java.util.List;

public class CompleteSharedAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<JProvince> recommends;

	public CompleteSharedAdapter(Context context, List<JProvince> recommends) {
		mContext = context;
		this.recommends = recommends;
	}

	@Override
	public int getGroupCount() {
		return recommends.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getScenics must not return null for any province, or counting children throws.
		return recommends.get(groupPosition).getScenics().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return recommends.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return recommends.get(groupPosition).getScenics().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_complete_shared_group, parent, false);
		}
		((TextView) convertView).setText(recommends.get(groupPosition).getCity());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_complete_shared_child, parent, false);
			holder = new ChildViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.scenic);
			holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switch_btn);
			// The listener is attached once, when the row is inflated, and stays with the view
			// through every reuse.
			holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// positions are read from the tags because the view is recycled
					int group_position = (int) buttonView.getTag(R.string.group_position);
					int child_position = (int) buttonView.getTag(R.string.child_position);
					recommends.get(group_position).getScenics().get(child_position).setAttention(isChecked);
					// Refreshing makes every visible row rebind from the updated flag.
					notifyDataSetChanged();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Tags are set before setCheckedImmediately, so any listener call it triggers writes to
		// the spot now bound rather than to the row's previous spot.
		holder.switchButton.setTag(R.string.group_position, groupPosition);
		holder.switchButton.setTag(R.string.child_position, childPosition);
		JScenic scenic = recommends.get(groupPosition).getScenics().get(childPosition);
		holder.textView.setText(scenic.name);
		holder.switchButton.setCheckedImmediately(scenic.attention);
		return convertView;
	}

	class ChildViewHolder {
		TextView textView;
		SwitchButton switchButton;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows cannot be selected, so a spot's attention changes only through its switch.
		return false;
	}
}
