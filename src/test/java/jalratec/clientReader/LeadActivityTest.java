/*
 * Checks the lead screen's button. On a plain start it opens MainActivity and closes, but only
 * from the last page (index 4). Started with intentFlag true, it just closes. No server is needed,
 * so the class uses the Robolectric runner directly rather than extending CmsTestCase.
 */
package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeadActivityTest {

	private LeadActivity open(Intent intent) {
		return Robolectric.buildActivity(LeadActivity.class, intent).setup().get();
	}

	@Test
	public void buttonOnLastPageOpensHome() {
		LeadActivity lead = open(new Intent());
		Button button = (Button) lead.findViewById(R.id.btn_login);
		// On the first page a click does nothing: no activity starts and the lead stays open.
		button.performClick();
		assertNull(shadowOf(lead).getNextStartedActivity());
		assertFalse(lead.isFinishing());

		((ViewPager) lead.findViewById(R.id.viewpager_lead)).setCurrentItem(4);
		button.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(lead).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lead.isFinishing());
	}

	@Test
	public void openedFromMenuItOnlyCloses() {
		LeadActivity lead = open(new Intent().putExtra("intentFlag", true));
		((ViewPager) lead.findViewById(R.id.viewpager_lead)).setCurrentItem(4);
		((Button) lead.findViewById(R.id.btn_login)).performClick();
		// Even on the last page, the flag means nothing is started.
		assertNull(shadowOf(lead).getNextStartedActivity());
		assertTrue(lead.isFinishing());
	}
}
