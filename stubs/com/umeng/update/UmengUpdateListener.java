/** Stand-in for the Umeng update-check callback. */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int status, UpdateResponse info);
}
