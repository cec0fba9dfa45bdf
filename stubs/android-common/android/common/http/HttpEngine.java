// Stand-in for the android.common library (not served by any registry): runs HttpInvokeItems over HTTP, with a cache.
package android.common.http;

import android.common.AuthorizationFailedListener;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpEngine {
	private static final Object FAILED = new Object();
	private final String baseUrl;
	private final String accessToken;
	private final AuthorizationFailedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpEngine(String baseUrl, String accessToken, AuthorizationFailedListener listener) {
		this.baseUrl = baseUrl;
		this.accessToken = accessToken;
		this.listener = listener;
	}

	public String getAccessToken() {
		return accessToken;
	}

	// Policy 3: network only. Policy 4: the cache first (fromCache=true), then the network.
	// The flag is not used. Callbacks run on the main thread.
	public void invokeAsync(final HttpInvokeItem item, final int policy, boolean flag, final HttpEngineCallback cb) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = baseUrl + item.getRelativeUrl();
				String key = item.getMethod() + " " + url + " " + item.getRequestBody();
				if (policy == 4) {
					String cached = HttpCacheDb.get(key);
					post(item, cb, true, cached == null ? FAILED : deserialize(item, cached), 0);
				}
				Object result = FAILED;
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(item.getMethod());
					if (item.isNeedToken()) {
						conn.setRequestProperty("Authorization", accessToken);
					}
					if ("POST".equals(item.getMethod()) || "PUT".equals(item.getMethod())) {
						String body = item.getRequestBody();
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write((body == null ? "" : body).getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					if (status / 100 == 2) {
						String json = read(conn.getInputStream());
						result = deserialize(item, json);
						if (result != FAILED) {
							HttpCacheDb.put(key, json);
						}
					}
					conn.disconnect();
				} catch (IOException e) {
					result = FAILED;
				}
				post(item, cb, false, result, status);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static Object deserialize(HttpInvokeItem item, String json) {
		try {
			return item.deserializeResult(json);
		} catch (Exception e) {
			return FAILED;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private void post(final HttpInvokeItem item, final HttpEngineCallback cb, final boolean fromCache,
			final Object result, final int status) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result != FAILED) {
					item.result = result;
					cb.handleSuccess(item, fromCache);
					return;
				}
				if (status == 401 && listener != null) {
					listener.onAuthorizationFailed(HttpEngine.this, new HttpInvokeContext(item, status));
				}
				cb.handleFailure(item, fromCache);
			}
		});
	}
}
