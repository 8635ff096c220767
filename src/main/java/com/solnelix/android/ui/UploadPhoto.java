/*
 * Sets the current user's profile photo. addImage starts the camera or gallery, and
 * onActivityResult passes the image through APIs.caiJian and shows the cropped cache file in
 * ivPic. ok uploads that file with Qiniu, then sends the user id and the response's "hash" to
 * appService.uploadPhoto. A successful reply replaces the stored user in Config and shows a
 * success dialog; an unsuccessful one shows photo_error. The up button returns the stored user to
 * the caller as "data", whether or not anything was uploaded.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.APIs;
import com.solnelix.android.Config;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.qiniu.Qiniu;
import com.solnelix.android.service.tong.ServiceFinished;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class UploadPhoto extends Base {

	protected static final int REQUEST_CODE_CAP = 0;
	protected static final int REQUEST_CODE_FINISHED = 1;
	protected static final int REQUEST_CODE_IMAGE = 2;

	private ImageView ivPic;
	private PhotoViewAttacher mAttacher;
	/**
	 * Path of the cropped file; it stays null until a crop finishes, so ok does nothing before
	 * then.
	 */
	private String photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadphoto);
		ivPic = (ImageView) findViewById(R.id.addpic);
		getSupportActionBar().setTitle(R.string.upload_photo);
		mAttacher = new PhotoViewAttacher(ivPic);
		// FIT_CENTER scales the whole cropped picture into view, and zoom stays available through
		// the attacher.
		mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 (ok) and 0 (add) are what onOptionsItemSelected dispatches on; the order values
		// put add first.
		MenuItem menuItem = menu.add(0, 1, 1, R.string.ok).setIcon(
				R.drawable.ic_action_fabu);
		MenuItemCompat.setShowAsAction(menuItem,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

		menuItem = menu.add(0, 0, 0, R.string.add).setIcon(
				R.drawable.ic_add_photo);
		MenuItemCompat.setShowAsAction(menuItem,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			ok(null);
		} else if (item.getItemId() == 0) {
			addImage(null);
		} else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			// The caller gets Config's user, which a successful upload has already replaced.
			intent.putExtra("data", Config.getAppConfig(this).getUser());
			setResult(RESULT_OK, intent);
			finish();
		}
		// Returns true for every item, unmatched ones included.
		return true;
	}

	public void ok(View v) {
		if (photo != null) {
			final AlertDialog alert = ProgressDialog.show(this,
					getString(R.string.upload_photo),
					getString(R.string.myhome_registering));
			// Cancelling only closes the dialog; the upload and the server call keep running.
			alert.setCancelable(true);
			alert.show();
			Qiniu.doUpload(this, Uri.fromFile(new File(photo)),
					new JSONObjectRet() {

						@Override
						public void onFailure(QiniuException ex) {
							// An upload failure only closes the dialog; photo stays set for
							// another try.
							alert.dismiss();
						}

						@Override
						public void onSuccess(JSONObject resp) {
							// Only the user id and the hash go to the server; the stored user is
							// not changed until the reply arrives.
							appService.uploadPhoto(Config
									.getAppConfig(UploadPhoto.this).getUserId(),
									resp.optString("hash", ""),
									new ServiceFinished<UserResult>(
											UploadPhoto.this, false) {

										@Override
										public void onSuccess(UserResult object) {
											super.onSuccess(object);

											// The photo_error dialog covers a server refusal; the
											// file has already been uploaded at this point.
											if (object.isSuccess()) {
												Config.getAppConfig(
														UploadPhoto.this)
														.setUser(object
																.getResults());
												new AlertDialog.Builder(
														new ContextThemeWrapper(
																UploadPhoto.this,
																R.style.AlertDialogCustom))
														.setMessage(
																R.string.success)
														.setPositiveButton(
																R.string.ok,
																null).show();
											} else {
												new AlertDialog.Builder(
														new ContextThemeWrapper(
																UploadPhoto.this,
																R.style.AlertDialogCustom))
														.setMessage(
																R.string.photo_error)
														.setPositiveButton(
																R.string.ok,
																null).show();
											}

										}

										@Override
										public void onFinished() {
											// Dismissal sits in onFinished rather than in the
											// success branch, so it does not depend on the reply
											// being a success.
											super.onFinished();
											alert.dismiss();
										}
									});
						}
					});
		}
	}

	public void addImage(View view) {
		new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AlertDialogCustom))
				.setItems(
						new String[] {
								getResources().getString(R.string.paizhao),
								getResources().getString(R.string.xiangce) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = null;
								switch (which) {
								case 0:
									intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes to the uri from APIs.paiZhao, and
									// onActivityResult fetches that uri again instead of reading
									// data.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, APIs.paiZhao(UploadPhoto.this))
											.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									startActivityForResult(intent,
											REQUEST_CODE_CAP);
									break;
								case 1:
									intent = new Intent(
											Intent.ACTION_GET_CONTENT);
									// Any image type the picker offers is accepted; its uri
									// arrives in data.
									intent.setType("image/*");
									startActivityForResult(intent,
											REQUEST_CODE_IMAGE);
									break;
								}

							}
						}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Camera and gallery results go to APIs.caiJian, and only
		// the later Crop.REQUEST_CROP result sets photo.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAP:
			case REQUEST_CODE_IMAGE:
				// Camera results reuse the paiZhao uri; gallery results use the uri carried in
				// data.
				APIs.caiJian(this, requestCode == REQUEST_CODE_CAP ? APIs.paiZhao(this) : data.getData(), 250, 250, REQUEST_CODE_FINISHED);

				break;
			// result of the crop, written to the "cropped" cache file
			case Crop.REQUEST_CROP:
				// The crop output is read from one fixed cache file name, the same for every crop.
				Uri uri = Uri.fromFile(new File(getCacheDir(), "cropped"));
				photo = uri.getPath();
				ivPic.setImageURI(Uri.parse(photo));
				mAttacher.update();
				break;
			}
		}
	}
}
