/*
 * Stand-in replacement for the LazyList image loader library (com.fedorvlasov.lazylist), which
 * this app used in a modified copy that is not available. Written from the app's calls only:
 * getInstanse(Context), DisplayImage(url, view, placeholder), getImageLoaderSize(), clearCache().
 * It does the real work: the placeholder is shown at once, the picture is fetched over HTTP on a
 * worker thread, kept in a memory cache and as a file in the app's cache directory, and set on
 * the view on the main thread (unless the view was given another url meanwhile).
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	/** Pictures are decoded down to about this many pixels on their shorter side. */
	private static final int REQUIRED_SIZE = 720;

	private static ImageLoader instance;

	private final File cacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstanse(Context context) {
		if (instance == null)
			instance = new ImageLoader(context.getApplicationContext());
		return instance;
	}

	protected ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "lazylist");
		cacheDir.mkdirs();
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Shows the picture at url on imageView, with stubId (0: nothing) until it has arrived.
	 */
	public void DisplayImage(final String url, final ImageView imageView, int stubId) {
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = TextUtils.isEmpty(url) ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (stubId != 0)
			imageView.setImageResource(stubId);
		else
			imageView.setImageDrawable(null);
		if (TextUtils.isEmpty(url))
			return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null)
					return;
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/**
	 * Size of the file cache, e.g. "1.25MB".
	 */
	public String getImageLoaderSize() {
		long size = 0;
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				size += f.length();
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.2fKB", size / 1024f);
		return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
	}

	/**
	 * Empties the memory cache and deletes the cached files.
	 */
	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, fileName(url));
		Bitmap bitmap = decode(file);
		if (bitmap != null)
			return bitmap;
		File tmp = new File(cacheDir, file.getName() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1)
						out.write(buffer, 0, n);
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			if (!tmp.renameTo(file))
				return null;
			return decode(file);
		} catch (IOException e) {
			tmp.delete();
			return null;
		} catch (OutOfMemoryError e) {
			memoryCache.evictAll();
			return null;
		}
	}

	/** Decodes a cached file, scaled down towards REQUIRED_SIZE; a file that is no picture is deleted. */
	private Bitmap decode(File file) {
		if (!file.exists())
			return null;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		Bitmap bitmap = null;
		if (bounds.outWidth > 0 && bounds.outHeight > 0) {
			int scale = 1;
			while (bounds.outWidth / scale / 2 >= REQUIRED_SIZE && bounds.outHeight / scale / 2 >= REQUIRED_SIZE)
				scale *= 2;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		}
		if (bitmap == null)
			file.delete();
		return bitmap;
	}

	private static String fileName(String url) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8")))
				name.append(String.format("%02x", b & 0xff));
			return name.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			return String.valueOf(url.hashCode());
		}
	}
}
