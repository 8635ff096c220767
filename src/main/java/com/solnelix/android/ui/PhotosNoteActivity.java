/*
 * Shows a note's photos in a fragment and lets the user add one by camera or gallery, crop it,
 * upload it and attach it to the note. The note's picture field holds a JSON array of strings,
 * which is kept in step with the photos list by refresh. A new photo goes from addImage through
 * onActivityResult (crop), then ok (upload), then updateNote, and refresh redraws the fragment.
 * Pressing home returns the note's current picture JSON to the caller as the "photos" extra.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.APIs;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.Result;
import com.solnelix.android.qiniu.Qiniu;
import com.solnelix.android.service.tong.ServiceFinished;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotosNoteActivity extends BaseGoogleAd {
	/**
	 * Codes 0 and 2 come back from camera and gallery and both lead to cropping; code 1 is passed
	 * to the crop helper.
	 */
	protected static final int REQUEST_CODE_CAP = 0;
	protected static final int REQUEST_CODE_FINISHED = 1;
	protected static final int REQUEST_CODE_IMAGE = 2;
	private Note note;
	/**
	 * Local path of the last cropped image; ok does nothing while it is null.
	 */
	private String photo;
	/**
	 * Working copy of the note's picture list; refresh writes it back into the note as JSON.
	 */
	private List<String> photos=new ArrayList<String>();
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "data", the same key as the launching intent's extra, so onCreate reads the
		// note the same way from either source.
		outState.putSerializable("data", note);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			note=(Note) savedInstanceState.getSerializable("data");
		}else {
			note=(Note) (getIntent().getSerializableExtra("data"));
		}
		
		setContentView(R.layout.activity_talk);
		getSupportActionBar().setTitle(R.string.photo);
		// If parsing yields null, photos stays empty and refresh then stores "[]" in the note.
		List<String> pictures=JSON.parseArray(note.getPicture(), String.class);
		if(pictures!=null)
		photos.addAll(pictures);
		refresh();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 is the add item built in onCreateOptionsMenu.
		if(item.getItemId()==1)
			addImage(null);
		else if(item.getItemId()==android.R.id.home){
			Intent intent=new Intent();
			// refresh keeps this JSON equal to photos, so the caller gets the list as last shown.
			intent.putExtra("photos", note.getPicture());
			setResult(RESULT_OK, intent);
			finish();
		}
			
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, 1, R.string.my_profile_add_picture)
				.setIcon(R.drawable.ic_action_content_new_picture), MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	public void addImage(View view) {
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
				.setItems(new String[] { getResources().getString(R.string.paizhao),getResources().getString(R.string.xiangce) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// which is the tapped item's index: 0 is the camera entry, 1 the gallery
						// entry.
						switch (which) {
						case 0:
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to the URI from APIs.paiZhao; onActivityResult
							// asks for the same URI again, since it reads no data from the capture
							// intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, APIs.paiZhao(PhotosNoteActivity.this))
									.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							startActivityForResult(intent, REQUEST_CODE_CAP);
							break;
						case 1:
							Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
							intent2.setType("image/*");
							startActivityForResult(intent2, REQUEST_CODE_IMAGE);
							break;
						}
					}
				}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_IMAGE:
			case REQUEST_CODE_CAP:
				// Makes sure cache/pictemp/test.jpeg exists before cropping; a failure to create
				// it is only logged.
				String picName = "test.jpeg";
				File picFileDir = new File(getCacheDir().toString() + File.separator + "pictemp");
				if (!picFileDir.exists()) {
					picFileDir.mkdir();
				}
				File picFile = new File(picFileDir, picName);
				if (!picFile.exists()) {
					try {
						picFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The source is chosen by request code: camera uses the paiZhao URI, gallery uses
				// the picked URI; the crop is 250 by 250.
				APIs.caiJian(this, requestCode == REQUEST_CODE_CAP ? APIs.paiZhao(this) : data.getData(), 250, 250, REQUEST_CODE_FINISHED);
				break;
			case Crop.REQUEST_CROP:
				// The cropped image is read from the file "cropped" in the cache directory.
				Uri uri = Uri.fromFile(new File(getCacheDir(), "cropped"));
				photo = uri.getPath();
				ok(null);
			}
		}
	}
	public void ok(View v){
		if (photo != null) {
			final AlertDialog alert = ProgressDialog.show(this, getString(R.string.upload_photo), getString(R.string.myhome_registering));
			// Cancelling only closes the dialog; the upload callbacks still run.
			alert.setCancelable(true);
			alert.show();
			Qiniu.doUpload(this, Uri.fromFile(new File(photo)), new JSONObjectRet() {
				public void onFailure(QiniuException ex) {
					// On failure only the dialog closes; photos and the note stay as they were.
					alert.dismiss();
				}
				@Override
				public void onSuccess(JSONObject resp) {
					alert.dismiss();
					// The uploaded file's hash becomes the new list entry; a missing hash adds an
					// empty string.
					String hash = resp.optString("hash", "");
					// Photos deleted in the fragment are gone from the note's list.
					photos.clear();
					// refresh already ran in onCreate, so the picture field holds a JSON array
					// here. Example: "[\"a\"]" plus hash "b" gives ["a","b"].
					photos.addAll(JSON.parseArray(note.getPicture(), String.class));
					photos.add(hash);
					String str=JSON.toJSONString(photos);
					// The server gets the unchanged content and the new list; the local note takes
					// the list only when refresh runs on success.
					appService.updateNote(note.getId(),note.getContent(), str, new ServiceFinished<Result>(PhotosNoteActivity.this, false) {
						@Override
						public void onSuccess(Result object) {
							super.onSuccess(object);
							refresh();
						}
					});
				}
			});
		}
	}
	/**
	 * Writes photos into the note before handing it over, so the fragment and the home result see
	 * the same list; replace drops the previous fragment, and "delete" true is passed as an
	 * argument.
	 */
	private void refresh() {
		Fragment fragment = new FragmentPhotosNote();
		Bundle args = new Bundle();
		note.setPicture(JSON.toJSONString(photos));
		args.putSerializable("data", note);
		args.putBoolean("delete", true);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
}
