/*
 * Runs Sign in with Apple inside a WebView. onCreate builds the Apple authorize URL with a fresh
 * random state and form_post response mode, sets up the views, and loads that URL. The WebView
 * client keeps Apple's pages inside the view. Page script later calls the JavaScript bridge
 * exposed as "Pelvatix" with a prefixed id token. The bridge runs on the main thread and acts only
 * while the current page is on the login host: it strips the prefix, decodes the JWT payload, sets
 * an OK result carrying email and sub, and finishes. When no payload with a sub arrives, no result
 * is set, so the caller gets the default result.
 */
package kr.co.pelvatix.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.JwtDecoder;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleLoginWebActivity extends BaseActivity {

    public static String STRING_EXTRA_URL = "URL";
    private final String loginUrl = "https://m.lessons.example/member/appleAppLogin";
    private final String clientId = "YOUR_APPLE_SERVICE_ID";
    private final String scope = "email name"; // 스코프
    /**
     * Created in the constructor, so it is bound to the thread that builds the activity. The
     * bridge uses it to move JavaScript callbacks, which arrive off the UI thread, onto that
     * thread.
     */
    private final Handler handler;

    private WebView webView;
    private Context activity2 = null;
    private String title; // 앱 타이틀
    private String authUrl; // 인증 URL
    private String state = null; // state
    private String idToken; // idToken
    /**
     * Both the back image and txt_ok close the screen; only txt_ok also stores false under
     * "G_FIRST_INTRO2". initViews attaches this listener to img_back alone.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.getUrl();
            switch (v.getId()) {
                case R.id.img_back:
                case R.id.txt_ok:
                    if ( v.getId() == R.id.txt_ok ) AppPreferences.setPrefBoolean(AppleLoginWebActivity.this, "G_FIRST_INTRO2", false);
                    finish();
                    break;
            }
        }
    };

    /**
     * 생성자
     */
    public AppleLoginWebActivity() {
        this.handler = new Handler();
    }

    /**
     * Must run after setContentView. It assigns webView and configures it, so the loadUrl in
     * onCreate depends on it. The top bar is hidden only when title is null, which never happens
     * here because onCreate sets title first.
     */
    private void initViews() {

        LinearLayout bar_above = (LinearLayout) findViewById(R.id.bar_above);

        if ( title == null ) {
            bar_above.setVisibility(View.GONE);
        }
        else {
            final TextView txt_title = (TextView) findViewById(R.id.txt_title);
            txt_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txt_title.setTypeface(AppUtils.m_medium, Typeface.BOLD);
            txt_title.setText(title);
        }

        // 조작
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(backClickListener);

        webView = (WebView) findViewById(R.id.mywebview);
        initWebview();
    }

    private boolean isLoginPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri login = Uri.parse(loginUrl);
        return "https".equalsIgnoreCase(uri.getScheme())
                && login.getHost() != null
                && login.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * The email claim is optional and defaults to an empty string; the sub claim is required
     * before any result is set. A JSONException is printed and leaves the result unset, and the
     * bridge still finishes the activity afterwards.
     */
    private void handleIdToken(String idToken) {

        // 디코딩
        String jwtPayload = JwtDecoder.getDecodedJwtPayload((idToken));

        try {
            JSONObject jo = new JSONObject(jwtPayload);

            String appleLoginResultEmail = "";
            if (!jo.isNull("email")) {
                appleLoginResultEmail = jo.getString("email");
            }

            if (!jo.isNull("sub")) {
                String appleLoginResultSub = jo.getString("sub");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("apple_login_result_email", appleLoginResultEmail);
                bundle.putString("apple_login_result_sub", appleLoginResultSub);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("JavascriptInterface")
    public void initWebview() {

        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches AppleLoginJsBridge.call through the global object named "Pelvatix".
        webView.addJavascriptInterface(new AppleLoginJsBridge(), "Pelvatix");

        // 웹뷰 설정
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Text autosizing is chosen from API 19 on; older versions fall back to NORMAL.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            // Below API level 19
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // 스크린(Screen) 사이즈에 맞게 자동 조절
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebViewClient(new AppleLoginWebViewClient());
        webView.setWebChromeClient(new AppleLoginChromeClient());

        // Hardware layers from API 19 on, software layers on API 11 to 18; below API 11 no layer
        // type is set.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            // for support SVG
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
            // Below API level 19
            // for support SVG
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView's history first, and only leaves the screen when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
            Logger.d("AppleLoginWebActivity, onBackPressed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity2 = this;

        setContentView(R.layout.activity_apple_login);

        // 타이틀 지정
        title = "애플 로그인 화면~~~";

        // state 생성
        state = UUID.randomUUID().toString();
        Logger.d("AppleLoginWebActivity, onCreate, mState = " + state);

        // auth 인증 url 작성
        authUrl = "https://appleid.apple.com/auth/authorize" +
                "?client_id=" + clientId +
                "&redirect_uri=" + "https%3A%2F%2Fm.lessons.example%2Fmember%2FappleAppLogin" +
                "&response_type=" + "code%20id_token" +
                "&state=" + Uri.encode(state) +
                "&scope=" + "name%20email" +
                "&response_mode=form_post";
        Logger.d("AppleLoginWebActivity, onCreate, m_url = " + authUrl);


        // 뷰 초기화
        initViews();

        PopupUtils.initPopup(this);

        // Valid only after initViews, which assigns and configures webView.
        webView.loadUrl(authUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.d("AppleLoginWebActivity, onDestroy~~");

        // Stops and clears the view, detaches both clients, and destroys it. Setting the field to
        // null makes any bridge runnable that is still queued return early.
        if ( webView != null ) {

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

    class AppleLoginChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Activity.setProgress takes 0 to 10000 while WebView reports 0 to 100, so 50 percent
            // becomes 5000.
            setProgress(progress * 100);
        }

        @Override
        public void onCloseWindow(WebView window) {
            window.getUrl();
        }

    }

    public class AppleLoginWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, final String url) {

            super.onPageFinished(view, url);
            Logger.d("AppleLoginWebActivity, MyWebViewClient, onPageFinished, url = "+url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 인증서 오류는 기본 처리(연결 취소)
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * 웹뷰에 새로운 url 로딩 처리 시
         *
         * @param view
         * @param url
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.d("AppleLoginWebActivity, MyWebViewClient, shouldOverrideUrlLoading, url = " + url);


            if (url == null) { // 예외처리
                return false;
            }

            if ("appleid.apple.com".equalsIgnoreCase(Uri.parse(url).getHost())) { // 애플 처리

                view.loadUrl(url);
                return true;

            } else { // 디폴트 처리

                String originUrl = AppleLoginWebActivity.this.webView.getOriginalUrl();
                Logger.d("AppleLoginWebActivity, MyWebViewClient, shouldOverrideUrlLoading, origin_url = " + originUrl);

                return false;
            }
        }
    }

    /**
     * Its call method runs on a background thread owned by the WebView, so all work is posted
     * through handler to reach the UI thread.
     */
    public class AppleLoginJsBridge {
        @JavascriptInterface
        public void call(final String data) {
            handler.post(new Runnable() {
                public void run() {
                    // The activity may already be destroyed when the runnable runs, which leaves
                    // webView null. Data sent from any page off the login host is ignored.
                    if (webView == null || !isLoginPage(webView.getUrl())) {
                        return;
                    }
                    // Keeps the raw value, prefix included; only the stripped copy is decoded.
                    idToken = data;

                    // 접두어를 제거해 idToken 추출
                    String idTokenTxt = "pelvatix://signinapple/id_token=";
                    String result = data.replaceAll(idTokenTxt, "");

                    // idToken Decoding
                    handleIdToken(result);
                    // Finishes whether or not handleIdToken managed to set a result.
                    finish();
                }
            });
        }
    }
}
