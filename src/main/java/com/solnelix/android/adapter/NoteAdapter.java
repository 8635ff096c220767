/*
 * Binds a list of notes to list rows and wires every action a row offers. getView builds or reuses
 * a row through ViewHolder, fills it from the Note at that position, and attaches click handlers
 * that open other screens or call AppService. The overflow button leads to showPopup, whose menu
 * depends on whether the note's user is the signed-in user. setSimpleListener adds row clicks and,
 * for admins only, a long-press menu. Each server-side delete or status change removes the note
 * from the shared NoteResultList on success and then calls notifyDataSetChanged so the list
 * redraws.
 */
package com.solnelix.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppContext;
import com.solnelix.android.Config;
import com.solnelix.android.Language;
import com.solnelix.android.entity.Comment;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.Result;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.HjOrderActivity;
import com.solnelix.android.ui.NoteLikeUserActivity;
import com.solnelix.android.ui.NoteUpdateActivity;
import com.solnelix.android.ui.NoteWineActivity;
import com.solnelix.android.ui.UserMySpace;
import com.solnelix.android.ui.UserOtherSpace;
import com.solnelix.android.utils.DensityUtil;
import com.solnelix.android.utils.NetImageTools;
import com.solnelix.android.utils.StringUtils;
import com.solnelix.android.utils.TextViewTool;
import com.solnelix.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {
	/**
	 * Held as an Activity rather than a plain Context because the buy button needs
	 * startActivityForResult; set by the one-argument constructor or lazily in getView.
	 */
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Backing store for every position the adapter reports; getCount, getItem and all removals go
	 * through its getResults() list.
	 */
	private NoteResultList datas;
	/**
	 * Optional; while it is null, taps on a row's comment view do nothing.
	 */
	private CommentListener commentListener;

	/**
	 * Leaves the context, the inflater and datas unset, so setDatas must be called before the list
	 * asks for a count, and getView fills in the context on first use.
	 */
	public NoteAdapter() {
	}

	public NoteAdapter(Activity context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		datas = new NoteResultList();
	}

	/**
	 * Appends only; the caller must call notifyDataSetChanged afterwards, because this method does
	 * not.
	 */
	public void addItems(List<Note> items) {
		datas.getResults().addAll(items);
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
		// The id is just the position, so after a removal the same note reports a different id.
		return position;
	}

	/**
	 * Removes by index without notifying the list; callers refresh it themselves.
	 */
	public void remove(int position) {
		this.datas.getResults().remove(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder v = null;
		if (mLayoutInflater == null) {
			// Built without a context: the list's own is taken.
			mContext = (Activity) parent.getContext();
			mLayoutInflater = LayoutInflater.from(mContext);
		}
		// A null convertView means a fresh row: inflate it, look up each child once and keep them
		// in a ViewHolder tag so recycled rows skip the findViewById calls.
		if (convertView == null) {
			v = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.t_item_note, null);
			v.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			v.tvName = (TextView) convertView.findViewById(R.id.name);
			v.tvReplynum = (TextView) convertView.findViewById(R.id.replynum);
			v.tvContent = (TextView) convertView.findViewById(R.id.content);
			v.etComment = convertView.findViewById(R.id.comment);
			v.tvDate = (TextView) convertView.findViewById(R.id.date);
			v.tvCommentpanle = (LinearLayout) convertView
					.findViewById(R.id.commentpanle);
			v.comment_do = (LinearLayout) convertView
					.findViewById(R.id.comment_do);
			v.tags = (LinearLayout) convertView.findViewById(R.id.tags);
			v.userinfopanel = (LinearLayout) convertView
					.findViewById(R.id.userinfopanel);
			v.tvLikeNum = (TextView) convertView.findViewById(R.id.likeNum);
			v.cbLike = (ImageButton) convertView.findViewById(R.id.like);
			v.tvviewNum = (TextView) convertView.findViewById(R.id.viewNum);
			v.imPicture = (ImageView) convertView.findViewById(R.id.image);
			v.tvType = (TextView) convertView.findViewById(R.id.type);
			v.cbOpera = (ImageButton) convertView.findViewById(R.id.opare);
			v.imgVip = (ImageView) convertView.findViewById(R.id.vip);
			v.tvPrice = (TextView) convertView.findViewById(R.id.price);
			v.tvAddress = (TextView) convertView.findViewById(R.id.address);
			v.tvDetail = (TextView) convertView.findViewById(R.id.detail);
			v.tvTuangouPrice = (TextView) convertView
					.findViewById(R.id.tuangouprice);
			v.btnBuy = (Button) convertView.findViewById(R.id.buy);
			// setFlags replaces every paint flag, so anti-aliasing has to be switched back on
			// after it; both are done only at inflation because the paint keeps its flags when the
			// row is reused.
			v.tvTuangouPrice.getPaint()
					.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			v.tvTuangouPrice.getPaint().setAntiAlias(true);// 抗锯齿
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		// A recycled row still shows the previous note's state, so every listener, text and
		// visibility below is set again on each bind.
		final Note note = this.getItem(position);

		
		v.tvDetail.setText(note.getContent());
		
		// The like button is hidden in every row, whatever the note.
		v.cbLike.setVisibility(View.GONE);
		// Opens the order screen with request code 100, so the result returns to the hosting
		// Activity's onActivityResult; the note is looked up by position when the button is
		// tapped.
		v.btnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,HjOrderActivity.class);
				intent.putExtra("data",getItem(position));
				mContext.startActivityForResult(intent, 100);
			}
		});
		// A null, zero or negative market price hides the struck-through price; INVISIBLE rather
		// than GONE keeps its space so the row layout does not shift.
		if(note.getMarketPrice() != null &&note.getMarketPrice() > 0){
			v.tvTuangouPrice.setText("￥" + note.getMarketPrice());
			v.tvTuangouPrice.setVisibility(View.VISIBLE);
		}else{
			v.tvTuangouPrice.setVisibility(View.INVISIBLE);
		}
		// The avatar is requested at a square size converted from 36 dp by DensityUtil, and the
		// default user drawable shows until it loads.
		final String iconUrl = NetImageTools.getRealUrl(note.getUser().getHeadImg(1, DensityUtil.dip2px(mContext, 36),DensityUtil.dip2px(mContext, 36), 60, null,1));
		NetImageTools.getInstance().setImage(v.imgIcon,
				R.drawable.ic_user, iconUrl,
				new NetImageTools.OnImageLoardFinished() {
					@Override
					public void onFinished(final String url,
							View imageView, Bitmap bitmap) {
						if (!url.equals(iconUrl))
							return;
					}
				});
		v.imgIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// A tap on the note author's avatar opens the user's own space when the author id
				// matches the signed-in id from Config; any other author's space gets that User in
				// the "data" extra.
				if(note.getUser().getId().equals(Config.getAppConfig(mContext).getUserId())){
					mContext.startActivity(new Intent(mContext,UserMySpace.class));
				}else{
					Intent intent = new Intent(mContext,UserOtherSpace.class);
					intent.putExtra("data",note.getUser());
					mContext.startActivity(intent);
				}
			} 
		});

		// The note type, not its content, decides what TextViewTool puts into this view.
		TextViewTool.setContent(mContext, v.tvContent, note.getType());

		// A non-empty language field is shown after the currency sign with the purchase label on
		// the button; when it is null or empty the price reads as coming soon and the button
		// switches to the reservation label.
		if (note.getLanguage() != null && !"".equals(note.getLanguage())) {
			v.tvPrice.setText("￥"
					+ note.getLanguage());
			v.btnBuy.setText("购买");
		} else {
			v.tvPrice.setText("即将推出");
			v.btnBuy.setText("预定");
		}

		// The address line shows the note's tag field.
		v.tvAddress.setText(note.getTag());

		// StringUtils turns the note's raw time into relative wording for the date view.
		v.tvDate.setText(StringUtils.friendly_time(mContext, note.getTime()));
		// The click count is followed by the viewed string from resources, giving text like "12"
		// plus that suffix.
		v.tvviewNum.setText(note.getClickNum()
				+ mContext.getResources().getString(R.string.viewed));
		// Opens the list of users who liked this note, keyed by the note id, titled with the
		// author's nickname.
		v.tvLikeNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						NoteLikeUserActivity.class);
				intent.putExtra("targetId", note.getId());
				intent.putExtra("title", note.getUser().getNickname());
				mContext.startActivity(intent);
			}
		});

		// Each bind replaces the overflow listener so the popup always acts on this row's note.
		v.cbOpera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(v, note);
			}

		});

		// A non-null picture path makes the image visible and tappable; the tap converts the path
		// to a full URL and passes it to the picture viewer as a one-element array.
		if (note.getPicture() != null) {
			v.imPicture.setVisibility(View.VISIBLE);
			v.imPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] urls = new String[1];
					urls[0] = NetImageTools.getRealUrl(note.getPicture());
					UIHelper.toPictureShow(
							mContext, urls, false);
				}
			});
			final String imageUrl = NetImageTools.getRealUrl(note
					.getPicture());
			// 绑定图片
			NetImageTools.getInstance().setImage(v.imPicture,
					R.drawable.qz_icon_default_photo, imageUrl,
					new NetImageTools.OnImageLoardFinished() {

						@Override
						public void onFinished(String url, View imageView,
								final Bitmap bitmap) {
						}
					});

		} else {
			// Hidden here explicitly, because a recycled row may still be showing the previous
			// note's picture.
			v.imPicture.setVisibility(View.GONE);
		}

		// Forwards the note id and row position so the host can open a comment box; nothing
		// happens when no listener is set.
		v.etComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (commentListener != null)
					commentListener.onCommentClick(note.getId(), position);
			}
		});

		TextView tvCity = new TextView(mContext);
		if (note.getUser().getCity() != null
				&& !"".equals(note.getUser().getCity().trim())) {

			tvCity.setText(note.getUser().getCity());
		} else {
			tvCity.setText(R.string.settings_profile_not_set);
		}
		tvCity.setTextColor(Color.BLACK);
		tvCity.setPadding(DensityUtil.dip2px(mContext, 4),
				DensityUtil.dip2px(mContext, 2),
				DensityUtil.dip2px(mContext, 4),
				DensityUtil.dip2px(mContext, 2));

		LinearLayout.LayoutParams lpCity = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lpCity.setMargins(DensityUtil.dip2px(mContext, 2),
				DensityUtil.dip2px(mContext, 2),
				DensityUtil.dip2px(mContext, 2),
				DensityUtil.dip2px(mContext, 2));
		tvCity.setLayoutParams(lpCity);

		v.tvReplynum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		// For type "00", the like-count click set above is cleared and the comment entry hidden;
		// other types show it again, since the row may come from a "00" note.
		if ("00".equals(note.getType())) {
			v.tvLikeNum.setOnClickListener(null);
			v.etComment.setVisibility(View.GONE);
		} else {
			v.etComment.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Builds the overflow menu for one note and handles its items; it is called from the row's
	 * overflow button with the note bound at that moment.
	 */
	public void showPopup(View v, final Note note) {

		PopupMenu popup = new PopupMenu(mContext, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup, popup.getMenu());
		// The menu resource must have at least seven items, as getItem reads by index: the author
		// sees the item at index 6 and loses those at 1 and 2, and everyone else sees the reverse.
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
			public boolean onMenuItemClick(MenuItem item) {
				// Returning true marks an item as handled; the message and comments cases only
				// consume the tap.
				switch (item.getItemId()) {

				case R.id.message:
				case R.id.comments:
					return true;

				// Deletes only after the user confirms; the confirm handler calls
				// AppService.deleteNote and keeps the dialog reference so the callback can dismiss
				// it.
				case R.id.delete:
					new AlertDialog.Builder(
							new ContextThemeWrapper(mContext,
									R.style.AlertDialogCustom))
							.setMessage(
									mContext.getResources().getString(
											R.string.deleteNote))
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												final DialogInterface dialog,
												int whichButton) {

											AppService
													.getInstance(mContext)
													.deleteNote(
															note.getId(),
															new ServiceFinished() {

																@Override
																public void onFinished() {
																	dialog.dismiss();
																}

																@Override
																public void onSuccess(
																		Object object) {
																	super.onSuccess(object);
																	// Removes the note by equals rather than by
																	// position, so it still works if the list shifted
																	// while the request was running.
																	removeItem(note);
																	notifyDataSetChanged();
																}
															});
										}
									})
							.setNegativeButton(R.string.cancle,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											dialogInterface.dismiss();
										}
									}).show();
					return true;

				// Reports the note as spam after the user picks one of five reason labels built
				// from string resources.
				case R.id.spam:

					final String[] items = { mContext.getResources().getString(
							R.string.spam_reason_advertising),
							mContext.getResources().getString(
									R.string.spam_reason_gender_harassment),
							mContext.getResources().getString(
									R.string.spam_reason_harassment),
							mContext.getResources().getString(
									R.string.spam_not_gay),
							mContext.getResources().getString(
									R.string.spam_reason_other) };
					new AlertDialog.Builder(
							new ContextThemeWrapper(mContext,
									R.style.AlertDialogCustom))
							.setTitle(R.string.spam_reason_select)
							.setItems(items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												final int which) {
											// Index 4 is the last reason, so instead of sending at
											// once a second dialog asks for free text, which is
											// sent after a fixed prefix.
											if (which == 4) {
												final EditText et = new EditText(mContext);
												new AlertDialog.Builder(
														new ContextThemeWrapper(
																mContext,
																R.style.AlertDialogCustom))
														.setTitle(
																R.string.spam_reason_select)
														.setView(et)
														.setPositiveButton(
																R.string.ok,
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		AppService
																				.getInstance(
																						mContext)
																				.postReport(
																						"1",
																						"其他:"
																								+ et.getText()
																										.toString(),
																						Config.getAppConfig(
																								mContext)
																								.getUserId(),
																						note.getId(),
																						new ServiceFinished<Result>(
																								mContext,
																								true) {
																							@Override
																							public void onSuccess(
																									Result object) {
																								super.onSuccess(object);
																								Toast.makeText(
																										mContext,
																										mContext.getResources()
																												.getString(
																														R.string.spam_done),
																										Toast.LENGTH_SHORT)
																										.show();
																							};
																						});
																	}
																}).show();
											} else {
												// Fixed reasons are sent as the one-based index, a
												// colon and the label; tapping the first item, which
												// is 0, sends "1:" followed by that label's text.
												String reason = items[which];

												AppService
														.getInstance(mContext)
														.postReport(
																"1",
																(which + 1)
																		+ ":"
																		+ reason,
																Config.getAppConfig(
																		mContext)
																		.getUserId(),
																note.getId(),
																new ServiceFinished<Result>(
																		mContext,
																		true) {
																	@Override
																	public void onSuccess(
																			Result object) {
																		super.onSuccess(object);
																		Toast.makeText(
																				mContext,
																				mContext.getResources()
																						.getString(
																								R.string.spam_done),
																				Toast.LENGTH_SHORT)
																				.show();
																	};
																});
											}

										}
									}).show();
					return true;

				// Copies the note text to the clipboard first, then hands off to
				// Language.translate, which works from the copied text.
				case R.id.fanyi:
					TextViewTool.copy(note.getContent(),
							mContext);
					Language.translate(mContext);
					return true;
				case R.id.copy:
					TextViewTool.copy(note.getContent(),
							mContext);
					return true;
				// Shares the note text plus a "[From ...]" suffix with the app name through the
				// system chooser for ACTION_SEND with a text type.
				case R.id.share:

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/*");
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							note.getContent() + "[From "
									+ mContext.getString(R.string.app_name2)
									+ "]");
					mContext.startActivity(sendIntent);
					return true;
				// Unknown ids return false so the menu reports the item as not handled.
				default:
					return false;
				}
			}
		});

		popup.show();

	}

	/**
	 * Empties the backing list without notifying; callers must refresh the list.
	 */
	public void clear() {
		datas.getResults().clear();
	}

	/**
	 * List.remove(Object) drops only the first equal note and does nothing when the note is
	 * absent.
	 */
	public void removeItem(Note note) {
		datas.getResults().remove(note);
	}

	public void setCommentListener(CommentListener commentListener) {
		this.commentListener = commentListener;
	}

	public NoteResultList getDatas() {
		return datas;
	}

	/**
	 * Replaces the backing list wholesale; the adapter does not notify, so the caller should.
	 */
	public void setDatas(NoteResultList datas) {
		this.datas = datas;
	}

	/**
	 * Wires row taps and, for admins, row long-presses on the given list; it needs mContext
	 * already set, which the no-argument constructor only does at the first getView.
	 */
	public void setSimpleListener(AbsListView listView) {
           if(AppContext.isAdmin(mContext)){
        	 listView. setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Notes come from the list's getItemAtPosition, which resolves the position
					// through the adapter the list is actually using.
					final Note note = (Note) parent.getItemAtPosition(position);
					String[] items;
					// Status "0" and any other status get different labels at index 1, matching
					// the two calls below; a null status would throw here.
					if(note.getStatus().equals("0")){
						items = new String[]{"编辑","下架","删除"};
					}else{
						items = new String[]{"编辑","上架","删除"};
					}
					new AlertDialog.Builder(
							new ContextThemeWrapper(
									mContext,R.style.AlertDialogCustom))
									.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Index 2 deletes, after the same confirmation and removal
									// flow as the overflow menu's delete item.
									if(which == 2){
										new AlertDialog.Builder(
												new ContextThemeWrapper(mContext,R.style.AlertDialogCustom))
												.setMessage(
														mContext.getResources().getString(
																R.string.deleteNote))
																.setPositiveButton(R.string.ok,
																		new DialogInterface.OnClickListener() {

																			@Override
																			public void onClick(
																					final DialogInterface dialog,
																					int whichButton) {

																				AppService
																				.getInstance(mContext)
																				.deleteNote(
																					
																						note.getId(),
																						new ServiceFinished() {

																							@Override
																							public void onFinished() {
																								dialog.dismiss();
																							}

																							@Override
																							public void onSuccess(
																									Object object) {
																								super.onSuccess(object);
																								removeItem(note);
																								notifyDataSetChanged();
																							}
																						});
																			}
																		})
																		.setNegativeButton(R.string.cancle,
																				new DialogInterface.OnClickListener() {
																					@Override
																					public void onClick(
																							DialogInterface dialogInterface,
																							int i) {
																						dialogInterface.dismiss();
																					}
																				}).show();
									}else if(which == 0){
										// Index 0 opens the editor with the whole Note in the
										// "data" extra.
										Intent mIntent = new Intent(mContext,NoteUpdateActivity.class);
										mIntent.putExtra("data", note);
										mContext.startActivity(mIntent);
									}else if(which == 1){
										// Index 1 calls nopassNote when the status is "0" and
										// passNote otherwise; on success either way the note
										// leaves this list, as its status no longer matches.
										if(note.getStatus().equals("0")){
											AppService
											.getInstance(mContext)
											.nopassNote(
												
													note.getId(),
													new ServiceFinished(mContext,true) {

														@Override
														public void onSuccess(
																Object object) {
															super.onSuccess(object);
															removeItem(note);
															notifyDataSetChanged();
															
														}
													});
										}else{
											AppService
											.getInstance(mContext)
											.passNote(
												
													note.getId(),
													new ServiceFinished(mContext,true) {

														@Override
														public void onSuccess(
																Object object) {
															super.onSuccess(object);
															removeItem(note);
															notifyDataSetChanged();
															
														}
													});
										}
									}
									
								} })
								.setNegativeButton(R.string.cancel, null)
								.setCancelable(true)
								.show();
					
					// Returning true consumes the long press, so the list does not also fire the
					// item click.
					return true;
				}
			 });
           }
		// A normal tap opens the note's detail screen with the Note in the "data" extra, for
		// admins and everyone else alike.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Note note = (Note) parent.getItemAtPosition(position);

				Intent intent = new Intent(mContext, NoteWineActivity.class);

				intent.putExtra("data", note);
				mContext.startActivity(intent);
			}
		});
	
	}



	/**
	 * Implemented by the host screen to open comment input for a note; getView passes the note id
	 * and the row position.
	 */
	public interface CommentListener {
		public void onCommentClick(String noteId, int position);

	}

	/**
	 * Caches a row's child views in the row's tag; several fields are filled in getView but never
	 * read again, and adpanel is never assigned.
	 */
	class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
		TextView tvviewNum;
		TextView tvDate;
		TextView tvLikeNum;
		ImageButton cbLike;
		ImageView imPicture;
		TextView tvReplynum;
		LinearLayout tvCommentpanle;
		TextView tvContent;
		TextView tvType;
		ImageButton cbOpera;
		LinearLayout tags;
		View etComment;
		LinearLayout comment_do;
		LinearLayout adpanel;
		LinearLayout userinfopanel;
		ImageView imgVip;

		TextView tvPrice;

		TextView tvAddress;

		TextView tvDetail;

		Button btnBuy;

		TextView tvTuangouPrice;
	}

	public static final int RE_COMMENT = 999;
	public static List<Comment> postComment = new ArrayList<Comment>(0);
}
