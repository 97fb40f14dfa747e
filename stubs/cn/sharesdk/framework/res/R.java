/** Stand-in for the ShareSDK resource helper: dp to px only. */
package cn.sharesdk.framework.res;

import android.content.Context;

public class R {

	public static int dipToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
