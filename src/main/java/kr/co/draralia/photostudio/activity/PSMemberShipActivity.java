/*
 * Full-screen activity that reports a page view to analytics and then shows
 * Config.STR_DOMAIN_MEMBERSHIP in an in-app WebView.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.common.Config;
import kr.co.draralia.photostudio.common.GoogleAnalyticsV4;
import kr.co.draralia.photostudio.common.SendViewPage;

/**
 * 회원가입 (웹페이지)
 */
public class PSMemberShipActivity extends Activity {

	private WebView mwebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The fullscreen flag is set before setContentView so the layout is laid out without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ps_membership);

		// The page view for SendViewPage.E_0003 is sent once per onCreate, so rotation or
		// recreation sends it again.
		GoogleAnalyticsV4.getInstance(getApplicationContext()).getTracker("UA-00000000-0").sendView(SendViewPage.E_0003);

		mwebView = findViewById(R.id.membership_webview);
		mwebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		mwebView.setWebViewClient(new WebViewClient());
		mwebView.loadUrl(Config.STR_DOMAIN_MEMBERSHIP);
	}
}
