/*
 * Pager adapter whose pages are simply the fragments of a caller-built list, by position. It keeps
 * the caller's list itself, not a copy, so the page count and order come from whatever that list
 * holds.
 */
package com.garravel.app.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ViewPager 的页面适配器，页面就是传入的 Fragment 列表。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// The base FragmentPagerAdapter calls this only when the FragmentManager has no fragment
		// yet for the position; otherwise it reuses the one it already has.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
