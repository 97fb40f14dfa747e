/*
 * Robolectric tests for ArticleDetailActivity, opened on category 3's articles, which are cached
 * first so the save state can be read from the database. The helpers find a pager page by the
 * article title in its loaded HTML, read an article's counter back from CmsServer's GetArticle
 * answer, read which resource the save button shows, and open the share popup. Requests run
 * asynchronously, so the tests wait on toasts, logs or counters through waitFor before asserting.
 */
package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.branetia.bean.ArticleBean;
import com.branetia.util.SharedPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ArticleDetailActivityTest extends CmsTestCase {
	private ArrayList<ArticleBean> articles;
	private ArticleDetailActivity detail;

	/** Category 3's three articles, cached as the list screen leaves them. */
	private void open(int which) throws Exception {
		articles = serverArticles(3);
		db().addArticleList(3, articles);
		// The activity reads the list, the starting index and the category from these extras.
		Intent intent = new Intent().putExtra("articles", articles).putExtra("which", which)
				.putExtra("categoryId", 3);
		detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
	}

	private ViewPager pager() {
		return (ViewPager) detail.findViewById(R.id.viewpager_article_detail);
	}

	/** The page that shows article i. */
	private WebView page(int i) {
		// Pages are WebViews; only the pager's current children are searched, so an article whose
		// page isn't built yet gives null.
		for (int c = 0; c < pager().getChildCount(); c++) {
			WebView web = (WebView) pager().getChildAt(c);
			if (shadowOf(web).getLastLoadDataWithBaseURL().data.contains(articles.get(i).getTitle())) {
				return web;
			}
		}
		return null;
	}

	/** One of the stand-in's counters for an article of category 3. */
	private int count(String field, int articleId) throws Exception {
		// Fetches the whole category list on each call, so every read shows the server's latest
		// counts; -1 means the id was not found.
		String json = get("http://appcms.example/interface/GetArticle.php?categoryId=3");
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			if (e.getAsJsonObject().get("articleId").getAsInt() == articleId) {
				return e.getAsJsonObject().get(field).getAsInt();
			}
		}
		return -1;
	}

	private int saveIcon() {
		ImageButton save = (ImageButton) detail.findViewById(R.id.imagebtn_article_detail_save);
		// Tells the icon by the resource it was made from: detail_save when not saved,
		// detail_saved when saved.
		return shadowOf(save.getDrawable()).getCreatedFromResId();
	}

	private GridView shareGrid() {
		detail.findViewById(R.id.imagebtn_article_detail_share).performClick();
		// The share button must show a PopupWindow holding the grid; the latest popup created is
		// the one checked.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (GridView) popup.getContentView().findViewById(R.id.menuGridChange);
	}

	private void waitForLog(final String tag, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Matches by substring, so text may be any part of a logged message.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
					if (item.msg.contains(text)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void pagesShowTheArticlesAndChangingPageCountsARead() throws Exception {
		open(0);
		assertEquals(3, pager().getAdapter().getCount());
		// Opening on the first article shows the first-article toast.
		assertEquals("已经是第一篇文章", ShadowToast.getTextOfLatestToast());
		// The page HTML carries the author, the content and an initStyle call with the text size.
		String html = shadowOf(page(0)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains(articles.get(0).getAuthor()));
		assertTrue(html.contains("initStyle('20px')"));
		assertTrue(html.contains(articles.get(0).getContent()));

		final int reads = count("readCnt", 302);
		// Moving to page 1 reports a read of article 302, the second article, and the server's
		// readCnt going up by one is what the test waits for.
		pager().setCurrentItem(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return count("readCnt", 302) == reads + 1;
			}
		});
		// Article 302 is not saved, so the save icon stays unchanged.
		assertEquals(R.drawable.detail_save, saveIcon());
	}

	@Test
	public void anArticleThatIsNotCachedOpensAsNotSaved() throws Exception {
		// Nothing is cached and no which extra is given; the activity still opens, showing the
		// unsaved icon.
		articles = serverArticles(3);
		Intent intent = new Intent().putExtra("articles", articles).putExtra("categoryId", 3);
		detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
		assertEquals(R.drawable.detail_save, saveIcon());
	}

	/** Keeps the answer that reaches it. */
	static class Answer implements BaseActivity.OnRequestListener {
		String body;

		public void onSuccess(Object obj) {
			body = (String) obj;
		}

		public void onFail() {
		}
	}

	@Test
	public void requestsInFlightTogetherEachAnswerTheirOwnCaller() throws Exception {
		open(0);
		final Answer first = new Answer();
		final Answer second = new Answer();
		// Two requests in flight at once must each reach their own listener, checked by an article
		// id that appears only in each category's answer.
		detail.sendGetRequest("http://appcms.example/interface/GetArticle.php?categoryId=1", null, null, first);
		detail.sendGetRequest("http://appcms.example/interface/GetArticle.php?categoryId=3", null, null, second);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.body != null && second.body != null;
			}
		});
		assertTrue(first.body.contains("\"articleId\":113"));
		assertTrue(second.body.contains("\"articleId\":303"));
	}

	@Test
	public void openingTheLastArticleSaysSo() throws Exception {
		open(2);
		// Opening on the last index shows the last-article toast instead.
		assertEquals("已经是最后一篇文章", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveLikesTheArticleAndFlipsItsFlag() throws Exception {
		open(0);
		// Article 303 is the first of category 3, the one shown at index 0.
		int likes = count("likeCnt", 303);
		detail.findViewById(R.id.imagebtn_article_detail_save).performClick();
		waitForToast("收藏成功");
		assertTrue(db().isArticleSaved(303));
		assertEquals(303, db().getArticleListBySaveFlag(1).get(0).getArticleId());
		assertEquals(R.drawable.detail_saved, saveIcon());
		assertEquals(likes + 1, count("likeCnt", 303));

		// A second press undoes both the local flag and the server's like count.
		detail.findViewById(R.id.imagebtn_article_detail_save).performClick();
		waitForToast("取消收藏");
		assertTrue(!db().isArticleSaved(303));
		assertEquals(R.drawable.detail_save, saveIcon());
		assertEquals(likes, count("likeCnt", 303));
	}

	@Test
	public void textSizeDialogStoresAndAppliesTheSize() throws Exception {
		open(0);
		detail.findViewById(R.id.imagebtn_article_detail_set).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the size dialog is stored as "30" under fontsize once OK is pressed, and
		// setFontSize is sent into each page that has been built.
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("30", SharedPreferencesUtil.read(detail, CFG, "fontsize"));
		assertEquals("javascript:setFontSize('30px')", shadowOf(page(0)).getLastLoadedUrl());
		assertEquals("javascript:setFontSize('30px')", shadowOf(page(1)).getLastLoadedUrl());
	}

	@Test
	public void shareCountsThenSharesToEachPlatform() throws Exception {
		open(0);
		ArticleBean article = articles.get(0);
		int shares = count("shareCnt", 303);
		// Grid item 0 first counts a share on the server, then shares through the call whose log
		// is waited on.
		shareGrid().performItemClick(null, 0, 0);
		waitForToast("分享成功");
		assertEquals(shares + 1, count("shareCnt", 303));
		waitForLog("AbstractWeibo", "Wechat share: type=4 title=" + article.getTitle());
		waitForLog("AbstractWeibo", "url=http://appcms.example/Share.php?id=303");

		// Item 2 sends the summary followed by the share link, and item 3 goes to another
		// platform; each counts one more share.
		shareGrid().performItemClick(null, 2, 2);
		waitForLog("ShareAllGird", "platform=SinaWeibo text=" + article.getSummary()
				+ "http://appcms.example/Share.php?id=303 @");
		shareGrid().performItemClick(null, 3, 3);
		waitForLog("ShareAllGird", "platform=TencentWeibo");
		// Three shares in all, from items 0, 2 and 3.
		assertEquals(shares + 3, count("shareCnt", 303));
	}

	@Test
	public void commentButtonOpensTheArticlesComments() throws Exception {
		open(1);
		detail.findViewById(R.id.imagebtn_article_detail_comment).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
		// The article id is passed as a string extra.
		assertEquals("302", intent.getStringExtra("articleId"));
	}

	@Test
	public void imageTapInThePageOpensTheViewer() throws Exception {
		open(0);
		// The page's JavaScript bridge is registered under the name imagelistner, and calling
		// openImage directly acts as a tap in the page.
		ArticleDetailActivity.JavascriptInterface bridge = (ArticleDetailActivity.JavascriptInterface)
				shadowOf(page(0)).getJavascriptInterface("imagelistner");
		String[] urls = { "http://appcms.example/images/red.png", "http://appcms.example/images/blue.png" };
		// Index 1 of two urls: the viewer receives every url, the index, and the current article's
		// id and summary.
		bridge.openImage(1, urls);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageDisplayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(urls[1], intent.getStringArrayExtra("imgUrls")[1]);
		assertEquals(1, intent.getIntExtra("which", -1));
		assertEquals(303, intent.getIntExtra("articleId", -1));
		assertEquals(articles.get(0).getSummary(), intent.getStringExtra("summary"));
	}
}
