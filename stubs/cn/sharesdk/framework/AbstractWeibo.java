/** Stand-in for the ShareSDK platform class: a plain local account, no network. */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class AbstractWeibo {

	private static final String TAG = "AbstractWeibo";
	private static final String KEY_ID = "weiboId";
	private static final String KEY_NICKNAME = "nickname";

	private final String name;
	private final SharedPreferences prefs;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Db db = new Db();
	private WeiboActionListener listener;

	/** Common share parameters; the platform ShareParams extend this. */
	public static class ShareParams {
		public String title;
		public String text;
		public String thumbPath;
		public String url;
		public int shareType;
		public Bitmap imageData;
		public Bitmap thumbData;
	}

	/** Read-only view of the stored account. */
	public class Db {
		/** The account id, or null when there is no account. */
		public String getWeiboId() {
			return prefs.getString(KEY_ID, null);
		}

		public String get(String key) {
			return prefs.getString(key, null);
		}
	}

	private AbstractWeibo(Context appContext, String name) {
		this.name = name;
		this.prefs = appContext.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE);
	}

	/** Nothing to set up locally. */
	public static void initSDK(Context context) {
	}

	/** The account lives in the preferences, so each call may hand out a new instance. */
	public static AbstractWeibo getWeibo(Context context, String platformName) {
		return new AbstractWeibo(context.getApplicationContext(), platformName);
	}

	public String getName() {
		return name;
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	public Db getDb() {
		return db;
	}

	/** Makes a local account if there is none, then reports action 1. */
	public void authorize() {
		if (db.getWeiboId() == null) {
			String id = String.valueOf(System.currentTimeMillis());
			prefs.edit()
					.putString(KEY_ID, id)
					.putString(KEY_NICKNAME, "user_" + id)
					.commit();
		}
		report(1, null);
	}

	public void removeAccount() {
		prefs.edit().clear().commit();
	}

	/** Reports action 8 with fixed, URL-safe profile values. */
	public void showUser(String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gender", "m");
		map.put("province", "1");
		map.put("city", "1");
		map.put("location", "Local");
		map.put("profile_image_url", "http://appcms.example/images/gray.png");
		report(8, map);
	}

	/** Logs the parameters and reports action 9. */
	public void share(ShareParams sp) {
		Log.i(TAG, name + " share: type=" + sp.shareType + " title=" + sp.title
				+ " text=" + sp.text + " url=" + sp.url + " thumbPath=" + sp.thumbPath
				+ " imageData=" + (sp.imageData != null) + " thumbData=" + (sp.thumbData != null));
		report(9, null);
	}

	/** Posts onComplete to the main thread for the listener set now, if any. */
	private void report(final int action, final HashMap<String, Object> res) {
		final WeiboActionListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(AbstractWeibo.this, action, res);
			}
		});
	}
}
