/*
 * Shows a five-page introduction pager of full-screen images and leaves once the user presses the
 * button on the last page. The intentFlag extra decides how it leaves. When it was opened from the
 * main screen it just finishes; otherwise it starts the main activity first. index follows the
 * selected page so that the button can tell when the last page is showing. loadDrawable keeps
 * decoded drawables in a map of soft references keyed by resource id.
 */
package jalratec.clientReader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.branetia.adapter.LeadAdapter;
import com.branetia.constants.Intents;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeadActivity extends Activity {
	private ViewPager leadViewPager;
	private List<View> views;
	/**
	 * Drawable resources in page order; the number of entries sets the number of pages and the
	 * last index the button checks.
	 */
	private static final int[] VIEWRESIDS = new int[] {
			R.drawable.l_01,
			R.drawable.l_02,
			R.drawable.l_03,
			R.drawable.l_04,
			R.drawable.l_05
	};
	private LeadAdapter adapter;
	private int index=0;
	private boolean intentFlag; // 判断是否由主界面跳转而来
	/**
	 * Soft references let the system reclaim drawables under memory pressure; a cleared reference
	 * makes loadDrawable decode the resource again.
	 */
	private HashMap<Integer,SoftReference<Drawable>> imageCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which is the first call that would make the window
		// feature too late to request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		intentFlag = getIntent().getBooleanExtra("intentFlag", false);
		imageCache = new HashMap<Integer,SoftReference<Drawable>>();
		initView();
	}
	
	private void initView(){
		leadViewPager=(ViewPager) findViewById(R.id.viewpager_lead);
		views=new ArrayList<View>();
		for(int id:VIEWRESIDS){
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(iv);
		}
		adapter=new LeadAdapter(this,views);
		leadViewPager.setAdapter(adapter);
		Button btn= (Button) findViewById(R.id.btn_login);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Presses on any page but the last do nothing; with five pages only index 4 is
				// accepted.
				if(index==views.size()-1){
					if(intentFlag)
						finish();
					else {
						startActivity(Intents.getMainActivity(LeadActivity.this));
						finish();
					}
				}
			}
		});
		leadViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int num) {
				index = num;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private Drawable loadDrawable(int id) {
		Drawable drawable = null;
		if(imageCache.containsKey(id)) {
			SoftReference<Drawable> reference = imageCache.get(id);
			// A key can map to a reference whose drawable was collected, so a null here falls
			// through and reloads the resource.
			drawable = reference.get();
			if(drawable != null)
				return drawable;
		}
		
		// Any load error is swallowed and leaves drawable null; null results are not cached and
		// are returned to the caller as null.
		try {
			drawable = getResources().getDrawable(id);
		} catch(Exception e) {
			
		}
		if(drawable != null)
			imageCache.put(id, new SoftReference<Drawable>(drawable));
		return drawable;
	}
	
}
