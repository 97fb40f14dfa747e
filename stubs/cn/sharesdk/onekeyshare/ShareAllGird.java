/** Stand-in for the ShareSDK one-key share grid: logs the request, shows nothing. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShareAllGird {

	private static final String TAG = "ShareAllGird";

	public ShareAllGird(Context context) {
	}

	public void show(Intent intent) {
		Log.i(TAG, "share platform=" + intent.getStringExtra("platform")
				+ " text=" + intent.getStringExtra("text"));
	}
}
