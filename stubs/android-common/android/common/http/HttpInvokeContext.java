// Stand-in for the android.common library (not served by any registry): the failed call handed to AuthorizationFailedListener.
package android.common.http;

public class HttpInvokeContext {
	public final HttpInvokeItem item;
	public final int statusCode;

	public HttpInvokeContext(HttpInvokeItem item, int statusCode) {
		this.item = item;
		this.statusCode = statusCode;
	}
}
