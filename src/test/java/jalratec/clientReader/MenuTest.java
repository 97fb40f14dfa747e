/*
 * Tests the settings menu that the set button slides open on MainActivity. Rows are found by their
 * visible text through findText. A row's second child is its toggle or value icon, identified by
 * the drawable resource it was created from. Opening and choosing rows animate, so the looper
 * clock is advanced a second before the next step. The tests cover navigation rows, text size,
 * weibo authorization, the push setting, cache clearing, a locale with a comma decimal mark, and
 * the about screen.
 */
package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.branetia.slidingview.group.RowValueIcon;
import com.branetia.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class MenuTest extends CmsTestCase {
	private MainActivity main;

	@Before
	public void openMenu() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imagebtn_main_set).performClick();
		// Advances the main looper one second so the menu has finished opening before rows are
		// clicked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private View row(String name) {
		// The matching text view's parent is the row that takes the click.
		return (View) findText(main.getWindow().getDecorView(), name).getParent();
	}

	private ImageView icon(String name) {
		return (ImageView) ((ViewGroup) row(name)).getChildAt(1);
	}

	private int iconId(String name) {
		return shadowOf(icon(name).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowsOpenTheirScreensOnceTheMenuHasClosed() {
		// Clicking a row first closes the menu. The screen is started only after the close runs,
		// so nothing has started until the looper advances.
		row("关于").performClick();
		assertNull(shadowOf(main).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(AboutActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The menu closed itself, so it is reopened before the next row is clicked.
		main.findViewById(R.id.imagebtn_main_set).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		row("新手引导").performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(LeadActivity.class.getName(), guide.getComponent().getClassName());
		// intentFlag true makes LeadActivity only close, as LeadActivityTest checks.
		assertTrue(guide.getBooleanExtra("intentFlag", false));
	}

	@Test
	public void textSizeDialogStoresTheChoice() {
		row("正文字号").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing item 0 and confirming stores fontsize "30".
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("30", SharedPreferencesUtil.read(main, CFG, "fontsize"));
	}

	@Test
	public void authorizationToggleSignsInAndOut() throws Exception {
		// Toggling on runs the SinaWeibo sign-in on another thread. The wait ends when WBauthorId
		// holds an id other than -1.
		icon("评论授权").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String id = SharedPreferencesUtil.read(main, CFG, "WBauthorId");
				return id != null && !id.equals("-1");
			}
		});
		final AbstractWeibo weibo = AbstractWeibo.getWeibo(main, "SinaWeibo");
		final String id = weibo.getDb().getWeiboId();
		assertEquals(id, SharedPreferencesUtil.read(main, CFG, "WBauthorId"));
		assertEquals(R.drawable.btn_toggle_on, iconId("评论授权"));
		// Login.php has the profile once a comment by this id carries the account's name.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				get("http://appcms.example/interface/Comment.php?userId=" + id
						+ "&articleId=301&content=hi");
				return get("http://appcms.example/interface/GetComment.php?articleId=301")
						.contains(weibo.getDb().get("nickname"));
			}
		});

		// Toggling off stores -1, clears the account's id and switches the icon off.
		icon("评论授权").performClick();
		assertEquals("-1", SharedPreferencesUtil.read(main, CFG, "WBauthorId"));
		assertNull(weibo.getDb().getWeiboId());
		assertEquals(R.drawable.btn_toggle_off, iconId("评论授权"));
	}

	@Test
	public void pushToggleFollowsTheSetting() {
		// The push setting lives in its own "noteiceSetting" preferences under "setting". Each
		// read's default is the opposite of the expected value, so a missing key fails the test.
		icon("推送通知").performClick();
		assertFalse(main.getSharedPreferences("noteiceSetting", Context.MODE_PRIVATE)
				.getBoolean("setting", true));
		assertEquals(R.drawable.btn_toggle_off, iconId("推送通知"));
		icon("推送通知").performClick();
		assertTrue(main.getSharedPreferences("noteiceSetting", Context.MODE_PRIVATE)
				.getBoolean("setting", false));
		assertEquals(R.drawable.btn_toggle_on, iconId("推送通知"));
	}

	@Test
	public void clearCacheDeletesImagesAndShowsTheSize() throws Exception {
		// A 1 MiB file named the way the image cache names the red PNG, with slashes turned into
		// underscores.
		File image = new File(main.getCacheDir(), "http:__appcms.example_images_red.png");
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[1024 * 1024]);
		out.close();
		// The menu is closed and reopened so the size row is rebuilt after the file exists.
		// 1048576 bytes shows as 1.0MB.
		main.findViewById(R.id.imagebtn_main_set).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.imagebtn_main_set).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View row = findText(main.getWindow().getDecorView(), "1.0MB");
		assertTrue(row != null);

		((View) findText(main.getWindow().getDecorView(), "清理缓存").getParent()).performClick();
		idle();
		assertFalse(image.exists());
		assertEquals("0.0MB", ((TextView) row).getText().toString());
	}

	@Test
	public void theMenuBuildsWhereTheDecimalMarkIsAComma() {
		// Under Locale.GERMANY the menu must still build and show 0.0MB. The default locale is
		// restored in finally so later tests are not affected.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertTrue(findText(main.getWindow().getDecorView(), "0.0MB") != null);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void anIconWithoutItsOwnListenerIgnoresATap() {
		// A RowValueIcon made on its own has no listener set, and clicking its icon must not
		// throw.
		RowValueIcon row = new RowValueIcon(main);
		row.set(R.drawable.btn_toggle_on);
		row.getChildAt(1).performClick();
	}

	@Test
	public void aboutShowsItsText() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The about text must come from the about_info string resource.
		assertEquals(about.getString(R.string.about_info),
				((TextView) about.findViewById(R.id.textview_about_info)).getText().toString());
	}
}
