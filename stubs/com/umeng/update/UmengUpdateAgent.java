/** Stand-in for the Umeng update agent: there is no update server, so a check always finds none. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status: no update. */
	private static final int STATUS_NO_UPDATE = 1;
	/** Dialog statuses: update now, not now, ignore. */
	private static final int STATUS_UPDATE = 5;
	private static final int STATUS_NOT_NOW = 6;
	private static final int STATUS_IGNORE = 7;

	private static boolean updateAutoPopup = true;
	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	private static Object downloadListener;

	/** Reports "no update" on the main thread to the listener set when it runs. */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = updateListener;
				if (l != null) {
					l.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void setDownloadListener(Object listener) {
		downloadListener = listener;
	}

	/** Three-button dialog; each button reports its status to the dialog listener. */
	public static void showUpdateDialog(Context context, UpdateResponse info) {
		new AlertDialog.Builder(context)
				.setTitle("Update")
				.setMessage("A new version is available.")
				.setCancelable(false)
				.setPositiveButton("Update now", new Button(STATUS_UPDATE))
				.setNegativeButton("Not now", new Button(STATUS_NOT_NOW))
				.setNeutralButton("Ignore", new Button(STATUS_IGNORE))
				.show();
	}

	/** Reports one status when clicked. */
	private static class Button implements DialogInterface.OnClickListener {
		private final int status;

		Button(int status) {
			this.status = status;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			UmengDialogButtonListener l = dialogListener;
			if (l != null) {
				l.onClick(status);
			}
		}
	}
}
