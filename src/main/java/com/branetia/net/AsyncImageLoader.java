/*
 * Loads images by URL, checking an in-memory map of soft references first, then a file in the app
 * cache directory named after the URL, and only then the network. loadDrawable returns a cached
 * Drawable at once, or returns null and queues a pool task that calls loadImageFromUrl, stores the
 * result in the shared map and posts it through a Handler so the ImageCallback runs on the
 * caller's thread. Downloads are written to the cache directory, so later loads read the file
 * instead. deleteCacheFile clears those files but not the in-memory map.
 */
package com.branetia.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branetia.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
	private static final String TAG = "DebugInfo";
	/**
	 * Maps URL to a soft reference, so the garbage collector may clear a Drawable under memory
	 * pressure while its key stays in the map.
	 */
	private Map<String, SoftReference<Drawable>> imageCache;
	private ThreadPoolExecutor executor;
	/**
	 * Created lazily on the first getInstance call and shared by every later caller.
	 */
	private static AsyncImageLoader instance;
	private BlockingQueue queue;

	private AsyncImageLoader() {
		init();
	}

	public static AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	private void init() {
		// Pool threads write while the UI thread reads, so every access is synchronized.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		queue = new LinkedBlockingQueue();
		// Because the queue is unbounded, tasks beyond the 5 core threads wait in it rather than
		// starting new threads; threads above the core size idle out after 180 seconds.
		executor = new ThreadPoolExecutor(5, 50, 180, TimeUnit.SECONDS, queue);
	}

	public Drawable loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback) {

		// A key whose reference was cleared falls through to a fresh load, which replaces the
		// entry.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);

			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a thread with a Looper, and the callback runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		executor.execute(new Runnable() {
			public void run() {
				Drawable drawable = null;
				// Up to 10 attempts; each first checks the cache file, so once an attempt has
				// saved it, later attempts read from disk.
				for (int i = 0; i < 10; i++) {
					drawable = loadImageFromUrl(context, imageUrl);
					if (drawable != null) {
						break;
					}
				}
				// If every attempt yields null, no message is sent and the callback is never
				// called.
				if (drawable != null) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		});
		// Null tells the caller the image is on its way through the callback.
		return null;
	}

	public Drawable loadImageFromUrl(Context context, String imageUrl) {
		Drawable drawable = null;
		if (imageUrl == null) {
			return drawable;
		}
		String imageName = "";
		if (imageUrl != null && imageUrl.length() != 0) {
			imageName = imageUrl.replaceAll("/", "_");
		}
		String fileName = context.getCacheDir() + "/" + imageName;
		File file = new File(context.getCacheDir(), imageName);
		if (!file.exists() && !file.isDirectory()) {
			try {
				URL url = new URL(imageUrl);
				URLConnection conn = url.openConnection();
				BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] temp = new byte[512];
				int size = 0;
				try {
					// The whole body is buffered in memory before decoding; read returns -1 at end
					// of stream, which ends the loop.
					while ((size = in.read(temp)) > 0) {
						out.write(temp, 0, size);
					}
				} finally {
					// Closes the stream even when a read throws; that exception is then caught
					// below and logged.
					in.close();
				}
				byte[] content = out.toByteArray();
				Bitmap b = BitmapFactory.decodeByteArray(content, 0, content.length);
				// Saved before wrapping, so the next call for this URL takes the file branch.
				FileUtil.saveBitmap(fileName, b);
				drawable = new BitmapDrawable(b);
			} catch (Exception e) {
				Log.e(TAG, e.toString() + "图片下载及保存时出现异常！");
			}
		} else {
			drawable = Drawable.createFromPath(file.toString());
		}
		return drawable;
	}

	/**
	 * Same lookup as loadImageFromUrl but returns the Bitmap itself, decoding a cached file with
	 * decodeFile.
	 */
	public Bitmap loadBitmapFromUrl(Context context, String imageUrl) {
		Bitmap bitmap = null;
		if (imageUrl == null) {
			return bitmap;
		}
		String imageName = "";
		if (imageUrl != null && imageUrl.length() != 0) {
			imageName = imageUrl.replaceAll("/", "_");
		}
		String fileName = context.getCacheDir() + "/" + imageName;
		File file = new File(context.getCacheDir(), imageName);
		if (!file.exists() && !file.isDirectory()) {
			try {
				URL url = new URL(imageUrl);
				URLConnection conn = url.openConnection();
				BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] temp = new byte[512];
				int size = 0;
				try {
					while ((size = in.read(temp)) > 0) {
						out.write(temp, 0, size);
					}
				} finally {
					in.close();
				}
				byte[] content = out.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
				FileUtil.saveBitmap(fileName, bitmap);
			} catch (Exception e) {
				Log.e(TAG, e.toString() + "图片下载及保存时出现异常！");
			}
		} else {
			bitmap = BitmapFactory.decodeFile(file.toString());
		}
		return bitmap;
	}

	/**
	 * Example: 1000x800 image, target 250x100: 800/100=8 is above 1000/250=4, so the width ratio
	 * 4 is used.
	 */
	private static Bitmap getScaledBitmap(String filePath, int scaledWidth, int scaledHeigth) {
		// inJustDecodeBounds为true时只读取图片的原始宽度和高度
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opt);
		opt.inJustDecodeBounds = false;
		// inSampleSize表示对图片的缩放程度, 比如值为2图片会缩放为原图的1/2
		int sampleSize = (int) ((float) opt.outHeight / scaledHeigth);
		if (sampleSize > (int) ((float) opt.outWidth / scaledWidth)) {
			sampleSize = (int) ((float) opt.outWidth / scaledWidth);
		}
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		opt.inSampleSize = sampleSize;
		// 设置好缩放比例后，加载图片进内存
		return BitmapFactory.decodeFile(filePath, opt);
	}

	/**
	 * Empties the whole app cache directory, including files this class did not write.
	 */
	public void deleteCacheFile(Context context) {
		delete(context.getCacheDir());
	}

	/**
	 * Deletes files recursively but keeps every directory; listFiles gives null for a
	 * non-directory, so a plain file passed here is left alone.
	 */
	public void delete(File f) {
		if (f == null) {
			return;
		}
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					if (file.exists()) {
						file.delete();
					}
				} else {
					delete(file);
				}
			}
		}
	}

	/**
	 * loadDrawable only calls this with a non-null drawable, on the thread that called
	 * loadDrawable.
	 */
	public static interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageUrl);
	}
}
