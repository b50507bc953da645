/*
 * Activity that shows a payment page in a WebView. onCreate builds a URL signed with a lowercase
 * MD5 of site, timestamp and key, then appends the intent extras, including aid. The WebViewClient
 * catches every navigation. A link whose "url" parameter equals WX_PAYMENT_CALLBACK_SUCCESS closes
 * all activities registered with Play800ActivityTaskManager and reports success through _callback;
 * any other link is loaded in the same view. A progress dialog is shown at each page start and
 * dismissed when the page finishes.
 */
package com.renlenor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class Play800Payment extends Play800BaseActivity {

	private ProgressDialog progressDialog;
	private Play800TopMenu title;
	private String _urlString;
	private Bundle bundle;
	private WebView webView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("play800_payment",
				"layout", getPackageName()));
		bundle = getIntent().getExtras();
		// aid is added to the extras so that Common.splice includes it in the page's query string.
		bundle.putString("aid", Play800Config.aid);

		String mothod = "other.php?url=sdk_pay/index";
		String timeString = Common.makeTimeStamp() + "";
		String siteString = Play800Config.SITE;
		String keyString = Play800Config.KEY;
		// The signed text is the three strings joined in this order, for example site "s1" and
		// time "100" give "s1100" followed by the key.
		String signString = MD5.toMD5(siteString + timeString + keyString)
				.toLowerCase();

		_urlString = Common.BASE_URL + "/" + mothod + "&site=" + siteString
				+ "&time=" + timeString + "&sign=" + signString;
		title = (Play800TopMenu) findViewById(getResources().getIdentifier(
				"wx_payment_topMenu", "id", getPackageName()));
		title.setText(this, "Play800充值", 3);
		// viewSetup reads _urlString and bundle, so it must come after they are set;
		// progressDialog is used only inside the page callbacks.
		viewSetup();
		initDialog();

		Play800ActivityTaskManager.getInstance().putActivity("Play800Payment",
				this);
	}

	private void initDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("加载中...");
	}

	private void viewSetup() {
		webView = (WebView) findViewById(getResources().getIdentifier(
				"wx_payment_WebView", "id", getPackageName()));
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setLoadsImagesAutomatically(true); // 加载图片
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page script reaches close and goBack through the name "android".
		webView.addJavascriptInterface(new AndroidBridge(), "android");

		loadurl(webView, _urlString + Common.splice(bundle));

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This local shadows the extras field and holds only the clicked URL's parameters.
				Bundle bundle = Common.parseUrl(url);
				// Starting from "" keeps the equals check from failing when the URL has no "url"
				// parameter.
				String flag = "";
				if (bundle != null && bundle.containsKey("url")) {
					flag = bundle.getString("url");
				}
				if (flag.equals(Play800.WX_PAYMENT_CALLBACK_SUCCESS)) {
					Play800ActivityTaskManager.getInstance().closeAllActivity();
					Play800Payment._callback.onPaymentSuccess(url);
				} else {
					loadurl(view, url); // 在web页中访问链接
				}
				// Returning true stops the WebView from loading the link on its own; non-success
				// links were already loaded through loadurl above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Loads into the webView field, not the view argument; runOnUiThread runs at once on the UI
	 * thread and posts otherwise. resumeTimers restarts JavaScript timers if they were paused.
	 */
	public void loadurl(final WebView view, final String url) {
		System.out.println(url);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.resumeTimers();
				webView.loadUrl(url);
			}
		});
	}

	private class AndroidBridge {
		public void close() {
			Play800Payment.this.finish();
		}

		public void goBack() {
			webView.goBack();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// The first Back press steps back in the page history instead of closing; repeats from a
		// held key go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			webView.goBack();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
