/** Stand-in for the MAST ad view: there is no ad server, so every update reports a download error. */
package com.MASTAdView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.MASTAdView.core.MraidInterface;

public class MASTAdView extends View {

	/** Properties of the ad request; no request is made. */
	public static class AdRequest {
		public void setProperty(String name, Integer value) {
		}
	}

	/** Log settings; nothing is logged. */
	public static class AdLog {
		public void setLogLevel(int level) {
		}
	}

	private final MASTAdDelegate delegate = new MASTAdDelegate();
	private final AdRequest adRequest = new AdRequest();
	private final AdLog adLog = new AdLog();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MASTAdView(Context context, Integer site, Integer zone) {
		super(context);
	}

	public MASTAdView(Context context, Integer site, Integer zone, boolean interstitial) {
		super(context);
	}

	public void showCloseButton(boolean show, int delaySeconds) {
	}

	public MASTAdDelegate getAdDelegate() {
		return delegate;
	}

	public AdRequest getAdRequest() {
		return adRequest;
	}

	public AdLog getAdLog() {
		return adLog;
	}

	/** Nothing to show; the following update() reports the error. */
	public void showInterstitial(int seconds) {
	}

	/** One fetch, which fails on the main thread. */
	public void update() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				MASTAdDelegate.AdDownloadEventHandler h = delegate.getAdDownloadHandler();
				if (h != null) {
					h.onDownloadError(MASTAdView.this, "no ad server");
				}
			}
		});
	}

	/** No download handler is set on these views, so one failed fetch is all there is. */
	public void updateWithInterval(MraidInterface.REFRESHTIME time) {
		update();
	}

	/** Drops a pending update. */
	public void reset() {
		mainHandler.removeCallbacksAndMessages(null);
	}
}
