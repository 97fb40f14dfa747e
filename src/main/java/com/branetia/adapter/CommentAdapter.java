/*
 * Binds CommentBean items to rows showing an avatar, user name, comment text and a time text from
 * DateUtil. Avatars load through the shared AsyncImageLoader. The row's tag combines URL and
 * position, and a missing image leaves the view empty instead of showing a default picture.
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

import com.branetia.bean.CommentBean;
import com.branetia.net.AsyncImageLoader;
import com.branetia.util.DateUtil;

import jalratec.clientReader.R;

import java.util.List;

/*
 * 评论列表的adapter
 * */
public class CommentAdapter extends BaseAdapter {
	private List<CommentBean> data;
	private LayoutInflater layoutInflater;
	private Context context;
	private ListView listview;
	private AsyncImageLoader imageLoader;

	public CommentAdapter(Context context, List<CommentBean> data,
			ListView listView) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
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

	/**
	 * position is final because the image callback uses it to rebuild the tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.comment_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.imageview_comment_item_img);
			holder.username = (TextView) convertView
					.findViewById(R.id.textview_comment_item_username);
			holder.content = (TextView) convertView
					.findViewById(R.id.textview_comment_item_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.textview_comment_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentBean c = data.get(position);
		// For URL a.png at position 3 the tag is a.png_3, so the callback only finds the row still
		// bound to that comment, even when several comments share one avatar URL.
		holder.img.setTag(c.getImageURL() + "_" + position);
		Drawable drawable = imageLoader.loadDrawable(context, c.getImageURL(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView iv = (ImageView) listview
								.findViewWithTag(imageUrl + "_" + position);
						System.out.println(imageDrawable + "---" + iv);
						if (iv != null) {
							if (imageDrawable != null) {
								iv.setImageDrawable(imageDrawable);
							} else {
								// A null drawable clears the image rather than showing a default.
								iv.setImageBitmap(null);
							}
						}
					}
				});
		if (drawable == null) {
			// Clears any avatar left over from a recycled row.
			holder.img.setImageBitmap(null);
		} else {
			holder.img.setImageDrawable(drawable);
		}

		holder.username.setText(c.getUserName());
		holder.content.setText(c.getContent());
		// The time text is built by DateUtil from the creation time and the context.
		holder.time.setText(DateUtil.getTimeDifferent(c.getCreateTime(),context));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView username;
		TextView content;
		TextView time;
	}

}
