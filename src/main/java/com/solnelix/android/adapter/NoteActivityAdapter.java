/*
 * Turns the notes held in a NoteResultList into list rows. Each row shows the author, content,
 * counts, an optional picture and a like button. Rows are reused through a ViewHolder kept as the
 * view's tag, so every bind must reset all fields and listeners. Liking, deleting and reporting
 * call the server through AQuery or AppService, and local state changes only after a successful
 * reply. showPopup and setSimpleListener offer the same actions through two different menus.
 * setUser must be called before rows are bound, because the like requests read the user's id.
 */
package com.solnelix.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.Language;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.User;
import com.solnelix.android.net.RestApi;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.NoteLikeUserActivity;
import com.solnelix.android.ui.NoteWineActivity;
import com.solnelix.android.utils.DensityUtil;
import com.solnelix.android.utils.NetImageTools;
import com.solnelix.android.utils.StringUtils;
import com.solnelix.android.utils.TextViewTool;
import com.solnelix.android.utils.UIHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteActivityAdapter extends BaseAdapter{


	
	private LayoutInflater mLayoutInflater;
	public static final int RE_COMMENT = 999;
	/**
	 * Backing list for every count, lookup and removal, reached through getResults(). setDatas
	 * swaps the object itself, so a caller that keeps a reference sees later additions and
	 * removals.
	 */
	private NoteResultList datas;
	private Activity mContext;
	/**
	 * Viewer whose id goes into the like, unlike and isLiked URLs. It stays null until setUser is
	 * called.
	 */
	private User user;
	/**
	 * Callback shape pairing a comment's text with the row position it belongs to.
	 */
	public interface CommentListener{
		public void onCommentClick(String content,int position);
	}
	
	
	
	/**
	 * Starts with an empty NoteResultList, so getCount returns 0 until items are added.
	 */
	public NoteActivityAdapter(Activity context) {
		super();
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		datas = new NoteResultList();
	}
	/**
	 * Appends in the given order after the existing notes. It does not call notifyDataSetChanged,
	 * so the caller must refresh the list.
	 */
	public void addItems(List<Note> datas){
		this.datas.getResults().addAll(datas);
	}
	/**
	 * Leaves mContext, mLayoutInflater and datas null. getView fills in the first two from the
	 * parent view, but setDatas must be called before the list asks for getCount, or datas is
	 * dereferenced while null.
	 */
	public NoteActivityAdapter() {
		super();
	
	}

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	@Override
	public int getCount() {
		return datas.getResults().size();
	}

	@Override
	public Note getItem(int position) {
		return datas.getResults().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift down by one whenever a note
		// is removed.
		return position;
	}
	/**
	 * The int argument selects List.remove(int), which removes by index rather than by equality.
	 * The caller must notify the list afterwards.
	 */
	public void remove(int position){
		datas.getResults().remove(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder v;
		if (mLayoutInflater == null) {
			// Built without a context: the list's own is taken.
			mContext = (Activity) parent.getContext();
			mLayoutInflater = LayoutInflater.from(mContext);
		}
		// Views are inflated and looked up only for a fresh row. Recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			v = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.t_item_note, null);
			v.imgIcon =(ImageView) convertView.findViewById(R.id.icon);
			v.tvName =(TextView) convertView.findViewById(R.id.name);
			v.tvReplynum =(TextView) convertView.findViewById(R.id.replynum);
			v.tvContent =(TextView) convertView.findViewById(R.id.content);
			v.etComment = convertView.findViewById(R.id.comment);
			v.tvDate =(TextView) convertView.findViewById(R.id.date);
			v.tvCommentpanle =(LinearLayout) convertView.findViewById(R.id.commentpanle);
			v.comment_do = (LinearLayout) convertView.findViewById(R.id.comment_do);
			v.tags =(LinearLayout) convertView.findViewById(R.id.tags);
			v.userinfopanel =(LinearLayout) convertView.findViewById(R.id.userinfopanel);
			v.tvLikeNum =(TextView) convertView.findViewById(R.id.likeNum);
			v.cbLike =(ImageButton) convertView.findViewById(R.id.like);
			v.tvviewNum =(TextView) convertView.findViewById(R.id.viewNum);
			v.imPicture =(ImageView) convertView.findViewById(R.id.image);
			v.tvType =(TextView) convertView.findViewById(R.id.type);
			v.cbOpera =(ImageButton) convertView.findViewById(R.id.opare);
			v.imgVip =(ImageView) convertView.findViewById(R.id.vip);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		// Everything from here on rebinds every field and listener. A recycled view still carries
		// the previous note's text, images and click handlers.
		final Note note = getItem(position);
		v.tvName.setText(note.getUser().getNickname());
		
		// The avatar is requested at 36dp square, converted to pixels. On a density-2.0 screen
		// that gives 72x72. The other arguments are passed as they stand.
		final String iconUrl = NetImageTools.getRealUrl(note.getUser().getHeadImg(1, DensityUtil.dip2px(mContext, 36),DensityUtil.dip2px(mContext, 36) ,60,  null,1));
		NetImageTools.getInstance().setImage(v.imgIcon, R.drawable.ic_user, iconUrl, new NetImageTools.OnImageLoardFinished() {
			
			@Override
			public void onFinished(String url, View imageview, Bitmap bm) {
				if (url.equals(iconUrl)) {
				}
				
			}
		});
		v.tvType.setVisibility(View.VISIBLE);
		v.tvType.setText(note.getUser().getType());
		note.getUser().setTypeColor(v.tvType, mContext);
		TextViewTool.setContent(mContext, v.tvContent, note.getContent());
		// The counts are concatenated onto an empty string so setText gets a CharSequence. An int
		// passed directly would be read as a resource id.
		v.tvLikeNum.setText(""+note.getLikeNum());
		v.tvReplynum.setText(""+note.getReplyNum());
		v.tvDate.setText(StringUtils.friendly_time(mContext, note.getTime()));
		// The view count is followed by the localized suffix, for example 12 followed by the
		// viewed string.
		v.tvviewNum.setText(note.getClickNum()+mContext.getResources().getString(R.string.viewed));
		// Tapping the like count opens the list of users who liked this note, titled with the
		// author's nickname.
		v.tvLikeNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NoteLikeUserActivity.class);
				intent.putExtra("targetId", note.getId());
				intent.putExtra("title", note.getUser().getNickname());
				mContext.startActivity(intent);
			}
		});
		v.cbOpera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup(v, note);
			}
		});
		// The picture is optional. Hiding the view when it is null keeps a recycled row from still
		// showing another note's image. The thumbnail uses getPicture(10), while a tap opens the
		// full getPicture() URL.
		if (note.getPicture() != null) {
			v.imPicture.setVisibility(View.VISIBLE);
			v.imPicture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String[] urls = new String[]{NetImageTools.getRealUrl(note.getPicture())};
					UIHelper.toPictureShow(mContext, urls, false);
				}
			});
			NetImageTools.getInstance().setImage(v.imPicture, R.drawable.qz_icon_default_photo, NetImageTools.getRealUrl(note.getPicture(10)), new NetImageTools.OnImageLoardFinished() {
				
				@Override
				public void onFinished(String url, View imageView, Bitmap bm) {
				}
			});
		}else {
			v.imPicture.setVisibility(View.GONE);
		}
		// Final copies let the request callbacks below reach this row's button and like-count
		// label.
		final ImageButton cb = v.cbLike;
		final TextView tvLike = v.tvLikeNum;
		cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling the button while a request is in flight stops a second tap from
				// sending a duplicate like or unlike.
				cb.setEnabled(false);
				// The cached like state picks the request. A liked note sends deleteLike,
				// otherwise addLike. Both carry the user id, note id and type=note.
				if (note.isLike()) {
					new AQuery(mContext).ajax(RestApi.User.deleteLike+"userId="+user.getId()+"&targetId="+note.getId()+"&type=note",String.class, new AjaxCallback<String>(){

						@Override
						public void callback(String url, String object,
								AjaxStatus status) {
							super.callback(url, object, status);
							// Whatever the answer, the button takes the next tap.
							cb.setEnabled(true);
							try {
								// Only a true "success" field changes the icon, flag and count. A
								// false reply leaves everything as it was, and a parse error is
								// only printed.
								JSONObject json = new JSONObject(object);
								boolean success = json.getBoolean("success");
								if(success){
									
									cb.setImageResource(R.drawable.ic_card_like_grey);
									// The count is adjusted locally rather than fetched again: 5
									// becomes 4 and is shown at once.
									note.setLikeNum(note.getLikeNum()-1);
									note.setLike(false);
									cb.setEnabled(true);
									tvLike.setText(""+note.getLikeNum());

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						}});
				}else {
					new AQuery(mContext).ajax(RestApi.User.addLike+"userId="+user.getId()+"&targetId="+note.getId()+"&type=note",String.class, new AjaxCallback<String>(){

						@Override
						public void callback(String url, String object,
								AjaxStatus status) {
							super.callback(url, object, status);
							// Whatever the answer, the button takes the next tap.
							cb.setEnabled(true);
							try {
								JSONObject json = new JSONObject(object);
								boolean success = json.getBoolean("success");
								if(success){
									
									cb.setImageResource(R.drawable.ic_card_liked);
									note.setLike(true);
									// Same local adjustment in the other direction: 4 becomes 5.
									note.setLikeNum(note.getLikeNum()+1);
									cb.setEnabled(true);
									tvLike.setText(""+note.getLikeNum());

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						}});
				}
				}
		});
		// The note remembers whether its like state has been asked for. The first bind disables
		// the button and queries isLiked. Later binds, such as after scrolling back, take the else
		// branch and send no request.
		if(!note.isHasReqeustLike()){
			cb.setEnabled(false);
			new AQuery(mContext).ajax(RestApi.getUrl("isLiked?")+"userId="+user.getId()+"&targetId="+note.getId(),String.class, new AjaxCallback<String>(){

				@Override
				public void callback(String url, String object,
						AjaxStatus status) {
					super.callback(url, object, status);
					try {
						JSONObject json = new JSONObject(object);
						// This endpoint answers under "results" rather than "success"; true means
						// the viewer already likes the note.
						boolean success = json.getBoolean("results");
						if(success){
							cb.setImageResource(R.drawable.ic_card_liked);
							note.setLike(true);
						}else{

							cb.setImageResource(R.drawable.ic_card_like_grey);
							note.setLike(false);
						}
						// The button is enabled and the note marked as asked only when parsing
						// succeeds. After a JSONException the button stays disabled, and the next
						// bind of this note asks again.
						cb.setEnabled(true);
						note.setHasReqeustLike(true);
					

					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}});
		}else{
			// Uses the cached state without a request, but still sets the icon and enabled flag,
			// because the recycled button may hold another note's state.
			if(note.isLike()){
				cb.setImageResource(R.drawable.ic_card_liked);
				cb.setEnabled(true);
			}else{
				cb.setImageResource(R.drawable.ic_card_like_grey);
				cb.setEnabled(true);
				}
		}
		return convertView;
	}

	/**
	 * One holder per inflated row. Its fields are looked up once, at inflation.
	 */
	class ViewHolder {
		ImageView imgIcon,imPicture,imgVip;
		TextView tvName,tvReplynum,tvContent,tvDate,tvLikeNum,tvviewNum,tvType;
		ImageButton cbLike,cbOpera;
		View etComment;
		LinearLayout tvCommentpanle,adpanel,comment_do, userinfopanel,tags;
	}
	/**
	 * Shows the menu from R.menu.popup. Items are toggled by position: for the viewer's own note,
	 * item 6 is shown and items 1 and 2 hidden; for anyone else's, the reverse. Reordering that
	 * menu resource changes which entries are toggled. The author is compared with the id stored
	 * in Config, not with the user field.
	 */
	public void showPopup(View v ,Note note) {
	    PopupMenu popup = new PopupMenu(mContext, v);
	    MenuInflater inflater = popup.getMenuInflater();
	    inflater.inflate(R.menu.popup, popup.getMenu());
	    if(note.getUser().getId().equals(Config.getAppConfig(mContext).getUserId())){
			popup.getMenu().getItem(6).setVisible(true);
			popup.getMenu().getItem(1).setVisible(false);
			popup.getMenu().getItem(2).setVisible(false);
		}else{
			popup.getMenu().getItem(6).setVisible(false);
			popup.getMenu().getItem(1).setVisible(true);
			popup.getMenu().getItem(2).setVisible(true);
		}
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Handled ids return true. The default branch returns false, so unknown items are
				// reported as not consumed.
				boolean result = true;
				switch (item.getItemId()) {
				// Asks for confirmation first. Only a successful deleteNote removes the note (by
				// equality) and refreshes the list. The confirmation dialog is dismissed from
				// onFinished.
				case R.id.delete:
					new AlertDialog.Builder(new ContextThemeWrapper(mContext,
							R.style.AlertDialogCustom)).setMessage(mContext.getResources().getString(R.string.deleteNote))
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		
							


								@Override
								public void onClick(final DialogInterface dialog, int which) {
									AppService.getInstance(mContext).deleteNote(note.getId(), new ServiceFinished(){
										@Override
										public void onSuccess(Object object) {
											super.onSuccess(object);
											// Removal by object rather than by position, because
											// rows may have shifted while the request was running.
											removeItem(note);
											notifyDataSetChanged();
										}
										@Override
										public void onFinished() {
											dialog.dismiss();
										}
									});
								
								}
							}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
		
							


								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								
								}
							}).show();
					break;
				// Sends the content plus a "From" tag naming the app, as a plain ACTION_SEND
				// intent without a chooser.
				case R.id.share:
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/*");
					sendIntent.putExtra(Intent.EXTRA_TEXT, note.getContent()+"[From "+mContext.getString(R.string.app_name)+"]");
					mContext.startActivity(sendIntent);
					break;
				case R.id.fanyi:
					// The copy happens before translate, which receives only the context.
					TextViewTool.copy(note.getContent(), mContext);
					Language.translate(mContext);
					break;
				case R.id.copy:
					TextViewTool.copy(note.getContent(),mContext);
					break;
				case R.id.spam:
					// Five reasons. Index 4, the last one, leads to the free-text branch below.
					final String[] items = new String[]{mContext.getResources().getString(R.string.spam_reason_advertising),mContext.getResources().getString(R.string.spam_reason_gender_harassment),mContext.getResources().getString(R.string.spam_reason_harassment),mContext.getResources().getString(R.string.spam_not_gay),mContext.getResources().getString(R.string.spam_reason_other)};
					new AlertDialog.Builder(new ContextThemeWrapper(mContext,
							R.style.AlertDialogCustom)).setTitle(R.string.spam_reason_select)
							.setItems(items, new DialogInterface.OnClickListener() {
		
							


								@Override
								public void onClick(DialogInterface dialog, final int which) {
									// the last reason ("other") asks for free text
									if(which!=4){
										final String reason = items[which];
									// Sends report type "1", with the reason written as its
									// 1-based index followed by its text. Picking the second
									// reason sends "2:" plus that reason's string. A toast
									// confirms success.
									AppService.getInstance(mContext).postReport("1", (which+1)+":"+reason, Config.getAppConfig(mContext).getUserId(), note.getId(), new ServiceFinished<Result>(mContext,true){
										@Override
										public void onSuccess(Result object) {
											super.onSuccess(object);
											Toast.makeText(mContext, mContext.getResources().getString(R.string.spam_done), Toast.LENGTH_SHORT).show();
										}
									});
									}else{
										// A bare EditText inside a dialog. Its text is sent after
										// a fixed prefix, with no index number.
										final EditText et = new EditText(mContext);
										new AlertDialog.Builder(new ContextThemeWrapper(mContext,
												R.style.AlertDialogCustom)).setTitle(R.string.spam_reason_select).setView(et)
												.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		
												


													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														AppService.getInstance(mContext).postReport("1", "其他:"+et.getText().toString(), Config.getAppConfig(mContext).getUserId(), note.getId(), new ServiceFinished<Result>(mContext,true){
															@Override
															public void onSuccess(Result object) {
																super.onSuccess(object);
																Toast.makeText(mContext, mContext.getResources().getString(R.string.spam_done), Toast.LENGTH_SHORT).show();
															}
														});
													
													}
												}).show();
									}
				
								}
							}).show();
					break;
				// These ids are marked as handled but do nothing.
				case R.id.comments:
					
					break;
				case R.id.message:
					
					break;
				default:
					result = false;
					break;
				}
				return result;
			}
		});
	    popup.show();
	}
	/**
	 * Empties the list in place. The caller must notify the list afterwards.
	 */
	public void clear() {
		datas.getResults().clear();
	}
	/**
	 * Removes the first element equal to the note, so the result depends on how Note defines
	 * equals.
	 */
	public void removeItem(Note note){
		datas.getResults().remove(note);
	}
	public NoteResultList getDatas() {
		return datas;
	}
	/**
	 * Replaces the list object without notifying, so the caller must refresh.
	 */
	public void setDatas(NoteResultList datas) {
		this.datas = datas;
	}
	
	/**
	 * Attaches a long-press action menu and a tap-to-open handler to the given list. Both read the
	 * note through the parent's getItemAtPosition.
	 */
	public void setSimpleListener(AbsListView listView){
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					View view, int position, long id) {
				final Note note = (Note) parent.getItemAtPosition(position);
				String[] items ;
				 // Delete is added as a fourth item only for the viewer's own notes, so which == 3
				 // can only happen for them.
				 if(note.getUser().getId().equals(Config.getAppConfig(mContext).getUserId())){
					 items = new String[] {
							 	mContext.getResources().getStringArray(R.array.text_op)[0],
								mContext.getResources().getString(R.string.translator),
								mContext.getResources().getString(R.string.spam),
								mContext.getResources().getString(R.string.delete)};
				  }else{
					  items = new String[] {mContext.getResources().getStringArray(R.array.text_op)[0],
								mContext.getResources().getString(R.string.translator),
								mContext.getResources().getString(R.string.spam)};  
				  }
				

				new AlertDialog.Builder(new ContextThemeWrapper(mContext,
						R.style.AlertDialogCustom))
						.setItems(items,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Branches by index into the items array: 0 copy, 1
										// translate, 2 report, 3 delete. This order must match the
										// arrays built above.
										if (which == 3) {
											
											new AlertDialog.Builder(new ContextThemeWrapper(mContext,
													R.style.AlertDialogCustom)).setMessage(mContext.getResources().getString(R.string.deleteNote))
													.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
												


														@Override
														public void onClick(final DialogInterface dialog, int which) {
															AppService.getInstance(mContext).deleteNote(note.getId(), new ServiceFinished(){
																@Override
																public void onSuccess(Object object) {
																	super.onSuccess(object);
																	removeItem(note);
																	notifyDataSetChanged();
																}
																@Override
																public void onFinished() {
																	dialog.dismiss();
																}
															});
														
														}
													}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				
												


														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														
														}
													}).show();
										}else if (which == 0) {
											
									
											TextViewTool.copy(note.getContent(),mContext);
									
										} else if (which == 1) {
											
											TextViewTool.copy(note.getContent(),mContext);
											Language.translate(mContext);

										} else if (which == 2) {
											
											// Same reason list and the same numbering rule as the
											// popup: index plus one and the text, with index 4
											// asking for free text.
											final String[] items = new String[]{mContext.getResources().getString(R.string.spam_reason_advertising),mContext.getResources().getString(R.string.spam_reason_gender_harassment),mContext.getResources().getString(R.string.spam_reason_harassment),mContext.getResources().getString(R.string.spam_not_gay),mContext.getResources().getString(R.string.spam_reason_other)};
											new AlertDialog.Builder(new ContextThemeWrapper(mContext,
													R.style.AlertDialogCustom)).setTitle(R.string.spam_reason_select)
													.setItems(items, new DialogInterface.OnClickListener() {
				
													


														@Override
														public void onClick(DialogInterface dialog, final int which) {
															if(which!=4){
																final String reason = items[which];
															AppService.getInstance(mContext).postReport("1", (which+1)+":"+reason, Config.getAppConfig(mContext).getUserId(), note.getId(),new ServiceFinished<Result>(mContext,true){
																@Override
																public void onSuccess(Result object) {
																	super.onSuccess(object);
																	Toast.makeText(mContext, mContext.getResources().getString(R.string.spam_done), Toast.LENGTH_SHORT).show();
																}
															});
															}else{
																final EditText et = new EditText(mContext);
																new AlertDialog.Builder(new ContextThemeWrapper(mContext,
																		R.style.AlertDialogCustom)).setTitle(R.string.spam_reason_select).setView(et)
																		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
																		


																			@Override
																			public void onClick(DialogInterface dialog,
																					int which) {
																				AppService.getInstance(mContext).postReport("1", "其他:"+et.getText().toString(), Config.getAppConfig(mContext).getUserId(), note.getId(),new ServiceFinished<Result>(mContext,true){
																					@Override
																					public void onSuccess(Result object) {
																						super.onSuccess(object);
																						Toast.makeText(mContext, mContext.getResources().getString(R.string.spam_done), Toast.LENGTH_SHORT).show();
																					}
																				});
																			
																			}
																		}).show();
															}
						
														}
													}).show();
										}
									}

									
								})
						.setNegativeButton(R.string.cancel, null)
						.setCancelable(true).show();
				
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		
			
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap opens NoteWineActivity with the whole note passed as the "data" extra.
				Intent intent = new Intent(mContext, NoteWineActivity.class);
				Note note = (Note) parent.getItemAtPosition(position);
				intent.putExtra("data", note);
				mContext.startActivity(intent);
			}

		});
	}
}
