/*
 * Backs a list of order rows, each a Comment held in a CommentResultList that this adapter owns
 * and that grows through addList, empties through clear and shrinks through removeItem. getView
 * binds each row's text, picture and product click, which opens NoteWineActivity with the order's
 * note, and wires three action buttons that send a new status through AppService.updateComment.
 * When a call succeeds, its callback writes the status the server returned into the same Comment
 * and calls notifyDataSetChanged. The next bind then picks button visibility from that status and
 * from AppContext.isAdmin. addList, clear and removeItem do not notify, so callers must call
 * notifyDataSetChanged after using them.
 */
package com.solnelix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppContext;
import com.solnelix.android.entity.Comment;
import com.solnelix.android.entity.CommentResult;
import com.solnelix.android.entity.CommentResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.NoteWineActivity;
import com.solnelix.android.utils.DateUtil;
import com.solnelix.android.utils.DensityUtil;
import com.solnelix.android.utils.NetImageTools;

import java.math.BigDecimal;

public class OrdersAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private CommentResultList mCommentResultList;
	
	/**
	 * Leaves every field null; only the Context constructor creates the list that getCount,
	 * getItem and the mutators read.
	 */
	public OrdersAdapter(){
		
	}
	
	public OrdersAdapter(Context context){
		mContext=context;
		mLayoutInflater=LayoutInflater.from(context);
		mCommentResultList=new CommentResultList();
	}
	
	/**
	 * Appends the new results after the current ones, without replacing anything or dropping
	 * duplicates, so paging can call this once per loaded page.
	 */
	public void addList(CommentResultList commentResultList){
		mCommentResultList.getResults().addAll(commentResultList.getResults());
	}
	
	@Override
	public int getCount() {
		return mCommentResultList.getResults().size();
	}

	@Override
	public Comment getItem(int position) {
		return mCommentResultList.getResults().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are removed or cleared ahead
		// of a row.
		return position;
	}
	public Context getmContext() {
		return mContext;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		// A view is inflated and its children looked up only once; recycled views get their cached
		// holder back from the tag.
		if (convertView == null) {
			v = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.t_item_orders, null);
			v.imgIcon = (ImageView) convertView.findViewById(R.id.image);
			v.tvAddress = (TextView) convertView.findViewById(R.id.address);
			v.tvContactName = (TextView) convertView.findViewById(R.id.contactName);
			v.tvName = (TextView) convertView.findViewById(R.id.name);
			v.tvPrice =(TextView) convertView.findViewById(R.id.price);
			v.tvAllPrice =(TextView) convertView.findViewById(R.id.allprice);
			v.tvNum = (TextView) convertView.findViewById(R.id.contactNum);
			v.tvTel = (TextView) convertView.findViewById(R.id.contactTel);
			v.querenfahuo=(Button) convertView.findViewById(R.id.querenfahuo);
			v.querenshouhuo=(Button) convertView.findViewById(R.id.querenshouhuo);
			v.quxiao=(Button) convertView.findViewById(R.id.quxiaodingdan);
			v.tvStatus = (TextView) convertView.findViewById(R.id.status);
			v.tvTime = (TextView) convertView.findViewById(R.id.time);
			v.product = convertView.findViewById(R.id.product);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		final Comment order  = getItem(position);
		// The picture is requested at 48dp square in pixels, for example 96 px at density 2, with
		// ic_user shown as the placeholder.
		NetImageTools.getInstance().setImage(
				v.imgIcon
				, R.drawable.ic_user, NetImageTools.getRealUrl(order.getNote().getPicture(1, DensityUtil.dip2px(mContext, 48), DensityUtil.dip2px(mContext, 48),60, null,1)));
		// All listeners are set again on every bind because convertView is recycled, and each
		// closure captures this position's order. A listener left over from an earlier bind would
		// update another row's order.
		v.product.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(mContext,NoteWineActivity.class);
				intent.putExtra("data", order.getNote());
				mContext.startActivity(intent);
			}
		});
		v.tvTel.setText(order.getTel());
		v.tvAddress.setText(order.getContent());
		v.tvContactName.setText(order.getName());
		v.tvName.setText(order.getNote().getType());
		v.tvPrice.setText("￥"+order.getPrice());
		v.tvNum.setText("共 "+order.getCount()+" 件商品");
		v.tvTime.setText(DateUtil.dateToString(order.getTime()));
		// Total is the price times the parsed count. For example, price 99.5 and count "3" give
		// 298.5. If the count is not an integer string, the catch shows the note's language value
		// followed by " X count" instead.
		try{
			v.tvAllPrice.setText("￥"+BigDecimal.valueOf(order.getPrice()).multiply(BigDecimal.valueOf(Integer.parseInt(order.getCount()))));
		}catch(Exception e){
			v.tvAllPrice.setText("￥"+order.getNote().getLanguage()+" X "+order.getCount());
		}
		v.querenfahuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				  // Sets the order to "ing". On success, the status the server returns is written
				  // into the order bound to this row, and the list is redrawn.
				  AppService.getInstance(mContext).updateComment(order.getId(),"ing" ,
				  						new ServiceFinished<CommentResult>(mContext,true) {
											
											@Override
											public void onSuccess(CommentResult object) {
												super.onSuccess(object);
												order.setStatus(object.getResults().getStatus());
												notifyDataSetChanged();
											}
										});
			}
		});
		// querenshouhuo sends "finished"; its callback updates the row the same way as the one
		// above.
		v.querenshouhuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				  AppService.getInstance(mContext).updateComment(order.getId(),"finished" ,
				  						new ServiceFinished<CommentResult>(mContext,true) {
											
											@Override
											public void onSuccess(CommentResult object) {
												super.onSuccess(object);
												order.setStatus(object.getResults().getStatus());
												notifyDataSetChanged();
											}
										});
			}
		});
		// quxiao sends "cancel". Once the list redraws, the cancel branch below hides all three
		// buttons for this row.
		v.quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				  AppService.getInstance(mContext).updateComment(order.getId(),"cancel" ,
				  						new ServiceFinished<CommentResult>(mContext,true) {
											
											@Override
											public void onSuccess(CommentResult object) {
												super.onSuccess(object);
												order.setStatus(object.getResults().getStatus());
												notifyDataSetChanged();
											}
										});
			}
		});
		// Button visibility follows the status and the role. On "wait", admins see querenfahuo and
		// quxiao, while others see only quxiao. On "ing", admins see only quxiao and others only
		// querenshouhuo. On "finished" and "cancel", no button shows. For example, a non-admin
		// taps querenshouhuo on an "ing" row, the server returns "finished", and the redraw hides
		// every button.
		if(order.getStatus().equals("wait")){
			v.tvStatus.setText("等待发货");
			// isAdmin is checked on each bind, so a role change shows up at the next redraw.
			if(AppContext.isAdmin(mContext)){
				v.querenfahuo.setVisibility(View.VISIBLE);
				v.querenshouhuo.setVisibility(View.GONE);
				v.quxiao.setVisibility(View.VISIBLE);
			}else{
				v.querenfahuo.setVisibility(View.GONE);
				v.querenshouhuo.setVisibility(View.GONE);
				v.quxiao.setVisibility(View.VISIBLE);
			}
		}else if(order.getStatus().equals("finished")){
			v.tvStatus.setText("订单已完成");
			v.querenfahuo.setVisibility(View.GONE);
			v.querenshouhuo.setVisibility(View.GONE);
			v.quxiao.setVisibility(View.GONE);
		}else if(order.getStatus().equals("ing")){
			v.tvStatus.setText("正在路上");
			if(AppContext.isAdmin(mContext)){
				v.querenfahuo.setVisibility(View.GONE);
				v.querenshouhuo.setVisibility(View.GONE);
				v.quxiao.setVisibility(View.VISIBLE);
			}else{
				v.querenfahuo.setVisibility(View.GONE);
				v.querenshouhuo.setVisibility(View.VISIBLE);
				v.quxiao.setVisibility(View.GONE);
			}
		}else if(order.getStatus().equals("cancel")){
			v.tvStatus.setText("订单已取消");
			v.querenfahuo.setVisibility(View.GONE);
			v.querenshouhuo.setVisibility(View.GONE);
			v.quxiao.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the view's tag, so a recycled row needs no further lookups.
	 */
	class ViewHolder {
		TextView tvPrice,tvAllPrice,tvName, tvNum, tvTime, tvAddress, tvContactName,
				tvTel,tvStatus;
		Button 	querenfahuo,querenshouhuo,quxiao;
		ImageView  imgIcon;
		View product;
	}

	public void clear() {
		mCommentResultList.getResults().clear();
	}

	/**
	 * Removes the first element equal to the given order, or nothing if none matches; the caller
	 * must notify.
	 */
	public void removeItem(Comment order) {
		mCommentResultList.getResults().remove(order);
	}

	public void setSimpleOnItemClickListener(AbsListView listview) {
		// The long-click listener is installed only for admins, and it returns false so the long
		// press is left unconsumed.
		if (AppContext.isAdmin(mContext)) {
			listview
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> adapter,
								View view, int position, long id) {
							return false;
						}
					});
		}
	}
}
