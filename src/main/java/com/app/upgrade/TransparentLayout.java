/*
 * A RelativeLayout that sets its own layout params to fill its parent in both directions and
 * paints a fully transparent background, since the color's alpha is 0.
 */
package com.app.upgrade;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 透明的蒙层
 */
public class TransparentLayout extends RelativeLayout{

	public TransparentLayout(Context context) {
		super(context);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0,0);
		params.height = LayoutParams.MATCH_PARENT;
		params.width = LayoutParams.MATCH_PARENT;
		this.setLayoutParams(params);

		this.setBackgroundColor(0x00000000);
	}

}
