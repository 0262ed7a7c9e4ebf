/*
 * A tab adapter that keeps fragments and their titles in two lists sharing indices. A title acts
 * as a key: adding one already present is ignored. For example, adding "A", "B", then "A" again
 * leaves two pages.
 */
package com.vallelia.obd_fault_reader.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FaultPagerAdapter extends FragmentPagerAdapter {

	private final String TAG = FaultPagerAdapter.class.getSimpleName();
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private ArrayList<String> titles = new ArrayList<>();

	public FaultPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	public void addFragment(Fragment fragment, String title) {
		if (!titles.contains(title))
		{
			fragments.add(fragment);
			titles.add(title);
			// Tells the attached ViewPager and tabs to refresh for the new page count.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return getTitleAt(position);
	}

	public String getTitleAt(int k) {
		return titles.get(k);
	}
}
