/*
 * Shows an image gallery that advances itself on a timer, with a translucent strip along the
 * bottom holding a title and one dot per image. setAdapter passes the ImageAdapter to the inner
 * gallery, builds the dots, wires the click and selection callbacks and calls play. play starts a
 * thread that sleeps `duration` ms and then posts to a Handler. The Handler runs on the thread
 * that called setAdapter; it selects the next position modulo the item count, slides the first
 * visible child and lights its dot. stop clears the running flag, interrupts the thread and
 * empties the gallery and the dots.
 */
package com.branetia.autoplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalratec.clientReader.R;

import java.util.ArrayList;

public class AutoPlayGallery extends RelativeLayout {
	/**
	 * Callbacks for the host: OnItemClick fires on a tap, and OnSeleted fires on every selection
	 * change, whether it comes from a swipe or from a timer advance.
	 */
	public interface OnAutoPlayGalleryListener {
		void OnItemClick(int position);
		void OnSeleted(int position);
	}
	
	private RadioGroup radioGroup;
	private ImageAdapter adapter;
	/**
	 * Milliseconds between automatic advances; the play loop reads it before each sleep, so
	 * setDuration changes the interval from the next round.
	 */
	private int duration = 5000;
	private int height = 30;
	/**
	 * True from setAdapter until stop; the play loop checks it after posting each message and
	 * exits once it is false.
	 */
	private boolean flag = false;
	private Bitmap pointBg;
	private Bitmap pointPressedBg;
	private Context mContext;
	private Thread autoPlayThread;
	private RelativeLayout indicator;
	private MyGallery mGallery;
	private TextView title;
	/**
	 * ARGB black with alpha 0x66, about 40% opaque, so the images show through the strip.
	 */
	private static final int BASE_BACKGROUND_COLOR = 0X66000000;
		
		
	public AutoPlayGallery(Context context) {
		super(context);
		setupContentView(context);
		// mContext is set only after setupContentView returns, which is why setupContentView
		// builds its views from the parameter; setIndicator runs later and uses mContext.
		this.mContext=context;
	}
	
	public AutoPlayGallery(Context context,AttributeSet attrs){
		super(context,attrs);
		setupContentView(context);
		this.mContext=context;
	}
	
