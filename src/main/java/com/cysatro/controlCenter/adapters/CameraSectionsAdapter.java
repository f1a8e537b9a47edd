package com.cysatro.controlCenter.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cysatro.controlCenter.fragments.ArchivePlayerFragment;
import com.cysatro.controlCenter.fragments.InfoFragment;
import com.cysatro.controlCenter.fragments.LiveFragment;

import java.util.List;

/**
 * Pages over the camera's Live, Archive and Info fragments, in the order of the list it is given.
 */
public class CameraSectionsAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public CameraSectionsAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * The tab name of each page: the names the server's default_tab uses (the Info page is
	 * "Weather").
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		Fragment fragment = mFragments.get(position);

		if (fragment instanceof LiveFragment) {
			return "Live";
		} else if (fragment instanceof ArchivePlayerFragment) {
			return "Archive";
		} else if (fragment instanceof InfoFragment) {
			return "Weather";
		}

		return null;
	}
}
