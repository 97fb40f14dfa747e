/*
 * Shows every CategoryBean with its name, info text and a marker image, without any image loading.
 * The marker background is set_cate_select when the item's status is 2 or its save flag is 1, and
 * set_cate_add otherwise.
 */
package com.branetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetia.bean.CategoryBean;

import jalratec.clientReader.R;

import java.util.List;

/*
 * 设置---分类列表的adapter
 * */
public class SetCategoryAdapter extends BaseAdapter {
	/**
	 * Held directly, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<CategoryBean> data;
	private LayoutInflater layoutInflater;

	public SetCategoryAdapter(Context context, List<CategoryBean> data) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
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
			convertView = layoutInflater.inflate(R.layout.set_cate_item, null);
			holder.select = (ImageView) convertView
					.findViewById(R.id.imageview_set_cate_item_select);
			holder.name = (TextView) convertView
					.findViewById(R.id.textview_set_cate_item_name);
			holder.info = (TextView) convertView
					.findViewById(R.id.textview_set_cate_item_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryBean c = data.get(position);
		holder.name.setText(c.getCategoryName());
		holder.info.setText(c.getCategoryInfo());
		// Either condition marks the row as selected. The same status 2 also hides the delete
		// button in CategoryAdapter.
		if (c.getStatus() == 2 || c.getSaveFlag() == 1) {
			// The marker is set as background, not image, so any src in the layout stays drawn
			// over it.
			holder.select.setBackgroundResource(R.drawable.set_cate_select);
		} else {
			holder.select.setBackgroundResource(R.drawable.set_cate_add);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView select;
		TextView name;
		TextView info;
	}

}
