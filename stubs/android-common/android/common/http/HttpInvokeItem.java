// Stand-in for the android.common library (not served by any registry): one web API call and its result.
package android.common.http;

public abstract class HttpInvokeItem {
	private String relativeUrl;
	private String method = "GET";
	private String requestBody;
	private boolean needToken;
	// set by HttpEngine
	Object result;

	public String getRelativeUrl() {
		return relativeUrl;
	}

	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	public boolean isNeedToken() {
		return needToken;
	}

	public void setNeedToken(boolean needToken) {
		this.needToken = needToken;
	}

	protected abstract Object deserializeResult(String json) throws Exception;

	public Object getResultObject() {
		return result;
	}
}
