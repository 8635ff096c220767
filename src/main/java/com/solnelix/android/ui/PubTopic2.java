/*
 * Composes and posts a note with content, title, tag and price, then lets the user add photos to
 * it. Content and title are kept as a draft in the "post" preferences on pause and restored on
 * resume until posting succeeds. After posting, afterPub sets posted, hides the post menu item and
 * fetches the user's first note, which enables opening PhotosNoteActivity for it. Once posted,
 * home leads to NoteUserActivity2 instead of just closing.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.PointrecordResult;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.TextViewTool;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class PubTopic2 extends Base implements OnClickListener {
    private static final String TAG = "PubTopicActivity";
    protected static final int REQUEST_CODE_CAP = 0;
    protected static final int REQUEST_CODE_FINISHED = 1;
    protected static final int REQUEST_CODE_IMAGE = 2;
    private ImageButton mEmotionImageButton;
    private EditText mContentEditText;
    private EditText mName;
    private EditText mTag;
    private EditText mPrice;
    private EditText mAddress;
    private ArrayList<Map<String, String>> data;
    private SimpleAdapter tagAdapter;
    private GridView gridTags;
    private ImageView mPhoto;
    private View imagepanel;
    private AlertDialog mProgress;
	private String tag;
	/**
	 * Built at construction with this activity as context.
	 */
	private AppService service=AppService.getInstance(this);
	protected static final int REQUEST_ADD_IMAGE = 3;
	private CheckBox checkbox;
	/**
	 * Gates draft saving and restoring, the post item's visibility and what home does.
	 */
	private boolean posted=false;
	/**
	 * Null until afterPub finds a note; the photo tap and the add button depend on it.
	 */
	private Note note;
	private Button addImage;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag=getIntent().getStringExtra("text");
        setContentView(R.layout.activity_pubtopic2);
        addImage=(Button) findViewById(R.id.pt_showImage);
        // Enabled only once afterPub has found a note.
        addImage.setEnabled(false);
        // The title is a fixed prefix followed by the tag from the "text" extra.
        getSupportActionBar().setTitle("发表"+tag);
    	mTag = (EditText) findViewById(R.id.mTag);
    	mTag.setText(tag);
        // Must run before the emotion button's listener is set, since setView is what finds that
        // button.
        setView();
        checkbox=(CheckBox) findViewById(R.id.checkbox);
        mName=(EditText)findViewById(R.id.name);
        mPrice=(EditText)findViewById(R.id.price);
        mAddress=(EditText)findViewById(R.id.address);
        mEmotionImageButton.setOnClickListener(this);
        gridTags=(GridView) findViewById(R.id.grid);
        imagepanel=findViewById(R.id.imagepanel);
        mPhoto=(ImageView) findViewById(R.id.image);
        mPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No photo of its own here: the tap opens the posted note's photos.
				if (note != null)
					showImage(v);
			}
		});
        Lang follow = new Lang(getResources().getString(R.string.followsystem), Locale.getDefault().getLanguage());
    	Lang[] real = new Lang[Language.ALL.length + 1];
    	real[0] = follow;
    	for (int i = 0; i < Language.ALL.length; i++) {
    		real[i + 1] = Language.ALL[i];
    	}
    	String curLang=Config.getAppConfig(this).loadLanguage();
    	int index=0;
    	for (Lang l : real) {
    		if(l.getValue().equals(curLang)){
    			Lang lang=real[0];
    			real[0]=real[1];
    			real[1]=lang;
    			lang=new Lang(l.getName(), l.getValue());
    			real[index]=real[0];
    			real[0]=lang;
    		}
    		index++;
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Saves the draft only before posting; commit writes synchronously.
    	if(!posted)
    	getSharedPreferences("post", Context.MODE_PRIVATE).edit()
        .putString("content", mContentEditText.getText().toString())
        .putString("title", mName.getText().toString())
        .commit();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Restores the draft on every resume before posting, replacing whatever the fields hold.
    	if(!posted){
    		String tempContent=getSharedPreferences("post", Context.MODE_PRIVATE).getString("content", null);
    		String tempTitle=getSharedPreferences("post", Context.MODE_PRIVATE).getString("title", null);
    		if(tempContent!=null)
    		TextViewTool.setContent(PubTopic2.this, mContentEditText, tempContent);
    		if(tempTitle!=null)
    		mName.setText(tempTitle);
    	}
    	// Falls back to the "tag" preference; nothing in this class writes that key.
    	if(tag==null){
    		tag=getSharedPreferences("post", Context.MODE_PRIVATE).getString("tag", null);
    	}
    }
    
	public void translate(View view){
		Language.translate(this);
	}
	
	private void setView(){
    	mContentEditText = (EditText) findViewById(R.id.pt_content);
    	mEmotionImageButton=(ImageButton) findViewById(R.id.pt_emotion);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 0, 0, R.string.ok).setIcon(R.drawable.ic_action_fabu), MenuItem.SHOW_AS_ACTION_ALWAYS| MenuItem.SHOW_AS_ACTION_WITH_TEXT );
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Item 0 shows only before posting; supportInvalidateOptionsMenu in afterPub makes this
		// run again.
		if(!posted)
			menu.findItem(0).setVisible(true);
		else 
			menu.findItem(0).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			pub();
		}if(item.getItemId()==android.R.id.home){
			// Before posting, home just closes; after, it opens NoteUserActivity2 and closes this
			// one.
			if(!posted)
			finish();
			else {
				Intent intent = new Intent(PubTopic2.this, NoteUserActivity2.class);
                startActivity(intent);
                finish();
			}
		}
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	private void pub(){
		String content = mContentEditText.getText().toString();
    	// Content is checked before title, so only the first empty field gets an error;
    	// whitespace-only text counts as empty.
    	if(content.trim().length()==0){
			mContentEditText.setError(getResources().getString(R.string.notnull));
		}else if(mName.getText().toString().trim().length()==0){
			mName.setError(getResources().getString(R.string.notnull));
		}else{
			mProgress = new ProgressDialog(this);
			mProgress.setMessage(getResources().getString(R.string.post) + "...");
			mProgress.show();
			
			// An empty tag field is sent as null; price is sent as typed, even if empty.
			service.postNote2("note", "1", Config.getAppConfig(this).getUserId(), content, mTag.getText().toString().equals("") ? null : mTag.getText().toString(),mName.getText().toString(),mPrice.getText().toString(), null,new ServiceFinished<PointrecordResult>(PubTopic2.this, false){
				@Override
				public void onSuccess(PointrecordResult object) {
					super.onSuccess(object);
					// The draft keys are set to empty strings, not removed.
					getSharedPreferences("post", Context.MODE_PRIVATE).edit()
					.putString("content", "")
					.putString("title", "")
					.commit();
					mProgress.dismiss();
					afterPub();
				}
				@Override
				public void onFinished() {
					super.onFinished();
					mProgress.dismiss();
				}
			});
		}
	}
	private void afterPub() {
		// posted is set before the fetch, so the post item hides even if no note comes back.
		posted=true;
		supportInvalidateOptionsMenu();
		// The first result of the user's notes is taken as the note just posted.
		service.getNotes("note", Config.getAppConfig(this).getUserId(), null, null, null, null, null, false, 1, PubTopic2.this, new ServiceFinished<NoteResultList>() {
			@Override
			public void onSuccess(NoteResultList object) {
				super.onSuccess(object);
				if(object.getResults().size()>0){
					note=object.getResults().get(0);
					addImage.setEnabled(true);
				}
			}
		});
	}
	public void showImage(View view){
		// Hands the fetched note to PhotosNoteActivity, which returns the updated picture JSON as
		// "photos".
		Intent intent=new Intent(this,PhotosNoteActivity.class);
		intent.putExtra("data", note);
		startActivityForResult(intent, REQUEST_ADD_IMAGE);
	}
	public void removeImage(View view){
		imagepanel.setVisibility(View.GONE);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_IMAGE:
			case REQUEST_CODE_CAP:
				// Crops the returned image to 250 by 250, using the URI in the result intent.
				APIs.caiJian(this, data.getData(), 250, 250, REQUEST_CODE_FINISHED);
				break;
			}
		}
	}
	public void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			// Clearing the field makes later calls do nothing.
			mProgress = null;
		}
	}
}
