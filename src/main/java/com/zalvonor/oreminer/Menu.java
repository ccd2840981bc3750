package com.zalvonor.oreminer;

import android.widget.LinearLayout;

/**
 * This abstract class needs to be implemented in order to work with the
 * MenuLayout class.
 * The getView method needs to return a fully populated and constructed layout
 * in order to show the object on
 * the menu screen.
 */

public abstract class Menu {
	public abstract LinearLayout getView();
}
