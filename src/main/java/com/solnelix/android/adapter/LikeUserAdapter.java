/*
 * Lists users who sent likes, one item_user_like row each, and hides who they are until the entry
 * is marked read. getView takes the nickname text and the overlay visibility from getReaded. It
 * requests a 48 dp square avatar through getHeadImg, and the read and unread requests differ only
 * in the fourth argument, 60 versus 1. Tapping a row opens UserMySpace when the tapped id equals
 * the user id stored in Config. Otherwise it opens UserOtherSpace with the user as the "data"
 * extra.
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
import com.solnelix.android.entity.LikeUser;
import com.solnelix.android.entity.LikeUserResultList;
import com.solnelix.android.entity.User;
import com.solnelix.android.ui.UserMySpace;
import com.solnelix.android.ui.UserOtherSpace;
import com.solnelix.android.utils.DensityUtil;
import com.solnelix.android.utils.NetImageTools;

public class LikeUserAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Holds the LikeUser rows shown; the Context constructor creates it empty.
	 */
	private LikeUserResultList mUserResultList;

	public LikeUserAdapter() {

	}

	public LikeUserAdapter(Context conext) {
		this.mContext = conext;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		mUserResultList = new LikeUserResultList();
	}

	public void addList(LikeUserResultList userResultList) {
		mUserResultList.getResults().addAll(userResultList.getResults());
	}

	public void remove(User user) {
		// Goes through List.remove(Object), so it matches by equals against the LikeUser elements.
		this.mUserResultList.getResults().remove(user);
	}

	@Override
	public int getCount() {
		return mUserResultList.getResults().size();
	}

	@Override
	public LikeUser getItem(int position) {
		return mUserResultList.getResults().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Context getmContext() {
		return mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		if (convertView == null) {
			v = new ViewHolder();
			// Uses its own row layout with an overlay view instead of the distance, message, type
			// and vip views.
			convertView = mLayoutInflater.inflate(R.layout.item_user_like, null);
			v.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			v.tvNickName = (TextView) convertView.findViewById(R.id.nikename);
			v.tvMengBan = (TextView) convertView.findViewById(R.id.mengban);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		LikeUser user = getItem(position);
		// Unread likes hide the nickname and show a blurred avatar behind an overlay
		if (user.getReaded() != null && user.getReaded()) {
			// A null read flag falls to the else branch, so it counts as unread.
			v.tvNickName.setText(user.getNickname());
			NetImageTools
					.getInstance()
					.setImage(
							v.imgIcon,
							R.drawable.ic_user,
							NetImageTools.getRealUrl(user
									.getHeadImg(1,
											DensityUtil.dip2px(mContext, 48.0F),DensityUtil.dip2px(mContext, 48.0F),60,null,1)));
			// Visibility is set on both branches so a recycled row never keeps the previous row's
			// overlay state.
			v.tvMengBan.setVisibility(View.GONE);
		} else {
			// A fixed prompt replaces the nickname while the like is unread.
			v.tvNickName.setText("快看看是谁吧");
			NetImageTools
					.getInstance()
					.setImage(
							v.imgIcon,
							R.drawable.ic_user,
							NetImageTools.getRealUrl(user
									.getHeadImg(1,
											DensityUtil.dip2px(mContext, 48.0F),DensityUtil.dip2px(mContext, 48.0F),1,null,1)));
			v.tvMengBan.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon;
		TextView tvMengBan;
		TextView tvNickName;
	}

	public void clear() {
		mUserResultList.getResults().clear();
	}
	
	public void setSimpleOnItemClickListener(AbsListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View listView,
					int postion, long id) {
				// Reads the row through the AdapterView, and a null item is skipped.
				User user = (User) adapter.getItemAtPosition(postion);
				
				
				if(user!=null){
					// Calls equals on the tapped user's id, so a null id would throw; the
					// own-space screen is opened without any extra.
					if(user.getId().equals(Config.getAppConfig(mContext).getUserId())){
						mContext.startActivity(new Intent(mContext,
								UserMySpace.class));
					}else{
						Intent intent = new Intent(LikeUserAdapter.this.mContext,
								UserOtherSpace.class);
						intent.putExtra("data", user);
						LikeUserAdapter.this.mContext.startActivity(intent);
					}
				}
				
			}
		});
	}
}
