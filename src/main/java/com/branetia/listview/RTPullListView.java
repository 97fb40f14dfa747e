/*
 * Turns vertical drags that begin at the top of the list into a pull-to-refresh gesture on an
 * inflated header row, and turns a scroll that stops on the last row into a load request. The
 * header is hidden by a negative top padding equal to its measured height. onTouchEvent moves that
 * padding with the finger and drives the DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING
 * states through setState, which also swaps the header's text, arrow and spinner. Touch handling
 * never leaves REFRESHING, so the owner has to call onRefreshComplete.
 */
package com.branetia.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jalratec.clientReader.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header (pulllist_head). Pulled past the header's height and
 * released, it calls onRefresh until onRefreshComplete; scrolled to its last row, it calls onLoad.
 */
public class RTPullListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header moves a third of the finger's way.
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init; both the hiding padding and the release threshold are based on it.
	 */
	private int headContentHeight;
	// -1 while no pull is under way
	private int startY = -1;
	private int state = DONE;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public RTPullListView(Context context) {
		super(context);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.pulllist_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured before any layout so its height is known in time to hide it; UNSPECIFIED lets
		// it take its natural height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as a non-selectable header, so adapter position 0 is the header and the first row
		// is position 1.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The origin is fixed on the first DOWN or MOVE seen while the list is at its top, so
			// a drag that starts lower begins counting once the list reaches the top.
			if (startY == -1 && isAtTop()) {
				startY = (int) event.getY();
			}
			if (startY != -1 && state != REFRESHING) {
				// Example: a finger 600 px below startY gives offset 200; with an 80 px header
				// that is past the threshold, so the state becomes RELEASE_TO_REFRESH and the top
				// padding is 120, leaving a gap above the header.
				int offset = ((int) event.getY() - startY) / RATIO;
				if (offset > 0) {
					setState(offset > headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold refreshes; a shorter pull just folds the header
			// back. CANCEL is handled the same as UP.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			// Cleared so the next gesture measures from a fresh origin.
			startY = -1;
			break;
		}
		// The event is always passed on, so the list still scrolls during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * The list shows its first row at the top; the folded header, 0 high, may not count as shown.
	 */
	private boolean isAtTop() {
		// An empty list counts as being at the top.
		return getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private void setState(int state) {
		this.state = state;
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			// Padding 0 shows the header at exactly its own height while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refreshing);
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void onRefreshComplete() {
		// Stamps the local time the refresh finished, as month-day hour:minute.
		lastUpdatedTextView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

	/**
	 * Shows the last row, the footer, where the next page is added.
	 */
	public void setSelectionfoot() {
		// getCount includes the header and any footer, so this is the very last child.
		setSelection(getCount() - 1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires each time scrolling stops on the last row, with no flag of its own; guarding
		// against repeated loads is left to the listener.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& loadListener != null) {
			loadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