	public AutoPlayGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupContentView(context);
		this.mContext=context;
	}

	/**
	 * The gallery is added before the strip, so the strip draws on top of the lower edge of the
	 * images.
	 */
	private void setupContentView(Context context) {
		pointBg = BitmapFactory.decodeResource(getResources(), R.drawable.point);
		pointPressedBg = BitmapFactory.decodeResource(getResources(),R.drawable.point_pressed);
		
		indicator=new RelativeLayout(context);
		int indicatorH=(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, height, getResources()
						.getDisplayMetrics());
		indicator.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		indicator.setBackgroundColor(BASE_BACKGROUND_COLOR);
		indicator.setGravity(Gravity.CENTER_VERTICAL);
		
		title=new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(15);
		title.setEllipsize((TextUtils.TruncateAt.END));
		title.setSingleLine(true);
		title.setGravity(Gravity.CENTER_VERTICAL);
		
		radioGroup=new RadioGroup(context);
		radioGroup.setGravity(Gravity.CENTER_VERTICAL);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		RelativeLayout.LayoutParams layParam=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		layParam.rightMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		layParam.topMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
		layParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		radioGroup.setLayoutParams(layParam);		
		
		RelativeLayout.LayoutParams layParamofText=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layParamofText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layParamofText.leftMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		layParamofText.rightMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		title.setLayoutParams(layParamofText);
		indicator.addView(title,layParamofText);	
		indicator.addView(radioGroup,layParam);
		
		mGallery=new MyGallery(context);
		Gallery.LayoutParams paramGallery=new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT);
		mGallery.setLayoutParams(paramGallery);

		mGallery.setSpacing(0);
		// Zero spacing, full alpha for unselected items and no fading edge make each image fill
		// the view like a page.
		mGallery.setUnselectedAlpha(1);
		mGallery.setHorizontalFadingEdgeEnabled(false);
		addView(mGallery,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		
        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(indicator, param);		
		
	}
	
	/**
	 * Call only after setAdapter. It shows or hides the strip for the adapter's current count,
	 * rebuilds the dots, refreshes the gallery and jumps back to item 0.
	 */
	public void update() {
		if (adapter.getCount() > 0)
			indicator.setVisibility(View.VISIBLE);
		else
			indicator.setVisibility(View.GONE);

		setIndicator(adapter.getCount());
		adapter.notifyDataSetChanged();
		mGallery.setSelection(0);
	}
	
	private OnAutoPlayGalleryListener listener;
	public void setAdapter(ImageAdapter adapter){
		this.adapter=adapter;
		
		if (adapter.getCount() > 0)
			indicator.setVisibility(View.VISIBLE);
		else
			indicator.setVisibility(View.GONE);
		
		setIndicator(adapter.getCount());
				
		mGallery.setAdapter(adapter);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			  if(listener!=null)
			  {
				listener.OnItemClick(position);  
			  }
			  
		  }
		});
		
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			  @Override
			  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			  {
				  // Runs for user swipes and timer advances alike, so the dots follow the selected
				  // item.
				  indicatePoint(position);  
				  if(listener!=null)
				  {
					  listener.OnSeleted(position);  
				  }
			  }
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0)
			  {
				  
			  }
			});
		this.flag=true;
		play();
	}
	
	/**
	 * Needs the thread that setAdapter starts. The interrupt wakes a sleeping thread so it exits
	 * without posting again, and the empty adapter and removed dots clear the display.
	 */
	public void stop(){
		this.flag=false;
		autoPlayThread.interrupt();
		mGallery.setAdapter(new ImageAdapter(getContext(),new ArrayList<>()));
		radioGroup.removeAllViews();
	}
	
	public boolean isPlaying(){
		return flag;
	}
	
	public void setDuration(int duration)
	{
		this.duration=duration;
	}
	public void setHeight(int height)
	{
		this.height=height;
	}
	
	private void setIndicator(int size) {
		radioGroup.removeAllViews();

		for (int i = 0; i < size; i++) {
			ImageView point =new ImageView(mContext);
			point.setImageResource(R.drawable.point);
			radioGroup.addView(point);
		}
	}
	
	private void indicateImage(int position) {
		mGallery.setSelection(position);
		// getChildAt takes an index among the attached children, not an adapter position, so child
		// 0 is the first visible image.
		imageViewInAniamtion(0);
		indicatePoint(position);
	}

	private void imageViewInAniamtion(int position) {
		ImageView img = (ImageView) mGallery.getChildAt(position);
		if (img != null) {
			img.startAnimation(getTranslateAnimation());
		}
	}

	private Animation getTranslateAnimation() {
		AnimationSet as = new AnimationSet(true);

		// Moves the view from its place to one full width to the left over 500 ms; without
		// fillAfter it snaps back when done.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);

		ta.setDuration(500);

		as.addAnimation(ta);

		return as;
	}

	/**
	 * Resets every dot to pointBg, then highlights the one at position. position must be below the
	 * dot count, which setIndicator made equal to the adapter count.
	 */
	private void indicatePoint(int position) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			((ImageView) radioGroup.getChildAt(i)).setImageBitmap(pointBg);
		}
		((ImageView) radioGroup.getChildAt(position))
				.setImageBitmap(pointPressedBg);
	}
	
	public void setTitle(String _title){
		title.setText(_title);
	}
		
	/**
	 * The last position chosen by the timer; it only grows and is reduced modulo the item count
	 * when used. Example: with 3 items and count 4, the next tick sets count to 5 and selects 5 %
	 * 3 = 2.
	 */
	private int count;
	private void play() {
		// The no-argument Handler binds to the calling thread's Looper, so messages from the timer
		// thread are handled there and can touch views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int size = mGallery.getCount();
				// With zero or one item there is nothing to advance to.
				if (size > 1) {
					// After a touch, counting restarts one past the first visible position and the
					// touch mark is cleared. With item 0 on screen, the next tick selects item 1.
					if (mGallery.isTouched()) {
						count = mGallery.getFirstVisiblePosition() + 1;
						mGallery.setTouched(false);
					} else
						count = count + 1;

					indicateImage(count % size);
				}
			}
		};

		// A second setAdapter ends the thread the first one started.
		if (autoPlayThread != null)
			autoPlayThread.interrupt();
		autoPlayThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(duration);
					} catch (InterruptedException e) {
						// An interrupt from stop or from a later play ends the loop here.
						e.printStackTrace();
						break;
					}
					handler.sendEmptyMessage(0);
				
					// The message is sent before this check, so clearing flag without an interrupt
					// still lets one more advance through.
					if(!flag)
						break;
				}
			}
		});
		
		autoPlayThread.start();
	}

	public void setOnAutoPlayGalleryListener(OnAutoPlayGalleryListener listener) {
		this.listener = listener;
	}
}
