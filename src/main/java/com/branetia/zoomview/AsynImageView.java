/*
 * Shows a remote image in a zoomable view with a centred spinner drawn over it while it loads.
 * loadImg stores the URL and starts a new thread whose run fetches the bitmap through the
 * AsyncImageLoader singleton. run then hands the bitmap to a Handler, which shows the image or a
 * failure toast on the handler's thread and hides the spinner. getBitmap returns the field the
 * worker thread writes, so it stays null until a load finishes and also after a failed load.
 */
package com.branetia.zoomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.branetia.net.AsyncImageLoader;

/**
 * 异步加载图片控件
 */
public class AsynImageView extends FrameLayout implements Runnable {
	private Context context;
	private ZoomableImageView iv;
	private ProgressBar pb;
	private String imgUrl;
	private Bitmap bitmap;

	public AsynImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		iv = new ZoomableImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(lp);

		pb = new ProgressBar(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		pb.setLayoutParams(lp);
		
		// The spinner is added after the image, so it is drawn on top of it.
		addView(iv);
		addView(pb);
	}

	public void loadImg(String imgUrl) {
		this.imgUrl = imgUrl;
		new Thread(this).start();
	}

	@Override
	public void run() {
		bitmap = AsyncImageLoader.getInstance().loadBitmapFromUrl(context,
				imgUrl);
		// run executes off the thread that owns the views, so the result goes through the handler
		// rather than touching iv directly.
		Message msg = mHandler.obtainMessage(0);
		msg.obj = bitmap;
		mHandler.sendMessage(msg);
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs this view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.obj!=null)
				iv.setImageBitmap((Bitmap) msg.obj);
			else // 图片加载失败
				Toast.makeText(context, "加载图片失败...", Toast.LENGTH_SHORT).show();
			pb.setVisibility(View.INVISIBLE);
		}
	};
	
	public Bitmap getBitmap() {
		return this.bitmap;
	}
}
