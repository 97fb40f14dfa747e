package jalratec.clientReader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.branetia.zoomview.AsynImageView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ImageDisplayActivityTest extends CmsTestCase {
	private static final String RED = "http://appcms.example/images/red.png";
	private ImageDisplayActivity viewer;

	private void open(String url) {
		// The viewer starts at index 0, so the url given here is the image shown and loaded first.
		Intent intent = new Intent().putExtra("imgUrls", new String[] { url, RED })
				.putExtra("which", 0).putExtra("articleId", 303).putExtra("summary", "s");
		viewer = Robolectric.buildActivity(ImageDisplayActivity.class, intent).setup().get();
	}

	private void waitForFirstImage() throws Exception {
		// Pages load asynchronously and the pager can hold several pages at once, so a bitmap in
		// any child counts as loaded.
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager_img_display_imgs);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					if (((AsynImageView) pager.getChildAt(i)).getBitmap() != null) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void showsCachesAndSavesTheImage() throws Exception {
		open(RED);
		waitForFirstImage();
		// The cached file sits in the activity's cache dir, named after the URL with every slash
		// replaced by an underscore.
		assertTrue(new File(viewer.getCacheDir(), RED.replaceAll("/", "_")).exists());
		viewer.findViewById(R.id.imagebtn_img_save).performClick();
		waitForToast("保存成功...");
	}

	@Test
	public void aSaveTheGalleryRefusesToastsTheFailure() throws Exception {
		// Storage is full: the gallery's first image cannot be written.
		OutputStream full = new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("No space left on device");
			}

			public void close() throws IOException {
				throw new IOException("No space left on device");
			}
		};
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerOutputStream(Uri.parse("content://media/external/images/media/1"), full);
		open(RED);
		waitForFirstImage();
		viewer.findViewById(R.id.imagebtn_img_save).performClick();
		waitForToast("保存失败...");
	}

	@Test
	public void anImageThatFailsToLoadToasts() throws Exception {
		open("http://appcms.example/images/missing.png");
		waitForToast("加载图片失败...");
	}

	@Test
	public void shareSendsTheCachedImageFile() throws Exception {
		open(RED);
		waitForFirstImage();
		viewer.findViewById(R.id.imagebtn_img_share).performClick();
		// The share button opens a popup, and the first item of its grid is clicked directly.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) popup.getContentView().findViewById(R.id.menuGridChange)).performItemClick(null, 0, 0);
		waitForToast("分享成功");
		boolean sentFile = false;
		// The share library logs what it sends under the AbstractWeibo tag. The test needs one
		// entry carrying both type=3 and imageData=true.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AbstractWeibo")) {
			sentFile |= item.msg.contains("type=3") && item.msg.contains("imageData=true");
		}
		assertTrue(sentFile);
	}
}
