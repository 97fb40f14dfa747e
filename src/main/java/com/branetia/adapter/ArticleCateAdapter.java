/*
 * Binds a list of ArticleBean items to rows of the article_cate_item layout, each showing an
 * image, a title and a summary. Rows are recycled through ViewHolder tags, and images come from
 * the shared AsyncImageLoader. A drawable returned at once is set directly. Otherwise the
 * default_list picture shows, and the callback later finds the row in the ListView by its image
 * URL tag.
 */
package com.branetia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branetia.bean.ArticleBean;
import com.branetia.net.AsyncImageLoader;

import jalratec.clientReader.R;

import java.util.List;

/*
 * 分类列表的adapter
 * */
public class ArticleCateAdapter extends BaseAdapter {
	private List<ArticleBean> data;
	private LayoutInflater layoutInflater;
	private Context context;
	private AsyncImageLoader imageLoader;
	/**
	 * Searched by tag in the image callback, so it must be the ListView that shows these rows.
	 */
	private ListView listview;

	public ArticleCateAdapter(Context context, List<ArticleBean> data, ListView listview) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.listview = listview;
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
		// The id is the position itself, so ids shift when items are added to or removed from
		// data.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.article_cate_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.imageview_article_cate_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.textview_article_cate_item_title);
			holder.summary = (TextView) convertView.findViewById(R.id.textview_article_cate_item_abstract);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ArticleBean a = data.get(position);
		// The tag ties this ImageView to the URL it now shows. A recycled row gets a new tag, so a
		// late callback for the old URL no longer finds it.
		holder.img.setTag(a.getImageURL());
		Drawable drawable = imageLoader.loadDrawable(context, a.getImageURL(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView iv = (ImageView) listview.findViewWithTag(imageUrl);
						if (iv != null) {
							if (imageDrawable != null) {
								iv.setImageDrawable(imageDrawable);
							} else {
								iv.setImageResource(R.drawable.default_list);
							}
						}
					}
				});
		if (drawable == null) {
			holder.img.setImageResource(R.drawable.default_list);
		} else {
			holder.img.setImageDrawable(drawable);
		}
		
		holder.title.setText(a.getTitle());
		holder.summary.setText(a.getSummary());

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView summary;
	}

}
