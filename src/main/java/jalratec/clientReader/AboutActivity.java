/*
 * Sets the activity_about layout on top of BaseActivity's setup and adds no behaviour of its own.
 */
package jalratec.clientReader;

import android.os.Bundle;

/**
 * Shows the about text.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
