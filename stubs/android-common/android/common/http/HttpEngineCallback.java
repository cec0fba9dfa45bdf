// Stand-in for the android.common library (not served by any registry): the answer to an invokeAsync call, on the main thread.
package android.common.http;

public interface HttpEngineCallback {
	void handleSuccess(HttpInvokeItem item, boolean fromCache);

	void handleFailure(HttpInvokeItem item, boolean fromCache);
}
