/*
 * Shows a short toast: the points label, a space, then sign and point, as "+5".
 */
package com.solnelix.android.ui;

import android.content.Context;
import android.widget.Toast;

import com.cherrytechs.hongjiu.R;

public class PointToast {
	public static void toast(Context context,int point,String sign){
		Toast.makeText(context, context.getString(R.string.points)+" "+sign+point, Toast.LENGTH_SHORT).show();
	}
}
