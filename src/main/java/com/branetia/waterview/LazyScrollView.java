/*
 * Builds a ScrollView whose one child is a vertical layout holding a row of COLUMNS equal columns
 * with the footer below it. addDrawables inflates one item per article, sets its title and its
 * image from AsyncImageLoader with default_water_stream as the fallback, and drops it into a
 * column by its running number. Touches and scroll changes set the refreshing and loading flags,
 * which hold back further onRefresh and onLoad calls until the owner clears them.
 */
package com.branetia.waterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branetia.bean.ArticleBean;
import com.branetia.net.AsyncImageLoader;
import com.branetia.net.ImageCallbackImpl;

import jalratec.clientReader.R;

import java.util.List;

/**
 * Waterfall of image-and-title items (waterfall_item) in columns, with a footer (list_footview).
 * A pull down at the top calls onRefresh until onRefreshComplete; scrolling to the bottom calls
 * onLoad until loadComplete. Items are numbered in the order added since removeAllImages.
 */
public class LazyScrollView extends ScrollView {
	private static final int COLUMNS = 2;
	// How far a pull at the top must go, in dp.
	private static final int PULL_DISTANCE = 60;

	private LinearLayout content;
	private LinearLayout[] columns;
	private View footView;
	private TextView moreTextView;
	private ProgressBar moreProgressBar;
	/**
	 * Running number for the next item; it is the index handed to OnItemClickListener, and only
	 * removeAllImages resets it.
	 */
	private int count;
	// -1 unless the touch began at the top
	private float downY = -1;
	private boolean refreshing;
	private boolean loading;
	private OnRefreshListener refreshListener;
	private OnItemClickListener itemClickListener;

	public interface OnRefreshListener {
		public void onRefresh();

		public void onLoad();
	}

	public interface OnItemClickListener {
		public void onClick(int which);
	}

	public LazyScrollView(Context context) {
		super(context);
		init(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		columns = new LinearLayout[COLUMNS];
		for (int i = 0; i < COLUMNS; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row evenly between the columns.
			row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		footView = LayoutInflater.from(context).inflate(R.layout.list_footview, null);
		moreTextView = (TextView) footView.findViewById(R.id.text_view);
		moreProgressBar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		content.addView(row);
		content.addView(footView);
		addView(content);
	}

	/**
	 * Adds one item per article, in turn to each column.
	 */
	public void addDrawables(List<ArticleBean> articles) {
		for (ArticleBean a : articles) {
			View item = LayoutInflater.from(getContext()).inflate(R.layout.waterfall_item, null);
			ImageView img = (ImageView) item.findViewById(R.id.imageview_watefall_item_img);
			((TextView) item.findViewById(R.id.imageview_watefall_item_text)).setText(a.getTitle());
			Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(getContext(),
					a.getImageURL(), new ImageCallbackImpl(img));
			if (drawable == null) {
				img.setImageResource(R.drawable.default_water_stream);
			} else {
				img.setImageDrawable(drawable);
			}
			// Each click listener keeps its own copy of the number, so later additions don't
			// change it.
			final int which = count++;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(which);
					}
				}
			});
			// Example: items 0, 2 and 4 go to column 0, and 1, 3 and 5 to column 1; the columns
			// are not balanced by image height.
			columns[which % COLUMNS].addView(item);
		}
	}

	public void removeAllImages() {
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		// The footer stays; only the items go, so the next addDrawables numbers from 0 again.
		count = 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only if the view was scrolled to its very top when the finger went
			// down.
			downY = getScrollY() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: 60 dp at density 2 is 120 px, so the finger must lift more than 120 px
			// below where it landed.
			float distance = PULL_DISTANCE * getResources().getDisplayMetrics().density;
			// Only DOWN and UP are compared, so moves in between don't matter, and a refresh still
			// running blocks another.
			if (downY != -1 && ev.getY() - downY > distance && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// Events always reach the ScrollView too, so the view scrolls normally during a pull.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The bottom is reached when the scroll offset plus the visible height covers the content,
		// footer included; loading then holds back onLoad until loadComplete or onRefreshComplete.
		if (t + getHeight() >= content.getHeight() && !loading && refreshListener != null) {
			loading = true;
			refreshListener.onLoad();
		}
	}

	/**
	 * Ends a refresh; the list starts over, so loading more is open again too.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		loading = false;
	}

	public void loadComplete() {
		loading = false;
	}

	/**
	 * Takes the View visibility constants VISIBLE, INVISIBLE or GONE.
	 */
	public void setFootViewVisibility(int visibility) {
		footView.setVisibility(visibility);
	}

	public TextView getMoreTextView() {
		return moreTextView;
	}

	public ProgressBar getMoreProgressBar() {
		return moreProgressBar;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
