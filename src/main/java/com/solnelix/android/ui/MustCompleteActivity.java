/*
 * Runs a first-launch gate and a profile completion form. While the agreement flag is still unset,
 * it shows an intro slideshow after a short delay, saves the flag and closes. Otherwise it shows
 * the form and at once tries a device-id login, which jumps to MainDrawer if the returned user
 * already has a username. The user then requests an SMS code, fills in nickname and phone, and
 * submits; submit checks the entered code against the one generated here, and update() then saves
 * phone and nickname and moves on. A head image goes through camera or gallery, a 250×250 crop,
 * then an upload whose returned hash becomes the user's head image.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.APIs;
import com.solnelix.android.Config;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.net.RestApi;
import com.solnelix.android.qiniu.Qiniu;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.AndroidUtil;
import com.solnelix.android.utils.HttpUtil;
import com.solnelix.android.utils.NetImageTools;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MustCompleteActivity extends Base {
	private EditText etPhone;
	private EditText etCode;
	private EditText etNickname;
	private EditText etPassword;
	/**
	 * The code made on the last "get code" tap, from 0 to 9999. Submit compares its decimal text
	 * with the entered text, so a code of 42 must be typed as "42".
	 */
	private int code;
	/** The phone number the code was sent to; null until one is sent. */
	private String codePhone;
	private String type;
	private String gender;
	/**
	 * Request codes for the camera and gallery pickers. REQUEST_CODE_FINISHED is handed to
	 * APIs.caiJian, and the cropped result is handled under Crop.REQUEST_CROP.
	 */
	protected static final int REQUEST_CODE_CAP = 0;
	protected static final int REQUEST_CODE_FINISHED = 1;
	protected static final int REQUEST_CODE_IMAGE = 2;
	private ImageView imageView;
	/**
	 * Path of the cropped image in the cache dir. It is set in onActivityResult just before
	 * doUpload reads it.
	 */
	private String photo;
	private Button btnGetCode;
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both branches save the flag as true, so the intro branch is reached only while the flag
		// is still unset.
		if (Config.getAppConfig(this).loadAgree()) {
			setContentView(R.layout.activity_must_complete);
			etNickname = (EditText) findViewById(R.id.nickname);
			etPhone = (EditText) findViewById(R.id.city);
			etPassword = (EditText) findViewById(R.id.password);
			imageView = (ImageView) findViewById(R.id.headimg);
			etCode = (EditText) findViewById(R.id.yanzhengma);
			btnGetCode = (Button) findViewById(R.id.getcode);
			btnGetCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the length is checked, so any 11-character input passes.
					if (etPhone.getText().toString().length() != 11) {
						etPhone.setError("请输入11位手机号号码");
					} else {
						Map<String, String> map = new HashMap<String, String>();
						// nextInt(10000) gives 0 through 9999. The phone it goes to is kept so
						// that submit can reject the code when the phone field has changed since.
						code = new SecureRandom().nextInt(10000);
						codePhone = etPhone.getText().toString();
						map.put("content", code + "是您的验证码" + "  。【爱上葡萄酒】");
						map.put("phone", etPhone.getText().toString());
						// No callback is passed, so nothing here reacts to the send result. The
						// button stays disabled for the rest of this screen's life.
						new HttpUtil(MustCompleteActivity.this).ajax(
								RestApi.getUrl("sendSms"), map, String.class,
								null);
						btnGetCode.setEnabled(false);
					}
				}
			});
			String uuid = AndroidUtil.getDeviceId(this);
			// A result with a username counts as a complete account and goes straight to
			// MainDrawer. Without one, the user is still stored, so that submit finds an id and
			// calls update() instead of logging in again.
			AppService.getInstance(this).autoRegisterOrLoginFromDeviceId(uuid,
					new ServiceFinished<UserResult>() {
						@Override
						public void onSuccess(UserResult object) {
							super.onSuccess(object);
							if (null != object.getResults().getUsername()) {
								Config.getAppConfig(MustCompleteActivity.this)
										.setUser(object.getResults());
								Config.getAppConfig(MustCompleteActivity.this)
										.saveAgree(true);
								Intent intent = new Intent(
										MustCompleteActivity.this,
										MainDrawer.class);
								startActivity(intent);
								finish();
							} else {
								Config.getAppConfig(MustCompleteActivity.this)
										.setUser(object.getResults());
								Config.getAppConfig(MustCompleteActivity.this)
										.saveAgree(true);
							}

						}
					}, this);
		} else {
			// After 800 ms, opens PictureShow with the five asset images, marked as a start screen
			// without ads. It then saves the flag and closes this activity.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String[] imgs = { "assets://s01.jpg", "assets://s02.jpg",
							"assets://s03.jpg", "assets://s04.jpg",
							"assets://s05.jpg" };
					Intent mIntent = new Intent(MustCompleteActivity.this,
							PictureShow.class);
					mIntent.putExtra("src", imgs);
					mIntent.putExtra("ads", false);
					mIntent.putExtra("isStart", true);
					startActivity(mIntent);
					Config.getAppConfig(MustCompleteActivity.this).saveAgree(
							true);
					finish();
				}
			}, 800);

		}

	}

	public void toLogin(View view) {
		startActivity(new Intent(this, AcountLogin.class));
	}

	/**
	 * Item 0 is the camera and item 1 is the gallery. The camera writes to the URI from
	 * APIs.paiZhao, and onActivityResult asks for that URI again rather than reading the returned
	 * intent, because a capture with EXTRA_OUTPUT may return no data.
	 */
	public void addIcon(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AlertDialogCustom));
		builder.setItems(new String[] {
				this.getResources().getString(R.string.paizhao),
				this.getResources().getString(R.string.xiangce) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, APIs.paiZhao(MustCompleteActivity.this))
									.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							startActivityForResult(intent, REQUEST_CODE_CAP);
							isFirst = false;
							break;
						case 1:
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, REQUEST_CODE_IMAGE);
							isFirst = false;
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Checks run in order and stop at the first failure: the nickname needs a non-blank character,
	 * the phone must be non-blank, and both phone and code must match the last code request.
	 * Before any code is sent, codePhone is null, so equals fails and submit stops here. For
	 * example, after 4821 is sent to one number, editing the phone makes the check fail even with
	 * 4821 entered.
	 */
	public void submit(View view) {
		if (!(etNickname.getText().toString().trim().length() >= 1)) {
			etNickname.setError(this.getResources().getString(
					R.string.zhishao));
			Animation shake = AnimationUtils.loadAnimation(
					MustCompleteActivity.this, R.anim.shake);
			etNickname.startAnimation(shake);
		} else if (etPhone.getText().toString().trim().length() == 0) {
			etPhone.setError(this.getResources().getString(R.string.notnull));
			Animation shake = AnimationUtils.loadAnimation(
					MustCompleteActivity.this, R.anim.shake);
			etPhone.startAnimation(shake);
		} else if (!etPhone.getText().toString().equals(codePhone) || !etCode.getText().toString().equals(code + "")) {
			etCode.setError("请输入正确的验证码");
		} else {
			// With a stored user id, the profile is updated directly. Otherwise the device-id
			// login runs first, and update() follows only when the login returns no username.
			User user = Config.getAppConfig(this).getUser();
			if (user != null && user.getId() != null) {
				update();
			} else {
				String uuid = AndroidUtil.getDeviceId(MustCompleteActivity.this);
				AppService.getInstance(this).autoRegisterOrLoginFromDeviceId(
						uuid, new ServiceFinished<UserResult>() {

							@Override
							public void onSuccess(UserResult object) {
								super.onSuccess(object);
								if (null != object.getResults().getUsername()) {
									Config.getAppConfig(
											MustCompleteActivity.this).setUser(
											object.getResults());
									Config.getAppConfig(
											MustCompleteActivity.this)
											.saveAgree(true);
									Intent intent = new Intent(
											MustCompleteActivity.this,
											MainDrawer.class);
									startActivity(intent);
									finish();
								} else {
									Config.getAppConfig(
											MustCompleteActivity.this).setUser(
											object.getResults());
									Config.getAppConfig(
											MustCompleteActivity.this)
											.saveAgree(true);
									update();
								}
							}

						}, this);
			}
		}
	}

	/**
	 * Posts a 1000-point sign-up record. It then sends the phone text as both of the first two
	 * modifyUserInfo arguments, along with the nickname. On success the returned user replaces the
	 * stored one and the flow moves to MainDrawer.
	 */
	private void update() {
		AppService.getInstance(this).postPointrecord("注册积分", 1000, 0,
				"SIGNIN", null);
		AppService.getInstance(MustCompleteActivity.this).modifyUserInfo(
				etPhone.getText().toString(), etPhone.getText().toString(),
				etNickname.getText().toString(),
				new ServiceFinished<UserResult>(this, true) {
					@Override
					public void onSuccess(UserResult object) {
						super.onSuccess(object);
						Config.getAppConfig(MustCompleteActivity.this).setUser(
								object.getResults());
						Config.getAppConfig(MustCompleteActivity.this)
								.saveAgree(true);
						Intent intent = new Intent(MustCompleteActivity.this,
								MainDrawer.class);
						startActivity(intent);
						finish();
					};
				});
	}

	private void toMain(UserResult object) {
		Config.getAppConfig(this).setUser(object.getResults());
		Config.getAppConfig(this).saveAgree(true);
		startActivity(new Intent(this, MainDrawer.class));
		finish();
	}

	/**
	 * Sends only the trimmed nickname, the fixed values "1" and "H" and one empty string, with
	 * every other field null. On success it goes on through toMain.
	 */
	public void skip(View view) {
		AppService.getInstance(this).modifyInfo(
				etNickname.getText().toString().trim(), null, null, null, "1",
				"H", null, null, null, null, null, "", null,
				new ServiceFinished<UserResult>(this, true) {
					@Override
					public void onSuccess(UserResult object) {
						super.onSuccess(object);
						toMain(object);
					};
				}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK, such as a cancelled picker or crop, are ignored.
		if (resultCode == RESULT_OK) {
			File pictempFile;
			switch (requestCode) {
			case REQUEST_CODE_CAP:
			case REQUEST_CODE_IMAGE:
				// Makes sure cacheDir/pictemp/test.jpeg exists. If the file cannot be created, the
				// failure is only printed and the crop still starts.
				String name = "test.jpeg";
				pictempFile = new File(getCacheDir().toString() + File.separator
						+ "pictemp");
				if (!pictempFile.exists()) {
					pictempFile.mkdir();
				}
				File picFile = new File(pictempFile, name);
				if (!picFile.exists()) {
					try {
						picFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The camera image is read from the paiZhao URI and the gallery image from
				// data.getData(). Either one is cropped to 250×250.
				APIs.caiJian(this, requestCode == REQUEST_CODE_CAP ? APIs.paiZhao(this) : data.getData(), 250, 250, REQUEST_CODE_FINISHED);
				break;
			// The crop output is read from the fixed path cacheDir/cropped, not from the result
			// intent.
			case Crop.REQUEST_CROP:
				Uri uri = Uri.fromFile(new File(getCacheDir(), "cropped"));
				photo = uri.getPath();
				doUpload();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A cancelable progress dialog covers the upload, and an upload failure only dismisses it. On
	 * success the hash (an empty string if absent) is saved as the head image for the stored
	 * user's id, so a stored user must exist. The returned user then replaces the stored one, and
	 * the image view loads the new head image URL with ic_user as the placeholder.
	 */
	private void doUpload() {
		final AlertDialog alert = ProgressDialog.show(this,
				getString(R.string.upload_photo),
				getString(R.string.myhome_registering));
		alert.setCancelable(true);
		alert.show();
		Qiniu.doUpload(this, Uri.fromFile(new File(photo)),
				new JSONObjectRet() {
					@Override
					public void onFailure(QiniuException ex) {
						alert.dismiss();
					}

					@Override
					public void onSuccess(JSONObject resp) {
						AppService.getInstance(MustCompleteActivity.this)
								.modifyHeadImg(
										Config.getAppConfig(
												MustCompleteActivity.this)
												.getUser().getId(),
										resp.optString("hash", ""),
										new ServiceFinished<UserResult>(
												MustCompleteActivity.this, false) {
											@Override
											public void onSuccess(
													UserResult object) {
												super.onSuccess(object);
												Config.getAppConfig(
														MustCompleteActivity.this)
														.setUser(
																object.getResults());
												if (object != null) {
													NetImageTools
															.getInstance()
															.setImage(
																	imageView,
																	R.drawable.ic_user,
																	NetImageTools.getRealUrl(object
																			.getResults()
																			.getHeadImg()));
												}
												alert.dismiss();
											}

											// The dialog is dismissed here as well as in
											// onSuccess.
											public void onFinished() {
												super.onFinished();
												alert.dismiss();
											};
										});
					}
				});
	}
}
