/*
 * Lets the user edit an existing note passed in the "data" extra and send the changes to the
 * server. onCreate fills the form from that note and loads suggested tags into a grid; tapping a
 * tag appends it to the tag field. A new picture comes from the camera or the gallery, goes
 * through a 250x250 crop, and its local path is kept in `photo`, which also survives recreation.
 * The confirm menu item runs pub(): it uploads the cropped file first if there is one and passes
 * the returned hash to updateNote, otherwise it passes null. On success it clears the "post"
 * preferences, returns RESULT_OK and finishes.
 */
package com.solnelix.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.APIs;
import com.solnelix.android.Config;
import com.solnelix.android.Language;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.PointrecordResult;
import com.solnelix.android.entity.TagResultList;
import com.solnelix.android.qiniu.Qiniu;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.NetImageTools;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoteUpdateActivity extends Base implements View.OnClickListener {
	private static final String TAG = "PubTopicActivity";

	/**
	 * Request codes for the camera and gallery pickers; both results go on to the crop step in
	 * onActivityResult.
	 */
	protected static final int REQUEST_CODE_FINISHED = 1;
	protected static final int REQUEST_CODE_CAP = 0;
	protected static final int REQUEST_CODE_IMAGE = 2;
	private EditText mName;

	private AlertDialog mProgress;

	private EditText mContentEditText;
	private EditText mTag;
	private ImageButton mEmotionImageButton;

	/**
	 * Obtained once per activity instance, with this activity as the argument; pub and the tag
	 * request both go through it.
	 */
	private AppService service = AppService.getInstance(this);
	private Note note;

	private boolean posted = false;
	private CheckBox checkbox;
	private EditText mPrice;
	private String shareContent;
	/**
	 * Local path of the cropped picture waiting to be uploaded; null means no new picture, so pub
	 * sends a null hash.
	 */
	private String photo;
	private ImageView mPhoto;
	private View imagepanel;
	private EditText tuanPrice;
	private GridView gridTags;
	private SimpleAdapter tagAdapter;
	/**
	 * Backing list for the tag grid; each map has the single key "name", bound to R.id.value, and
	 * a tapped entry is removed from it.
	 */
	private ArrayList<Map<String, String>> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The note must be present, since every prefill below dereferences it and pub reads its id
		// and status.
		note = (Note) getIntent().getSerializableExtra("data");

		setContentView(R.layout.activity_pubtopic);
		getSupportActionBar().setTitle("编辑酒品");
		mTag = (EditText) findViewById(R.id.mTag);

		// Runs before the emotion button's listener is set and before the content is filled,
		// because both fields are assigned only inside setView.
		setView();
		checkbox = (CheckBox) this.findViewById(R.id.checkbox);
		mName = (EditText) this.findViewById(R.id.name);
		mPrice = (EditText) this.findViewById(R.id.price);
		mEmotionImageButton.setOnClickListener(this);
		gridTags = (GridView) this.findViewById(R.id.grid);
		tuanPrice = (EditText) this.findViewById(R.id.tuanprice);

		imagepanel = findViewById(R.id.imagepanel);
		mPhoto = (ImageView) findViewById(R.id.image);
		mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Crops the current photo; without one, a photo is picked first.
				if (photo != null)
					APIs.caiJian(NoteUpdateActivity.this, Uri.fromFile(new File(photo)), 250, 250, REQUEST_CODE_FINISHED);
				else
					showImage(v);
			}
		});

		// The name field shows the note's type and the price field its language value; pub sends
		// both fields back to updateNote in those same roles.
		mName.setText(note.getType());
		mPrice.setText(note.getLanguage());
		mTag.setText(note.getTag());
		// Only a positive market price is shown; a null or zero price leaves the group price field
		// empty.
		if (note.getMarketPrice() != null && note.getMarketPrice() > 0) {
			tuanPrice.setText(note.getMarketPrice() + "");
		}
		mContentEditText.setText(note.getContent());
		// The existing picture is only displayed, not copied into `photo`, so it is not sent again
		// unless a new one is cropped.
		if (note.getPicture() != null) {
			imagepanel.setVisibility(View.VISIBLE);
			NetImageTools.getInstance().setImage(mPhoto, R.drawable.qz_icon_default_photo, NetImageTools.getRealUrl(note.getPicture()));
		} else {
			imagepanel.setVisibility(View.GONE);
		}
		// A cropped photo chosen before the screen was made again is still the one to upload.
		if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
			photo = savedInstanceState.getString("photo");
			mPhoto.setImageURI(Uri.parse(photo));
			imagepanel.setVisibility(View.VISIBLE);
		}

		// 获取标签
		service.recTags(Config.getAppConfig(this).loadLanguage(), null, new ServiceFinished<TagResultList>() {
			@Override
			public void onSuccess(TagResultList object) {
				super.onSuccess(object);
				data = new ArrayList<Map<String, String>>();
				for (String tag : object.getResults()) {
					if ("".equals(tag.trim())) {
						continue;
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", tag);
					data.add(map);
				}
				tagAdapter = new SimpleAdapter(NoteUpdateActivity.this, data, R.layout.item_tag, new String[] { "name" }, new int[] { R.id.value });
				gridTags.setAdapter(tagAdapter);
			}
		});

		gridTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every item is one of the HashMaps built in onSuccess, so the unchecked cast
				// holds.
				String tag = ((HashMap<String, String>) parent.getItemAtPosition(position)).get("name");
				// A blank tag field is replaced by the tag; otherwise the tag is appended after a
				// space, so tapping "dry" and then "red" gives "dry red".
				if (mTag.getText().toString().trim().equals("")) {
					mTag.setText(tag);
				} else {
					mTag.setText(mTag.getText().toString() + " " + tag);
				}
				// Removing the entry stops the same suggestion from being added twice; the
				// position is a valid index because the adapter reads `data` directly.
				data.remove(position);
				tagAdapter.notifyDataSetChanged();

			}
		});
	}

	public void translate(View v) {
		Language.translate(NoteUpdateActivity.this);
	}

	private void setView() {
		mContentEditText = (EditText) findViewById(R.id.pt_content);
		mEmotionImageButton = (ImageButton) findViewById(R.id.pt_emotion);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the publish action that onOptionsItemSelected checks for.
		MenuItemCompat.setShowAsAction(menu.add(0, 0, 0, R.string.ok).setIcon(R.drawable.ic_action_fabu), MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			pub();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private void pub() {
		final String content = mContentEditText.getText().toString();
		// Content that is empty after trimming only shows an error on the field; no dialog is
		// shown and no request is sent.
		if (content.trim().length() == 0) {
			mContentEditText.setError(getResources().getString(R.string.notnull));
		} else {
			mProgress = new ProgressDialog(this);
			mProgress.setMessage(getResources().getString(R.string.post) + "...");
			mProgress.show();
			if (photo != null) {

				// The upload must finish first, because the note update needs the hash it returns.
				Qiniu.doUpload(this, Uri.fromFile(new File(photo)), new JSONObjectRet() {

					@Override
					public void onFailure(QiniuException ex) {
						// An upload failure only closes the dialog; the note is not updated and
						// the form stays open.
						mProgress.dismiss();
					}

					@Override
					public void onSuccess(JSONObject resp) {
						// A response with no "hash" gives an empty string, which is still passed
						// on as the picture.
						String hash = resp.optString("hash", "");
						// An empty tag field is sent as null; the check does not trim, so a field
						// holding only spaces is sent as typed.
						service.updateNote(tuanPrice.getText().toString(), note.getStatus(), note.getId(), content, mTag.getText().toString().equals("") ? null
								: mTag.getText().toString(), mName.getText().toString(), mPrice.getText().toString(), hash,
								new ServiceFinished<PointrecordResult>(NoteUpdateActivity.this, false) {

									@Override
									public void onSuccess(PointrecordResult object) {
										super.onSuccess(object);
										if (object.getResults() != null) {
											PointToast.toast(NoteUpdateActivity.this, object.getResults().getPoint(), "+");
										}
										// Clears the saved draft in the "post" preferences;
										// putString with null removes the "photo" key.
										getSharedPreferences("post", Context.MODE_PRIVATE).edit().putString("content", "").putString("tag", "")
												.putString("photo", null).putBoolean("niming", false).commit();
										mProgress.dismiss();
										setResult(Activity.RESULT_OK);
										posted = true;
										finish();
									}

									@Override
									public void onFinished() {
										super.onFinished();
										// Closes the dialog again from the finished callback, so
										// it also closes on paths that reach onFinished without
										// onSuccess.
										mProgress.dismiss();
									}
								});
					}
				});

			} else {

				// Same update as the upload branch but with a null picture hash; this branch
				// leaves the "photo" preference key in place.
				service.updateNote(tuanPrice.getText().toString(), note.getStatus(), note.getId(), content, mTag.getText().toString().equals("") ? null : mTag
						.getText().toString(), mName.getText().toString(), mPrice.getText().toString(), null, new ServiceFinished<PointrecordResult>(this,
						false) {

					@Override
					public void onSuccess(PointrecordResult object) {
						super.onSuccess(object);
						if (object.getResults() != null) {
							PointToast.toast(NoteUpdateActivity.this, object.getResults().getPoint(), "+");
						}
						getSharedPreferences("post", Context.MODE_PRIVATE).edit().putString("content", "").putString("tag", "").putBoolean("niming", false)
								.commit();
						mProgress.dismiss();
						setResult(Activity.RESULT_OK);
						posted = true;
						finish();
					}

					@Override
					public void onFinished() {
						super.onFinished();
						mProgress.dismiss();
					}
				});

			}
		}

	}

	public void showImage(View view) {

		// Choice 0 opens the camera and choice 1 the gallery; the result codes select the branch
		// in onActivityResult.
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setItems(
				new String[] { getResources().getString(R.string.paizhao), getResources().getString(R.string.xiangce) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to the URI from APIs.paiZhao; onActivityResult
							// calls paiZhao again to find that file instead of reading the
							// returned Intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, APIs.paiZhao(NoteUpdateActivity.this))
									.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							startActivityForResult(intent, REQUEST_CODE_CAP);
							break;
						case 1:
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, REQUEST_CODE_IMAGE);
							break;
						default:
							break;
						}
					}
				}).create().show();
	}

	/**
	 * Drops only the new picture; a later pub then sends a null hash.
	 */
	public void removeImage(View v) {
		photo = null;
		imagepanel.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so `photo` and the preview keep their previous
		// state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Falls through on purpose: a camera shot is cropped from the paiZhao file, a gallery
			// pick from the returned data URI.
			case REQUEST_CODE_CAP:

			case REQUEST_CODE_IMAGE:
				APIs.caiJian(NoteUpdateActivity.this, requestCode == REQUEST_CODE_CAP ? APIs.paiZhao(this) : data.getData(), 250, 250, REQUEST_CODE_FINISHED);
				break;
			case Crop.REQUEST_CROP: // crop result
				// The crop result is read from the file "cropped" in the cache directory, and its
				// path becomes the picture to upload.
				photo = new File(getCacheDir(), "cropped").getPath();
				mPhoto.setImageURI(Uri.parse(photo));
				imagepanel.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Setting the field to null makes a second call do nothing.
	 */
	public void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", shareContent);
		// Saved so that onCreate can restore the cropped picture after the activity is recreated.
		outState.putString("photo", photo);
	}
}
