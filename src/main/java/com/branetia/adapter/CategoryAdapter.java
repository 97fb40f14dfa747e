/*
 * Shows CategoryBean items as image banners sized from the screen width, with a NEW marker when
 * getArticleNew is above zero and an optional delete button. Display metrics are read once in the
 * constructor, so the context must be an Activity. Images load through the shared AsyncImageLoader
 * and are matched back to rows by URL tag in the ListView. showDel switches delete mode and
 * redraws, and clicks go to the registered OnItemDelClickListener with the row position.
 */
package com.branetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetia.bean.CategoryBean;
import com.branetia.net.AsyncImageLoader;

import jalratec.clientReader.R;

import java.util.List;

/*
 * 分类的adapter
 * */
public class CategoryAdapter extends BaseAdapter {

	// 中间变量
	private float ratio;
	/**
	 * Screen density truncated to an int, so 1.5 becomes 1 and 0.75 becomes 0 in the size math
	 * below.
	 */
	private int density;
	private int sw;

	private List<CategoryBean> data;
	private LayoutInflater layoutInflater;
	private Context context;
	private AsyncImageLoader imageLoader;
	private boolean showDel;
	private ListView listview;
	private OnItemDelClickListener delListener;

	public CategoryAdapter(Context context, List<CategoryBean> data,
			ListView listView) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		imageLoader = AsyncImageLoader.getInstance();
		this.context = context;

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		this.density = (int) metric.density;
		this.sw = metric.widthPixels;
		// Share of the inner width used for the image height.
		this.ratio = 0.24f;
		this.listview = listView;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.category_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.imageview_category_item_img);
			holder.newSum = (TextView) convertView
					.findViewById(R.id.textview_category_item_newSum);
			holder.del = (ImageButton) convertView
					.findViewById(R.id.imagebtn_cate_item_del);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
			// Worked example with sw 1080 and density 3: width is 1080 - 30 = 1050, and height is
			// (1050 - 48) * 0.24 + 54, about 294 pixels after truncation.
			lp.width = sw - 5 * density * 2;
			lp.height = (int) ((sw - 5 * density * 2 - 8 * 2 * density) * ratio + 9 * 2
					* density);
			holder.img.setLayoutParams(lp);
			
			// With the same numbers, top padding is (1050 * 0.24 + 6) / 6 = 43, and right padding
			// is 1050 / 12.0 = 87.5, truncated to 87. These sizes are set only on first inflation,
			// and recycled rows keep them.
			holder.newSum.setPadding(
					0,
					(int) ((sw - 5 * density * 2) * ratio + 2 * density) / 6,
					(int) ((sw - 5 * density * 2) / 12.0), 0);
			holder.img.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryBean c = data.get(position);
		holder.img.setTag(c.getImageURL());

		Drawable drawable = imageLoader.loadDrawable(context,
				c.getImageURL(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView iv = (ImageView) listview
								.findViewWithTag(imageUrl);
						if (iv != null) {
							if (imageDrawable != null) {
								iv.setImageDrawable(imageDrawable);
							} else {
								iv.setImageResource(R.drawable.default_cate);
							}
						}
					}
				});
		if (drawable == null) {
			holder.img.setImageResource(R.drawable.default_cate);
		} else {
			holder.img.setImageDrawable(drawable);
		}

		if (c.getArticleNew() > 0) {
			holder.newSum.setText("NEW");
		} else {
			holder.newSum.setText(null);
		}
		
		if (showDel) {
			// Items with status 2 never get a delete button, even in delete mode.
			if (c.getStatus() == 2) {
				holder.del.setVisibility(View.GONE);
			} else {
				holder.del.setVisibility(View.VISIBLE);
				// Copied to a final local so the listener reports the position this row had when
				// bound. Rebinding the row replaces the listener.
				final int which = position;
				holder.del.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (delListener != null) {
							delListener.onDel(which);
						}
					}
				});
				// Keeps the button from taking focus so the row itself stays clickable in the
				// ListView.
				holder.del.setFocusable(false);
			}
		} else {
			holder.del.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Redraws all rows so the delete buttons appear or hide at once.
	 */
	public void showDel(boolean show) {
		this.showDel = show;
		this.notifyDataSetChanged();
	}

	public boolean isShowDel() {
		return this.showDel;
	}

	class ViewHolder {
		ImageView img;
		ImageButton del;
		TextView newSum;
	}

	public void setOnItemDelClickListener(OnItemDelClickListener listener) {
		this.delListener = listener;
	}

	public interface OnItemDelClickListener {
		void onDel(int position);
	}

}
