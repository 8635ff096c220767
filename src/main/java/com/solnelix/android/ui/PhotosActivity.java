/*
 * Shows a user's photos in a fragment and adds new ones: a picture taken with the camera or picked
 * from the gallery is cropped, uploaded to Qiniu, and the returned hash is sent to the app
 * service. On success the service returns the updated user, which replaces the held one, and
 * refresh rebuilds the fragment from it. The user comes from saved state or the launching intent
 * and is saved again on rotation. Results arrive through onActivityResult in two steps: the pick
 * or capture result starts the crop, and the crop result starts the upload through ok.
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

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.APIs;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.qiniu.Qiniu;
import com.solnelix.android.service.tong.ServiceFinished;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class PhotosActivity extends BaseGoogleAd {
	
	private User user;
	private String photo;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("data", user);
	}

	/**
	 * These must stay distinct from Crop.REQUEST_CROP, which onActivityResult treats as the crop result.
	 */
	protected static final int	REQUEST_CODE_IMAGE		= 2;
	protected static final int	REQUEST_CODE_CAP		= 0;
	protected static final int	REQUEST_CODE_FINISHED	= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			user = (User) savedInstanceState.getSerializable("data");
		} else {
			user = (User) getIntent().getSerializableExtra("data");
		}
		setContentView(R.layout.activity_talk);
		getSupportActionBar().setTitle(R.string.photo);
		refresh();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 is the add-picture item created in onCreateOptionsMenu; the base handler still runs
		// afterwards.
		if (item.getItemId() == 1) {
			addImage(null);
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem addPictureItem = menu.add(0, 1, 1, R.string.my_profile_add_picture);
		addPictureItem.setIcon(R.drawable.ic_action_content_new_picture);
		MenuItemCompat.setShowAsAction(addPictureItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	public void addImage(View view) {
		// Option 0 starts the camera writing to the address from APIs.paiZhao; option 1 opens a
		// picker for any image type.
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setItems(new String[] {
				getResources().getString(R.string.paizhao), getResources().getString(R.string.xiangce) },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						switch (which) {
							case 0:
								intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, APIs.paiZhao(PhotosActivity.this))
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_CAP:
			case REQUEST_CODE_IMAGE:
				String name = "test.jpeg";
				// 准备拍照的文件夹
				File picFileDir = new File(getCacheDir().toString() + File.separator + "pictemp");
				if (!picFileDir.exists())
					picFileDir.mkdir();
				File picFile = new File(picFileDir, name);
				if (!picFile.exists()) {
					try {
						picFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The picked image is cropped to 250 by 250; the result returns under Crop.REQUEST_CROP below.
				APIs.caiJian(PhotosActivity.this, requestCode == REQUEST_CODE_CAP ? APIs.paiZhao(this) : data.getData(), 250, 250, REQUEST_CODE_FINISHED);
				break;
			case Crop.REQUEST_CROP:
				// result of the crop screen started by APIs.caiJian
				final Uri resultUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
				photo = resultUri.getPath();
				ok(null);
				break;
			}
		}
	}
	public void ok( View v){
		// Nothing happens until a crop has set photo.
		if(photo!=null){
			final AlertDialog alert=ProgressDialog.show(PhotosActivity.this, getString(R.string.upload_photo), getString(R.string.myhome_registering));
			// The progress dialog can be cancelled by the user, but the upload keeps running; the
			// dialog is dismissed on upload failure or when the service call finishes.
			alert.setCancelable(true);
			alert.show();
			Qiniu.doUpload(this, Uri.fromFile(new File(photo)), new JSONObjectRet() {
				@Override
				public void onSuccess(JSONObject resp) {
					// The Qiniu response's hash is what the app service stores for the new photo.
					String hash = resp.optString("hash", "");
					appService.uploadPhoto(user.getId(), hash,
							new ServiceFinished<UserResult>(PhotosActivity.this, false) {
								@Override
								public void onSuccess(UserResult object) {
									super.onSuccess(object);
									// A call that reaches the server but reports no success shows
									// an error dialog and keeps the current user.
									if (object.isSuccess()) {
										user=object.getResults();
										refresh();
									} else {
										new AlertDialog.Builder(new ContextThemeWrapper(PhotosActivity.this,
												R.style.AlertDialogCustom)).setMessage(R.string.photo_error)
												.setPositiveButton(R.string.ok, null).show();
									}
								}

								@Override
								public void onFinished() {
									super.onFinished();
									alert.dismiss();
								}
							});
				}
				@Override
				public void onFailure(QiniuException ex) {
					alert.dismiss();
				}
			});
		}
	}

	/**
	 * A new fragment carrying the current user replaces the old one, so it shows the latest photos
	 * after an upload.
	 */
	private void refresh() {
		Fragment  fragment = new FragmentPhotos();
		Bundle args = new Bundle();
		args.putSerializable("data", user);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

}
