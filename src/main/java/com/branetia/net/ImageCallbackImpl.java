/*
 * Adapts the loader callback to a single ImageView, ignoring null drawables so the view keeps its
 * current image.
 */
package com.branetia.net;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageCallbackImpl implements AsyncImageLoader.ImageCallback {
	private ImageView imgView;

	public ImageCallbackImpl(ImageView pImgView) {
		imgView = pImgView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		if (imageDrawable != null) {
			imgView.setImageDrawable(imageDrawable);
		}
	}
}
