/*
 * Builds the pages behind the word tabs: each title maps to a new fragment whose arguments are
 * filled before it is handed to the pager. The nearby tab is recognised by comparing its title
 * with the user_fujin string. It gets the stored user's lang and lat, and every other tab gets the
 * adapter's language and other flag.
 */
package com.solnelix.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.User;
import com.solnelix.android.ui.FragmentShare;
import com.solnelix.android.ui.FragmentWordsNar;

/**
 * The pages of FragmentWords, one per title: the nearby tab lists notes near the signed-in user,
 * every other tab the notes of the language.
 */
public class WordFragmentAdapter extends FragmentPagerAdapter {
	private Context context;
	private String language;
	private boolean other;
	private String[] titles;

	public WordFragmentAdapter(FragmentManager fm, Context context, String language, boolean other,
			String[] titles) {
		super(fm);
		this.context = context;
		this.language = language;
		this.other = other;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
		// so these arguments are fixed when the page is first created.
		Fragment fragment;
		Bundle args = new Bundle();
		// The page kind is chosen by title text, so every title equal to user_fujin becomes a
		// nearby page.
		if (titles[position].equals(context.getString(R.string.user_fujin))) {
			User user = Config.getAppConfig(context).getUser();
			fragment = new FragmentWordsNar();
			args.putString("lang", user.getLang());
			args.putString("lat", user.getLat());
		} else {
			fragment = new FragmentShare();
			args.putString("lang", language);
			args.putBoolean("other", other);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
