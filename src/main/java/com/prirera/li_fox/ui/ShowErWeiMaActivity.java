/*
 * Opens a WebView page whose address URLUtil.getAppErWeiMaURL builds from the id string extra of
 * the starting intent.
 */
package com.prirera.li_fox.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.utils.URLUtil;

/**
 * 二维码名片
 */
public class ShowErWeiMaActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_erweima);
		WebView wv = (WebView) findViewById(R.id.webView);
		// If the intent has no id extra, getStringExtra returns null, and that null is what
		// URLUtil receives.
		wv.loadUrl(URLUtil.getAppErWeiMaURL(getIntent().getStringExtra("id")));
	}
}
