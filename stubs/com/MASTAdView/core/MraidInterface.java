/** Stand-in for the MAST rich-media interface: only the refresh interval its callers name. */
package com.MASTAdView.core;

public interface MraidInterface {

	enum REFRESHTIME {
		THIRTY_SECONDS
	}
}
