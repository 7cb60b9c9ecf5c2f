/*
 * Loads the URL from the "weburl" extra into a WebView with JavaScript on and a user agent that
 * has Const.JYTJ appended. Followed links load inside the same view, any load error replaces the
 * page with Const.ERROR, and the back key steps through the page history before the activity
 * closes.
 */
package com.dalvarix.specialtonight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvarix.specialtonight.R;
import com.dalvarix.specialtonight.util.Const;

/**
 * Shows the page named by the "weburl" extra; links stay in this WebView.
 */
public class WebShowActivity extends Activity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_show);
		web = (WebView) findViewById(R.id.wb_show);
		WebSettings setting = web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setUserAgentString(setting.getUserAgentString() + Const.JYTJ);
		web.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// The page is already loaded in this view, so returning true keeps the WebView
				// from handling the same URL a second time.
				return true;
			}
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.loadUrl(Const.ERROR);
			}
		});
		web.loadUrl(getIntent().getStringExtra("weburl"));
	}

	// 返回键先在网页历史中后退，没有历史时关闭
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
