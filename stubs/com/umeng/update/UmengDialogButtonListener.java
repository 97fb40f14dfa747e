/** Stand-in for the Umeng update-dialog button callback. */
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
