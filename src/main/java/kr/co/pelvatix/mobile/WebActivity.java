/*
 * Shows one web page in a WebView, opened through startActivity with a URL and an optional title
 * passed as intent extras. onCreate reads the extras, builds the views and the confirm popup
 * through initViews and initWebview, and then loads the URL. PageClient sends store, phone, mail,
 * intent and PDF links to other apps and keeps every other link in the WebView; after certain
 * pages finish loading it injects JavaScript calls. Pages call back through the object exposed as
 * "Mohaney", whose call method parses slash-separated commands and runs them on the UI thread.
 */
package kr.co.pelvatix.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.StringTokenizer;

import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;

// 웹뷰를 관리하고 자바 스크립트 호출을 JS Interface를 통해 관리한다.
public class WebActivity extends Activity {
	
	/**
	 * Extra keys that startActivity writes and onCreate reads; both sides must use the same key
	 * strings.
	 */
	public static String STRING_EXTRA_URL = "URL";
	public static String STRING_EXTRA_TITLE = "TITLE";

	private Context activityContext = null;
	private WebView webView;
	private View popupAnchor;
	private PopupWindow popup;
	private TextView popupText;
	private TextView okButton;
	/**
	 * loadUrl stores its URL here and the posted Runnable reads the field only when it runs, so if
	 * two calls happen before the first Runnable runs, both runs load the later URL.
	 */
	private String pendingUrl;
	private String url;
	private String title;
	
	/**
	 * Must run after setContentView and after title is read from the intent. A null title hides
	 * the top bar entirely.
	 */
	private void initViews() {
		final LinearLayout aboveBar = (LinearLayout) findViewById(R.id.bar_above);
		if(title == null) {
			aboveBar.setVisibility(View.GONE);
		} else {
			TextView textViewTitle = (TextView) findViewById(R.id.txt_title);
			textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			textViewTitle.setTypeface(AppUtils.m_medium, Typeface.BOLD);
			textViewTitle.setText(this.title);
		}
		ImageView backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(clickListener);
		webView = (WebView) findViewById(R.id.mywebview);
		initWebview();

		popupAnchor = webView;
		View popupView = getLayoutInflater().inflate(R.layout.info_popup, null);
		popupText = (TextView) popupView.findViewById(R.id.pop_txt);
		popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popupView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}
	
	/**
	 * Resolves the string resource to text and then delegates to the String overload.
	 */
	public static void startActivity(Activity activity, String url, int stringId) {
		startActivity(activity, url, activity.getString(stringId));
	}

	/**
	 * Passing a null title opens the page with no top bar and also turns off the set_list
	 * injection in PageClient.onPageFinished.
	 */
	public static void startActivity(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(STRING_EXTRA_URL, url);
		intent.putExtra(STRING_EXTRA_TITLE, title);
		activity.startActivity(intent);
	}
	
