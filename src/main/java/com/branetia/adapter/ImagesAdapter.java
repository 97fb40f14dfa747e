package com.branetia.adapter;

import android.view.View;

import java.util.List;

/**
 * The image viewer's pages; the same paging as the article detail.
 */
public class ImagesAdapter extends ArticleDetailAdapter {

	public ImagesAdapter(List<View> views) {
		super(views);
	}
}
