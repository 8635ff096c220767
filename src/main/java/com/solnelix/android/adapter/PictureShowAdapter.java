/*
 * Pages one PictureFragment per string in src, building each one through
 * PictureFragment.newInstance. setSrc swaps the array. Because getItemPosition returns
 * POSITION_NONE, a later notifyDataSetChanged makes the pager drop its current fragments and
 * rebuild them.
 */
package com.solnelix.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solnelix.android.ui.PictureFragment;

public class PictureShowAdapter extends FragmentPagerAdapter{
	private String[] src;
	public PictureShowAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public PictureShowAdapter(FragmentManager fm,String[] src) {
		super(fm);
		this.src=src;
	}

	@Override
	public Fragment getItem(int position) {
		// With the one-argument constructor, src stays null until setSrc is called, and getCount
		// reports 0 pages.
		return PictureFragment.newInstance(src[position]);
	}

	public String[] getSrc() {
		return src;
	}

	public void setSrc(String[] src) {
		this.src = src;
	}
	
	public String[] getSmalls() {
		return smalls;
	}

	public void setSmalls(String[] smalls) {
		this.smalls = smalls;
	}

	private String[] smalls;

	@Override
	public int getCount() {
		return src != null ? src.length : 0;
	}
	@Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
	@Override
    public CharSequence getPageTitle(int position) {
        return "??";
    }

}
