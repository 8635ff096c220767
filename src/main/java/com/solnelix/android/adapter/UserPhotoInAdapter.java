/*
 * Binds a list of UserPhoto entries to rows that show the poster's avatar, nickname, type and a
 * photo thumbnail, and wires taps and long presses on those rows. getView fills recycled rows
 * through a ViewHolder. A tap on the avatar opens either the viewer's own space or the other
 * user's space, and a tap on the photo opens a full-size picture viewer. setSimpleListener must be
 * called separately on the hosting AbsListView. It adds a long-press report flow that posts
 * through AppService and an item tap that opens the poster's space. Callers that change the
 * backing list through the add, remove or clear methods must refresh the view themselves, since
 * none of them notifies observers.
 */
package com.solnelix.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserPhoto;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.UserMySpace;
import com.solnelix.android.ui.UserOtherSpace;
import com.solnelix.android.utils.NetImageTools;
import com.solnelix.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoInAdapter extends BaseAdapter{

	/**
	 * Kept as an Activity because the listeners start activities and build dialogs from it.
	 */
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Backing list owned by the adapter; every position used by getCount, getItem and the
	 * listeners indexes into it.
	 */
	private List<UserPhoto> datas;

	/**
	 * Assigns nothing, so the context, inflater and list stay null; only the Activity constructor
	 * prepares the adapter for use.
	 */
	public UserPhotoInAdapter(){
		
	}

	public UserPhotoInAdapter(Activity context){
		super();
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);		
		this.datas = new ArrayList<UserPhoto>();
	}

	/**
	 * Appends the given photos' references after the existing ones in order, keeping duplicates.
	 */
	public void addItems(List<UserPhoto> datas){
		this.datas.addAll(datas);
	}
	public void addItems(UserPhoto data){
		this.datas.add(data);
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public UserPhoto getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when an earlier item is removed and do not
		// identify a photo.
		return position;
	}
	/**
	 * Removes by index and shifts later items down; an index outside 0..size-1 makes ArrayList
	 * throw IndexOutOfBoundsException.
	 */
	public void remove(int postion){
		datas.remove(postion);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up child views only when no recycled row is offered; otherwise it
		// reuses the holder stored in the row's tag and skips repeated findViewById calls.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.t_item_user_photo, null);
			
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);			
			holder.imPicture = (ImageView) convertView.findViewById(R.id.image);
			holder.tvType = (TextView) convertView.findViewById(R.id.type);
			
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Restored on every bind so that a recycled row always shows both the photo and the type.
		holder.imPicture.setVisibility(View.VISIBLE);
		holder.tvType.setVisibility(View.VISIBLE);
		final UserPhoto userPhoto = getItem(position);
		holder.tvType.setText(userPhoto.getUser().getType());
		holder.tvName.setText(userPhoto.getUser().getNickname());		
		// Shows the default user drawable until the avatar from the resolved URL is loaded.
		NetImageTools.getInstance().setImage(holder.imgIcon, R.drawable.ic_user, NetImageTools.getRealUrl(userPhoto.getUser().getHeadImg()));
				
		// Listeners are set again on each bind so that a recycled row's closure captures the photo
		// at the current position, not the one it showed before.
		holder.imgIcon.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {	
				// Comparing the poster's id with the stored user id decides between the own-space
				// screen and the other-space screen, which receives the User under the "data"
				// extra.
				if(userPhoto.getUser().getId().equals(
						Config.getAppConfig(mContext).getUserId())){
					mContext.startActivity(new Intent(mContext, UserMySpace.class));

				}else{
					Intent intent = new Intent(mContext, UserOtherSpace.class);
					intent.putExtra("data", userPhoto.getUser());
					mContext.startActivity(intent);
				}
			}
		});
		holder.imPicture.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {	
				// The viewer receives a one-element array holding the full photo URL from
				// getUrl().
				String[] images = new String[]{NetImageTools.getRealUrl(userPhoto.getUrl())};
				UIHelper.toPictureShow(mContext, images, false);
			}
		});
		// The row displays the variant returned by getUrl(20), while a tap opens the plain
		// getUrl() image.
		NetImageTools.getInstance().setImage(holder.imPicture, R.drawable.qz_icon_default_photo,
				NetImageTools.getRealUrl(userPhoto.getUrl(20)), new NetImageTools.OnImageLoardFinished(){
			@Override
			public void onFinished(String url, View imageView, Bitmap bm) {
			}			
		});
		return convertView;
	}
	
	public void clear() {
		this.datas.clear();
	}
	
	/**
	 * Removes the first element equal to the given photo; nothing changes if none matches.
	 */
	public void removeItem(UserPhoto data){
		this.datas.remove(data);
	}

	/**
	 * Must be called with the view that hosts this adapter, because both listeners read items back
	 * through parent.getItemAtPosition.
	 */
	public void setSimpleListener(AbsListView gv){
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				final UserPhoto data = (UserPhoto) parent.getItemAtPosition(position);
				// The menu has a single entry, so only index 0 is handled in the click below.
				final String[] items = new String[]{UserPhotoInAdapter.this.mContext.getResources().getString(R.string.spam)};
				final DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if(item == 0){
							// Order matters. Indexes 0 to 3 send a fixed reason, and the last
							// entry, index 4, opens free-text input.
							final String[] reasons = new String[]{
									mContext.getResources().getString(R.string.spam_reason_advertising),//广告
									mContext.getResources().getString(R.string.spam_reason_gender_harassment),//性侵犯
									mContext.getResources().getString(R.string.spam_reason_harassment),//骚扰
									mContext.getResources().getString(R.string.spam_not_gay),//不是同性恋
									mContext.getResources().getString(R.string.spam_reason_other)							
							};
							AlertDialog.Builder reasonBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
							reasonBuilder.setTitle(R.string.spam_reason_select).setItems(reasons, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(final DialogInterface reasonDialog, final int reasonItem) {
									// For a fixed reason the report text is the one-based index, a
									// colon, then the localized label. For example, the third
									// entry (index 2) sends "3:" followed by that label.
									if(reasonItem != 4){
										String reason = reasons[reasonItem];
										// The report passes the constant "0", the reason text, the
										// current user's id and the poster's id. A toast confirms
										// the report only after onSuccess has run the base
										// handling.
										AppService.getInstance(UserPhotoInAdapter.this.mContext).postReport("0", (reasonItem+1)+":"+reason, Config.getAppConfig(UserPhotoInAdapter.this.mContext).getUserId(), data.getUser().getId(), new ServiceFinished<Result>(
												UserPhotoInAdapter.this.mContext,true) {
											@Override
											public void onSuccess(Result object) {
												super.onSuccess(object);
												Toast.makeText(UserPhotoInAdapter.this.mContext, UserPhotoInAdapter.this.mContext.getResources().getString(R.string.spam_done), Toast.LENGTH_SHORT).show();
											
											}
										});			
									}else{
										//其他
										final EditText et = new EditText(UserPhotoInAdapter.this.mContext);
										// Shows an input dialog with only a positive button;
										// dismissing it sends nothing.
										AlertDialog.Builder otherBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
										otherBuilder.setTitle(R.string.spam_reason_select).setView(et)
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface otherDialog, int which) {
												// The typed text follows a fixed prefix and may be
												// empty; the report is sent the same way as the
												// fixed reasons.
												String reason = "其他:"+et.getText().toString();
												AppService.getInstance(UserPhotoInAdapter.this.mContext).postReport("0", reason, Config.getAppConfig(UserPhotoInAdapter.this.mContext).getUserId(), data.getUser().getId(), new ServiceFinished<Result>(
														UserPhotoInAdapter.this.mContext,true) {
													@Override
													public void onSuccess(Result object) {
														super.onSuccess(object);
														Toast.makeText(UserPhotoInAdapter.this.mContext, UserPhotoInAdapter.this.mContext.getResources().getString(R.string.spam_done), Toast.LENGTH_SHORT).show();
													
													}
												});
											}
										}).show();
									}								
								}
							}).show();

						}	
					}					
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
				builder.setItems(items, click).setNegativeButton(R.string.cancel,null).setCancelable(true).show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				UserPhoto data = (UserPhoto)parent.getItemAtPosition(position);
				User user = data.getUser();
				// A photo without a user opens nothing; otherwise it routes like the avatar tap in
				// getView.
				if(user != null){
					if(user.getId().equals(
							Config.getAppConfig(mContext).getUserId())){
						mContext.startActivity(new Intent(mContext, UserMySpace.class));

					}else{
						Intent intent = new Intent(mContext, UserOtherSpace.class);
						intent.putExtra("data", user);
						mContext.startActivity(intent);
					}
				}

			}
		});
	}
	
	
	/**
	 * Caches the views that getView looks up once per inflated row: the avatar, name, photo and
	 * type.
	 */
	class ViewHolder {
		ImageView imgIcon;
		TextView tvName,tvType ;
		ImageView imPicture;
		TextView tvContent,tvDate,tvLikeNum,tvReplynum,tvviewNum;

		View etComment;
		ImageButton cbLike;
		
		LinearLayout comment_do,tags;
		LinearLayout userinfopanel;
	}
}
