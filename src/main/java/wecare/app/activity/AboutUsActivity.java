/*
 * Shows the about page in a WebView, with a progress bar that tracks loading and a LoadingView
 * overlay shown before the load starts. The chrome client moves the bar until progress reaches
 * 100, then hides it and dismisses the overlay. The view client hides the bar when the page
 * finishes and dismisses both on a load error.
 */
package wecare.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.utils.AppConstants;
import wecare.app.widget.LoadingView;

public class AboutUsActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar webLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle("关于我们");
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_about_us);
		// Adds itself to the shared activity list in WeCareApplication.
		WeCareApplication.activities.add(this);
		initView();
	}

	private void initView(){
		mWebView = (WebView)findViewById(R.id.web_view);
		webLoading = (ProgressBar)findViewById(R.id.web_loading);
		// The overlay is dismissed only at 100% progress or on an error, because onPageFinished
		// hides just the bar.
		LoadingView.show(this, this);
		mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At progress 40, the bar shows 40; at 100, the bar is hidden and the overlay is
                // dismissed.
                if (newProgress < 100) {
                	webLoading.setVisibility(View.VISIBLE);
                	webLoading.setProgress(newProgress);
                } else {
                	LoadingView.dismiss();
                	webLoading.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webLoading.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				webLoading.setVisibility(View.GONE);
				LoadingView.dismiss();
			}
        });
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        // A wide viewport together with overview mode loads the page zoomed out to fit the screen
        // width.
        webSettings.setUseWideViewPort(true); // 设定支持viewport
        webSettings.setLoadWithOverviewMode(true);
        mWebView.loadUrl(AppConstants.ABOUT_PAGE_URL);

	}

}
