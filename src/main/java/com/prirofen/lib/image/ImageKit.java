/*
 * Shows a bitmap for a uri in an ImageView, using an in-memory LRU cache keyed by the exact uri
 * string. On a cache miss, display shows the loading bitmap and queues a load on a pool of three
 * worker threads. The worker caches the result and posts it to a main-looper Handler, which sets
 * it only while the view's tag still equals that uri. Because display sets the tag first, a later
 * display call on the same view wins over any load still running for it. display touches the view
 * directly, so it must run on the main thread.
 */
package com.prirofen.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片:先显示加载中图片,后台取网络(http/https)或本地路径的图片,取到后在主线程显示
 */
public class ImageKit {
	private Bitmap mLoadingBitmap;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageKit(Context context) {
		// The cache budget is one eighth of the maximum heap, in bytes; a 256 MB heap gives 32 MB.
		// sizeOf also counts bytes, so the two units match.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Row bytes times height is the pixel storage in bytes; for a 100×100 ARGB_8888
				// bitmap that is 400 × 100 = 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * 设置加载中显示的图片,对之后的display调用有效
	 */
	public void configLoadingImage(Bitmap bitmap) {
		this.mLoadingBitmap = bitmap;
	}

	/**
	 * 显示图片,uri为网络地址或本地文件路径
	 */
	public void display(final String uri, final ImageView imageView) {
		// The tag is set before the empty check so that an older load still pending for this view
		// cannot replace what is shown now.
		imageView.setTag(uri);
		if (uri == null || uri.length() == 0) {
			imageView.setImageBitmap(mLoadingBitmap);
			return;
		}
		Bitmap cached = mMemoryCache.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(mLoadingBitmap);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(uri);
				// After a failed load the view keeps the loading bitmap and nothing is cached, so
				// the next display of the uri tries again.
				if (bitmap == null) {
					return;
				}
				// Nothing tracks loads in progress: two displays of one uncached uri both load it,
				// and the later put replaces the earlier entry.
				mMemoryCache.put(uri, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// view已被复用显示其它图片时不再设置
						if (uri.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String uri) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				try {
					// Only status 200 is decoded; any other code gives null.
					return conn.getResponseCode() == 200 ? BitmapFactory.decodeStream(conn.getInputStream()) : null;
				} finally {
					conn.disconnect();
				}
			}
			return BitmapFactory.decodeFile(uri);
		} catch (Exception e) {
			// Every exception becomes null, so the worker returns without caching or posting.
			e.printStackTrace();
			return null;
		}
	}
}
