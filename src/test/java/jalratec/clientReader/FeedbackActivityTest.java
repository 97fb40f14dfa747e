package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cms.CmsServer;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends CmsTestCase {
	private FeedbackActivity feedback;

	@Before
	public void open() {
		feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	/**
	 * Fills both fields, presses send, then runs the looper once so any validation toast is
	 * already showing when this returns.
	 */
	private void send(String address, String content) {
		((EditText) feedback.findViewById(R.id.edittext_feedback_address)).setText(address);
		((EditText) feedback.findViewById(R.id.edittext_feedback_content)).setText(content);
		feedback.findViewById(R.id.nav_panel_right_btn_normal).performClick();
		idle();
	}

	@Test
	public void goodFeedbackReachesTheServer() throws Exception {
		String text = "希望字号+1，图文&排版更清楚，100%满意";
		send("reader@example.com", text);
		waitForToast("反馈成功...");
		assertTrue(feedback.isFinishing());
		Field field = CmsServer.class.getDeclaredField("feedback");
		field.setAccessible(true);
		List<?> stored = (List<?>) field.get(null);
		assertEquals(text, ((JsonObject) stored.get(stored.size() - 1)).get("content").getAsString());
	}

	@Test
	public void addressAndTextAreCheckedFirst() {
		// The checks run in order: blank address, then address format (reader@example, with no dot
		// after the at sign, is refused), then blank text.
		send(" ", "text");
		assertEquals("Email不能为空...", ShadowToast.getTextOfLatestToast());
		send("reader@example", "text");
		assertEquals("Email地址格式不正确...", ShadowToast.getTextOfLatestToast());
		send("reader@example.com", "  ");
		assertEquals("请输入反馈内容...", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}
}
