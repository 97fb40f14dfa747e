/*
 * Shows an article's images in a swipeable pager and lets the user save the current image to the
 * device gallery or share it through a popup grid of four share targets. onCreate reads the image
 * URLs, the starting index, the summary and the article id from the Intent, then builds one image
 * view per URL. Each image is fetched only when its page is selected. The save button runs the
 * gallery insert on a worker thread and reports back through mHandler, which closes the progress
 * dialog and shows a toast. Share-login callbacks are turned into Messages whose arg1 holds the
 * outcome and are handled in handleMessage, which retries the share after a successful login.
 */
package jalratec.clientReader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.branetia.adapter.ImagesAdapter;
import com.branetia.popwindow.GridViewAdapter;
import com.branetia.popwindow.MenuItemData;
import com.branetia.util.ShareUtil;
import com.branetia.util.SharedPreferencesUtil;
import com.branetia.zoomview.AsynImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageDisplayActivity extends BaseActivity implements View.OnClickListener, WeiboActionListener, Handler.Callback {

	private ViewPager viewPager;
	private List<View> views;
	private ImageButton backBtn;
	private ImageButton saveBtn;
	private ImageButton shareBtn;
	private ProgressDialog progressDlg;
	private ClipboardManager cmb;
	/**
	 * Index of the page on screen; the save thread, the share grid and the login handler all read
	 * it to choose which view or URL to use.
	 */
	private int currentPosition;
	/**
	 * Created in onCreate with this activity as its Callback, so every login outcome message ends
	 * up in handleMessage on the thread that created it.
	 */
	private Handler handler;
	private String[] imgUrls;
	private ImagesAdapter adpater;
	private int articleId;
	private String summary;
	private AbstractWeibo weibo;
	// 保存图片结果：0 成功，-1 失败
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			progressDlg.dismiss();
			switch (msg.what) {
			case -1:
				Toast.makeText(ImageDisplayActivity.this, "保存失败...", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(ImageDisplayActivity.this, "保存成功...", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		cmb=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		handler=new Handler(this);
		imgUrls=getIntent().getStringArrayExtra("imgUrls");			
		currentPosition=getIntent().getIntExtra("which", -1);
		summary = getIntent().getStringExtra("summary");
		articleId = getIntent().getIntExtra("articleId", -1);
		System.out.println("000-imgUrl");
		viewPager=(ViewPager) findViewById(R.id.viewpager_img_display_imgs);
		views=new ArrayList<View>();
		// Builds one empty view per URL, so views and imgUrls stay index-aligned and position n
		// always pairs views.get(n) with imgUrls[n].
		for(int i=0;i<imgUrls.length;i++){
			AsynImageView iv=new AsynImageView(this);
			views.add(iv);
		}
		adpater=new ImagesAdapter(views);
		viewPager.setAdapter(adpater);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Records the new page before loading it, so save and share act on the image the
				// user is now looking at.
				currentPosition=position;
				((AsynImageView) views.get(position)).loadImg(imgUrls[position]);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});
		// Moving to a page other than 0 fires onPageSelected, which loads that image; for page 0
		// the pager does not move, which is why the next step loads it by hand.
		viewPager.setCurrentItem(currentPosition);
		//初始化设置第一张图片，若不是第一张图，会因onPageSelected监听方法，会加载图片
		if(currentPosition==0){
			((AsynImageView) views.get(currentPosition)).loadImg(imgUrls[currentPosition]);
		}
		backBtn=(ImageButton) findViewById(R.id.imagebtn_img_back);
		saveBtn=(ImageButton) findViewById(R.id.imagebtn_img_save);
		shareBtn=(ImageButton) findViewById(R.id.imagebtn_img_share);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		initPopMenu();
		// The dialog must exist before any save click, because both onClick and mHandler use it
		// without a null check.
		progressDlg=new ProgressDialog(this);
		progressDlg.setMessage("图片保存中...");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebtn_img_back://返回文章内容
			this.finish();
			break;
		case R.id.imagebtn_img_save://保存图片
			// Saving has three outcomes, and each one posts exactly one message: 0 when the insert
			// succeeds, -1 when it fails, and -1 when the view has no bitmap yet. Every path
			// therefore closes the dialog.
			progressDlg.show();	
			new Thread(){			
				public void run() {
					// Reads currentPosition when the thread runs rather than at click time, so a
					// swipe made in between changes which image is saved.
					Bitmap bitmap=((AsynImageView) (views.get(currentPosition))).getBitmap();
					if(bitmap!=null){
						if(saveBitmap(bitmap)){
							mHandler.sendEmptyMessage(0);
						}
						else{
							mHandler.sendEmptyMessage(-1);
						}	
					}
					else{
						mHandler.sendEmptyMessage(-1);
					}
				};
			}.start();
			
			break;
		case R.id.imagebtn_img_share://分享图片
			showMenuWindow();
			break;
		default:
			break;
		}		
	}
	
	private PopupWindow mPopupWindow;
	private MenuItemData mMenuItemData;
	private GridViewAdapter mGridViewAdapter;
	private GridView mMenuGrid;
	private View mMenuView;

	/**
	 * Builds the share popup once. The item names and the icon list come from resources, and the
	 * item count is the length of the names array, so a fifth name would show a fifth cell that
	 * the click switch ignores.
	 */
	private void initPopMenu() {
		String[] menu_name_array1 = getResources().getStringArray(
				R.array.menu_item_name_array1);
		LevelListDrawable levelListDrawable1 = (LevelListDrawable) getResources()
				.getDrawable(R.drawable.menu_image_list1);

		mMenuItemData = new MenuItemData(levelListDrawable1, menu_name_array1,
				menu_name_array1.length);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.menu, null);

		mMenuGrid = (GridView) mMenuView.findViewById(R.id.menuGridChange);
		mGridViewAdapter = new GridViewAdapter(this, mMenuItemData);
		mMenuGrid.setAdapter(mGridViewAdapter);
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resolves the image for the current page before choosing a target; positions 0 to
				// 3 each pass the share-target name expected by ShareUtil.
				String imgFile = getBitmapFile(imgUrls[currentPosition]);
				switch (position) {
				case 0 :
					ShareUtil.allShare(ImageDisplayActivity.this, "Wechat", "", summary, imgFile, true, articleId);
					// The popup is showing at this point, so this toggle call dismisses it after
					// the share starts.
					showMenuWindow();
					break;
				case 1 :
					ShareUtil.allShare(ImageDisplayActivity.this, "WechatMoments", "", summary, imgFile, true, articleId);
					showMenuWindow();
					break;
				case 2 :
					ShareUtil.allShare(ImageDisplayActivity.this, "SinaWeibo", "", summary, imgFile, true, articleId);
					showMenuWindow();
					break;
				case 3 :
					ShareUtil.allShare(ImageDisplayActivity.this, "TencentWeibo", "", summary, imgFile, true, articleId);
					showMenuWindow();
					break;
				default:
					break;
				}
			}

		});

		mPopupWindow = new PopupWindow(mMenuView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable plus a non-null background lets the popup close on an outside touch or the
		// back key.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.AnimationFade);
	}

	/**
	 * Acts as a toggle: a visible popup is dismissed, otherwise it is shown at the bottom of
	 * btn_layout, raised by 10dp converted to pixels.
	 */
	private void showMenuWindow() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAtLocation((View) findViewById(R.id.btn_layout),
					Gravity.BOTTOM, 0,
					cn.sharesdk.framework.res.R.dipToPx(this, 10));
		}
	}

	
	/**
	 * 保存图片到手机图库
	 * @param bitmap
	 */
	private boolean saveBitmap(Bitmap bitmap){
		// insertImage returns the new content URI or null, so a null result is reported as a
		// failed save.
		return MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "精品购物", "") != null;
	}

	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		Message msg = new Message();
		// Outcome code 3 means the login was cancelled; arg2 carries the action and obj the share
		// platform so that handleMessage can use them.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(AbstractWeibo weibo, int action,
			HashMap<String, Object> values) {
		Message msg = new Message();
		// When profile values arrive they are passed to login and no message is sent; only a null
		// values map posts success code 1 to handleMessage.
		if(values != null) {
			login(weibo.getDb().getWeiboId(), weibo.getDb().get("nickname"),
				values.get("gender").toString(), values.get("province").toString(),
				values.get("city").toString(), values.get("location").toString(), values.get("profile_image_url").toString());
		} else {
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = weibo;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable throwable) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		String text = "";
		AbstractWeibo weibo = ((AbstractWeibo) msg.obj);
		// Dispatches on the outcome code set by the callbacks: 1 for success, 2 for error, 3 for
		// cancel; any other code does nothing.
		switch (msg.arg1) {
			case 1 : {
				// 成功
				SharedPreferencesUtil.write(this, "lifestyle_config.cfg", "WBauthorId", weibo.getDb().getWeiboId());
				System.out.println(weibo.getDb().getWeiboId());
				String imgFile = getBitmapFile(imgUrls[currentPosition]);
				// Only the SinaWeibo platform also triggers showUser for the logged-in id; every
				// other platform goes straight to a TencentWeibo share.
				if(weibo.getName().equals("SinaWeibo")) {
					weibo.showUser(weibo.getDb().getWeiboId());
					ShareUtil.allShare(ImageDisplayActivity.this, "SinaWeibo", "", summary, imgFile, true, articleId);
				} else {
					ShareUtil.allShare(ImageDisplayActivity.this, "TencentWeibo", "", summary, imgFile, true, articleId);
				}
				
			}
				break;
			case 2 : {
				// 失败
				text = "微博授权出错";
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			}
				break;
			case 3 : {
				// 取消
				text = "微博授权取消";
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
		// Returning false lets the Handler also run its own handleMessage, which this plain
		// Handler does not override.
		return false;
	}

}
