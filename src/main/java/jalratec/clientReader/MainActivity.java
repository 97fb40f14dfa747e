/*
 * Runs the home screen: a sliding container holds the category list as the top view and a side
 * menu, and a pull-to-refresh list shows the saved categories. onResume reloads the list from the
 * local database, and a pull refresh fetches it from the server, merges in the local saved flags
 * and rewrites the database table. A long press turns on delete mode in the adapter; a delete
 * flips the category's saved flag in the database and drops it from the list. The database helper
 * is opened in onResume and closed in onStop. A double press of back clears the image cache and
 * ends the process.
 */
package jalratec.clientReader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.branetia.adapter.CategoryAdapter;
import com.branetia.bean.CategoryBean;
import com.branetia.constants.Intents;
import com.branetia.listview.RTPullListView;
import com.branetia.net.AsyncImageLoader;
import com.branetia.slidingview.LifStyleMenuView;
import com.branetia.slidingview.SlidingView;
import com.branetia.util.DBUtil;
import com.branetia.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private DBUtil dbUtil;
	private View topView;
	private SlidingView slidingView;
	private LifStyleMenuView menuView;
	private ProgressDialog progressDlg;
	private RTPullListView categoryListView;
	private List<CategoryBean> data;
	private long exitTime;
	private CategoryAdapter adapter;
	private ImageButton setBtn;
	private ImageButton addBtn;
	private int slidingWidth;
	private float density;
	/**
	 * Created on the main thread, so the message sent from onDel refreshes the adapter on that
	 * thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		slidingView = new SlidingView(this);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		slidingView.setLayoutParams(params);

		// 提前初始化menu
		topView = LayoutInflater.from(this).inflate(R.layout.activity_main,
				null);
		menuView = new LifStyleMenuView(this, slidingView);
		// The menu takes three quarters of the screen width; a 1080-pixel-wide display gives a
		// sliding width of 810.
		slidingWidth = (int) (metric.widthPixels * 0.75);
		slidingView.setViews(topView, menuView, slidingWidth);
		setContentView(slidingView);
		// 设置顶部nav图片高度
		initNavView();

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(this.getResources().getString(
				R.string.data_loding));
		progressDlg.setCancelable(false);

		View addView = LayoutInflater.from(this).inflate(
				R.layout.category_footer, null);

		categoryListView = (RTPullListView) this
				.findViewById(R.id.listview_main_category);
		categoryListView.addFooterView(addView);
		categoryListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadCategory();
			}
		});

		data = new ArrayList<CategoryBean>();
		adapter = new CategoryAdapter(this, data, categoryListView);

		categoryListView.setAdapter(adapter);

		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// While delete mode is on, a tap only turns it off. The footer row (id -1) opens
				// nothing.
				if (!adapter.isShowDel()) {
					if (id < 0)
						return;
					Intent intent = Intents.getArticalCateActivity(
							MainActivity.this);
					// The row id is used as an index into data; the footer's negative id was
					// already rejected above.
					CategoryBean c = data.get((int) id);
					intent.putExtra("composeType", c.getComposeType());
					intent.putExtra("categoryId", c.getCategoryId());
					intent.putExtra("categoryName", c.getCategoryName());
					MainActivity.this.startActivity(intent);
				} else {
					adapter.showDel(false);
				}

			}
		});

		categoryListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View parent, int position, long id) {
						adapter.showDel(true);
						// Returning true consumes the long press, so the normal click handler does
						// not also run and close delete mode.
						return true;
					}

				});

		adapter.setOnItemDelClickListener(new CategoryAdapter.OnItemDelClickListener() {

			@Override
			public void onDel(int which) {
				CategoryBean c = data.get(which);
				int flag = c.getSaveFlag();
				int categoryId = c.getCategoryId();
				// Any flag other than 0 becomes 0, so a saved category (1) becomes unsaved before
				// it is removed from the visible list.
				flag = flag == 0 ? 1 : 0;
				dbUtil.updateCategory(categoryId, flag);
				c.setSaveFlag(flag);
				data.remove(c);
				// The adapter refresh runs through the handler instead of being called directly
				// inside the adapter's own callback.
				myHandler.sendEmptyMessage(0);
			}
		});

		addBtn = (ImageButton) addView
				.findViewById(R.id.imagebtn_category_add_category);
		addBtn.setOnClickListener(this);

		setBtn = (ImageButton) findViewById(R.id.imagebtn_main_set);
		setBtn.setOnClickListener(this);
	}

	private void initNavView() {
		Bitmap navBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.main_title_icon, null);
		// Width divided by height: a 360x120 image gives a ratio of 3.
		float radio = (float) navBmp.getWidth() / (float) navBmp.getHeight();

		// 导航宽180
		int navHeight = (int) ((180 * density) / radio);

		ImageView navImagView = (ImageView) findViewById(R.id.imgview_main_nav);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navImagView.getLayoutParams();
		lp.height = navHeight;
		navImagView.setLayoutParams(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new helper is opened on every resume because onStop closes the previous one.
		dbUtil = new DBUtil(this);
		List<CategoryBean> categories = dbUtil.getCategoryList();
		updateCategory(categories);

	}

	private void updateCategory(List<CategoryBean> categories) {
		// The list is cleared even when categories is null, but the adapter is notified only on
		// the non-null path.
		data.clear();
		// 保存的类别
		if (categories != null) {
			for (CategoryBean c : categories) {

				// A category is kept only if it is saved (flag 1) or has status 2; every other
				// category is skipped.
				if (c.getSaveFlag() != 1 && c.getStatus() != 2)
					continue;

				int sortId = SharedPreferencesUtil.readInt(this,
						"lifestyle_config.cfg", "sortId_" + c.getCategoryId(),
						-1);

				// sortId is the stored read position and defaults to -1. With articleMax 50 and a
				// stored value of 50, the new-article count is cleared; a category with no stored
				// value keeps its count.
				if (c.getArticleMax() <= sortId) {
					c.setArticleNew(0);
				}
				// 排除删除的栏目,排除错误类型
				data.add(c);
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebtn_main_set:

			if (adapter.isShowDel())
				adapter.showDel(false);
			// 开启menu
			if (slidingView.isShow()) {
				slidingView.dismiss();
			} else {
				slidingView.show();
			}

			break;
		case R.id.imagebtn_category_add_category:

			if (adapter.isShowDel())
				adapter.showDel(false);
			// 添加类别
			this.startActivity(Intents.getSetCategoryActivity(MainActivity.this));

			break;

		default:
			break;

		}
	}

	/**
	 * 加载类别
	 */
	private void loadCategory() {

		Type type = new TypeToken<List<CategoryBean>>() {
		}.getType();
		sendGetRequest("http://cms.example/interface/GetCategory.php", null, type,
				new OnRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						List<CategoryBean> categories = (List<CategoryBean>) obj;

						// 获取保存的栏目，更新categories
						List<CategoryBean> saveCategories = dbUtil
								.getCategoryListBySaveFlag(1);
						// Nested loop that copies the local saved flags onto the freshly fetched
						// list by category id, so a refresh does not lose the user's choices.
						for (CategoryBean c : categories) {
							for (CategoryBean s : saveCategories) {
								if (s.getCategoryId() == c.getCategoryId()) {
									c.setSaveFlag(1);
								}
							}
						}

						updateCategory(categories);

						// 更新数据库类别表
						dbUtil.deletAllCategory();
						dbUtil.addCategoryList(categories);
						categoryListView.onRefreshComplete();
					}

					@Override
					public void onFail() {
						// Failure only ends the refresh animation; the list and the database keep
						// their previous contents.
						categoryListView.onRefreshComplete();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. A second press
			// within 2000 ms exits; for example, presses at 10000 and 11500 are 1500 ms apart, so
			// the app closes.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				toastMsg("再次按返回键退出精品购物指南");

				exitTime = System.currentTimeMillis();
			} else {
				// 删除图片缓存文件
				AsyncImageLoader.getInstance().deleteCacheFile(this);
				this.finish();
				System.exit(0);
			}
			// Consumes every back key-down, so the default finish never runs from this path.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		dbUtil.close();
	}
}
