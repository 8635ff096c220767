/*
 * Edits an existing note that arrives in the "data" extra: the form is filled from it, and the
 * user may add a cropped photo. The publish menu item uploads the photo if there is one, then
 * sends the update. On success, the note's content and type change locally, the "post" draft
 * preferences are reset, and the note goes back to the caller as the result. The home button also
 * returns the note, including any picture list set from PhotosNoteActivity. The cropped photo path
 * is kept in the instance state and restored in onCreate.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.APIs;
import com.solnelix.android.Language;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.PointrecordResult;
import com.solnelix.android.qiniu.Qiniu;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class Note2UpdateActivity extends Base implements View.OnClickListener {
	/**
	 * Request codes for the camera and gallery pickers and for the crop handoff. They match those
	 * in MustCompleteActivity.
	 */
	protected static final int REQUEST_CODE_CAP = 0;
	protected static final int REQUEST_CODE_FINISHED = 1;
	protected static final int REQUEST_CODE_IMAGE = 2;
	private EditText mContentEditText;
	private ImageButton mEmotionImageButton;
	private EditText tuanPrice;
	private EditText mTag, mName, mPrice;
	private AlertDialog mProgress;
	private static final String TAG = "PubTopicActivity";
	/**
	 * The tag list.
	 */
	private ArrayList<Map<String, String>> data;
	private Note note;
	private CheckBox checkbox;
	private GridView gridTags;
	/**
	 * Got at field setup with this activity as context. pub() uses it for both update paths.
	 */
	private AppService service = AppService.getInstance(this);
	private SimpleAdapter tagAdapter;
	private boolean posted = false;
	private ImageView mPhoto;
	/**
	 * Path of the cropped image in cacheDir/cropped. It is null when no photo was chosen or it was
	 * removed, and pub() uploads only when it is non-null.
	 */
	private String photo;
	private String shareContent;
	private View imagepanel;
	/**
	 * Result code for PhotosNoteActivity, whose "photos" string is written onto the note.
	 */
	private static final int REQUEST_ADD_IMAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must pass the note as the "data" extra, because the form fill below reads its
		// fields directly.
		note = (Note) getIntent().getSerializableExtra("data");
		setContentView(R.layout.activity_pubtopic2);
		getSupportActionBar().setTitle("编辑分享");
		mTag = (EditText) findViewById(R.id.mTag);
		// Must run before the listener is set on mEmotionImageButton below, because this call is
		// what assigns that field.
		setView();
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		mName = (EditText) findViewById(R.id.name);
		mPrice = (EditText) findViewById(R.id.price);
		mEmotionImageButton.setOnClickListener(this);
		gridTags = (GridView) findViewById(R.id.grid);
		tuanPrice = (EditText) findViewById(R.id.tuanprice);
		imagepanel = findViewById(R.id.imagepanel);

		mPhoto = (ImageView) findViewById(R.id.image);
		mPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Crops the current photo; without one, a photo is picked first.
				if (photo != null)
					APIs.caiJian(Note2UpdateActivity.this, Uri.fromFile(new File(photo)), 250, 250, REQUEST_CODE_FINISHED);
				else
					showImage(v);
			}
		});

		// The note's type fills the name field and its language fills the price field. pub() sends
		// them back in the same places.
		mName.setText(note.getType());
		mPrice.setText(note.getLanguage());
		mTag.setText(note.getTag());
		// Shown only when set and above zero. When null or 0 the field stays empty, and pub() then
		// sends an empty string.
		if (note.getMarketPrice() != null && note.getMarketPrice() > 0) {
			tuanPrice.setText(note.getMarketPrice() + "");
		}
		mContentEditText.setText(note.getContent());
		// A cropped photo chosen before the screen was made again is still the one to upload.
		if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
			photo = savedInstanceState.getString("photo");
			mPhoto.setImageURI(Uri.parse(photo));
			imagepanel.setVisibility(View.VISIBLE);
		}
	}

	public void translate(View view) {
		Language.translate(Note2UpdateActivity.this);
	}

	private void setView() {
		mContentEditText = (EditText) findViewById(R.id.pt_content);
		mEmotionImageButton = (ImageButton) findViewById(R.id.pt_emotion);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat
				.setShowAsAction(
						menu.add(0, 0, 0, R.string.ok).setIcon(
								R.drawable.ic_action_fabu),
						MenuItemCompat.SHOW_AS_ACTION_ALWAYS
								| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 is the publish item added in onCreateOptionsMenu. Home returns the note as the
		// result even without publishing.
		if (item.getItemId() == 0) {
			pub();
		} else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("data", note);
			setResult(RESULT_OK, intent);
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pt_emotion:

			break;

		default:
			break;
		}
	}

	/**
	 * Content and then name must be non-blank; otherwise an error is shown and nothing is sent.
	 * One progress dialog covers both the upload and the update. An empty tag is sent as null.
	 */
	private void pub() {
		final String content = mContentEditText.getText().toString();
		if (content.trim().length() == 0) {
			mContentEditText.setError(this.getResources().getString(
					R.string.notnull));
		} else if (mName.getText().toString().trim().length() == 0) {
			mName.setError(this.getResources().getString(R.string.notnull));
		} else {
			mProgress = new ProgressDialog(this);
			mProgress.setMessage(this.getResources().getString(R.string.post)
					+ "...");
			mProgress.show();

			if (photo != null) {

				// The update starts only from the upload's onSuccess. An upload failure just
				// closes the dialog and keeps the form as it is.
				Qiniu.doUpload(this, Uri.fromFile(new File(photo)),
						new JSONObjectRet() {
							@Override
							public void onFailure(QiniuException ex) {
								mProgress.dismiss();
							}

							@Override
							public void onSuccess(JSONObject resp) {
								String hash = resp.optString("hash", "");
								service.updateNote(tuanPrice.getText()
										.toString(), note.getStatus(),
										note.getId(), content, mTag.getText()
												.toString().equals("") ? null
												: mTag.getText()
														.toString(), mName
												.getText().toString(), mPrice
												.getText().toString(), hash,
										new ServiceFinished<PointrecordResult>(
												Note2UpdateActivity.this, false) {

											@Override
											public void onSuccess(
													PointrecordResult object) {
												super.onSuccess(object);
												// A points toast appears only when the reply carries
												// a result.
												if (object.getResults() != null) {
													PointToast
															.toast(Note2UpdateActivity.this,
																	object.getResults()
																			.getPoint(),
																	"+");
												}
												// Resets the draft kept in the "post" preferences.
												// Unlike the path without a photo, this one also
												// clears the "photo" entry.
												getSharedPreferences("post", Context.MODE_PRIVATE)
														.edit()
														.putString("content",
																"")
														.putString("tag", "")
														.putString("photo", null)
														.putBoolean("niming",
																false).commit();
												mProgress.dismiss();
												// Only content and type are copied into the returned
												// note. The tag, prices and uploaded hash are not
												// set on it here.
												note.setContent(content);
												note.setType(mName.getText()
														.toString());
												Intent intent = new Intent();
												intent.putExtra("data", note);
												setResult(RESULT_OK, intent);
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
						});
			} else {
				// Without a photo, null is passed where the upload hash would go.
				service.updateNote(tuanPrice.getText().toString(), note.getStatus(), note.getId(),
						content, mTag.getText().toString().equals("") ? null
								: mTag.getText().toString(), mName.getText().toString(),
						mPrice.getText().toString(), null, new ServiceFinished<PointrecordResult>(this,
								false) {

							@Override
							public void onSuccess(PointrecordResult object) {
								super.onSuccess(object);
								if (object.getResults() != null) {
									PointToast.toast(Note2UpdateActivity.this,
											object.getResults().getPoint(), "+");
								}
								getSharedPreferences("post", Context.MODE_PRIVATE)
										.edit()
										.putString("content", "")
										.putString("tag", "")
										.putBoolean("niming", false).commit();
								mProgress.dismiss();
								note.setContent(content);
								note.setType(mName.getText().toString());
								Intent intent = new Intent();
								intent.putExtra("data", note);
								setResult(RESULT_OK, intent);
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

	/**
	 * Opens PhotosNoteActivity with the note and delete=true. The result comes back under
	 * REQUEST_ADD_IMAGE.
	 */
	public void showImage(View view) {
		Intent intent = new Intent(this, PhotosNoteActivity.class);
		intent.putExtra("data", note);
		intent.putExtra("delete", true);
		startActivityForResult(intent, REQUEST_ADD_IMAGE);
	}

	public void removeImage(View view) {
		// With photo null, pub() skips the upload and sends no image.
		photo = null;
		imagepanel.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAP:
			case REQUEST_CODE_IMAGE:
				// Both pickers read the image from data.getData() and crop it to 250×250.
				APIs.caiJian(this, data.getData(), 250, 250, REQUEST_CODE_FINISHED);
				break;
			case REQUEST_ADD_IMAGE:
				// The returned "photos" string replaces the note's picture, so it goes back to the
				// caller with the note.
				note.setPicture(data.getExtras().getString("photos"));
				break;
			case Crop.REQUEST_CROP:
				// The crop output is read from the fixed path cacheDir/cropped, and the panel is
				// shown for it.
				File file = new File(getCacheDir(), "cropped");
				photo = file.getPath();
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
		outState.putString("content", this.shareContent);
		// onCreate reads back only "photo", so the crop survives recreation.
		outState.putString("photo", this.photo);
	}
}
