package com.cysatro.controlCenter.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the camera screen (activity_camera); adds nothing to ViewPager yet.
 */
public class ECViewPager extends ViewPager {

	public ECViewPager(Context context) {
		super(context);
	}

	public ECViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
