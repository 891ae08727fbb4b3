/*
 * Shows the page named by the url extra in a JavaScript-enabled WebView, hiding the progress bar
 * once a page finishes loading; the return button closes the screen.
 */
package com.om.project.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;

public class SysWebActivity extends Activity {

	@ViewInject(R.id.webview)
	public WebView webview;
	@ViewInject(R.id.pb)
	public ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysweb);
		ViewUtils.inject(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Nothing shows the bar again, so later page loads run without it.
				pb.setVisibility(View.GONE);
			}
		});
		// Null when the launching intent has no url extra.
		String url = getIntent().getStringExtra("url");
		webview.loadUrl(url);
	}
	
	@OnClick(R.id.iv_return)
	public void back(View v) {
		finish();
	}
	
}
