/*
 * Adds nothing to BaseFragment; its onViewCreated only passes through to the superclass.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.view.View;

public class GoogleAdFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
