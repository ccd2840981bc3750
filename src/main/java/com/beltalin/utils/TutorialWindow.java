/*
 * Holds one hint's header, description and active flag, which Tutorial loads and saves.
 */
package com.beltalin.utils;

import android.content.Context;
import android.view.View;

import com.zalvonor.oreminer.MainActivity;

public class TutorialWindow
{
    public boolean active = true;

	public String header;
	public String description;
    private Context context;
	
	public TutorialWindow(String header, String description)
	{
		this.header = header;
		this.description = description;
        context = MainActivity.activity;
	}

    /**
     * Both parameters are ignored; only the description appears, in Tutorial's shared layout.
     */
    @Deprecated
	public void show(View anchorView, int yPosition)
	{
            Tutorial.showOrc(description, Tutorial.DEFAULT_TIMEOUT);
	}
}