	// 웹 페이지에서 '/'로 구분된 명령을 받아 UI 스레드에서 처리한다.
	@JavascriptInterface
	public void call(String cmd) {
		Logger.debug("WebActivity, call, data = " + cmd);
		final String command = cmd;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String cmdStr = command;
	            Logger.debug("CMD:" + cmdStr);
	            StringTokenizer token = new StringTokenizer(cmdStr ,"/");
	            // Starting with an empty string keeps the equals checks below from failing when
	            // the text has fewer than two tokens; in that case no branch matches and nothing
	            // happens.
	            String cmd = "" ;
	            String[] param = new String[10];
	            int i = -2;
	            while (token.hasMoreTokens()) {
	                String val = token.nextToken();
	                System.out.printf("%d:%s\n", i, val) ;
	                if (i == -1) {
	                    // 명령
	                    cmd = val ;
	                } else {
	                    // 파라미터
	                	if (i < 10 && i != -2) { param[i] = val; }
	                }
	                i++;
                }
                Logger.debug("done");

                if(cmd.equals("showmsg")) {
                	// Only param[0] is used; a slash inside the message must arrive
                	// percent-encoded, because a literal '/' would split it into another token.
                	PopupUtils.info(Uri.decode(param[0]));
                } else if(cmd.equals("confirm")) {
                	showConfirmPopup(Uri.decode(param[0]));
                } else if(cmd.equals("showbutton")) {
                	// okButton is looked up in onCreate from the main layout, so these commands
                	// work only once onCreate has run.
                	okButton.setVisibility(View.VISIBLE);
                } else if(cmd.equals("hidebutton")) {
                	okButton.setVisibility(View.GONE);
                }
			}
			}); 
		}

	/**
	 * Used to inject "javascript:" URLs into the current page; the load is posted to the UI
	 * thread.
	 */
	void loadUrl(String url) {
		pendingUrl = url;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(pendingUrl);
			}
		});
	}
	
	/**
	 * Shows the popup centred over the WebView and dims the background through PopupUtils. The
	 * popup's own ok button dismisses it.
	 */
	void showConfirmPopup(String text) {
		popupText.setText(text);
		popup.showAtLocation(popupAnchor, Gravity.CENTER, 0, 0);
		PopupUtils.addDim(this, popup);
	}
	
	@SuppressLint("JavascriptInterface")
	public void initWebview() {
		webView.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용 설정
		// Page scripts reach this activity as the global object Mohaney, for example
		// Mohaney.call("x/showmsg/text"). On API 17 and above, only methods marked
		// @JavascriptInterface can be called this way.
		webView.addJavascriptInterface(this, "Mohaney"); // 다른곳에서 자바스크립트를 호출 할 수 있도록 합니다.
		// Webview Cache 설정
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  // Webview Cache 설정
		webView.getSettings().setAllowFileAccess(true);  // file access 활성화
		webView.getSettings().setDomStorageEnabled(true); // HTML5 - localstorage 설정
		webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 플러그인 사용 설정
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		webView.getSettings().setUseWideViewPort(true); // wide viewport 설정
		webView.getSettings().setLoadsImagesAutomatically(true); // 이미지 자동 로드
		webView.getSettings().setSupportZoom(true); // 줌 사용 설정
		webView.getSettings().setBuiltInZoomControls(true); // 줌 아이콘 설정
		webView.getSettings().setDisplayZoomControls(false); // 줌 아이콘 노출 설정
		webView.setWebViewClient(new PageClient()); // WebViewClient 설정
		webView.setWebChromeClient(new ChromeClient());  // WebChromeClient 설정
		if (Build.VERSION.SDK_INT >= 19) {
			// chromium, enable hardware acceleration
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19) {
			// older android version, disable hardware acceleration
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView reports progress from 0 to 100, while Activity.setProgress takes 0 to 10000,
			// so 100 becomes 10000.
			setProgress(newProgress*100);
		}
		@Override
		public void onCloseWindow(WebView window) {
			window.getUrl();
		}
	}
	
	public class PageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// The set_list injection runs only when the activity has a title. myId stays empty
			// unless the G_LOGGED_IN preference is true. indexOf(...) > 0 needs the fragment after
			// the start of the URL; for example, ".../html/list?mode=word" triggers
			// set_list('word', id).
			if(title != null) {
				String myId = "";
				if(AppPreferences.getPrefBoolean(WebActivity.this, "G_LOGGED_IN")) {
					myId = AppPreferences.getPref(WebActivity.this, "MY_LOGIN_ID");
				}
				if(url.indexOf("html/list?mode=exp") > 0) {
					loadUrl("javascript:set_list('exp', '" + myId + "')");
				} else if(url.indexOf("html/list?mode=word") > 0) {
					loadUrl("javascript:set_list('word', '" + myId  + "')");
				} else if(url.indexOf("html/list?mode=notice") > 0) {
					loadUrl("javascript:set_list('notice', '" + myId + "')");
				} else if(url.indexOf("html/list?mode=tutorial") > 0) {
					loadUrl("javascript:set_list('tutorial', '" + myId + "')");
				}
			}
			// This check does not depend on the title, so it runs for every page whose URL
			// contains the fragment.
			if(url.indexOf("mypage/pelvatix") > 0) {
				loadUrl("javascript:set_platform('android')");
			}
			
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// SSL 오류가 발생하면 페이지 로드를 진행하지 않는다.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("WebActivity, shouldOverrideUrlLoading, url = " + url);

					if (url.startsWith("market://") || url.startsWith("vnd:youtube") || url.startsWith("tel:") || url.startsWith("mailto:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("bratetix://")) {
						try {
							// Clearing the component and selector and adding BROWSABLE leaves the
							// forced package as the only thing that decides the target. If the
							// package has no launch intent, the store page for that package opens
							// instead. If parsing throws, control falls through to the final
							// return true and nothing loads.
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setComponent(null);
							intent.setSelector(null);

							intent.setPackage("com.bratetix.media");
							PackageManager packageManager = getPackageManager();
							Intent exist_intent = packageManager.getLaunchIntentForPackage(intent.getPackage());
							if (exist_intent != null) {
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);

								return true;
							} else {
								Intent intentMarket = new Intent(Intent.ACTION_VIEW);
								intentMarket.setData(Uri.parse("market://details?id=" + intent.getPackage()));
								startActivity(intentMarket);

								return true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (url.startsWith("intent://")) {
						try {
							// Works the same way as the branch above, but targets whatever package
							// the intent URI names.
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setComponent(null);
							intent.setSelector(null);

							PackageManager packageManager = getPackageManager();
							Intent exist_intent = packageManager.getLaunchIntentForPackage(intent.getPackage());
							if (exist_intent != null) {
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);

								return true;
							} else {
								Intent intentMarket = new Intent(Intent.ACTION_VIEW);
								intentMarket.setData(Uri.parse("market://details?id=" + intent.getPackage()));
								startActivity(intentMarket);

								return true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (url.endsWith(".pdf")) {
						// The PDF goes to an external viewer and any failure is ignored. Returning
						// true means the WebView never tries to show the file.
						if (activityContext != null) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.parse(url), "application/pdf");
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								activityContext.startActivity(intent);
							} catch (Exception e) {
							}
						}

						return true;
					} else {
						view.loadUrl(url);
            return true;        
					}
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's own history and closes the activity only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		activityContext = this;

        url = getIntent().getStringExtra(STRING_EXTRA_URL);
		title = getIntent().getStringExtra(STRING_EXTRA_TITLE);
        // The layout must be set before any findViewById call, including the ones in initViews.
        setContentView(R.layout.web);
		okButton = (TextView) findViewById(R.id.txt_ok);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.3f);
		okButton.setOnClickListener(clickListener);
        
        initViews();
        // Set up before the first load, because page commands can reach PopupUtils.info as soon as
        // the page runs.
        PopupUtils.initPopup(this);

        webView.loadUrl(url);
        
		// The flag reads as true when it was never stored, so only the first opening shows the
		// "시작하기" label. It is saved as false right after, so later openings keep the label from
		// the layout.
		if(AppPreferences.getPrefBooleanDefaultTrue(this, "G_FIRST_INTRO2")) {
			okButton.setText("시작하기");
		}
		AppPreferences.setPrefBoolean(this, "G_FIRST_INTRO2", false);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickArg) {
			webView.getUrl();
			switch (clickArg.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.txt_ok:
				// Besides closing, this stores the intro flag as false again.
				AppPreferences.setPrefBoolean(WebActivity.this, "G_FIRST_INTRO2", false);
				finish();
				break;
			}
		}
	};
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// webView is assigned only in initViews, hence the null check. Loading is stopped, data
		// cleared and both clients detached before destroy, and the field is set to null so
		// nothing uses the destroyed view.
		if(webView != null) {
			webView.stopLoading();
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			webView.destroy();
			webView = null;
		}
    }
}
