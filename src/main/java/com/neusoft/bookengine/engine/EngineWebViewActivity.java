/*
 * Opens the intent's data URI in a full-screen WebView. The screenOrientation extra gives portrait
 * only when it equals "portrait"; any other value, or no extra, gives landscape.
 */
package com.neusoft.bookengine.engine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 显示书中的超链接：网址或本地文件
 */
public class EngineWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation("portrait".equals(getIntent().getStringExtra("screenOrientation"))
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		WebView webView = new WebView(this);
		// 本地文件需要文件访问权限
		webView.getSettings().setAllowFileAccess(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getDataString());
	}
}
