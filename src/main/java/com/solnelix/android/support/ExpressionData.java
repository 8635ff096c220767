package com.solnelix.android.support;

import com.cherrytechs.hongjiu.R;

/** The emoticons: drawable ids and the text tags that stand for them in a text. */
public class ExpressionData {

	public static final int[] imageIds = {
			R.drawable.face_00, R.drawable.face_01, R.drawable.face_02, R.drawable.face_03,
			R.drawable.face_04, R.drawable.face_05, R.drawable.face_06, R.drawable.face_07,
			R.drawable.face_08, R.drawable.face_09, R.drawable.face_10, R.drawable.face_11,
			R.drawable.face_12, R.drawable.face_13, R.drawable.face_14, R.drawable.face_15,
			R.drawable.face_16, R.drawable.face_17, R.drawable.face_18, R.drawable.face_19,
			R.drawable.face_20, R.drawable.face_21, R.drawable.face_22, R.drawable.face_23,
			R.drawable.face_24, R.drawable.face_25, R.drawable.face_26, R.drawable.face_27,
			R.drawable.face_28, R.drawable.face_29, R.drawable.face_30, R.drawable.face_31,
			R.drawable.face_32, R.drawable.face_33, R.drawable.face_34, R.drawable.face_35,
			R.drawable.face_36, R.drawable.face_37, R.drawable.face_38, R.drawable.face_39,
			R.drawable.face_40, R.drawable.face_41, R.drawable.face_42, R.drawable.face_43,
			R.drawable.face_44, R.drawable.face_45, R.drawable.face_46, R.drawable.face_47,
			R.drawable.face_48, R.drawable.face_49, R.drawable.face_50, R.drawable.face_51,
			R.drawable.face_52, R.drawable.face_53, R.drawable.face_54, R.drawable.face_55,
			R.drawable.face_56, R.drawable.face_57, R.drawable.face_58, R.drawable.face_59 };

	public static final String[] imageTags = new String[imageIds.length];

	static {
		for (int i = 0; i < imageTags.length; i++) {
			imageTags[i] = (i < 10 ? "[f0" : "[f") + i + "]";
		}
	}
}
