/*
 * Shows one note as a list header, with its picture, price, like count, tags and date, and the
 * note's comments as paged list rows under it. onCreate takes the note from saved state or the
 * launching intent, binds the header through a ViewHolder, wires the like, send and long-press
 * actions, loads comments through requestDate and sets up sharing with initSdk. Posting or
 * deleting a comment calls requestDate again, which clears the rows and starts paging from the
 * beginning. The shared mController must be set by initSdk before the share menu item can open it.
 */
package com.solnelix.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppContext;
import com.solnelix.android.Config;
import com.solnelix.android.Language;
import com.solnelix.android.entity.Comment;
import com.solnelix.android.entity.CommentResultList;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.Result;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.DensityUtil;
import com.solnelix.android.utils.ListViewPager;
import com.solnelix.android.utils.NetImageTools;
import com.solnelix.android.utils.StringUtils;
import com.solnelix.android.utils.TextViewTool;
import com.solnelix.android.utils.UIHelper;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class NoteWineActivity extends BaseGoogleAd {
	/**
	 * Set true in onResume and false in onPause, so it is true only while this screen is in the
	 * foreground.
	 */
	public static boolean	isForeground	= false;

	private ListView		listView;

	private ViewHolder		v;

	private EditText		etInput;
	private View			face;
	private Note			note;
	private Button			buy;
	private boolean			toEnd;
	/**
	 * Its results list is the one the comment adapter is built on, so rows added through the
	 * adapter land in that list; the home action returns this object to the caller.
	 */
	private CommentResultList comments = new CommentResultList();
	private ArrayAdapter<Comment> commentAdapter;
	/**
	 * Replaced on every requestDate call; the old pager's footer is removed first so only one
	 * footer stays on the list.
	 */
	private ListViewPager pager;
	/**
	 * Static and set from the note's id in onCreate, so it holds the id of the note most recently
	 * opened here.
	 */
	public static String	noteId			= "";

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same keys as the launching intent, so onCreate reads back the note and flag the same
		// way from either source.
		outState.putSerializable("data", note);
		outState.putBoolean("toEnd", toEnd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			note = (Note) savedInstanceState.getSerializable("data");
			toEnd = savedInstanceState.getBoolean("toEnd");

		} else {
			note = (Note) getIntent().getSerializableExtra("data");
			toEnd = getIntent().getBooleanExtra("toEnd", false);
		}
		// A missing note ends the screen before any layout is set, so none of the note-dependent
		// code below runs.
		if (note == null) {
			Toast.makeText(this, R.string.posthasdelete, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		noteId = note.getId();
		setContentView(R.layout.activity_note_comment);
		buy = (Button) findViewById(R.id.buy);
		listView = (ListView) findViewById(R.id.list);
		// The header is inflated without a parent and added as a list header, so it scrolls with
		// the comments.
		View convertView = LayoutInflater.from(this).inflate(R.layout.head_note, null, false);
		listView.addHeaderView(convertView);

		// Each comment row shows the author's nickname over the text.
		commentAdapter = new ArrayAdapter<Comment>(this, android.R.layout.simple_list_item_2, android.R.id.text1, comments.getResults()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base view is the two-line item layout; only its text is replaced, so
				// recycled rows are reused as they come.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getUser().getNickname());
				((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getContent());
				return view;
			}
		};
		listView.setAdapter(commentAdapter);

		v = new ViewHolder();
		v.tuanPrice = (TextView) convertView.findViewById(R.id.tuanPrice);
		v.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		v.tvName = (TextView) convertView.findViewById(R.id.name);
		v.tvReplynum = (TextView) convertView.findViewById(R.id.replynum);
		v.tvContent = (TextView) convertView.findViewById(R.id.content);
		v.tvDate = (TextView) convertView.findViewById(R.id.date);
		v.tags = (LinearLayout) convertView.findViewById(R.id.tags);
		v.userinfopanel = (LinearLayout) convertView.findViewById(R.id.userinfopanel);
		v.tvLikeNum = (TextView) convertView.findViewById(R.id.likeNum);
		v.cbLike = (ImageButton) convertView.findViewById(R.id.like);
		v.tvviewNum = (TextView) convertView.findViewById(R.id.viewNum);
		v.imPicture = (ImageView) convertView.findViewById(R.id.image);
		v.imgVip = (ImageView) convertView.findViewById(R.id.vip);
		v.tvType = (TextView) convertView.findViewById(R.id.type);
		getSupportActionBar().setTitle(note.getType());
		// Without a picture, the image keeps its layout size and gets no click handler.
		if (note.getPicture() != null) {
			v.imPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] pictures = { note.getPicture() };
					UIHelper.toPictureShow(NoteWineActivity.this, pictures, false);
				}
			});
			ViewGroup.LayoutParams para = v.imPicture.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// The picture spans the screen width at half that height; a 1080-pixel-wide screen
			// gives a 1080 by 540 image.
			para.height = screenWidth / 2;
			para.width = screenWidth;
			v.imPicture.setLayoutParams(para);
			NetImageTools.getInstance().setImage(v.imPicture, R.drawable.qz_icon_default_photo,
					NetImageTools.getRealUrl(note.getPicture()));

		}
		// A non-empty getLanguage value is shown as a price after a currency sign and the buy
		// button gets a purchase label; null or empty shows a placeholder text and a reservation
		// label.
		if (note.getLanguage() != null && !"".equals(note.getLanguage())) {
			v.tvviewNum.setText("￥" + note.getLanguage());
			buy.setText("购买");
		} else {
			v.tvviewNum.setText("即将推出");
			buy.setText("预定");
		}

		v.tvLikeNum.setText(note.getLikeNum() + "");
		v.cbLike.setImageResource(note.isLike() ? R.drawable.ic_card_liked : R.drawable.ic_card_like_grey);
		// The market price shows with strike-through only when it is set and positive; otherwise
		// the view keeps its layout text.
		if (note.getMarketPrice() != null && note.getMarketPrice() > 0) {
			v.tuanPrice.setText("￥" + note.getMarketPrice());
			v.tuanPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			v.tuanPrice.getPaint().setAntiAlias(true);//抗锯齿  
		}
		v.tvLikeNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoteWineActivity.this, NoteLikeUserActivity.class);
				intent.putExtra("targetId", note.getId());
				intent.putExtra("title", note.getUser().getNickname());
				startActivity(intent);
			}
		});
		// setTypeColor below gets the view itself, so the color is applied by the user object.
		v.tvType.setVisibility(View.VISIBLE);
		v.tvType.setText(note.getUser().getType());

		note.getUser().setTypeColor(v.tvType,this);


		// Inside the callbacks v is the holder field, because this listener's parameter is named
		// view.
		v.cbLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The current like state decides the call: a liked note is unliked and the count
				// drops by one, otherwise it is liked and the count rises by one; count 5 while
				// liked becomes 4.
				if (note.isLike()) {
					appService.deleteLike(Config.getAppConfig(NoteWineActivity.this).getUserId(), note.getId(), "note",
							new ServiceFinished<Result>(NoteWineActivity.this, true) {
								@Override
								public void onSuccess(Result object) {
									super.onSuccess(object);
									// The icon, count and like flag change only after the server
									// reports success, so a failed call leaves the screen as it
									// was.
									v.cbLike.setImageResource(R.drawable.ic_card_like_grey);
									note.setLikeNum(note.getLikeNum() - 1);
									note.setLike(false);
									v.tvLikeNum.setText(note.getLikeNum() + "");
								}
							});
				} else {
					appService.addLike(Config.getAppConfig(NoteWineActivity.this).getUserId(), note.getId(), "note",
							new ServiceFinished<Result>(NoteWineActivity.this, true) {
								@Override
								public void onSuccess(Result object) {
									super.onSuccess(object);
									v.cbLike.setImageResource(R.drawable.ic_card_liked);
									note.setLike(true);
									note.setLikeNum(note.getLikeNum() + 1);
									v.tvLikeNum.setText(note.getLikeNum() + "");
								}
							});
				}

			}
		});

		TextViewTool.setContent(this, v.tvContent, note.getContent());

		v.tvReplynum.setText(note.getReplyNum() + "");

		v.tvDate.setText(StringUtils.friendly_time(this, note.getTime()));

		// The city tag always comes first in the tag row, with a fallback string when the city is
		// null or blank.
		TextView tvCity = new TextView(this);
		if (note.getUser().getCity() != null && !"".equals(note.getUser().getCity().trim())) {
			tvCity.setText(note.getUser().getCity());
		} else {
			tvCity.setText(R.string.settings_profile_not_set);
		}

		tvCity.setTextColor(Color.BLACK);
		tvCity.setPadding(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 4),
				DensityUtil.dip2px(this, 2));
		LinearLayout.LayoutParams lpCity = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpCity.setMargins(DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2),
				DensityUtil.dip2px(this, 2));
		tvCity.setLayoutParams(lpCity);
		v.tags.addView(tvCity);

		if (note.getTag() != null) {
			// Splitting on single spaces yields empty pieces for runs of spaces; "red  dry" gives
			// "red", "" and "dry", and the check below keeps two tags.
			String[] tags = note.getTag().split(" ");
			for (String tag : tags) {
				if (!"".equals(tag.trim())) {
					TextView tv = new TextView(this);
					tv.setBackgroundResource(R.drawable.background_tag);
					tv.setText(tag.trim());
					tv.setTextColor(Color.WHITE);
					tv.setPadding(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 4),
							DensityUtil.dip2px(this, 2));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2),
							DensityUtil.dip2px(this, 2));
					tv.setLayoutParams(lp);

					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					v.tags.addView(tv);

				}
			}
		}

		// For type "00" the reply and like counts have no click action, so the liker list cannot
		// be opened.
		if ("00".equals(note.getType())) {
			v.tvReplynum.setOnClickListener(null);
			v.tvLikeNum.setOnClickListener(null);
		}

		face = findViewById(R.id.chat_expression);
		etInput = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage(v);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
				// A header row yields no Comment item, so this branch acts on the note itself:
				// option 0 copies its text, option 1 copies it and starts translation.
				if (!(adapter.getItemAtPosition(position) instanceof Comment)) {
					String[] items = new String[] { getResources().getStringArray(R.array.text_op)[0],
							getResources().getString(R.string.translator) };
					new AlertDialog.Builder(new ContextThemeWrapper(NoteWineActivity.this,
							R.style.AlertDialogCustom)).setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								TextViewTool.copy(note.getContent(), NoteWineActivity.this);
							} else if (which == 1) {
								TextViewTool.copy(note.getContent(), NoteWineActivity.this);
								Language.translate(NoteWineActivity.this);
							}
						}
					}).show();
				} else {
					final Comment comment = (Comment) adapter.getItemAtPosition(position);
					String[] items;
					// Delete is added as the third option only when the comment's author id equals
					// the signed-in user's id, so which == 2 can only come from the author.
					if (comment.getUser().getId().equals(Config.getAppConfig(NoteWineActivity.this).getUserId())) {
						items = new String[] { getResources().getStringArray(R.array.text_op)[0],
								getResources().getString(R.string.translator),
								getResources().getString(R.string.delete) };
					} else {
						items = new String[] { getResources().getStringArray(R.array.text_op)[0],
								getResources().getString(R.string.translator) };
					}
					new AlertDialog.Builder(new ContextThemeWrapper(NoteWineActivity.this,
							R.style.AlertDialogCustom)).setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 2) {
								new AlertDialog.Builder(new ContextThemeWrapper(NoteWineActivity.this,
										R.style.AlertDialogCustom))
										.setMessage(getResources().getString(R.string.deleteComments))
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												// After a delete succeeds the comments are reloaded
												// from the first page rather than removing one row.
												appService.deleteComment(comment.getId(), new ServiceFinished<Result>(NoteWineActivity.this, true) {
													@Override
													public void onSuccess(Result object) {
														super.onSuccess(object);
														requestDate(null);
													}
												});
											}
										}).setNegativeButton(R.string.cancle, null).show();
							} else if (which == 0) {
								TextViewTool.copy(comment.getContent(), NoteWineActivity.this);
							} else if (which == 1) {
								TextViewTool.copy(comment.getContent(), NoteWineActivity.this);
								Language.translate(NoteWineActivity.this);
							}
						}
					}).show();
				}
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
		// The first comment load runs after all header views are bound.
		requestDate(null);
		// Sharing is set up last, from the note's type, content and picture, and stores the
		// service object the share menu item uses.
		initSdk(this.note.getType() + "来自[爱上葡萄酒]", this.note.getContent() + " "
				+ "http://a.app.qq.com/o/simple.jsp?pkgname=com.cherrytechs.hongjiu", this.note.getPicture(),
				"http://a.app.qq.com/o/simple.jsp?pkgname=com.cherrytechs.hongjiu");
	}

	/**
	 * Loads the note's comments page by page into comments; the old pager's footer goes first.
	 */
	public void requestDate(final String status) {
		// Clearing the adapter also empties the comment list it is built on, so a reload never
		// keeps old rows.
		commentAdapter.clear();
		if (pager != null) {
			pager.removeFootView();
		}
		pager = new ListViewPager(this, listView, new ListViewPager.PagerService() {
			@Override
			public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
				// Each page request appends its results and then calls onFinished so the pager can
				// accept the next page; on failure onFinished is not called here. status is passed
				// through and every call in this class gives null.
				appService.getComments(null, note.getId(), status, null, page, new ServiceFinished<CommentResultList>() {
					@Override
					public void onSuccess(CommentResultList object) {
						super.onSuccess(object);
						commentAdapter.addAll(object.getResults());
						finished.onFinished();
					}
				});
			}
		});
	}

	/**
	 * Holds the header's views for the single note; onCreate fills the fields it uses from the
	 * inflated header.
	 */
	class ViewHolder {
		LinearLayout	userinfopanel;
		TextView		tvName, tuanPrice;
		TextView		tvContent;
		ImageView		imgIcon;
		LinearLayout	comment_do;
		ImageButton		cbLike;
		ImageView		imgVip;
		LinearLayout	tags;
		TextView		tvReplynum;
		TextView		tvLikeNum;
		TextView		tvType;
		TextView		tvviewNum;
		LinearLayout	tvCommentpanle;
		View			etComment;
		TextView		tvDate;
		ImageView		imPicture;

	}

	/**
	 * Passes the whole note to the order screen under the same "data" key this screen reads.
	 */
	public void buy(View v) {
		Intent intent = new Intent(this, HjOrderActivity.class);
		intent.putExtra("data", note);
		startActivity(intent);
	}

	public void sendMessage(final View v) {
		// Only an exactly empty input is skipped; text of spaces is still posted.
		if (!etInput.getText().toString().equals("")) {
			appService.postComment(Config.getAppConfig(this).getUserId(), note.getId(), etInput.getText().toString(),
					new ServiceFinished(this, true) {
						@Override
						public void onSuccess(Object object) {
							super.onSuccess(object);
							// On success the input is cleared and the whole comment list reloaded,
							// so the new comment appears from the server's data.
							etInput.setText("");
							requestDate(null);
						}
					});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home either returns the comment data as RESULT_OK to the caller or, when afterCheck
		// passes and MainDrawer is not running, starts MainDrawer in a new task and closes.
		if (item.getItemId() == android.R.id.home) {
			if (AppContext.afterCheck()) {
				if (MainDrawer.running) {
					Intent intent =new Intent();
					intent.putExtra("data", comments);
					setResult(Activity.RESULT_OK, intent);
					finish();
					
				} else {
					Intent intent = new Intent(this, MainDrawer.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			} else {
				Intent intent =new Intent();
				intent.putExtra("data", comments);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		} else if (item.getItemId() == 0) {
			mController.openShare(this, false);
		} else {

		}
		// Every item is reported as handled, so the base class's item handling is never reached.
		return true;
	}

	/**
	 * Set only in initSdk, which onCreate calls after the note has loaded.
	 */
	private UMSocialService mController;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem shareItem = menu.add(0, 0, 0, "分享");
		shareItem.setIcon(R.drawable.ic_action_social_share);
		// Always shown on the action bar, with its text when space allows.
		MenuItemCompat.setShowAsAction(shareItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	private void initSdk(String title, String desc, String icon, String url) {
		 // Each handler is registered with the social service, then one content object per
		 // platform gets the same text, title, image and target address.
		 mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(desc);
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler=new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// 添加微信平台分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(desc);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(new UMImage(this, icon));
		mController.setShareMedia(weixinContent);

		// 添加微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(desc);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(new UMImage(this,icon));
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(desc);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(this, icon));
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(desc);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(this, icon));
		mController.setShareMedia(qzone);
	}
}
