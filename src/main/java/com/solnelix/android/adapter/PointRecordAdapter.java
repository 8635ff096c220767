/*
 * Lists point records, each row showing a label for the record's kind, a time text and a signed
 * point value. The list passed to the first constructor is held by reference, so clear and
 * addItems change the caller's list too. The second constructor starts from an empty list of its
 * own. Neither clear nor addItems notifies the view, so callers must call notifyDataSetChanged.
 */
package com.solnelix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.entity.Pointrecord;
import com.solnelix.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PointRecordAdapter extends BaseAdapter {
	private Context context;
	private List<Pointrecord> datas;

	public PointRecordAdapter(Context context, List<Pointrecord> datas) {
		this.datas = datas;
		this.context = context;
	}
	public PointRecordAdapter(Context context) {
		this.datas =new ArrayList<Pointrecord>();
		this.context = context;
	}

	@Override
	public Pointrecord getItem(int position) {
		// Both getItem and getView index straight into datas, so the position must lie within the
		// current list size.
		return datas.get(position);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The row is inflated and its three text views looked up once; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_record, null);
			viewHolder = new ViewHolder();
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.tvValue = (TextView) convertView
					.findViewById(R.id.value);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Pointrecord pointRecord = datas.get(position);
		// Known pointType codes map to a string resource or fixed text. A null or unrecognised
		// code falls back to the record's own content. For example, "SIGNIN" shows
		// earn_free_points, while an unlisted code shows getContent().
		if (pointRecord.getPointType()!=null){
			if(pointRecord.getPointType().equals("BUY")){
				viewHolder.tvContent.setText(R.string.buyPoints);
			}else if(pointRecord.getPointType().equals("DOWNLOADAPP")){
				viewHolder.tvContent.setText(R.string.flurry_offers_title);
			}else if(pointRecord.getPointType().equals("ADD_OTHER")){
				viewHolder.tvContent.setText(R.string.other);
			}else if(pointRecord.getPointType().equals("POSTCOMMENT")){
				viewHolder.tvContent.setText(R.string.comments);
			}else if(pointRecord.getPointType().equals("POSTNOTE")){
				viewHolder.tvContent.setText(R.string.notifacation_follow_post);
			}else if(pointRecord.getPointType().equals("RATEAPP")){
				viewHolder.tvContent.setText(R.string.geiruanjiandafen);
			}else if(pointRecord.getPointType().equals("SIGNIN")){
				viewHolder.tvContent.setText(R.string.earn_free_points);
			}else if(pointRecord.getPointType().equals("ADS")){
				// "ADS" and "VIP" set fixed text instead of a string resource, so they show the
				// same words in every locale.
				viewHolder.tvContent.setText("click ads");
			}else if(pointRecord.getPointType().equals("ACOUNTUNLOCK")){
				viewHolder.tvContent.setText(R.string.unblock);
			}else if(pointRecord.getPointType().equals("DELETENOTE")){
				viewHolder.tvContent.setText(R.string.deleteNote);
			}else if(pointRecord.getPointType().equals("NOPASSNOTE")){
				viewHolder.tvContent.setText(R.string.shenhebutongguo);
			}else if(pointRecord.getPointType().equals("DELETECOMMENT")){
				// Joins the delete and comments strings with no separator between them.
				viewHolder.tvContent.setText(context.getString(R.string.delete)+context.getString(R.string.comments));
			}else if(pointRecord.getPointType().equals("GIVEGIFT")){
				viewHolder.tvContent.setText(context.getString(R.string.give_gift));
			}else if(pointRecord.getPointType().equals("SUB_OTHER")){
				viewHolder.tvContent.setText(context.getString(R.string.other));
			}else if(pointRecord.getPointType().equals("QIUBOHONGZHA")){
				viewHolder.tvContent.setText(context.getString(R.string.winkbomb_menu_option));
			}else if(pointRecord.getPointType().equals("VIP")){
				viewHolder.tvContent.setText("VIP");
			}else if(pointRecord.getPointType().equals("VIEWWHOLIKEME")){
				viewHolder.tvContent.setText(context.getString(R.string.likeuser));
			}else{
				viewHolder.tvContent.setText(pointRecord.getContent());
			}
		}else{
			viewHolder.tvContent.setText(pointRecord.getContent());
		}
		viewHolder.tvTime.setText(StringUtils.friendly_time(context,pointRecord.getTime()));
		// A type equal to 0 prefixes "+", and any other type prefixes "-". For example, point 20
		// shows "+20" for type 0 and "-20" for type 1.
		if(pointRecord.getType().equals(0)){
			viewHolder.tvValue.setText("+"+pointRecord.getPoint());
		}else{
			viewHolder.tvValue.setText("-"+pointRecord.getPoint());
		}
		return convertView;
	}

	/**
	 * Holds the three text views for one row, so rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {
		TextView tvContent, tvValue, tvTime;
	}

	public void clear(){
		datas.clear();
	}
	/**
	 * Appends after the existing records, keeping any duplicates, so loading another page adds to
	 * the end of the list.
	 */
	public void addItems(List<Pointrecord> results){
		datas.addAll(results);
		
	}
}
