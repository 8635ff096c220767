/*
 * Holds two fixed arrays of drawable resource ids, in order. MENU_ICON has eight entries, its last
 * three the same image, and MENU_ICON2 has five.
 */
package com.solnelix.android.ui;

import com.cherrytechs.hongjiu.R;

public class Icon {
    public static final int[] MENU_ICON = {R.drawable.ic_nav_01,
            R.drawable.letter, R.drawable.ic_nav_03,
            R.drawable.ic_nav_04, R.drawable.ic_nav_06,
            R.drawable.ic_nav_07,R.drawable.ic_nav_07,R.drawable.ic_nav_07};

    public static final int[] MENU_ICON2 = {R.drawable.ic_nav_07,
            R.drawable.ic_nav_01, R.drawable.ic_nav_01,
            R.drawable.ic_nav_01, R.drawable.ic_nav_01};

}
