/*
 * Loads an image into an ImageView by URL. A memory hit is shown at once; otherwise a pool thread
 * reads the file cache or downloads into it, then posts the bitmap to the main thread. A weak map
 * from each view to its latest URL lets a late result be dropped when the view has since asked for
 * another image. init must run first to set the cache folder.
 */
package wecare.app.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the network: memory cache, then file cache, then a download off the main
 * thread.
 */
public class ImageLoader {
	private static ImageLoader instance;
	/**
	 * The cache is measured in bytes against one eighth of the maximum heap, so a 256 MB heap
	 * allows about 32 MB of bitmaps.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each view wants now, so a late download does not land on a reused view. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three loads run at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private File cacheDir;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	void init(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This runs on the main thread; if the view was given another URL in the
						// meantime, this bitmap is cached but not shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			// The encoded URL is the file name, so each URL maps to one cache file.
			File file = new File(cacheDir, URLEncoder.encode(url, "UTF-8"));
			if (!file.exists()) {
				// Written to a temporary file first, so a broken download leaves no cache entry.
				File temp = new File(cacheDir, file.getName() + ".tmp");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					conn.disconnect();
				}
				temp.renameTo(file);
			}
			// decodeFile returns null for a file it cannot decode, which DisplayImage treats like
			// a failed download.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			return null;
		}
	}
}
