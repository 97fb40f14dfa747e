package jalratec.clientReader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cms.CmsServer;

import com.branetia.bean.ArticleBean;
import com.branetia.bean.CategoryBean;
import com.branetia.util.DBUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against the CMS stand-in on 127.0.0.1:80 (the hosts file maps the app's hosts
 * there). Requests run on their own threads, so tests run the main looper until a result shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CmsTestCase {
	protected static final String CFG = "lifestyle_config.cfg";

	@Before
	public void startCms() throws Exception {
		CmsServer.start();
	}

	/** DBUtil keeps one static connection, but each test has its own files. */
	@After
	public void closeDb() throws Exception {
		Field field = DBUtil.class.getDeclaredField("db");
		field.setAccessible(true);
		SQLiteDatabase db = (SQLiteDatabase) field.get(null);
		if (db != null) {
			db.close();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static Intent waitForStarted(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A plain GET to the stand-in, as a test's own client. */
	protected static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	/** The category's articles as the server sends them, newest first. */
	protected static ArrayList<ArticleBean> serverArticles(int categoryId) throws Exception {
		String json = get("http://appcms.example/interface/GetArticle.php?categoryId=" + categoryId
				+ "&count=20&page=1");
		return new Gson().fromJson(json, new TypeToken<ArrayList<ArticleBean>>() {
		}.getType());
	}

	protected static DBUtil db() {
		return new DBUtil(RuntimeEnvironment.getApplication());
	}

	protected static CategoryBean category(int id, int status, int saveFlag, int articleMax) {
		CategoryBean c = new CategoryBean();
		c.setCategoryId(id);
		c.setCategoryName("c" + id);
		c.setComposeType(1);
		c.setStatus(status);
		c.setSaveFlag(saveFlag);
		c.setArticleMax(articleMax);
		c.setArticleNew(1);
		return c;
	}

	/** The first view below root showing text, or null. */
	protected static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
