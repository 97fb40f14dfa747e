/** Stand-in for the MAST ad delegate: holds the app's ad callbacks. */
package com.MASTAdView;

public class MASTAdDelegate {

	public interface AdCloseButtonHandler {
		void oncloseButtonClick();
	}

	public interface AdDownloadEventHandler {
		void onDownloadBegin(MASTAdView view);

		void onDownloadEnd(MASTAdView view);

		void onDownloadError(MASTAdView view, String error);

		void onAdViewable(MASTAdView view);

		void onShowEnd(MASTAdView view);
	}

	private AdCloseButtonHandler closeHandler;
	private AdDownloadEventHandler downloadHandler;

	public void setAdcloseButtonHandler(AdCloseButtonHandler handler) {
		closeHandler = handler;
	}

	public void setAdDownloadHandler(AdDownloadEventHandler handler) {
		downloadHandler = handler;
	}

	public AdDownloadEventHandler getAdDownloadHandler() {
		return downloadHandler;
	}
}
