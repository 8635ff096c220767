/*
 * Shows the static terms layout inside Base; it holds no state or logic.
 */
package com.solnelix.android.ui;

import android.os.Bundle;

import com.cherrytechs.hongjiu.R;

public class Terms extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiaokuan);
	}
}
