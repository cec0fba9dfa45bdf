// Stand-in for the android.common library (not served by any registry): URL templates.
package android.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtility {

	// Fills each {n} with the URL-encoded text of the n-th argument.
	public static String format(String url, Object... args) {
		try {
			for (int i = 0; i < args.length; i++) {
				url = url.replace("{" + i + "}", URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
			}
			return url;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
