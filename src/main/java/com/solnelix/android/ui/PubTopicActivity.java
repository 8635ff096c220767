/*
 * Composes and publishes a post made of text, tags, a few optional fields and at most one photo.
 * Text or an image shared in through ACTION_SEND or ACTION_SEND_MULTIPLE seeds the form. Otherwise
 * onResume refills the form from the "post" SharedPreferences draft, which onPause writes until a
 * post succeeds. A photo comes from the camera or a picker, goes through a crop screen, and is
 * then read from the cache file "cropped". pub() uploads the photo through Qiniu first when there
 * is one and passes the returned hash to postNote. On success it clears the draft, sets posted and
 * finishes.
 */
package com.solnelix.android.ui;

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
import com.solnelix.android.Lang;
import com.solnelix.android.Language;
import com.solnelix.android.entity.PointrecordResult;
import com.solnelix.android.entity.TagResultList;
import com.solnelix.android.qiniu.Qiniu;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.TextViewTool;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PubTopicActivity extends Base implements View.OnClickListener {

	private static final String TAG = "PubTopicActivity";

	private EditText mContentEditText;

	private ImageButton mEmotionImageButton;

	/**
	 * Service instance from AppService.getInstance with this activity, used both for the tag
	 * suggestions and for posting.
	 */
	private AppService service = AppService.getInstance(this);
	/**
	 * Request code of the camera capture started from showImage.
	 */
	protected static final int REQUEST_CODE_CAP = 0;
	/**
	 * Request code handed to APIs.caiJian for the crop step.
	 */
	protected static final int REQUEST_CODE_FINISHED = 1;
	/**
	 * Set just before finish() after a successful post, so the onPause that finish() triggers
	 * doesn't write the form back into the draft it has just emptied.
	 */
	private boolean posted = false;

	/**
	 * Request code of the gallery pick started from showImage.
	 */
	protected static final int REQUEST_CODE_IMAGE = 2;

	/**
	 * File path of the attached image, or null for none; kept in both the draft and the instance
	 * state.
	 */
	private String photo;
	/**
	 * Progress dialog shown while pub() runs; it is a ProgressDialog held through its AlertDialog
	 * supertype.
	 */
	private AlertDialog mProgress;
	private EditText mTag;
	private CheckBox checkbox;
	private EditText mName, mPrice, mAddress;
	private EditText tuanPrice;
	private GridView gridTags;
	private SimpleAdapter tagAdapter;
	/**
	 * Backing list of the tag grid's adapter; a tapped tag is removed from it, so grid positions
	 * and list indexes stay equal.
	 */
	private ArrayList<Map<String, String>> data;
	private View imagepanel;
	private ImageView mPhoto;
	/**
	 * Text shared in from another app; the next onResume applies it once and then sets it to null.
	 */
	private String shareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated activity takes the pending share text and photo from the bundle instead of
		// re-reading the intent, which still carries the original share.
		if (savedInstanceState != null) {
			shareContent = savedInstanceState.getString("content");
			photo = savedInstanceState.getString("photo");
		} else {
			Intent intent = getIntent();
			String action = intent.getAction();
			String type = intent.getType();

			// Plain text goes to shareContent; a shared image is turned into a path by sharedPath,
			// which may give null.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if ("text/plain".equals(type)) {
					shareContent = getIntent().getStringExtra(
							Intent.EXTRA_TEXT);
				} else if (type.startsWith("image/")) {
					Uri streamUri = (Uri) intent
							.getParcelableExtra(Intent.EXTRA_STREAM);
					photo = sharedPath(streamUri);
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
					&& type != null) {
				// Only the first of several shared images is kept, since the form holds one photo.
				ArrayList<Uri> imageUris = intent
						.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (imageUris != null && imageUris.size() > 0)
					photo = sharedPath(imageUris.get(0));

			}
		}
		setContentView(R.layout.activity_pubtopic);

		getSupportActionBar().setTitle(R.string.post);
		mTag = (EditText) findViewById(R.id.mTag);
		setView();
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		mName = (EditText) findViewById(R.id.name);
		mPrice = (EditText) findViewById(R.id.price);
		mAddress = (EditText) findViewById(R.id.address);
		tuanPrice = (EditText) findViewById(R.id.tuanprice);
		mEmotionImageButton.setOnClickListener(this);

		gridTags = (GridView) findViewById(R.id.grid);
		imagepanel = findViewById(R.id.imagepanel);
		mPhoto = (ImageView) findViewById(R.id.image);
		mPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Crops the current photo; without one, a photo is picked first.
				if (photo != null)
					APIs.caiJian(PubTopicActivity.this, Uri.fromFile(new File(photo)), 250, 250, REQUEST_CODE_FINISHED);
				else
					showImage(v);
			}
		});

		Lang lang = new Lang(getResources().getString(R.string.followsystem),
				Locale.getDefault().getLanguage());
		Lang[] real = new Lang[Language.ALL.length + 1];
		real[0] = lang;
		for (int i = 0; i < Language.ALL.length; i++) {
			real[i + 1] = Language.ALL[i];
		}
		String curLang = Config.getAppConfig(this).loadLanguage();
		int index = 0;
		for (Lang l : real) {
			if (l.getValue().equals(curLang)) {
				Lang temp = real[0];
				real[0] = real[1];
				real[1] = temp;

				Lang newLang = new Lang(l.getName(), l.getValue());
				real[index] = real[0];
				real[0] = newLang;
			}
			index++;
		}

		// Suggested tags are fetched for the stored language; blank or whitespace-only tags are
		// skipped, and each remaining tag becomes a map under key "name" that item_tag shows in
		// R.id.value.
		service.recTags(Config.getAppConfig(this).loadLanguage(), null,
				new ServiceFinished<TagResultList>() {

					@Override
					public void onSuccess(TagResultList object) {
						super.onSuccess(object);
						data = new ArrayList<Map<String, String>>();
						for (String tag : object.getResults()) {
							if (!"".equals(tag.trim())) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", tag);
								data.add(map);
							}
						}
						tagAdapter = new SimpleAdapter(PubTopicActivity.this,
								data, R.layout.item_tag,
								new String[] { "name" },
								new int[] { R.id.value });
						gridTags.setAdapter(tagAdapter);
					}
				});

		gridTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tag = ((HashMap<String, String>) parent
						.getItemAtPosition(position)).get("name");

				// An empty or blank field is replaced by the tag, otherwise the tag is appended
				// after a space: field "a" plus tapped "b" gives "a b".
				if (mTag.getText().toString().trim().equals("")) {
					mTag.setText(tag);
				} else {
					mTag.setText(mTag.getText().toString() + " " + tag);
				}
				// The tag then leaves the grid so it can't be added twice from there; data is the
				// list the adapter was built on, so notifying is enough to redraw.
				data.remove(position);
				tagAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The draft is written on every pause until a post succeeds; a null photo is stored too,
		// so a removed photo stays removed.
		if (!posted) {
			getSharedPreferences("post", Context.MODE_PRIVATE)
					.edit()
					.putString("content",
							mContentEditText.getText().toString())
					.putString("tag", mTag.getText().toString())
					.putString("photo", photo)
					.putBoolean("niming", checkbox.isChecked()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (shareContent != null) {
			TextViewTool.setContent(this, mContentEditText, shareContent);
			// Taken once: later resumes restore the draft, which holds the user's edits.
			shareContent = null;
		} else {
			// Without fresh share text the form is refilled from the draft; missing keys give
			// empty content, no tag and an unchecked box.
			TextViewTool.setContent(
					this,
					mContentEditText,
					getSharedPreferences("post", Context.MODE_PRIVATE).getString("content",
							""));
			mTag.setText(getSharedPreferences("post", Context.MODE_PRIVATE).getString("tag", null));
			checkbox.setChecked(getSharedPreferences("post", Context.MODE_PRIVATE).getBoolean(
					"niming", false));

		}
		// A photo already in memory (shared, cropped or restored from the bundle) wins over the
		// draft's photo, which is read only when photo is null.
		if (photo != null) {
			Uri imageUri = Uri.parse(photo);
			mPhoto.setImageURI(imageUri);
			imagepanel.setVisibility(View.VISIBLE);
		} else {
			photo = getSharedPreferences("post", Context.MODE_PRIVATE).getString("photo", null);
			if (photo != null) {
				Uri imageUri = Uri.parse(photo);
				mPhoto.setImageURI(imageUri);
				imagepanel.setVisibility(View.VISIBLE);
			}
		}
	}

	public void translate(View view) {
		Language.translate(this);
	}

	/**
	 * Returns null for a null uri or path, for any path that resolves to the app's own data
	 * directory or below it, and when the path can't be resolved. Canonical paths resolve ".." and
	 * symbolic links before the check, and the separator suffix keeps a sibling such as
	 * "/data/data/appx/f" from matching a data directory "/data/data/app". A content uri names no
	 * file: its bytes are copied to getCacheDir()/shared, whose path is returned (null if it can't
	 * be read).
	 */
	private String sharedPath(Uri uri) {
		if (uri == null || uri.getPath() == null) {
			return null;
		}
		if ("content".equals(uri.getScheme())) {
			// One fixed cache file, so each content share overwrites the copy made for the
			// previous one.
			File file = new File(getCacheDir(), "shared");
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// Copies in 8 KiB chunks until read returns no more bytes.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				return null;
			}
			return file.getPath();
		}
		// Uris other than content ones are used by their path, after the data-directory check
		// below.
		String path = uri.getPath();
		try {
			String canonical = new File(path).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir)
					.getCanonicalPath();
			if (canonical.equals(dataDir)
					|| canonical.startsWith(dataDir + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return path;
	}

	private void setView() {
		mContentEditText = (EditText) findViewById(R.id.pt_content);
		mEmotionImageButton = (ImageButton) findViewById(R.id.pt_emotion);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// A single always-shown item with id 0, which onOptionsItemSelected maps to pub().
		MenuItemCompat.setShowAsAction(
				menu.add(0, 0, 0, R.string.ok).setIcon(R.drawable.ic_action_fabu),
						MenuItemCompat.SHOW_AS_ACTION_ALWAYS
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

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
		case R.id.pt_emotion:

			break;

		default:
			break;
		}
	}

	private void pub() {
		final String content = mContentEditText.getText().toString();

		// Blank or whitespace-only content only flags the field; nothing is sent and no dialog
		// appears.
		if (content.trim().length() == 0) {
			mContentEditText.setError(getResources().getString(
					R.string.notnull));
		} else {
			mProgress = new ProgressDialog(this);
			mProgress.setMessage(getResources().getString(R.string.post)
					+ "...");
			mProgress.show();
			// With a photo, the upload runs first and the post is made only from its success
			// callback, carrying the returned hash ("" if the response has none); an upload
			// failure just closes the dialog.
			if (photo != null) {
				Qiniu.doUpload(this, Uri.fromFile(new File(photo)),
						new JSONObjectRet() {

							@Override
							public void onFailure(QiniuException ex) {
								mProgress.dismiss();
							}

							@Override
							public void onSuccess(JSONObject resp) {
								String hash = resp.optString("hash", "");

								// Field texts are sent as typed; the tag is sent as null only when
								// the field is exactly empty.
								service.postNote(tuanPrice.getText()
										.toString(), "0", Config
										.getAppConfig(PubTopicActivity.this)
										.getUserId(), content, mTag.getText()
										.toString().equals("") ? null : mTag
										.getText().toString(), mName.getText()
										.toString(), mPrice.getText()
										.toString(), hash,
										new ServiceFinished<PointrecordResult>(
												PubTopicActivity.this, false) {
											@Override
											public void onSuccess(
													PointrecordResult object) {
												super.onSuccess(object);

												// Points are toasted only when the response carries
												// a result.
												if (object.getResults() != null) {
													PointToast.toast(
															PubTopicActivity.this,
															object.getResults()
																	.getPoint(),
															"+");
												}

												// Empties the draft so the next visit starts blank,
												// then reports RESULT_OK to the caller.
												getSharedPreferences("post", Context.MODE_PRIVATE)
														.edit()
														.putString("content",
																"")
														.putString("tag", "")
														.putString("photo",
																null)
														.putBoolean("niming",
																false).commit();
												mProgress.dismiss();
												PubTopicActivity.this
														.setResult(RESULT_OK);
												posted = true;
												PubTopicActivity.this.finish();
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

				// Without a photo the post goes straight out with a null image hash; the callbacks
				// match the upload branch.
				service.postNote(tuanPrice.getText().toString(), "0", Config
						.getAppConfig(this).getUserId(), content, mTag
						.getText().toString().equals("") ? null : mTag
						.getText().toString(), mName.getText().toString(),
						mPrice.getText().toString(), null,
						new ServiceFinished<PointrecordResult>(this, false) {
							@Override
							public void onSuccess(PointrecordResult object) {
								super.onSuccess(object);

								if (object.getResults() != null) {
									PointToast.toast(PubTopicActivity.this,
											object.getResults().getPoint(), "+");
								}
								
								getSharedPreferences("post", Context.MODE_PRIVATE).edit()
										.putString("content", "")
										.putString("tag", "")
										.putString("photo", null)
										.putBoolean("niming", false).commit();
								mProgress.dismiss();
								PubTopicActivity.this.setResult(RESULT_OK);
								posted = true;
								PubTopicActivity.this.finish();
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
		new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AlertDialogCustom))
				.setItems(
						new String[] {
								getResources().getString(R.string.paizhao),
								getResources().getString(R.string.xiangce) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent;
								// Item 0 shoots with the camera into the uri APIs.paiZhao returns;
								// item 1 picks any image through ACTION_GET_CONTENT. Both results
								// arrive in onActivityResult.
								switch (which) {
								case 0:
									intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, APIs.paiZhao(PubTopicActivity.this))
											.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									startActivityForResult(intent,
											REQUEST_CODE_CAP);
									break;
								case 1:
									intent = new Intent(
											Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
									startActivityForResult(intent,
											REQUEST_CODE_IMAGE);
									break;
								}
							}
						}).create().show();

	}

	public void removeImage(View view) {
		// Detaches the photo from the form; the next onPause stores null for it in the draft.
		photo = null;
		imagepanel.setVisibility(View.GONE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. A capture is cropped from the uri APIs.paiZhao returns
		// and a pick from the returned data uri, both to 250 by 250.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAP:
			case REQUEST_CODE_IMAGE:
				APIs.caiJian(this, requestCode == REQUEST_CODE_CAP ? APIs.paiZhao(this) : data.getData(), 250, 250, REQUEST_CODE_FINISHED);
				break;
			// result of the crop screen
			case Crop.REQUEST_CROP:
				// The cropped image is read from the cache file "cropped" and becomes the attached
				// photo.
				photo = new File(getCacheDir(), "cropped").getPath();
				mPhoto.setImageURI(Uri.parse(photo));
				imagepanel.setVisibility(View.VISIBLE);

				break;
			}
		}
	}

	public void dismissProgress() {
		// The field is nulled after dismissing, so later calls do nothing.
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only pending share text and the photo go in the bundle; the other fields come back from
		// the draft in onResume.
		outState.putString("content", shareContent);
		outState.putString("photo", photo);
	}

}
