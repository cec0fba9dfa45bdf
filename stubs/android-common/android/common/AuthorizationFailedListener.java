// Stand-in for the android.common library (not served by any registry): told when the server answers 401.
package android.common;

import android.common.http.HttpEngine;
import android.common.http.HttpInvokeContext;

public interface AuthorizationFailedListener {
	void onAuthorizationFailed(HttpEngine engine, HttpInvokeContext context);
}
