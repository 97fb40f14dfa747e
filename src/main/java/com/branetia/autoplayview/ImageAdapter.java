/*
 * Feeds a Gallery one full-size image per article in the list, taking each article's imageURL
 * through AsyncImageLoader. The loader either hands back a drawable at once or returns null, in
 * which case default_top is set and the ImageCallbackImpl bound to this ImageView is left to fill
 * it later.
 */
package com.branetia.autoplayview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.branetia.bean.ArticleBean;
import com.branetia.net.AsyncImageLoader;
import com.branetia.net.ImageCallbackImpl;

import jalratec.clientReader.R;

import java.util.List;

/*
 * 头条图片的adapter
 * */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<ArticleBean> data;

	public ImageAdapter(Context context, List<ArticleBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as it is; only a newly made ImageView gets the
		// stretch-to-fit scale type and the match-parent Gallery layout.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		// The placeholder shows until the image arrives.
		Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(context,
				data.get(position).getImageURL(), new ImageCallbackImpl(iv));
		if (drawable == null) {
			iv.setImageResource(R.drawable.default_top);
		} else {
			iv.setImageDrawable(drawable);
		}
		return iv;
	}
}
