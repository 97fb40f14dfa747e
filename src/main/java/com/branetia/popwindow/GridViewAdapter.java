/*
 * Adapts a MenuItemData to a GridView of share items: each cell is inflated from menu_item and
 * filled with the icon and name at its position, and getItem gives that name.
 */
package com.branetia.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jalratec.clientReader.R;

/*
 * 分享菜单的adapter
 * */
public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private MenuItemData data;

	public GridViewAdapter(Context context, MenuItemData data) {
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.getCount();
	}

	@Override
	public Object getItem(int position) {
		return data.getName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are refilled on every call, so the icon and the name are both reset.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.menu_item, null);
		}
		((ImageView) convertView.findViewById(R.id.imageview)).setImageDrawable(data.getImage(position));
		((TextView) convertView.findViewById(R.id.textview)).setText(data.getName(position));
		return convertView;
	}
}
