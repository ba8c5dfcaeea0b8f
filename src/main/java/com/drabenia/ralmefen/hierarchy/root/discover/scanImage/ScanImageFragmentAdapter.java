/*
 * Pager adapter that builds one ScanImageFragment per image URL up front. It keeps the URL and
 * fragment lists index-aligned, so position i always pairs fragments[i] with imageList[i].
 */
package com.drabenia.ralmefen.hierarchy.root.discover.scanImage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScanImageFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter
{
	private List<String> imageList = new ArrayList<String>();
	private List<ScanImageFragment> fragments = new ArrayList<ScanImageFragment>();

	public ScanImageFragmentAdapter(FragmentManager fm, String[] images)
	{
		super(fm);
		// A null array yields zero pages.
		if (images != null)
		{
			for (int i = 0; i < images.length; i++)
			{
				imageList.add(images[i]);
				fragments.add(new ScanImageFragment());
			}
		}
	}

	@Override
	public int getIconResId(int index)
	{
		return fragments.get(index).getId();
	}

	@Override
	public Fragment getItem(int position)
	{
		// Each call gives the stored fragment fresh arguments: its URL, and its position as INDEX,
		// which the fragment compares with the activity's start index.
		ScanImageFragment fragment = fragments.get(position);
		Bundle arguments = new Bundle();
		arguments.putString("IMAGE_URL", imageList.get(position));
		arguments.putInt("INDEX", position);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	public void addFragment(ScanImageFragment fragment, String imageUrl)
	{
		// Appends a URL and fragment pair, then notifies so the pager sees the new count.
		imageList.add(imageUrl);
		fragments.add(fragment);
		notifyDataSetChanged();
	}
}
