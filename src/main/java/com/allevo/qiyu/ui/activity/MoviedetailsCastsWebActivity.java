/*
 * Shows a web page for a cast entry, using the URL and title passed in the launching intent,
 * inside a sliding activity. onCreate checks both extras first, then builds and configures the web
 * view and title bar, attaches the clients and adds the view to its container, and only then loads
 * the URL; initEvent uses the view and container that initView creates. Load progress hides the
 * tips view's loading state, and load errors switch it to its error display.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.view.ObservableWebView;

public class MoviedetailsCastsWebActivity extends SlideActivity {

	private ObservableWebView mWebView;
	private FrameLayout mFl_webView;
	private String mUrl;
	private String mName;
	private TextView mTitlebar_name;
	//已加载提示视图显示
	private CommonTipsView tipsView = null;
	
		/**
		 * Runs on every progress report: any value above 60 ends the loading state, so at 61 the
		 * page is shown while it is still loading, and setLoading(false) repeats for each later
		 * report up to 100.
		 */
		private WebChromeClient webChromeClient = new WebChromeClient()
		{

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("a", "------webonProgressChanged=" + newProgress);
				if (newProgress > 60) {
					tipsView.setLoading(false);
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If either extra is missing, no view is built and mWebView stays null, which the null
		// check in onDestroy covers.
		if (!parseIntent()) {
			finish();
			CommonToast.showToastShort(R.string.param_error);
		} else {
			initView();
			initEvent();
			initData();
		}
	}

	private boolean parseIntent() {
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("castsUrl");
		mName = intent.getStringExtra("castsName");
		// TextUtils.isEmpty treats null and "" alike, so both extras must be present and
		// non-empty.
		return !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mName);
	}

	private void initView() {
		setContentView(R.layout.activity_moviedetails_casts_web);
		tipsView = (CommonTipsView) findViewById(R.id.tip_view);

		mFl_webView = (FrameLayout) findViewById(R.id.fl_webview);
		if (mWebView == null) {
			mWebView = new ObservableWebView(this);
		}
		// setWebContentsDebuggingEnabled exists only from API 19, and it is turned on only when
		// the app is built debuggable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			mWebView.setWebContentsDebuggingEnabled(true);
		}
		// The background follows the app's night-mode setting.
		if (mBaseApp.isNightMode()) {
			mWebView.setBackgroundColor(getResources().getColor(
					R.color.qiyu_bg_night));
		} else {
			mWebView.setBackgroundColor(Color.WHITE);
		}
		mWebView.setHorizontalFadingEdgeEnabled(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.requestFocus();
		mWebView.setFocusableInTouchMode(true);
		
		findViewById(R.id.titlebar_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitlebar_name = (TextView) findViewById(R.id.titlebar_name);
		mTitlebar_name.setText(mName);
	}

	private void initData() {
		mWebView.loadUrl(mUrl);
	}

	private void initEvent() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// The tips view gets the WebView's own description and error code for its error
				// display.
				tipsView.showErrorView(description, errorCode);
			}
		});
		mWebView.setWebChromeClient(webChromeClient);
		mFl_webView.addView(mWebView);
	}

	@Override
	protected void onDestroy() {
		// Teardown runs only if initView created the view; the view is detached from its container
		// before destroy(), and any Throwable is swallowed so super.onDestroy() still runs.
		if (mWebView != null) {
			try {
				mFl_webView.removeAllViews();
				mWebView.loadUrl("about:blank");
				mWebView.stopLoading();
				mWebView.clearCache(true);
				mWebView.clearHistory();
				mFl_webView.removeView(mWebView);

				mWebView.removeAllViews();
				mWebView.freeMemory();
				mWebView.destroy();

			} catch (Throwable ex) {

			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history [A, B, C] at index 2, back goes to B; at index 1 the key goes to the
		// default handling instead, so the activity closes rather than returning to A. At index 0
		// canGoBack() is false, and the default handling also applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			Log.d("a",
					"------mWebBackForwardList="
							+ mWebView.copyBackForwardList().getSize()
							+ ",-page="
							+ mWebView.copyBackForwardList().getCurrentIndex()
							+ ",-item="
							+ mWebView.copyBackForwardList().getCurrentItem());
			if (mWebView.copyBackForwardList().getCurrentIndex() == 1) {
				return super.onKeyDown(keyCode, event);
			} else {
				mWebView.goBack();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
