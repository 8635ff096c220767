/*
 * Pop-up emoji picker shown above the screen. It arranges 60 images from ExpressionData into two
 * ViewPager pages of 30 in six-column grids. A tap works out the emoji's index from the page tag
 * and the grid position, reports its resource id and tag to an onSelectListener, and closes the
 * pop-up.
 */
package com.solnelix.android.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cherrytechs.hongjiu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpressionPopWin extends PopupWindow {
	/**
	 * Holds one GridView per page. The pager adapter reads pages from this list by position.
	 */
	final ArrayList<GridView> views = new ArrayList<GridView>();
	private static final String TAG="ExpressionPopWin";
	private onSelectListener selectListener;
	

	public void setSelectListener(onSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public ExpressionPopWin(Context context) {
		super(context);
	}

	public ExpressionPopWin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpressionPopWin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor builds the content. The other constructors leave the window empty.
	 * Field initializers such as mPagerAdapter and itemClick have already run by the time init is
	 * called, so init can use them.
	 */
	public ExpressionPopWin(Activity activity) {
		super(activity);
		init(activity);
	}
	
	private void init(Context context) {

		
		// An Activity that implements onSelectListener is registered on its own; any other caller
		// must call setSelectListener before the first tap.
		if(context instanceof onSelectListener){
			selectListener=(onSelectListener)context;
		}
		LinearLayout contentView=new LinearLayout(context);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,        
				LayoutParams.MATCH_PARENT));  
		packageImageIDs(context);
		ViewPager pager=new ViewPager(context);
		pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setAdapter(mPagerAdapter);
		contentView.addView(pager);
		
		this.setContentView(contentView);
		// The height is a fixed 300 pixels, not dp, so how much space it takes depends on screen
		// density.
		this.setHeight(300);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	private void packageImageIDs(Context context) {
		ArrayList<HashMap<String, Integer>> idGroup=new ArrayList<HashMap<String, Integer>>();  
		idGroup.clear();  
		HashMap<String, Integer> listItem;  
		// Ends a page after the 30th and the 60th item, so indices 0–29 make page 0 and 30–59 make
		// page 1. The loop reads imageIds[0..59], so that array needs at least 60 entries.
		for(int i=0;i<60;i++){
			listItem = new HashMap<String, Integer>();  
			listItem.put("image",  ExpressionData.imageIds[i]); 
			idGroup.add(listItem);  
			//1.判断是否已经存满30个表情
			//2.如果存满,则添加到一个页面，idGroup重置，否者继续
			if(i == 29 || i == 59){//每页30个表情
				GridView gridView = new GridView(context);  
				SimpleAdapter emotionAdapter = new SimpleAdapter(context, idGroup,  
						R.layout.item_expression, new String[] { "image" },  
						new int[] { R.id.ep_face});
				
				gridView.setAdapter(emotionAdapter);  	
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);  
				gridView.setNumColumns(6);  
				gridView.setPadding(20, 20, 20, 20);  
				gridView.setBackgroundColor(Color.rgb(214, 211, 214));  
				gridView.setHorizontalSpacing(1);  
				gridView.setVerticalSpacing(1);  
				gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,        
						LayoutParams.MATCH_PARENT));  
				gridView.setGravity(Gravity.CENTER);
				// The tag holds the page number: 29/30 is 0 and 59/30 is 1. The click listener
				// reads it back.
				gridView.setTag(i/(30));
				gridView.setOnItemClickListener(itemClick); 
				views.add(gridView);  
				// A new list is made for the next page instead of clearing the old one, because
				// the SimpleAdapter keeps a reference to the list it was given.
				idGroup = new ArrayList<HashMap<String, Integer>>();  
			}
		}
	}
	
	PagerAdapter mPagerAdapter = new PagerAdapter() {  
		@Override  
		public int getCount() {  
			return views.size();  
		}  
		@Override  
		public boolean isViewFromObject(View arg0, Object arg1) {  
			// Each page's GridView is returned as its own key, so matching is by identity.
			return arg0 == arg1;  
		}  
		@Override  
		public void destroyItem(ViewGroup container, int position, Object object) {  
			container.removeView(views.get(position));  
		}  
		@Override  
		public Object instantiateItem(ViewGroup container, int position) {  
			container.addView(views.get(position));  
			return views.get(position);  
		}
	};  
	
	private OnItemClickListener itemClick = new OnItemClickListener(){
		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int pageIndex = (Integer)parent.getTag();  
			// For example, position 4 on page 1 gives 1*30+4 = 34, the same index in imageIds and
			// imageTags.
			int index = pageIndex*30 + position;  
			String tag = ExpressionData.imageTags[index];  
			selectListener.onSelect(ExpressionData.imageIds[index],tag);
			dismiss();
		}
		
	};
	
	public interface onSelectListener{
		
		void onSelect(int resId,String tag);

	}

}
