/*
 * Starts the shared ImageLoader by handing it the context whose cache folder it stores downloads
 * in; getInstance lazily creates one shared object.
 */
package wecare.app.images;

import android.content.Context;

/**
 * Sets up the app's image loading at start; the work is done by {@link ImageLoader}.
 */
public class BOImageLoader {
	private static BOImageLoader instance;

	public static synchronized BOImageLoader getInstance() {
		if (instance == null) {
			instance = new BOImageLoader();
		}
		return instance;
	}

	/**
	 * Gives the loader the context whose cache folder holds the downloaded images.
	 */
	public static void init(Context context) {
		ImageLoader.getInstance().init(context);
	}
}
