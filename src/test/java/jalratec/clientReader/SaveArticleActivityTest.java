/*
 * Drives the saved-articles screen under Robolectric. Setup stores three articles and gives ids
 * 301 to 303 save flag 1, then builds the activity and keeps its list and delete button. The tests
 * open an article, enter delete mode, mark rows, leave and return, and confirm deletion. Each test
 * checks the adapter, the button and the rows still flagged in the database.
 */
package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.branetia.bean.ArticleBean;
import com.branetia.util.DBUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SaveArticleActivityTest extends CmsTestCase {
	private ActivityController<SaveArticleActivity> controller;
	private SaveArticleActivity saved;
	private ListView list;
	private Button delete;

	@Before
	public void saveThree() throws Exception {
		DBUtil db = db();
		db.addArticleList(3, serverArticles(3));
		for (int id = 301; id <= 303; id++) {
			// All three ids need flag 1, because every test expects three rows on screen at the
			// start.
			db.upadateArticle(id, 1);
		}
		controller = Robolectric.buildActivity(SaveArticleActivity.class).setup();
		saved = controller.get();
		list = (ListView) saved.findViewById(R.id.listview_save_category);
		delete = (Button) saved.findViewById(R.id.btn_save_del_all);
	}

	private void edit() {
		saved.findViewById(R.id.nav_panel_right_btn).performClick();
		idle();
	}

	/**
	 * The dialog's negative button is the one that runs the delete, as the assertions that follow
	 * each call show.
	 */
	private void confirmDelete() {
		delete.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void listsSavedArticlesAndOpensOne() {
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 is the second row. It should open the detail screen with "which" 1 and the
		// whole list, whose entry 1 is id 302, so the rows run 301, 302, 303.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(saved).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("which", -1));
		@SuppressWarnings("unchecked")
		List<ArticleBean> articles = (List<ArticleBean>) intent.getSerializableExtra("articles");
		assertEquals(302, articles.get(1).getArticleId());
	}

	@Test
	public void deleteRemovesTheMarkedRows() {
		edit();
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals("全部删除", delete.getText().toString());
		// Marking positions 0 and 2 should change the label to one carrying the count 2 and leave
		// only 302 after confirming.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		idle();
		assertEquals("删除(2)", delete.getText().toString());
		ImageView mark = (ImageView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.imagebtn_save_article_cate_item_del);
		assertEquals(R.drawable.check_ios, shadowOf(mark.getDrawable()).getCreatedFromResId());

		confirmDelete();
		assertEquals(1, list.getAdapter().getCount());
		List<ArticleBean> left = db().getArticleListBySaveFlag(1);
		assertEquals(1, left.size());
		assertEquals(302, left.get(0).getArticleId());
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void comingBackLeavesDeleteMode() {
		edit();
		list.performItemClick(null, 0, 0);
		// A full stop-and-return cycle. The second edit() must show the no-mark label again, so
		// the mark on row 0 is not kept.
		controller.pause().stop().restart().start().resume();
		idle();
		assertEquals(View.GONE, delete.getVisibility());
		edit();
		assertEquals("全部删除", delete.getText().toString());
	}

	@Test
	public void deleteWithNoneMarkedRemovesAll() {
		edit();
		confirmDelete();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, db().getArticleListBySaveFlag(1).size());
	}
}
