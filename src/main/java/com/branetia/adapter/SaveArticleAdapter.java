/*
 * Lists saved ArticleBean items with image, title and summary. In delete state it adds a per-row
 * check mark that mirrors each item's isDel flag. Image loading matches ArticleCateAdapter: the
 * shared AsyncImageLoader, a URL tag on the ImageView, and the default_list picture when nothing
 * is loaded.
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

public class SaveArticleAdapter extends BaseAdapter{
	
	private List<ArticleBean> data;
	private LayoutInflater layoutInflater;
	private Context context;
	private ListView listview;
	private AsyncImageLoader imageLoader;
	/**
	 * Off by default, so rows start without check marks.
	 */
	private boolean isDelState = false;
	
	public SaveArticleAdapter(Context context, List<ArticleBean> data, ListView listView) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.listview = listView;
		imageLoader = AsyncImageLoader.getInstance();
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
		// Position doubles as id, so ids are not stable across removals from data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.save_article_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.imageview_save_article_cate_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.textview_save_article_cate_item_title);
			holder.summary = (TextView) convertView.findViewById(R.id.textview_save_article_cate_item_abstract);
			holder.del = (ImageView) convertView.findViewById(R.id.imagebtn_save_article_cate_item_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ArticleBean a = data.get(position);
		// The URL tag lets the callback below find this row only while it still shows that image.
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
		// A non-null return is used directly. Otherwise the default picture stays until the
		// callback replaces it.
		if (drawable == null) {
			holder.img.setImageResource(R.drawable.default_list);
		} else {
			holder.img.setImageDrawable(drawable);
		}
		
		holder.title.setText(a.getTitle());
		holder.summary.setText(a.getSummary());
		
		// The check image only reads isDel, and nothing in this adapter changes that flag.
		if(!isDelState){
			holder.del.setVisibility(View.GONE);
		}else{
			holder.del.setVisibility(View.VISIBLE);
			if(a.isDel()){
				holder.del.setImageResource(R.drawable.check_ios);
			}else{
				holder.del.setImageResource(R.drawable.uncheck_ios);
			}
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageView img;
		TextView title;
		TextView summary;
		ImageView del;
	}

	/**
	 * Unlike CategoryAdapter.showDel, this does not redraw. Call notifyDataSetChanged afterwards
	 * for visible rows to show or hide their check marks.
	 */
	public void setDelState(boolean isDelState) {
		this.isDelState = isDelState;
	}

	public boolean isDelState() {
		return isDelState;
	}

}
