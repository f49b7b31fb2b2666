/*
 * Stand-in for the ImageCache of Trinea's android-common library (not served by any registry):
 * only the members this app calls. It keeps loaded images in memory by URL, fetches missing ones
 * on a background thread and calls the listener on the main thread.
 */
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
	public interface OnImageCallbackListener extends Serializable {
		void onImageLoaded(String imageUrl, Drawable imageDrawable, View view, boolean isInCache);
	}

	private final Map<String, Drawable> cache = new ConcurrentHashMap<String, Drawable>();
	private final ExecutorService loader = Executors.newFixedThreadPool(2);
	private OnImageCallbackListener listener;

	public void setOnImageCallbackListener(OnImageCallbackListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns true and calls the listener at once when the image is cached; else starts loading
	 * it and returns false. An empty URL loads nothing.
	 */
	public boolean get(final String imageUrl, final View view) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return false;
		}
		Drawable cached = cache.get(imageUrl);
		if (cached != null) {
			if (listener != null) {
				listener.onImageLoaded(imageUrl, cached, view, true);
			}
			return true;
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		loader.execute(new Runnable() {
			public void run() {
				final Drawable drawable = load(imageUrl);
				if (drawable == null) {
					return;
				}
				cache.put(imageUrl, drawable);
				mainHandler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onImageLoaded(imageUrl, drawable, view, false);
						}
					}
				});
			}
		});
		return false;
	}

	private static Drawable load(String imageUrl) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
