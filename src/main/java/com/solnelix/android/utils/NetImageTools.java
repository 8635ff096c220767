/*
 * Loads bitmaps for ImageViews on a pool of three threads, either from the app's assets or from a
 * URL, and keeps decoded ones in an LRU cache keyed by the key the caller passed. setImage shows a
 * cached bitmap at once; otherwise it shows the default resource, loads in the pool and posts the
 * result back to the main thread, where it is cached and set only if the view still wants that
 * key. The shown map is written in setImage and read in the posted runnable, so setImage is meant
 * to be called on the main thread.
 */
package com.solnelix.android.utils;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.solnelix.android.net.RestApi;

/**
 * Loads images off the main thread and shows them once loaded; keeps the recent ones in memory.
 */
public class NetImageTools {

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static NetImageTools instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	// the url each view should show now; a late image for a reused view is dropped
	private final Map<ImageView, String> shown = new WeakHashMap<ImageView, String>();
	/**
	 * The budget is one eighth of the heap limit in bytes, measured through sizeOf; e.g. a 256 MB
	 * limit gives a 32 MB cache.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public interface OnImageLoardFinished {
		void onFinished(String url, View imageView, Bitmap bitmap);
	}

	public static NetImageTools getInstance() {
		if (instance == null) {
			instance = new NetImageTools();
		}
		return instance;
	}

	/** The address of a stored image key; urls and "assets://" paths are kept as they are. */
	public static String getRealUrl(String key) {
		// A JSON array key resolves to its first entry, e.g. "[\"k1\"]" goes the same way as "k1",
		// to HOST + "app/k1"; an empty array gives null.
		if (key == null || key.length() == 0) {
			return null;
		}
		if (key.startsWith("http") || key.startsWith("assets://")) {
			return key;
		}
		if (key.startsWith("[")) {
			List<String> keys = JSON.parseArray(key, String.class);
			return keys.isEmpty() ? null : getRealUrl(keys.get(0));
		}
		return RestApi.HOST + "app/" + key;
	}

	public void setImage(ImageView imageView, int defaultResId, String url) {
		setImage(imageView, defaultResId, url, null);
	}

	public void setImage(final ImageView imageView, int defaultResId,
			final String url, final OnImageLoardFinished listener) {
		// Recorded before any early return, so a newer call on the same view, even with a null
		// key, wins over an older load still running.
		shown.put(imageView, url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (listener != null) {
				listener.onFinished(url, imageView, bitmap);
			}
			return;
		}
		// The default shows while loading, and stays when the key is null or the load fails.
		imageView.setImageResource(defaultResId);
		if (url == null) {
			return;
		}
		// The application context is kept rather than the view's, so the background task holds no
		// activity.
		final Context context = imageView.getContext().getApplicationContext();
		pool.execute(new Runnable() {
			public void run() {
				// A key that resolves to null makes load fail inside its try, so nothing is
				// loaded.
				final Bitmap loaded = load(context, getRealUrl(url));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (loaded != null) {
							// Cached under the caller's key, not the resolved address, so the next
							// setImage with the same key finds it.
							cache.put(url, loaded);
							if (url.equals(shown.get(imageView))) {
								imageView.setImageBitmap(loaded);
							}
						}
						// The listener is told even when the view moved on to another key or the
						// load failed, in which case bitmap is null.
						if (listener != null) {
							listener.onFinished(url, imageView, loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(Context context, String url) {
		InputStream in = null;
		try {
			if (url.startsWith("assets://")) {
				String path = url.substring(9);
				int q = path.indexOf('?');
				in = context.getAssets().open(q < 0 ? path : path.substring(0, q));
			} else {
				in = new URL(url).openStream();
			}
			// A stream that does not decode gives null, which setImage treats like a failed load.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
