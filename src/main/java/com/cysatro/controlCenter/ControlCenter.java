/*
 * Application object created at process start: onCreate stores the instance and the default
 * preferences in static fields, so other code can reach them without a Context. The Volley request
 * queue and image loader are built on first use and then reused. All requests and thumbnail loads
 * therefore share one queue and one memory cache. Both static fields stay null until onCreate has
 * run.
 */
package com.cysatro.controlCenter;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.LruCache;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the preferences, the one Volley request queue and image loader, and
 * the logging and error message helpers the screens share.
 */
public class ControlCenter extends Application {

	/**
	 * Assigned in onCreate, so it is null if read before the Application is created.
	 */
	public static SharedPreferences sSharedPreferences;

	private static ControlCenter sInstance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	public static ControlCenter getInstance() {
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		return mRequestQueue;
	}

	/**
	 * One ImageLoader for the app, with a memory cache of an eighth of the heap.
	 */
	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// The limit is in bytes because sizeOf returns each bitmap's byte count; for example,
			// a 256 MB heap gives a 32 MB cache.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
					(int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};
			// The loader asks getBitmap before requesting and hands decoded bitmaps to putBitmap,
			// so a second load of the same key comes from memory.
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// The tag is set before queueing so that RequestQueue.cancelAll(tag) can cancel related
		// requests together.
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	public static void log(String tag, String msg) {
		// Only debug builds log; release builds drop the message.
		if (BuildConfig.DEBUG)
			Log.d(tag, msg);
	}

	public static void showErrorMessage(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
