/*
 * Launches the welcome screen against the local CMS server and checks where it goes next and what
 * it leaves in the category table. With no saved "leadFlag", the screen should open the guide,
 * finish itself and write the flag. With the flag set, it opens home instead. Other cases cover
 * leaving during startup and the server being down.
 */
package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cms.CmsServer;

import com.branetia.bean.CategoryBean;
import com.branetia.util.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class WelcomeActivityTest extends CmsTestCase {

	@Test
	public void firstLaunchReplacesCategoriesAndOpensGuide() throws Exception {
		// Category 99 is stored beforehand. Afterwards the table should hold four categories with
		// id 1 first.
		db().addCategory(category(99, 1, 1, 0));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		Intent next = waitForStarted(welcome);
		assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertEquals("true", SharedPreferencesUtil.read(welcome, CFG, "leadFlag"));
		List<CategoryBean> categories = db().getCategoryList();
		assertEquals(4, categories.size());
		assertEquals(1, categories.get(0).getCategoryId());
	}

	@Test
	public void laterLaunchKeepsSavedFlagsAndOpensHome() throws Exception {
		SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), CFG, "leadFlag", "true");
		// This stored category should come through the launch still being the only one with save
		// flag 1, beside the four in the table.
		db().addCategory(category(3, 1, 1, 0));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		Intent next = waitForStarted(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		List<CategoryBean> saved = db().getCategoryListBySaveFlag(1);
		assertEquals(1, saved.size());
		assertEquals(3, saved.get(0).getCategoryId());
		assertEquals(4, db().getCategoryList().size());
	}

	@Test
	public void leavingDuringTheUpdateCheckGoesOnOnReturn() throws Exception {
		// Pausing and stopping before startup finishes, then coming back, must still reach the
		// guide screen.
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class)
				.create().start().resume().pause().stop();
		controller.restart().start().resume();
		Intent next = waitForStarted(controller.get());
		assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serverDownToastsAndGoesOnAfterThreeSeconds() throws Exception {
		CmsServer.stop();
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			waitForToast(welcome.getString(R.string.network_fail));
			assertNull(shadowOf(welcome).peekNextStartedActivity());

			// With the server stopped, nothing starts until the main looper has advanced 3
			// seconds; only then does the guide screen open.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Intent next = shadowOf(welcome).getNextStartedActivity();
			assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			// Restarting in finally keeps the server up for later tests, even when an assertion
			// fails.
			CmsServer.start();
		}
	}
}
