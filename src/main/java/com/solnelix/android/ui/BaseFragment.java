package com.solnelix.android.ui;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments; adds no behaviour.
 */
public class BaseFragment extends Fragment {
}
