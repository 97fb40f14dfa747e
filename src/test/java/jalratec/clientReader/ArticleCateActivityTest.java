/*
 * Robolectric tests for ArticleCateActivity, run against CmsServer and the article cache reached
 * through CmsTestCase. open starts the activity for one category and compose type and then waits
 * for the progress dialog to close, so every assertion runs after the first answer has been
 * handled. Compose type 1 gives the pull list with its headline gallery, type 2 the waterfall. The
 * helpers reach into the list's wrapped adapter, the Gallery inside AutoPlayGallery and the
 * waterfall's column layouts, so they depend on those views' child order.
 */
package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cms.CmsServer;

import com.MASTAdView.MASTAdView;

import com.branetia.autoplayview.AutoPlayGallery;
import com.branetia.bean.ArticleBean;
import com.branetia.listview.RTPullListView;
import com.branetia.util.SharedPreferencesUtil;
import com.branetia.waterview.LazyScrollView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ArticleCateActivityTest extends CmsTestCase {
	private ActivityController<ArticleCateActivity> controller;
	private ArticleCateActivity activity;
	private RTPullListView list;

	/**
	 * These are the extras ArticleCateActivity reads; the name is simply "c" followed by the id.
	 */
	private void open(int categoryId, int composeType) throws Exception {
		Intent intent = new Intent().putExtra("categoryId", categoryId)
				.putExtra("composeType", composeType).putExtra("categoryName", "c" + categoryId);
		// setup drives the activity from creation through to visible, so the first request is
		// already under way when open starts waiting.
		controller = Robolectric.buildActivity(ArticleCateActivity.class, intent).setup();
		activity = controller.get();
		list = (RTPullListView) activity.findViewById(R.id.listview_article_category);
		waitForLoad();
	}

	/** Each request shows the progress dialog until its answer is handled. */
	private void waitForLoad() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Relies on the latest dialog being the request's progress dialog.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private ListAdapter rows() {
		// The pull header makes the list wrap its adapter, so rows are read from the inner adapter
		// without the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private ArticleBean row(int i) {
		return (ArticleBean) rows().getItem(i);
	}

	private String footerText() {
		return ((TextView) list.findViewById(R.id.text_view)).getText().toString();
	}

	private AdapterView<?> gallery() {
		AutoPlayGallery header = (AutoPlayGallery) activity.findViewById(R.id.autoplaygallery_header);
		// The Gallery is taken as AutoPlayGallery's first child.
		return (AdapterView<?>) header.getChildAt(0);
	}

	private LazyScrollView waterView() {
		return (LazyScrollView) activity.findViewById(R.id.waterfall_scroll);
	}

	/** Item i of the waterfall, added in turn to each of its two columns. */
	private View waterItem(int i) {
		// The scroll view's child is the content layout, whose first child is the row of columns.
		ViewGroup columns = (ViewGroup) ((ViewGroup) waterView().getChildAt(0)).getChildAt(0);
		// Example: item 5 is in column 1 at depth 2, matching LazyScrollView's alternation.
		return ((ViewGroup) columns.getChildAt(i % 2)).getChildAt(i / 2);
	}

	private int waterItems() {
		ViewGroup columns = (ViewGroup) ((ViewGroup) waterView().getChildAt(0)).getChildAt(0);
		return ((ViewGroup) columns.getChildAt(0)).getChildCount()
				+ ((ViewGroup) columns.getChildAt(1)).getChildCount();
	}

	@SuppressWarnings("unchecked")
	private List<ArticleBean> handedOn(Intent intent) {
		return (List<ArticleBean>) intent.getSerializableExtra("articles");
	}

	@Test
	public void listModeSplitsTheFirstPageAndOpensTheTappedArticle() throws Exception {
		open(1, 1);
		// The cache holds all ten articles of page 1, but only seven of them become list rows.
		assertEquals(7, rows().getCount());
		// Page 1: 113 and 112 are headlines, 111 a banner, 110 to 104 the list.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.autoplaygallery_header).getVisibility());
		assertEquals(3, gallery().getCount());
		assertEquals(110, row(0).getArticleId());
		assertEquals(10, db().getArticleListByCategory(1).size());
		// After loading, the activity stores a per-category sortId_<id> value in CFG.
		assertEquals(22, SharedPreferencesUtil.readInt(activity, CFG, "sortId_1", -1));
		assertTrue(((ViewGroup) activity.findViewById(R.id.layout_adview)).getChildAt(0) instanceof MASTAdView);

		// Position 2 is the second row, article 109, because position 0 is the pull header; the
		// detail screen receives 9 articles and an index into them rather than the row position.
		list.performItemClick(null, 2, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(9, handedOn(intent).size());
		assertEquals(109, handedOn(intent).get(intent.getIntExtra("which", -1)).getArticleId());
	}

	@Test
	public void galleryOpensHeadlinesInTheListAndBannersByTheirLink() throws Exception {
		open(1, 1);
		// Gallery position 1 is a headline and opens in the detail screen; position 2 is the
		// banner and opens its link with ACTION_VIEW.
		gallery().performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(112, handedOn(intent).get(intent.getIntExtra("which", -1)).getArticleId());

		gallery().performItemClick(null, 2, 2);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://appcms.example/Share.php?id=105", intent.getDataString());
	}

	@Test
	public void aSecureBannerLinkOpensAsItIs() throws Exception {
		// The first cached article becomes type 2 with an https link in author, and the server is
		// stopped so that open shows this cache; restarting it in finally keeps later tests
		// working.
		List<ArticleBean> cached = serverArticles(3);
		cached.get(0).setArticleType(2);
		cached.get(0).setAuthor("https://appcms.example/Share.php?id=303");
		db().addArticleList(3, cached);
		CmsServer.stop();
		try {
			open(3, 1);
		} finally {
			CmsServer.start();
		}
		gallery().performItemClick(null, 0, 0);
		assertEquals("https://appcms.example/Share.php?id=303",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void comingBackKeepsOneAdAndClosingStopsTheGallery() throws Exception {
		open(1, 1);
		// A full stop-and-return cycle must not add a second ad view to layout_adview.
		controller.pause().stop().restart().start().resume();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_adview)).getChildCount());

		// Destroying the activity must stop the gallery's autoplay.
		controller.pause().stop().destroy();
		assertFalse(((AutoPlayGallery) activity.findViewById(R.id.autoplaygallery_header)).isPlaying());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		open(1, 1);
		get("http://appcms.example/interface/Comment.php?userId=u&articleId=110&content=x");
		final int comments = row(0).getCommentCnt();

		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; the 590 px drag gives an offset of 196 px with
		// RATIO 3, which must exceed the header's height for the release to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		waitForLoad();
		assertEquals(comments + 1, row(0).getCommentCnt());
		// The reload replaces the rows rather than adding to them, so the count stays at 7.
		assertEquals(7, rows().getCount());
	}

	@Test
	public void reachingTheEndLoadsTheNextPage() throws Exception {
		open(1, 1);
		// Scrolls to the footer, then calls the scroll listener directly with IDLE, the state
		// RTPullListView checks before loading.
		list.setSelection(list.getCount() - 1);
		idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForLoad();
		// Page 2 adds three rows after 104, ending with 101, and the footer text changes once
		// there is nothing more; the cache then holds 13 articles.
		assertEquals(10, rows().getCount());
		assertEquals(101, row(9).getArticleId());
		assertEquals("没有更多数据", footerText());
		assertEquals(13, db().getArticleListByCategory(1).size());
	}

	@Test
	public void serverDownShowsTheCachedArticles() throws Exception {
		// Category 3's articles are cached before the server stops, so the cache is all the
		// activity can show.
		db().addArticleList(3, serverArticles(3));
		CmsServer.stop();
		try {
			open(3, 1);
			assertEquals(3, rows().getCount());
			assertEquals(303, row(0).getArticleId());
			assertEquals("没有更多数据", footerText());
		} finally {
			CmsServer.start();
		}
	}

	@Test
	public void waterfallDrawsThePageAndOpensTheTappedItem() throws Exception {
		open(2, 2);
		// Compose type 2 hides the list panel and fills the waterfall with the category's four
		// articles.
		assertEquals(View.GONE, activity.findViewById(R.id.panel_article_cate_listview).getVisibility());
		assertEquals(4, waterItems());
		assertEquals("没有更多数据", waterView().getMoreTextView().getText().toString());

		// waterItem(2) is the second item of column 0; its number 2 comes back as which, and entry
		// 2 of the handed-on list is article 202.
		waterItem(2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("which", -1));
		assertEquals(202, handedOn(intent).get(2).getArticleId());
	}

	@Test
	public void waterfallPullAtTheTopRedrawsThePage() throws Exception {
		open(2, 2);
		LazyScrollView waterView = waterView();
		View first = waterItem(0);
		long t = SystemClock.uptimeMillis();
		waterView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Lifting 790 px below a DOWN at the top is past the 60 dp pull distance at the test's
		// screen density.
		waterView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
		waitForLoad();
		assertEquals(4, waterItems());
		// A refresh removes the items and inflates new ones, so the first item is a different view
		// even though the count is unchanged.
		assertTrue(first != waterItem(0));
	}
}
