/** Stand-in for the MAST ad view: there is no ad server, so every update reports a download error. */
package com.MASTAdView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.MASTAdView.core.MraidInterface;

import java.util.HashMap;

public class MASTAdView extends View {

	/** Properties of the ad request. */
	public static class AdRequest {
		private final HashMap<String, Integer> properties = new HashMap<String, Integer>();

		public void setProperty(String name, Integer value) {
			properties.put(name, value);
		}
	}

	/** Log settings. */
	public static class AdLog {
		private int logLevel;

		public void setLogLevel(int level) {
			logLevel = level;
		}
	}

	private final Integer site;
	private final Integer zone;
	private final boolean interstitial;
	private final MASTAdDelegate delegate = new MASTAdDelegate();
	private final AdRequest adRequest = new AdRequest();
	private final AdLog adLog = new AdLog();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean closeButton;
	private int closeButtonDelay;
	private int interstitialSeconds;

	public MASTAdView(Context context, Integer site, Integer zone) {
		this(context, site, zone, false);
	}

	public MASTAdView(Context context, Integer site, Integer zone, boolean interstitial) {
		super(context);
		this.site = site;
		this.zone = zone;
		this.interstitial = interstitial;
	}

	public void showCloseButton(boolean show, int delaySeconds) {
		closeButton = show;
		closeButtonDelay = delaySeconds;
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

	/** Only records the time; the following update() fetches the ad. */
	public void showInterstitial(int seconds) {
		interstitialSeconds = seconds;
	}

	/** One fetch, which fails on the main thread. */
	public void update() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				reportError();
			}
		});
	}

	/** Fetches now and again every interval until reset(). */
	public void updateWithInterval(MraidInterface.REFRESHTIME time) {
		final long intervalMs = time.getSeconds() * 1000L;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				reportError();
				mainHandler.postDelayed(this, intervalMs);
			}
		});
	}

	/** Drops every pending update. */
	public void reset() {
		mainHandler.removeCallbacksAndMessages(null);
	}

	private void reportError() {
		MASTAdDelegate.AdDownloadEventHandler h = delegate.getAdDownloadHandler();
		if (h != null) {
			h.onDownloadError(this, "no ad server");
		}
	}
}
