/*
 * Starts the app by checking for a new version. Once the update or dialog callbacks settle, it
 * opens the database and loads categories from the server. The loaded categories keep the save
 * flag of locally saved ones and replace the stored list. Then either the lead path runs or a
 * full-screen ad is shown, and closing the ad, a download error or the ad's end each lead to
 * loginActivity. loginActivity picks the main or the lead screen by the stored leadFlag and
 * finishes this activity.
 */
package jalratec.clientReader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.MASTAdView.MASTAdDelegate;
import com.MASTAdView.MASTAdView;
import com.google.gson.reflect.TypeToken;
import com.branetia.bean.CategoryBean;
import com.branetia.constants.Intents;
import com.branetia.constants.Servers;
import com.branetia.util.AdUtil;
import com.branetia.util.DBUtil;
import com.branetia.util.SharedPreferencesUtil;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The welcome activity.
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Created only in addADs, so it is set only when leadFlag was already stored.
	 */
	private MASTAdView adView;
	/**
	 * Stays null until an update callback decides to continue, hence the null check in onDestroy.
	 */
	private DBUtil dbUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// 友盟版本更新
		UmengUpdateAgent.update(this);
		// With auto popup off, the update listener decides when the dialog appears (status 0).
		// onDestroy restores these static settings and clears the listeners.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				// Statuses 5, 6 and 7 all open the database and load categories. Any other status
				// does nothing here.
				switch (status) {
				case 5:
					// 开始更新
					Toast.makeText(WelcomeActivity.this, "正在进行更新！",
							Toast.LENGTH_SHORT).show();
					dbUtil = new DBUtil(WelcomeActivity.this);
					loadCategory();
					break;
				case 6:
					dbUtil = new DBUtil(WelcomeActivity.this);
					loadCategory();
					break;
				case 7:
					Toast.makeText(WelcomeActivity.this, "忽略更新！",
							Toast.LENGTH_SHORT).show();
					dbUtil = new DBUtil(WelcomeActivity.this);
					loadCategory();
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only status 0 shows the dialog, so the flow then continues through the dialog
				// listener. Statuses 1, 2 and 3 continue directly, and any other status leaves the
				// screen waiting.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(WelcomeActivity.this,
							updateInfo);
					break;
				case 1:
					dbUtil = new DBUtil(WelcomeActivity.this);
					loadCategory();
					break;
				case 2:
					dbUtil = new DBUtil(WelcomeActivity.this);
					loadCategory();
					break;
				case 3: // time out
					Toast.makeText(WelcomeActivity.this, "超时", Toast.LENGTH_SHORT)
							.show();
					dbUtil = new DBUtil(WelcomeActivity.this);
					loadCategory();
					break;
				}
			}
		});

	}

	private void loadCategory() {
		Type type = new TypeToken<List<CategoryBean>>() {
		}.getType();
		sendGetRequest(Servers.getGategory, null, type, 0, new OnRequestListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj) {
				List<CategoryBean> cs = (List<CategoryBean>) obj;

				// The saved categories must be read before deletAllCategory wipes them. For
				// example, if category 7 was saved locally and the server returns 7, the new bean
				// for 7 is stored with flag 1.
				List<CategoryBean> saveCategory = dbUtil
						.getCategoryListBySaveFlag(1);
				for (CategoryBean c : cs) {
					for (CategoryBean s : saveCategory) {
						if (s.getCategoryId() == c.getCategoryId()) {
							c.setSaveFlag(1);
						}
					}
				}
				dbUtil.deletAllCategory();
				dbUtil.addCategoryList(cs);
				String leadFlag = SharedPreferencesUtil.read(
						WelcomeActivity.this,
						"lifestyle_config.cfg",
						"leadFlag");
				// On the first run, with no stored flag, the ad is skipped; loginActivity then
				// stores the flag and opens the lead screen.
				if (leadFlag == null || "".equals(leadFlag)) {
					loginActivity();
				} else {
					addADs();
				}
			}

			@Override
			public void onFail() {
				// On failure the stored categories stay as they were. After 3000 ms the usual
				// routing runs, and no ad is shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loginActivity();
					}
				}, 3000);
			}
		});
	}

	private void loginActivity() {
		String leadFlag = SharedPreferencesUtil.read(
				this, "lifestyle_config.cfg",
				"leadFlag");
		// Any non-empty stored value counts as set. Otherwise "true" is written first, so the next
		// launch goes to the main screen.
		if (leadFlag != null && !"".equals(leadFlag)) {
			startActivity(Intents.getMainActivity(this));
		} else {
			SharedPreferencesUtil.write(this,
					"lifestyle_config.cfg",
					"leadFlag", "true");
			startActivity(Intents.getLeadActivity(this));
		}
		// Finishing closes this screen, so pressing back on the next screen does not return here.
		finish();
	}

	private void addADs() {
		adView = new MASTAdView(this, AdUtil.AdSite, AdUtil.StartPage_Zone,
				true);
		setAdLayoutParams();
		adView.showCloseButton(true, 3); // show a close button
		adView.getAdDelegate().setAdcloseButtonHandler(
				new MASTAdDelegate.AdCloseButtonHandler() {
					@Override
					public void oncloseButtonClick() {
						loginActivity();
					}
				});
		adView.getAdDelegate().setAdDownloadHandler(
				new MASTAdDelegate.AdDownloadEventHandler() {
					@Override
					public void onDownloadError(MASTAdView arg0, String arg1) {
						loginActivity();
					}

					@Override
					public void onDownloadEnd(MASTAdView arg0) {
					}

					@Override
					public void onDownloadBegin(MASTAdView arg0) {
					}

					@Override
					public void onAdViewable(MASTAdView arg0) {
					}

					@Override
					public void onShowEnd(MASTAdView arg0) {
						loginActivity();
					}
				});
		adView.showInterstitial(6);
		adView.update();
	}

	private void setAdLayoutParams() {
		// 设置广告尺寸
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		// densityDpi / 160 gives the scale factor, and 25 dp is taken off the height. For example,
		// 480 dpi gives 3.0 and offsetY 75, so a 1080×1920 screen requests 1080 by 1845.
		double density = metrics.densityDpi / 160d;
		int offsetY = (int) Math.ceil(25 * density);
		adView.getAdRequest().setProperty("size_x",
				metrics.widthPixels);
		adView.getAdRequest().setProperty("size_y",
				metrics.heightPixels - offsetY);
		adView.requestLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The update agent's settings are static, so they are reset here. The listeners, anonymous
		// classes holding this activity, are cleared.
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
		if (dbUtil != null) {
			dbUtil.close();
		}
	}

}
