/*
 * Shows the web page named by the "tipsUrl" intent extra inside an in-app WebView. A thin progress
 * bar and a LoadingView overlay track the load. The two inner client classes update or hide both
 * as progress changes, the page finishes or an error arrives. The activity also adds itself to the
 * application's shared activity list.
 */
package wecare.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.widget.LoadingView;

public class ChromeActivity extends BaseActivity {

	private WebView my_web_view;
	private ProgressBar webLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chrome);
		WeCareApplication.activities.add(this);
		setActionbarTitle("机油保养小诀窍");
		setVisibilityForHomeButton(true);
		my_web_view = (WebView) findViewById(R.id.my_web_view);
		webLoading = (ProgressBar) findViewById(R.id.web_loading);
		String tipsUrl = getIntent().getStringExtra("tipsUrl");
		Log.e("---tipsUrl---", "---"+tipsUrl);
		// Only a non-empty "tipsUrl" extra shows the loading view, sets up the WebView and loads the
		// page. Without one, no clients are attached and nothing is loaded.
		if(!TextUtils.isEmpty(tipsUrl)){
			LoadingView.show(this, this);
			my_web_view.getSettings().setJavaScriptEnabled(true);
			my_web_view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
			my_web_view.setVerticalScrollBarEnabled(true);
			my_web_view.setHorizontalScrollBarEnabled(true);
			WebSettings webSettings = my_web_view.getSettings();
			webSettings.setAllowFileAccess(false);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			// Wide viewport plus overview mode make the page zoom out to fit the screen width when
			// it first loads.
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			my_web_view.setWebChromeClient(new MyWebChromeClient());
			my_web_view.setWebViewClient(new MyWebViewClient());
			my_web_view.loadUrl(tipsUrl);
		}
	}

	/**
	 * 重写WebviewClient()方法
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in this same view and returning true keeps link taps inside this
			// WebView rather than passing them to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides only the progress bar; the LoadingView is dismissed by onProgressChanged
			// reaching 100 or by onReceivedError.
			webLoading.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			webLoading.setVisibility(View.GONE);
			LoadingView.dismiss();
		}
		
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Example: progress 40 shows the bar at 40, while 100 dismisses the overlay and hides
			// the bar.
			if (newProgress < 100) {
				webLoading.setVisibility(View.VISIBLE);
				webLoading.setProgress(newProgress);
			} else { // 网页加载完，自动消失
				LoadingView.dismiss();
				webLoading.setVisibility(View.GONE);
			}
		}
	}
	
}
