/*
 * Opens the http or https URI carried in the intent data in an in-app WebView with JavaScript on,
 * and closes at once for any other or missing URI. A client shows the progress bar while a page
 * loads and keeps link navigation inside the same view. A chrome client feeds load progress into
 * that bar, and downloads are passed to another app through an ACTION_VIEW intent. The back key
 * steps back through the page history before it leaves the screen.
 */
package com.jalvavel.italy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ThousandWebViewActivity extends Activity {
	private WebView myWebView;
	private ProgressBar progressbar;

	private ThousandWebViewActivity thousandWebViewActivity = this;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);

		Uri externalWebviewUri = getIntent().getData();
		setContentView(R.layout.webview);

		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);

		myWebView = (WebView) findViewById(R.id.externalWebview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		InitWebView();

		// Set externalWebViewClient
		myWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressbar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				progressbar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps each followed link in this WebView
				// instead of handing it to an external app.
				view.loadUrl(url);
				return true;
			}
		});

		// The check runs only after the WebView is set up: a null URI, or a scheme such as "file"
		// or "mailto", closes the screen before anything loads.
		if (!isWebUri(externalWebviewUri)) {
			finish();
			return;
		}

		myWebView.loadUrl(externalWebviewUri.toString());

	}

	private static boolean isWebUri(Uri uri) {
		if (uri == null) {
			return false;
		}
		String scheme = uri.getScheme();
		// equalsIgnoreCase also returns false for a null scheme, so a relative URI fails the
		// check; "HTTPS" in upper case passes.
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void InitWebView() {
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressbar.setProgress(progress);

			}
		});

		myWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

				// The download URL goes to whichever installed app handles viewing it, instead of
				// being fetched in the page.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no page history left, the key falls through to the default handling, which leaves
		// the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
