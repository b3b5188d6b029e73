package ru.lanlaren.acontactnext.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.Utils;

/**
 * Shows pictures from http addresses in ImageViews: the stub at once, the picture when it has been
 * fetched on a background thread. Pictures are kept in memory and as files in the cache folder.
 */
public class LazyListImageLoader {

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	// the address each view is waiting for; a reused list row asks for another one
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public LazyListImageLoader(Context context, int stubType, int themeStyleType) {
		cacheDir = new File(context.getCacheDir(), "lazylist");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.lazylist_stub);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				if (!url.equals(imageViews.get(imageView))) return;
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) return;
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			File part = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				// Written under another name first, so that no thread decodes a file still being written
				part = File.createTempFile("part", null, cacheDir);
				try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(part)) {
					Utils.CopyStream(is, os);
				} finally {
					conn.disconnect();
				}
				part.renameTo(file);
			} catch (Exception e) {
				if (part != null) part.delete();
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
