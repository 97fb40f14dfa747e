package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.branetia.bean.CommentBean;
import com.branetia.util.DateUtil;
import com.branetia.util.SharedPreferencesUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends CmsTestCase {

	private CommentActivity openComments(String articleId) {
		return Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("articleId", articleId)).setup().get();
	}

	/**
	 * Stores reader9 as the signed-in id before the form is built, so the post goes out as that
	 * user. It then sets the text and presses send, and leaves the caller to wait for the outcome.
	 */
	private AddCommentActivity openAddComment(String articleId, String text) {
		SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), CFG, "WBauthorId", "reader9");
		AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class,
				new Intent().putExtra("articleId", articleId).putExtra("userId", "reader9")).setup().get();
		((EditText) add.findViewById(R.id.edittext_add_comment_content)).setText(text);
		add.findViewById(R.id.nav_panel_right_btn_normal).performClick();
		return add;
	}

	@Test
	public void listsCommentsWithTheirAuthorsAndAge() throws Exception {
		get("http://appcms.example/interface/Comment.php?userId=reader1&articleId=102&content=ok");
		CommentActivity comments = openComments("102");
		final ListView list = (ListView) comments.findViewById(R.id.listview_comment);
		// The adapter fills only after the fetch thread returns, so the test polls its count.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		CommentBean newest = (CommentBean) list.getAdapter().getItem(0);
		// A null convertView makes the adapter build a fresh row, so the time text is read exactly
		// as the adapter formats it.
		TextView time = (TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.textview_comment_item_time);
		assertEquals("reader1", newest.getUserName());
		assertEquals("ok", newest.getContent());
		assertEquals("刚刚", time.getText().toString());
	}

	@Test
	public void writingFirstSignsInThenOpensTheForm() throws Exception {
		CommentActivity comments = openComments("102");
		// No id is stored yet, so this first click goes through the SinaWeibo sign-in. The test
		// then checks that the stored id matches the account's id and is passed to the form with
		// the article id.
		comments.findViewById(R.id.nav_panel_right_btn).performClick();
		Intent intent = waitForStarted(comments);
		String id = SharedPreferencesUtil.read(comments, CFG, "WBauthorId");
		assertEquals(AbstractWeibo.getWeibo(comments, "SinaWeibo").getDb().getWeiboId(), id);
		assertEquals(AddCommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("userId"));
		assertEquals("102", intent.getStringExtra("articleId"));

		// Signed in, the form opens at once.
		comments.findViewById(R.id.nav_panel_right_btn).performClick();
		assertEquals(AddCommentActivity.class.getName(),
				shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sendPostsTheCommentAndCloses() throws Exception {
		// The text holds a space, an ampersand and CJK characters, and all of them must reach the
		// server unchanged for the stored comment to match.
		AddCommentActivity add = openAddComment("103", "写得 好&对");
		waitForToast("评论已发表，待审核...");
		assertTrue(add.isFinishing());
		assertTrue(get("http://appcms.example/interface/GetComment.php?articleId=103")
				.contains("\"userName\":\"reader9\",\"content\":\"写得 好&对\""));
	}

	@Test
	public void emptyTextIsRefusedAndAFailureKeepsTheText() throws Exception {
		AddCommentActivity add = openAddComment("103", "");
		idle();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// The test expects the post for article 999999 to fail. The form must then stay open and
		// keep the typed text, so nothing is lost.
		add = openAddComment("999999", "lost");
		waitForToast("评论失败...");
		assertFalse(add.isFinishing());
		assertEquals("lost",
				((EditText) add.findViewById(R.id.edittext_add_comment_content)).getText().toString());
	}

	@Test
	public void agesAreRelativeToNow() {
		// Ages are given in seconds and each case sits on one side of a boundary. 9 minutes is
		// still the just-posted label, while 10 minutes gives minutes. 23 hours 1 minute still
		// gives hours. One minute short of 7 days gives 6 days, and exactly 7 days gives the week
		// label.
		long now = System.currentTimeMillis() / 1000;
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("刚刚", DateUtil.getTimeDifferent(now - 9 * 60, context));
		assertEquals("10分钟前", DateUtil.getTimeDifferent(now - 10 * 60, context));
		assertEquals("23小时前", DateUtil.getTimeDifferent(now - 23 * 3600 - 60, context));
		assertEquals("6天前", DateUtil.getTimeDifferent(now - 7 * 24 * 3600 + 60, context));
		assertEquals("一周前", DateUtil.getTimeDifferent(now - 7 * 24 * 3600, context));
	}
}
