package com.quasarel.app.common.lazylist;

import android.content.Context;
import android.widget.ImageView;

import com.quasarel.app.R;

/**
 * The banner's image loader: the app's one loader (com.fedorvlasov.lazylist.ImageLoader, with its
 * memory and file cache) under the name and calls that BannerGalleryView uses.
 */
public class ImageLoader {
	private static ImageLoader imageLoader;
	private final com.fedorvlasov.lazylist.ImageLoader loader;

	/**
	 * Synchronized, so concurrent first calls create one wrapper. The context matters only on the
	 * first call.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (imageLoader == null)
			imageLoader = new ImageLoader(context);
		return imageLoader;
	}

	private ImageLoader(Context context) {
		// Wraps the app's shared loader, so its memory and file caches are the same ones used
		// elsewhere.
		loader = com.fedorvlasov.lazylist.ImageLoader.getInstanse(context);
	}

	/**
	 * With showStub the ad loading picture is shown until the image has arrived.
	 */
	public void displayImage(String url, ImageView imageView, boolean showStub) {
		// Without showStub the loader gets 0 instead of the ads_loading resource.
		loader.DisplayImage(url, imageView, showStub ? R.drawable.ads_loading : 0);
	}
}
