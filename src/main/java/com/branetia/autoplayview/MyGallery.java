package com.branetia.autoplayview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that remembers being touched, so the auto play goes on from where the finger left it.
 */
public class MyGallery extends Gallery {
	private boolean touched;

	public MyGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touched = true;
		return super.onTouchEvent(event);
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}
}
