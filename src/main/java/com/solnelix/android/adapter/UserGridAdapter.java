/*
 * Adapter for a grid of users. It holds a growing list of User rows, to which pages of server
 * results are appended, and binds each row's head image and nickname into item_user. A click
 * handler attached to a list view opens the viewer's own space when the tapped user is the
 * signed-in one. Otherwise it opens the other user's space, passing the User as the Serializable
 * "data" extra.
 */
package com.solnelix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.ui.UserMySpace;
import com.solnelix.android.ui.UserOtherSpace;
import com.solnelix.android.utils.NetImageTools;

/**
 * User cells of FragmentUserGrid: head image and nickname.
 */
public class UserGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts empty, so getCount is 0 before the first page arrives.
	 */
	private UserResultList mUserResultList = new UserResultList();

	public UserGridAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends rather than replaces, so adding the same page twice shows its users twice; the
	 * incoming list object itself is not kept.
	 */
	public void addList(UserResultList userResultList) {
		mUserResultList.getResults().addAll(userResultList.getResults());
	}

	@Override
	public int getCount() {
		return mUserResultList.getResults().size();
	}

	@Override
	public User getItem(int position) {
		return mUserResultList.getResults().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added in front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when the list has none to reuse. Both image and name are set
		// again below, so a reused cell never shows the previous user.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_user, parent, false);
		}
		User user = getItem(position);
		// The head image value goes through NetImageTools.getRealUrl before loading, with ic_user
		// passed along as the drawable argument.
		NetImageTools.getInstance().setImage((ImageView) convertView.findViewById(R.id.icon),
				R.drawable.ic_user, NetImageTools.getRealUrl(user.getHeadImg()));
		((TextView) convertView.findViewById(R.id.nikename)).setText(user.getNickname());
		return convertView;
	}

	/**
	 * The tapped user is read through the view, since FragmentUserGrid swaps in new adapters.
	 */
	public void setSimpleOnItemClickListener(AbsListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = (User) parent.getItemAtPosition(position);
				// Comparing the tapped id with the stored user id chooses own or other space. With
				// no one signed in, getUserId is null, equals gives false, and every user counts
				// as other.
				if (user.getId().equals(Config.getAppConfig(mContext).getUserId())) {
					mContext.startActivity(new Intent(mContext, UserMySpace.class));
				} else {
					Intent intent = new Intent(mContext, UserOtherSpace.class);
					// User is Serializable, so the whole object travels in the extra.
					intent.putExtra("data", user);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
