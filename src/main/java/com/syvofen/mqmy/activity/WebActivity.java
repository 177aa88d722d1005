/*
 * Shows one web page, given by the URL extra, on a screen with a title bar. Its WebViewClient
 * sends main-page URLs back to the main screen and opens tel: links in the dialer. Links to other
 * hosts are kept from loading, and only the app's own host loads in place. Page titles reach
 * titleBar from both clients. Results from child screens reload this page, load a returned URL, or
 * pass an empty BACK_URL further up. A back press on a screen opened with FROM "Jpush" and ISTOP
 * false also returns to the main screen.
 */
package com.syvofen.mqmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvofen.mqmy.content.Constants;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.content.WebPageJumpStrategy;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.app.MQMYApplication;
import com.syvofen.mqmy.util.StringUtils;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	public static final String BACK_URL = "back_url";
	private boolean isTop;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			// Extras are read before super.onCreate, so url, from and isTop are already set when
			// the base setup runs.
			url = intent.getStringExtra("URL");
			from = intent.getStringExtra("FROM");
			isTop = intent.getBooleanExtra("ISTOP", false);
		}
		// finish() only marks the activity to close; super.onCreate must still run, as Android
		// requires of every onCreate.
		if (StringUtils.isEmpty(url)){
			finish();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleBar.setLeftOnClickListener(this);

		// Clients are installed before startUrl so the first load's callbacks already reach them.
		webLayout.setWebClient(myWebChromeClient, myWebViewClient);
		webLayout.startUrl(url);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left:
			// 调用js中的回调函数
			webLayout.loadUrl("javascript:$.Raw.CallBack(100)");
			// 分析网页后退
			String code="404";
			String a="无法找到资源";
			String b="网络不给力";
			// Only a null title or one containing an error marker closes the screen; for example,
			// "404 Not Found" matches code. On any other title the press only sends the JavaScript
			// callback.
			if (titleBar.mTitle==null){
				finish();
			}else {
				if (titleBar.mTitle.indexOf(code)!=-1||titleBar.mTitle.indexOf(a)!=-1||titleBar.mTitle.indexOf(b)!=-1){
					finish();
				}
			}
			break;

			
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Lower-cases the host and accepts it when it equals ServerContent.IP or ends with a dot plus
	 * that value. With a value of a.example, "m.a.example" matches and "xa.example" does not. A
	 * host-less URL such as "tel:123" gives false.
	 */
	private boolean isAppHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		return host.equals(ServerContent.IP) || host.endsWith("." + ServerContent.IP);
	}

	private WebChromeClient myWebChromeClient = new WebChromeClient() {

		@Override
		public void onShowCustomView(android.view.View view,
                CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		// Left empty, so hiding a custom view does nothing here.
		@Override
		public void onHideCustomView() {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
			// Returning false lets the WebView handle the alert in its default way.
			return false;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			titleBar.setTitle(title);
			super.onReceivedTitle(view, title);
		}

	};

	private WebViewClient myWebViewClient = new WebViewClient() {

		@Override
		public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
			// The failed load is stopped and the error page is loaded in its place. The webLayout
			// check covers callbacks that arrive after onDestroy has cleared it.
			view.stopLoading();
			if (webLayout != null) {
				webLayout.loadUrl(ServerContent.URL_ERROR);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The four main-page URLs must match whole (ignoring case); a trailing slash or query string falls through.
			// On a match, control passes to the main screen and this screen closes.
			if (WebPageJumpStrategy.isMain(url)){
				MQMYApplication.getInstance().backToMain(url);
				finish();
			}else {
				// tel: links open the dialer with the number filled in and return true. Links to
				// other hosts return true after webLayout.onRefresh(null), so they are never
				// loaded. Only the app's host returns false and loads in this WebView.
				if (url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} else if (! isAppHost(url)) {
					webLayout.onRefresh(null);
				} else {
					return false;
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String title = view.getTitle();
			if (StringUtils.isNotEmpty(title)) {
				titleBar.setTitle(title);
			}
			if (webLayout != null) {
				webLayout.stopLoading();
			}
			// History is cleared after every page, so the WebView keeps no back list.
			view.clearHistory();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.ACTIVITY_BACK:
				// For request 801, an empty BACK_URL, or none (a back press), reloads the current
				// page; any other value is loaded.
				String burl = data == null ? "" : data.getExtras().getString(BACK_URL);
				if ("".equals(burl)) {
					webLayout.getWebView().reload();
				} else {
					webLayout.loadUrl(burl);
				}
				break;
			// Passes an empty BACK_URL up with RESULT_OK and closes, so a parent WebActivity that
			// used ACTIVITY_BACK reloads its own page.
			case Constants.ACTIVITY_BACK_BACK:
				Intent it = new Intent();
				it.putExtra(BACK_URL, "");
				setResult(Activity.RESULT_OK, it);
				finish();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared so the client callbacks that check webLayout for null skip it after destruction.
		webLayout = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The result is set first so that RESULT_OK is what the caller receives when this activity
		// finishes.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
		if (StringUtils.isNotEmpty(from) && "Jpush".equals(from)) {
			if (! isTop){
				// 从推送打开且ISTOP为false时，后退回到主界面
				MQMYApplication.getInstance().backToMain("");
			}
		}
		finish();
	}
}
