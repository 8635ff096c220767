/*
 * Adapts a list of Note entries to an AbsListView, building each row from a recycled holder with
 * the note's tag, type, optional picture and friendly time. The list lives in the shared
 * NoteResultList `datas`, which every accessor and mutator reads through getResults(), so it must
 * be set before any of them run. setSimpleListener adds, for admins only, a long-press menu whose
 * actions call AppService. On success each action removes the note locally and calls
 * notifyDataSetChanged so the list redraws.
 */
package com.solnelix.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppContext;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.Note2UpdateActivity;
import com.solnelix.android.utils.NetImageTools;
import com.solnelix.android.utils.StringUtils;

import java.util.List;

public class NoteAdapter2 extends BaseAdapter {

	/**
	 * Also used as the dialog theme base and the launch context for the edit screen, so it must be
	 * an Activity.
	 */
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Only the no-arg constructor leaves this null; the other constructor starts it empty.
	 */
	private NoteResultList datas;

	/**
	 * Leaves datas null; setDatas must be called before the adapter is used. The context is taken
	 * from the list at the first getView.
	 */
	public NoteAdapter2(){
		
	}
	
	public NoteAdapter2(Activity context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		datas = new NoteResultList();
	}
	
	public void addItems(List<Note> notes){
		datas.getResults().addAll(notes);
	}

	@Override
	public int getCount() {
		return datas.getResults().size();
	}

	@Override
	public Note getItem(int position) {
		return datas.getResults().get(position);
	}

	/**
	 * The id is the current position, so after a remove the following rows get new ids.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void remove(int position){
		datas.getResults().remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		if (mLayoutInflater == null) {
			// Built without a context: the list's own is taken.
			mContext = (Activity) parent.getContext();
			mLayoutInflater = LayoutInflater.from(mContext);
		}
		// Recycled rows reuse the holder stored in their tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			v = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.t_item_note3, null);
			v.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			v.tvName = (TextView) convertView.findViewById(R.id.name);
			v.tvTag = (TextView) convertView.findViewById(R.id.tag);
			v.tvDate = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}

		Note note = getItem(position);
		
		v.tvTag.setText(note.getTag());
		v.tvName.setText(note.getType());
		
		// getPicture() only decides whether to show the icon, while the URL comes from
		// getPictureOne(). A hidden icon is made visible again here because recycled rows may
		// carry GONE from an earlier note.
		if(note.getPicture() != null){
			String iconUrl = NetImageTools.getRealUrl(note.getPictureOne());
			NetImageTools.getInstance().setImage(v.imgIcon, R.drawable.ic_user, iconUrl, new NetImageTools.OnImageLoardFinished() {
				
				@Override
				public void onFinished(String url, View imageview, Bitmap bm) {
				}
			});
			v.imgIcon.setVisibility(View.VISIBLE);
		}else{
			v.imgIcon.setVisibility(View.GONE);
		}
		
		// Relies on mContext, which is already set by now even when the no-arg constructor was
		// used.
		v.tvDate.setText(StringUtils.friendly_time(mContext, note.getTime()));

		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
		TextView tvTag;
		TextView tvDate;
	}

	public void clear() {
		datas.getResults().clear();
	}

	public void removeItem(Note note) {
		datas.getResults().remove(note);
	}

	public NoteResultList getDatas() {
		return datas;
	}

	public void setDatas(NoteResultList datas) {
		this.datas = datas;
	}
	
	public void setSimpleListener(AbsListView listView){
		// Reads mContext, which is still null if the no-arg constructor was used and no row has
		// been drawn yet.
		if(AppContext.isAdmin(mContext)){
			// Admin-only moderation menu; the offered actions depend on the note's status
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
	
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
						long id) {
					final Note note = (Note)parent.getItemAtPosition(position);
					
					// The index of the tapped item is what the click handler below tests, together
					// with the status. Status "0": edit, reject, delete. Status "1": reject, pass,
					// delete. Any other status: edit, pass, delete.
					String[] itemStrings;
					if(note.getStatus().equals("0"))
						itemStrings = new String[]{"编辑","拒绝","删除"};
					else if(note.getStatus().equals("1"))
						itemStrings = new String[]{"拒绝","通过","删除"};
					else
						itemStrings = new String[]{"编辑","通过","删除"};
					
					
					new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom))
					.setItems(itemStrings, new DialogInterface.OnClickListener(){
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 2 is delete for every status and asks for confirmation before
							// calling the service.
							if(which == 2){
								new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom))
								.setMessage(mContext.getResources().getString(R.string.deleteNote))
								.setPositiveButton(R.string.ok, 
										new DialogInterface.OnClickListener(){
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										AppService.getInstance(mContext).deleteNote(note.getId(), 
												new ServiceFinished(){
	
													@Override
													public void onSuccess(
															Object object) {
														super.onSuccess(object);
														// Removes by the Note object rather than by the
														// long-pressed position, since positions may shift
														// while the request runs.
														removeItem(note);
														notifyDataSetChanged();
													}
	
													@Override
													public void onFinished() {
														// Dismisses the confirmation dialog whether or not
														// the delete succeeded.
														dialog.dismiss();
													}
												});
									}
								})
								.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener(){
	
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
								.show();
							}else if(which == 0 && (note.getStatus().equals("0") || note.getStatus().equals("2"))){
								Intent mIntent = new Intent(mContext,Note2UpdateActivity.class);
								mIntent.putExtra("data", note);
								mContext.startActivity(mIntent);
							}else if((which == 0 && note.getStatus().equals("1")) || (which == 1 && note.getStatus().equals("0"))){
								AppService.getInstance(mContext).nopassNote(note.getId(),
										new ServiceFinished(mContext,true){
	
											@Override
											public void onSuccess(Object object) {
												super.onSuccess(object);
												removeItem(note);
												notifyDataSetChanged();
											}
										});
							}else if((which == 1 && !note.getStatus().equals("0"))){
								AppService.getInstance(mContext).passNote(note.getId(),
										new ServiceFinished(mContext,true){
	
											@Override
											public void onSuccess(Object object) {
												super.onSuccess(object);
												removeItem(note);
												notifyDataSetChanged();
											}
										});
							}
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.setCancelable(true)
					.show();
					
					return true;
				}			
			});
		}
	}
	
	/**
	 * Declared here but not referenced by this adapter.
	 */
	public interface CommentListener{
		void onCommentClick(String id, int position);
	}
}
