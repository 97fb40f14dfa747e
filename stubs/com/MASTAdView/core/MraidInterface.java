/** Stand-in for the MAST rich-media interface: only the refresh intervals. */
package com.MASTAdView.core;

public interface MraidInterface {

	enum REFRESHTIME {
		THIRTY_SECONDS(30);

		private final int seconds;

		REFRESHTIME(int seconds) {
			this.seconds = seconds;
		}

		public int getSeconds() {
			return seconds;
		}
	}
}
