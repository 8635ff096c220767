/*
 * Binds a list of Note objects to rows of the t_item_note_grid layout and handles the actions
 * users take on them. getView fills a recycled row and wires its taps, which open user spaces, the
 * like list, the order screen and the picture viewer. The overflow button calls showPopup for
 * copy, delete, report, share and translate actions, and setSimpleListener adds row taps plus an
 * admin long-press menu. Every path reads and changes the one results list in datas, so a removal
 * must be followed by notifyDataSetChanged. Only the Activity constructor prepares the inflater
 * and the empty list that the other methods use.
 */
package com.solnelix.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

/**
 * Holds the Activity both as the inflation context and as the launcher for startActivity and
 * startActivityForResult, so result callbacks reach that Activity.
 */
public class NoteGridAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Activity mContext;
	/**
	 * The list inside this holder is the one source of rows; getCount, getItem and the removal
	 * helpers all read it directly.
	 */
	private NoteResultList datas;
	public static final int RE_COMMENT = 999;
	public static List<Comment> postComment = new ArrayList<Comment>(0);

	public interface CommentListener {
		public void onCommentClick(String replyId, int postion);
	}

	/**
	 * Caches the child views found once per inflated row, so a recycled row is bound without
	 * repeating findViewById calls.
	 */
	class ViewHolder {
		ImageView imgIcon;
		TextView tvReplynum;
		TextView tvName;
		TextView tvContent;
		TextView tvviewNum;
		TextView tvType;
		TextView tvDate;
		View etComment;
		ImageButton cbLike;
		ImageButton cbOpera;
		TextView tvLikeNum;
		ImageView imPicture;
		LinearLayout tvCommentpanle;
		LinearLayout adpanel;
		LinearLayout comment_do;
		LinearLayout tags;
		LinearLayout userinfopanel;
		ImageView imgVip;
		TextView tvPrice;
		TextView tvDetail;
		TextView tvAddress;
		TextView tvTuangouPrice;
		Button btnBuy;
	}

	/**
	 * Leaves every field unset, so mContext, mLayoutInflater and datas stay null until something
	 * assigns them; setDatas alone does not prepare the inflater that getView needs.
	 */
	public NoteGridAdapter() {

	}

	/**
	 * Starts with an empty NoteResultList so that getCount returns 0 before any addItems or
	 * setDatas call.
	 */
	public NoteGridAdapter(Activity context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		datas = new NoteResultList();
	}

	/**
	 * Appends to the current list without notifying, so the caller must call notifyDataSetChanged
	 * for the view to show the new rows.
	 */
	public void addItems(List<Note> list) {
		datas.getResults().addAll(list);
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
		// The row position doubles as the id, so ids shift whenever an earlier note is removed.
		return position;
	}

	/**
	 * Removes by index and does not notify; compare removeItem, which removes by Note equality.
	 */
	public void remove(int position) {
		datas.getResults().remove(position);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means nothing is available to recycle, so the row is inflated and its holder
		// is attached as the tag; otherwise the holder already stored on the view is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.t_item_note_grid, null);
			holder.imgIcon = (ImageView) view.findViewById(R.id.icon);
			holder.tvName = (TextView) view.findViewById(R.id.name);
			holder.tvReplynum = (TextView) view.findViewById(R.id.replynum);
			holder.tvContent = (TextView) view.findViewById(R.id.content);
			holder.etComment = view.findViewById(R.id.comment);
			holder.tvDate = (TextView) view.findViewById(R.id.date);
			holder.tvCommentpanle = (LinearLayout) view
					.findViewById(R.id.commentpanle);
			holder.comment_do = (LinearLayout) view
					.findViewById(R.id.comment_do);
			holder.tags = (LinearLayout) view.findViewById(R.id.tags);
			holder.userinfopanel = (LinearLayout) view
					.findViewById(R.id.userinfopanel);
			holder.tvLikeNum = (TextView) view.findViewById(R.id.likeNum);
			holder.cbLike = (ImageButton) view.findViewById(R.id.like);
			holder.tvviewNum = (TextView) view.findViewById(R.id.viewNum);
			holder.imPicture = (ImageView) view.findViewById(R.id.image);
			holder.tvType = (TextView) view.findViewById(R.id.type);
			holder.cbOpera = (ImageButton) view.findViewById(R.id.opare);
			holder.imgVip = (ImageView) view.findViewById(R.id.vip);

			holder.tvPrice = (TextView) view.findViewById(R.id.price);
			holder.tvAddress = (TextView) view.findViewById(R.id.address);
			holder.tvDetail = (TextView) view.findViewById(R.id.detail);
			holder.tvTuangouPrice = (TextView) view
					.findViewById(R.id.tuangouprice);
			holder.btnBuy = (Button) view.findViewById(R.id.buy);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Note note = getItem(position);
		holder.tvDetail.setText(note.getContent());

		// Because rows are recycled, every optional view is given its visibility on each bind.
		// Otherwise a row would keep the state left by the note it showed before.
		holder.cbLike.setVisibility(View.GONE);
		holder.btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses request code 100, so the order screen's result comes back through the
				// hosting Activity's onActivityResult.
				Intent intent = new Intent(mContext, HjOrderActivity.class);
				intent.putExtra("data", getItem(position));
				mContext.startActivityForResult(intent, 100);

			}
		});
		// The null check must come first because intValue on null would throw. For example, a
		// price of 120 shows "团购价：￥120(6支)", while zero or a negative value hides the label.
		if (note.getTuangouPrice() != null
				&& note.getTuangouPrice().intValue() > 0) {
			holder.tvTuangouPrice.setText("团购价：￥" + note.getTuangouPrice()
					+ "(6支)");
			holder.tvTuangouPrice.setVisibility(View.VISIBLE);
		} else {
			holder.tvTuangouPrice.setVisibility(View.GONE);
		}

		// Builds the avatar URL from the author's head image at 36dp, converted to pixels for this
		// screen, with ic_user shown until the load completes.
		final String iconUrl = NetImageTools.getRealUrl(note.getUser()
				.getHeadImg(1, DensityUtil.dip2px(mContext, 36),
						DensityUtil.dip2px(mContext, 36), 60, null, 1));
		NetImageTools.getInstance().setImage(holder.imgIcon,
				R.drawable.ic_user, iconUrl,
				new NetImageTools.OnImageLoardFinished() {

					@Override
					public void onFinished(String imgUrl, View imageview,
							Bitmap bitmap) {
						if (imgUrl.equals(iconUrl)) {// 图片已经加载完成了，跟图标的url是一样的
						}
					}
				});
		holder.imgIcon.setOnClickListener(new View.OnClickListener() {// 头像

					@Override
					public void onClick(View v) {

						// Compares the note author's id with the signed-in user id from Config.
						// The user's own avatar opens UserMySpace, and any other opens
						// UserOtherSpace with the author passed as "data".
						if (note.getUser().getId()
								.equals(Config.getAppConfig(mContext).getUserId())) {
							mContext.startActivity(new Intent(mContext,
									UserMySpace.class));
						} else {
							Intent intent = new Intent(mContext,
									UserOtherSpace.class);
							intent.putExtra("data", note.getUser());
							mContext.startActivity(intent);
						}
					}
				});

		TextViewTool.setContent(mContext, holder.tvContent, note.getType());

		// A non-empty getLanguage value is shown after ￥ as the price and the button reads 购买.
		// Null or empty shows 即将推出 and the button reads 预定.
		if (note.getLanguage() != null && !"".equals(note.getLanguage())) {
			holder.tvPrice.setText("￥" + note.getLanguage());
			holder.btnBuy.setText("购买");
		} else {
			holder.tvPrice.setText("即将推出");
			holder.btnBuy.setText("预定");
		}

		holder.tvAddress.setText(note.getTag());

		// friendly_time turns the note timestamp into display text relative to the current time.
		holder.tvDate.setText(StringUtils.friendly_time(mContext,
				note.getTime()));

		holder.tvviewNum.setText(note.getClickNum()
				+ mContext.getResources().getString(R.string.viewed));

		// The like-count tap opens the list of users for this note, keyed by its id under
		// "targetId" with the author's nickname as the title.
		holder.tvLikeNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NoteLikeUserActivity.class);
				intent.putExtra("targetId", note.getId());
				intent.putExtra("title", note.getUser().getNickname());
				mContext.startActivity(intent);
			}
		});
		holder.cbOpera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(v, note);
			}
		});

		// A note without a picture hides the image view. Otherwise a tap opens the picture viewer
		// with a one-element URL array built from the same real URL that is loaded into the view.
		if (note.getPicture() != null) {
			holder.imPicture.setVisibility(View.VISIBLE);
			holder.imPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] urls = new String[] { NetImageTools
							.getRealUrl(note.getPicture()) };
					UIHelper.toPictureShow(mContext, urls, false);

				}
			});

			NetImageTools.getInstance().setImage(holder.imPicture,
					R.drawable.qz_icon_default_photo,
					NetImageTools.getRealUrl(note.getPicture()),
					new NetImageTools.OnImageLoardFinished() {
						@Override
						public void onFinished(String imgurl, View imageView,
								Bitmap bitmap) {

						}
					});
		} else {
			holder.imPicture.setVisibility(View.GONE);
		}

		holder.etComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

		TextView tvCity = new TextView(mContext);
		if (note.getUser().getCity() == null
				|| "".equals(note.getUser().getCity().trim()))
			tvCity.setText(R.string.settings_profile_not_set);
		else
			tvCity.setText(note.getUser().getCity());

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

		holder.tvReplynum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// This runs after the like-count listener is set above, so for type "00" the listener is
		// cleared and the comment view hidden. Every other type shows the comment view.
		if ("00".equals(note.getType())) {

			holder.tvLikeNum.setOnClickListener(null);
			holder.etComment.setVisibility(View.GONE);
		} else {
			holder.etComment.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Shows the overflow menu for one note. The menu items are toggled by index, so reordering
	 * R.menu.popup changes which entries the ownership check hides.
	 */
	public void showPopup(View v, final Note note) {
		PopupMenu popup = new PopupMenu(this.mContext, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup, popup.getMenu());
		// The author of the note sees menu item 6 and loses items 1 and 2, and any other user sees
		// the opposite set.
		if (note.getUser().getId()
				.equals(Config.getAppConfig(this.mContext).getUserId())) {
			popup.getMenu().getItem(6).setVisible(true);
			popup.getMenu().getItem(1).setVisible(false);
			popup.getMenu().getItem(2).setVisible(false);
		} else {
			popup.getMenu().getItem(6).setVisible(false);
			popup.getMenu().getItem(1).setVisible(true);
			popup.getMenu().getItem(2).setVisible(true);
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Dispatches on the menu item id. Handled ids return true to consume the click,
				// and unknown ids return false.
				switch (item.getItemId()) {
				case R.id.copy:
					TextViewTool.copy(note.getContent(), mContext);
					return true;
				case R.id.delete:
					// Deletion is confirmed first. The service callback dismisses the dialog in
					// onFinished and removes the note and refreshes the rows in onSuccess.
					new AlertDialog.Builder(new ContextThemeWrapper(mContext,
							R.style.AlertDialogCustom))
							.setMessage(
									mContext.getResources().getString(
											R.string.deleteNote))
							// 设置内容
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												int which) {
											AppService.getInstance(mContext)
													.deleteNote(note.getId(),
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
							.setNegativeButton(R.string.cancle, // 设置取消按钮
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
					return true;
				// These two ids are consumed without any action.
				case R.id.message:
				case R.id.comments:
					return true;
				case R.id.spam:
					// The order of these five reasons matters: the chosen index builds the report
					// text, and index 4, the last "other" entry, switches to free-text input.
					final String[] items = {
							mContext.getResources().getString(
									R.string.spam_reason_advertising),
							mContext.getResources().getString(
									R.string.spam_reason_gender_harassment),
							mContext.getResources().getString(
									R.string.spam_reason_harassment),
							mContext.getResources().getString(
									R.string.spam_not_gay),
							mContext.getResources().getString(
									R.string.spam_reason_other) };
					new AlertDialog.Builder(new ContextThemeWrapper(mContext,
							R.style.AlertDialogCustom))
							.setTitle(R.string.spam_reason_select)
							.setItems(items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// For a preset reason the report text is the 1-based
											// index, a colon and the reason text, so picking the
											// second entry sends "2:" followed by that string.
											// Success shows the spam_done toast.
											if (which != 4) {
												final String reason = items[which];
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
																	}
																});
											} else {
												// The "other" reason asks for text in a new dialog
												// and sends "其他:" followed by whatever was typed,
												// which may be empty.
												final EditText et = new EditText(
														mContext);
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
																	public void onClick(
																			final DialogInterface dialog,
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
																							}

																						});
																	}
																}).show();
											}
										}
									}).show();
					return true;
				case R.id.share:
					// Shares the note text with the app name appended in a "[From …]" suffix
					// through any app that accepts a text ACTION_SEND.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/*");
					sendIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									note.getContent()
											+ "[From "
											+ mContext
													.getString(R.string.app_name2)
											+ "]");
					mContext.startActivity(sendIntent);
					return true;
				case R.id.fanyi:
					// Copies the content to the clipboard before calling Language.translate with
					// the context.
					TextViewTool.copy(note.getContent(), mContext);
					Language.translate(mContext);
					return true;
				default:
					return false;
				}
			}
		});
		popup.show();
	}

	public void clear() {
		datas.getResults().clear();
	}

	/**
	 * Relies on Note equality, so the first note in the list equal to the given one is removed. No
	 * notification is sent, so callers follow this with notifyDataSetChanged.
	 */
	public void removeItem(Note note) {
		datas.getResults().remove(note);
	}

	/**
	 * Returns the live holder, so changes made through it affect the adapter's rows directly.
	 */
	public NoteResultList getDatas() {
		return datas;
	}

	/**
	 * Swaps the whole holder by reference. A null argument would make getCount throw, and the
	 * caller must notify for the change to appear.
	 */
	public void setDatas(NoteResultList datas) {
		this.datas = datas;
	}

	/**
	 * 为ListView添加监听，单击查看详情，管理员长按弹出管理菜单
	 * 
	 * @param lv
	 */
	public void setSimpleListener(AbsListView lv) {
		// The long-press management menu is attached only when AppContext reports an admin at the
		// moment this method runs. A later change in role has no effect until the method is called
		// again.
		if (AppContext.isAdmin(mContext)) {
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Reading through parent.getItemAtPosition instead of getItem keeps the note
					// lookup correct when the list view adds header rows that shift positions.
					final Note note = (Note) parent
							.getItemAtPosition(position);
					String[] items;
					// A status of "0" makes the middle option 下架, which calls nopassNote. Any
					// other status offers 上架, which calls passNote. The same status check is
					// repeated when the option is picked.
					if (note.getStatus().equals("0")) {
						items = new String[] { "编辑", "下架", "删除" };
					} else {
						items = new String[] { "编辑", "上架", "删除" };
					}

					new AlertDialog.Builder(new ContextThemeWrapper(mContext,
							R.style.AlertDialogCustom))
							.setItems(items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int index) {
											// Index 2 deletes after a confirmation, index 0 edits
											// the note, and index 1 toggles the listing state.
											if (index == 2) {
												new AlertDialog.Builder(
														new ContextThemeWrapper(
																mContext,
																R.style.AlertDialogCustom))
														.setMessage(
																mContext.getResources()
																		.getString(
																				R.string.deleteNote))
														// 设置内容
														.setPositiveButton(
																R.string.ok,
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			final DialogInterface dialog,
																			int which) {
																		AppService
																				.getInstance(
																						mContext)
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
														.setNegativeButton(
																R.string.cancle, // 设置取消按钮
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}
																}).show();
											} else if (index == 0) {
												Intent mIntent = new Intent(mContext, NoteUpdateActivity.class);
												mIntent.putExtra("data", note);
												mContext.startActivity(mIntent);
											} else if (index == 1) {
												if (note.getStatus()
														.equals("0")) {
													AppService
															.getInstance(
																	mContext)
															.nopassNote(
																	note.getId(),
																	new ServiceFinished(
																			mContext,
																			true) {
																		@Override
																		public void onSuccess(
																				Object object) {
																			// After either listing change succeeds, the note is
																			// removed from this adapter instead of having its
																			// status updated in place.
																			super.onSuccess(object);
																			removeItem(note);
																			notifyDataSetChanged();
																		}

																	});
												} else {
													AppService
															.getInstance(
																	mContext)
															.passNote(
																	note.getId(),
																	new ServiceFinished(
																			mContext,
																			true) {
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
										}
									})
							.setNegativeButton(R.string.cancel, null)
							.setCancelable(true).show();
					return true;
				}
			});
		}

		// Every AbsListView given to this method gets a tap handler that opens NoteWineActivity
		// with the tapped note as "data", whatever the user's role.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
}
