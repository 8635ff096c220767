/*
 * Shows a full-screen pager of images with a dot indicator, starting at a given index. The image
 * and thumbnail arrays and the start index come from the intent on first launch and from saved
 * state afterwards. The screen size is stored in static fields.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.PictureShowAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class PictureShow extends ActionBarActivity {
	/**
	 * Public and static, so they are readable without an instance; they are overwritten from the
	 * default display on every onCreate.
	 */
	public static int  screenWidth;  
	public static int screenHeight;
	private String[] imgs;
	private String[] smalls;
	private int crItem;
	private ViewPager  mPager;
	private PictureShowAdapter mAdapter;
	private CirclePageIndicator indicator;
	private boolean isStart;
	public boolean isStart() {
		return isStart;
	}
	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and the no-title feature are set before super.onCreate and setContentView, since a
		// window feature must be requested before content is set.
		setTheme(R.style.AppTheme_We);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictureshow);
		isStart=getIntent().getBooleanExtra("isStart", false);
		mPager=(ViewPager)findViewById(R.id.pager);
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		// When started with "isStart" true, the dot indicator is hidden.
		if(isStart)
			indicator.setVisibility(View.GONE);
		// A restored instance reads the bundle "save" written in onSaveInstanceState instead of
		// the intent extras.
		if(savedInstanceState!=null){
			imgs=savedInstanceState.getBundle("save").getStringArray("imgs");
			smalls=savedInstanceState.getBundle("save").getStringArray("smalls");
			crItem=savedInstanceState.getBundle("save").getInt("crItem");
		}else{
			imgs = getIntent().getStringArrayExtra("src");
			crItem = getIntent().getIntExtra("crItem", 0);
			smalls = getIntent().getStringArrayExtra("smalls");
		}
		// Only the full images go to the adapter; smalls is just carried through saved state.
		mAdapter = new PictureShowAdapter(getSupportFragmentManager(),imgs);
		mPager.setAdapter(mAdapter);
		indicator.setViewPager(mPager);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    	screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();  
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight(); 
		// Setting the page through the indicator moves the pager it is bound to, here to crItem.
		indicator.setCurrentItem(crItem);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle save=new Bundle();
		save.putStringArray("imgs",imgs);
		save.putStringArray("smalls", smalls);
		save.putInt("crItem", crItem);
		outState.putBundle("save", save);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
