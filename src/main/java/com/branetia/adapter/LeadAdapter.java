/*
 * Pages through a fixed set of five drawable images in a ViewPager, one per supplied ImageView.
 * Each page decodes its bitmap when instantiated and keeps it in a soft-reference cache keyed by
 * resource id. destroyItem removes the page, recycles that bitmap and clears its reference, so a
 * later visit decodes it again.
 */
package com.branetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jalratec.clientReader.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class LeadAdapter extends PagerAdapter {
	private List<View> views;
	private Context context;
	/**
	 * Indexed by page position, so views must hold no more than five entries.
	 */
	private final static int[] VIEWRESIDS = { R.drawable.l_01, R.drawable.l_02,
			R.drawable.l_03, R.drawable.l_04, R.drawable.l_05 };

	public LeadAdapter(Context context, List<View> views) {
		this.views = views;
		this.context = context;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		ImageView iv = (ImageView) views.get(position);
		Bitmap bmp = loadDrawable(VIEWRESIDS[position]);
		if (bmp != null) {
			System.out.println(bmp.getHeight() + ":" + bmp.getWidth());
		}
		iv.setImageBitmap(bmp);
		
		((ViewPager) view).addView(views.get(position), 0);
		System.out.println("add");
		return views.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));

		// The map entry stays after clearing, so loadDrawable sees a null referent and decodes
		// again.
		if (imageCache.containsKey(VIEWRESIDS[position])) {
			SoftReference<Bitmap> softReference = imageCache
					.get(VIEWRESIDS[position]);
			Bitmap bmp = softReference.get();
			if (bmp != null) {
				bmp.recycle();
				System.gc();
			}
			softReference.clear();
		}
		System.out.println("remove");
	}

	private HashMap<Integer, SoftReference<Bitmap>> imageCache = new HashMap<Integer, SoftReference<Bitmap>>();

	private Bitmap loadDrawable(final int resId) {
		Bitmap bitmap = null;
		// If in cache, return cached image
		if (imageCache.containsKey(resId)) {
			SoftReference<Bitmap> softReference = imageCache.get(resId);
			// The soft reference may already be cleared by the collector or by destroyItem. A null
			// falls through to a fresh decode.
			bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		// Any exception during decoding leaves bitmap null, which is then neither cached nor
		// shown.
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			System.out.println("height---->" + bitmap.getHeight());

		} catch (Exception e) {

		}

		// Put soft reference of the image into the cache
		if (bitmap != null) {
			imageCache.put(resId, new SoftReference<Bitmap>(bitmap));
		}

		return bitmap;
	}

}
