/** Stand-in for the MAST ad delegate: holds the app's download callbacks. */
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

	private AdDownloadEventHandler downloadHandler;

	/** No ad is shown, so there is no close button to report. */
	public void setAdcloseButtonHandler(AdCloseButtonHandler handler) {
	}

	public void setAdDownloadHandler(AdDownloadEventHandler handler) {
		downloadHandler = handler;
	}

	public AdDownloadEventHandler getAdDownloadHandler() {
		return downloadHandler;
	}
}
