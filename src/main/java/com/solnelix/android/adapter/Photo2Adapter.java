/*
 * Shows an array of image URLs as tiles, one per entry, each loaded through NetImageTools with
 * ic_user as the placeholder. The tile layout is chosen from the total count when a view is first
 * inflated. remove builds a shorter array, and the caller must notify the view afterwards.
 */
package com.solnelix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.utils.NetImageTools;

public class Photo2Adapter extends BaseAdapter {

	private String[] src;
	private Context context;

	public Photo2Adapter(Context context, String[] src) {
		this.src = src;
		this.context = context;
	}

	@Override
	public String getItem(int position) {
		return src[position];
	}

	@Override
	public int getCount() {
		return src != null ? src.length : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			// 1 image uses item_photo2_1, 2 use _2, 3 to 4 use _3, and 0 or 5 and up use _4. A
			// recycled view keeps the layout it was inflated with.
			if (getCount() == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_photo2_1, null);
			} else if (getCount() > 1 && getCount() <= 2) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_photo2_2, null);
			} else if (getCount() > 2 && getCount() <= 4) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_photo2_3, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_photo2_4, null);
			}
			imageView = (ImageView) convertView.findViewById(R.id.image);
			// The tag holds the ImageView itself, with no separate holder class.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		NetImageTools.getInstance().setImage(imageView, R.drawable.ic_user,
				src[position]);
		return convertView;
	}

	public void remove(int position) {
		// Copies every entry except the one at position, shifting later ones down by one. For
		// example, [a, b, c] with position 1 becomes [a, c].
		String[] temps = new String[src.length - 1];
		for (int i = 0; i < temps.length; i++) {
			if (i < position) {
				temps[i] = src[i];
			} else {
				temps[i] = src[i + 1];
			}
		}
		src = temps;
	}

}
