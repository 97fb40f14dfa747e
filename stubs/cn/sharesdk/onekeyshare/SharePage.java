/** Stand-in for the ShareSDK share page: an empty activity. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;

public class SharePage extends Activity {
}
