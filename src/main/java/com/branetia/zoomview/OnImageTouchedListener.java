/*
 * Callback contract with one no-argument method, called when an image is touched.
 */
package com.branetia.zoomview;

/**
 * 图片被点击事件监听类
 */
public interface OnImageTouchedListener {
	public void onImageTouched();
}
