package com.branetia.popwindow;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;

/**
 * The share grid's items: item i shows name i and the level-i icon of the level list.
 */
public class MenuItemData {
	private LevelListDrawable images;
	private String[] names;
	private int count;

	public MenuItemData(LevelListDrawable images, String[] names, int count) {
		this.images = images;
		this.names = names;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public String getName(int position) {
		return names[position];
	}

	public Drawable getImage(int position) {
		images.setLevel(position);
		return images.getCurrent();
	}
}
