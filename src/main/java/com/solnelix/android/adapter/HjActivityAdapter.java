/*
 * Backs a list of users, one item_user row per User, showing the avatar loaded through
 * NetImageTools and the nickname. addList, remove and clear change one internal result list, and
 * getCount, getItem and getView read from that same list. None of these methods notify the list
 * view, so whoever changes the rows calls notifyDataSetChanged. setSimpleOnItemClickListener wires
 * a list view so a tap opens UserOtherSpace with the tapped User. For admins only, it also adds a
 * long-press menu whose service callbacks remove the row and refresh the list on success.
 */
package com.solnelix.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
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
import com.solnelix.android.AppContext;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.ActivityUpdateActivity;
import com.solnelix.android.ui.UserOtherSpace;
import com.solnelix.android.utils.NetImageTools;

public class HjActivityAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * The rows shown; the Context constructor creates it empty, and addList appends to it.
	 */
	private UserResultList mUserResultList;

	/**
	 * Only the Context constructor sets up the inflater, context and list; with this one they stay
	 * null, and every method that reads them throws NullPointerException.
	 */
	public HjActivityAdapter() {

	}

	public HjActivityAdapter(Context conext) {
		this.mContext = conext;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		mUserResultList = new UserResultList();
	}

	public void addList(UserResultList userResultList) {
		// Appends after the existing rows; duplicates are kept and the view is not notified.
		mUserResultList.getResults().addAll(userResultList.getResults());
	}

	public void remove(User user) {
		// List.remove drops only the first element equal to user by its equals method, and does
		// nothing if none matches.
		this.mUserResultList.getResults().remove(user);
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
		// The id is just the position, so ids shift when a row above is removed.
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
			// The holder is stored as the tag so a recycled row skips the findViewById lookups on
			// later binds.
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		final User user = getItem(position);
		final ImageView image = v.imgIcon;
		ViewTreeObserver vto = image.getViewTreeObserver();
		// Once laid out, size the image to its own width at a fixed aspect ratio
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so the resize runs once per registration; each
				// getView call registers a fresh one, recycled rows included.
				image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams para = image.getLayoutParams();
				int imageWidth = image.getWidth();
				// For example, a width of 400 px gives a height of 255 px.
				para.height = (int) (imageWidth * 0.6375);
				para.width = imageWidth;
				image.setLayoutParams(para);
			}
		});
		NetImageTools.getInstance().setImage(
				v.imgIcon,
				R.drawable.ic_user,
				NetImageTools.getRealUrl(user.getHeadImg()));
		// Only the avatar and nickname are bound; the distance, message, type and vip views are
		// looked up but keep whatever the layout or the previous row left in them.
		v.tvNickName.setText(user.getNickname());
		return convertView;
	}

	/**
	 * Caches the row's child views, filled once when the row is inflated.
	 */
	class ViewHolder {
		ImageView imgIcon;
		ImageView imgVip;
		TextView tvNickName;
		TextView tvDistance;
		TextView tvMessage;
		TextView tvType;
	}

	public void clear() {
		mUserResultList.getResults().clear();
	}

	public void setSimpleOnItemClickListener(AbsListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View listView,
					int postion, long id) {
				// Reads the row through the AdapterView rather than this adapter's getItem, so any
				// header views in the list are accounted for.
				User user = (User) adapter.getItemAtPosition(postion);
				Intent intent = new Intent(HjActivityAdapter.this.mContext,
						UserOtherSpace.class);
				// The User goes in as the "data" extra; putExtra only accepts it because User fits
				// one of its Serializable or Parcelable overloads.
				intent.putExtra("data", user);
				HjActivityAdapter.this.mContext.startActivity(intent);
			}
		});
		// The admin check runs only when listeners are wired, so a later change in admin status
		// takes effect only if this method is called again.
		if (AppContext.isAdmin(mContext)) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					final User user = (User) parent.getItemAtPosition(position);
					// Menu index 0 opens ActivityUpdateActivity, 1 and 2 call modifyStatus with
					// "0" and "1", and 3 asks for confirmation before calling deleteUser.
					String[] items = { "编辑", "上架", "下架", "删除" };
					new AlertDialog.Builder(
							new ContextThemeWrapper(mContext,
									R.style.AlertDialogCustom))
							.setItems(items,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												final DialogInterface dialog,
												int which) {
											// Each service branch removes the row locally and
											// calls notifyDataSetChanged on success, so the row
											// disappears without reloading the list.
											if (which == 1) {
												AppService.getInstance(
														mContext)
														.modifyStatus(
																user.getId(),
																"0",
																new ServiceFinished() {
																	@Override
																	public void onSuccess(
																			Object object) {
																		super.onSuccess(object);
																		remove(user);
																		notifyDataSetChanged();
																	}

																	@Override
																	public void onFinished() {

																	}

																});
											} else if (which == 0) {
												Intent mIntent = new Intent(
														mContext,
														ActivityUpdateActivity.class);
												mIntent.putExtra("data", user);
												mContext.startActivity(mIntent);
											} else if (which == 2) {
												AppService.getInstance(
														mContext)
														.modifyStatus(
																user.getId(),
																"1",
																new ServiceFinished() {
																	@Override
																	public void onSuccess(
																			Object object) {
																		super.onSuccess(object);
																		remove(user);
																		notifyDataSetChanged();
																	}

																	@Override
																	public void onFinished() {

																	}

																});
											} else if (which == 3) {
												// A second dialog; only its positive button sends
												// the delete request.
												new AlertDialog.Builder(
														new ContextThemeWrapper(
																mContext,
																R.style.AlertDialogCustom))
														.setMessage("删除活动？")
														.setPositiveButton(
																R.string.ok,
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			final DialogInterface dialog,
																			int which) {
																		AppService
																				.getInstance(
																						mContext)
																				.deleteUser(
																						user.getId(),
																						new ServiceFinished() {
																							@Override
																							public void onSuccess(
																									Object object) {
																								super.onSuccess(object);
																								remove(user);
																								notifyDataSetChanged();
																							}

																							@Override
																							public void onFinished() {
																								// The confirmation dialog is closed from the
																								// service's onFinished callback, not when the button
																								// is pressed.
																								dialog.dismiss();
																							}

																						});
																	}
																})
														.setNegativeButton(
																R.string.cancle,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}
																}).show();
											}
										}
									})
							.setNegativeButton(R.string.cancel, null)
							.setCancelable(true).show();
					// Returning true consumes the long press, so no ordinary item click follows
					// it.
					return true;
				}
			});
		}
	}
}
