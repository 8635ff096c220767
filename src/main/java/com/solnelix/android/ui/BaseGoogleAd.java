package com.solnelix.android.ui;

/**
 * Adds no behaviour over Base, like GoogleAdFragment over BaseFragment.
 */
public class BaseGoogleAd extends Base {
}
