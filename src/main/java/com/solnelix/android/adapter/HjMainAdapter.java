/*
 * Shows one mixed list: users first, then notes, both in the item_user row layout, with the image,
 * scale type and text chosen by item type. getCount and getItem treat the two result lists as one
 * index range, so both must be non-null before the adapter is used. The Context constructor
 * creates only the user list; the note list arrives through setmNoteResultList. The click listener
 * opens UserOtherSpace for a tapped user and NoteWineActivity for a tapped note.
 */
package com.solnelix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.ui.NoteWineActivity;
import com.solnelix.android.ui.UserOtherSpace;
import com.solnelix.android.utils.NetImageTools;

public class HjMainAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private UserResultList mUserResultList;
	/**
	 * Null until setmNoteResultList is called; getCount and getItem dereference it.
	 */
	private NoteResultList mNoteResultList;

	public HjMainAdapter() {

	}

	public HjMainAdapter(Context conext) {
		this.mContext = conext;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		// Only the user list is created here; the note list stays null.
		mUserResultList = new UserResultList();
	}

	public void addList(UserResultList userResultList) {
		mUserResultList.getResults().addAll(userResultList.getResults());
	}

	public void remove(User user) {
		this.mUserResultList.getResults().remove(user);
	}
	
	public UserResultList getmUserResultList() {
		return mUserResultList;
	}

	/**
	 * Swaps in a different list object; the view is not notified.
	 */
	public void setmUserResultList(UserResultList mUserResultList) {
		this.mUserResultList = mUserResultList;
	}

	public NoteResultList getmNoteResultList() {
		return mNoteResultList;
	}

	public void setmNoteResultList(NoteResultList mNoteResultList) {
		this.mNoteResultList = mNoteResultList;
	}

	@Override
	public int getCount() {
		// For example, 3 users and 5 notes give 8 rows.
		return  mUserResultList.getResults().size()+mNoteResultList.getResults().size();
	}

	// Users come first, followed by notes
	@Override
	public Object getItem(int position) {
		// With 3 users, position 2 is the third user, position 3 maps to note 0 (3 - 3), and
		// position 7 maps to note 4.
		return position<mUserResultList.getResults().size()?mUserResultList.getResults().get(position):mNoteResultList.getResults().get(position-mUserResultList.getResults().size());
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
			convertView = mLayoutInflater.inflate(
					R.layout.item_user, null);
			v.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			v.tvDistance = (TextView) convertView.findViewById(R.id.distance);
			v.tvMessage = (TextView) convertView.findViewById(R.id.message);
			v.tvNickName = (TextView) convertView.findViewById(R.id.nikename);
			v.tvType = (TextView) convertView.findViewById(R.id.type);
			v.imgVip = (ImageView) convertView.findViewById(R.id.vip);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		final ImageView image = v.imgIcon;
		ViewTreeObserver vto = image.getViewTreeObserver();
		// Once laid out, size the image to its own width at a fixed aspect ratio
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removes itself so the resize runs once per registration, keeping the height at
				// 0.6375 of the width as in the user-only adapter.
				image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams para = image.getLayoutParams();
				int imageWidth = image.getWidth();
				para.height = (int) (imageWidth * 0.6375);
				para.width = imageWidth;
				image.setLayoutParams(para);
			}
		});
		Object o=getItem(position);
		if(o instanceof User){
			User user=(User)o;
			NetImageTools.getInstance().setImage(
					v.imgIcon,
					R.drawable.ic_user,
					NetImageTools.getRealUrl(user.getHeadImg()));
			// The scale type is set on every bind because a recycled row may carry the other item
			// type's setting. CENTER_CROP fills the view with the avatar; CENTER_INSIDE fits the
			// note picture without enlarging it.
			v.imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.tvNickName.setText(user.getNickname());
		}else{
			if(o instanceof Note){
				Note note=(Note)o;
				NetImageTools.getInstance().setImage(
						v.imgIcon,
						R.drawable.ic_user,
						NetImageTools.getRealUrl(note.getPicture()));
				v.imgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// For a note, the nickname view shows the note's type.
				v.tvNickName.setText(note.getType());
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon;
		ImageView imgVip;
		TextView tvNickName;
		TextView tvDistance;
		TextView tvMessage;
		TextView tvType;
	}

	/**
	 * Clears only users; notes stay, so afterwards the row count equals the note count.
	 */
	public void clear() {
		mUserResultList.getResults().clear();
	}
	
	public void setSimpleOnItemClickListener(AbsListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View listView,
					int postion, long id) {
				// Position 0 is ignored and every other position is shifted down by one, so the
				// list is treated as having one leading row not backed by this adapter. Tapping
				// position 1 opens item 0.
				if (postion == 0)
					return;
				// Uses this adapter's own getItem with the shifted index, not the AdapterView's
				// lookup.
				Object o = getItem(postion-1);
				if(o instanceof User){
					User user =(User)o;
					Intent intent = new Intent(HjMainAdapter.this.mContext,
							UserOtherSpace.class);
					intent.putExtra("data", user);
					HjMainAdapter.this.mContext.startActivity(intent);
		               
				}else{
					if(o instanceof Note){
						Note note =(Note)o;
						Intent intent = new Intent(HjMainAdapter.this.mContext,
								NoteWineActivity.class);
						intent.putExtra("data", note);
						HjMainAdapter.this.mContext.startActivity(intent);
					}
				}
			}
		});
	}
}
