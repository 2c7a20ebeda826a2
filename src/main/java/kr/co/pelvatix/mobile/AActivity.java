/*
 * Shows one board entry: an FAQ item, a course review, a 1:1 question, a learning Q&A or a notice,
 * chosen by the MODE extra of the launching Intent. onCreate picks one of two layouts and styles
 * the views. It then fills them straight from Intent extras (FAQ, EPILOGUE) or starts an ApiTask
 * request (NOTICE, 1:1, QNA). The public setNotice and setQuestion render a JSON result string
 * into the WebView or the TextViews. setNoticeText shows an answer that setQuestion parsed but
 * held back because it contains images. Tapping the question image opens ImageActivity with the
 * URL kept in imageUrl.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kr.co.pelvatix.mobile.util.PicassoProvider;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.DisplayUtil;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.ui.UrlImageGetter;

import org.json.JSONObject;

public class AActivity extends Activity {
    private final String logTag = "AActivity";
    private TextView subtitleText, groupText, contentText, dateText, answerStatusText, date2Text, content2Text, answerTitleText;
    private TextView titleText;
    private LinearLayout barLayout, noticeBarLayout, moreLayout, answerLayout;
    private ImageView noticeImage, questionImage, noAnswerImage;
    /**
     * Set from the MODE extra. onCreate compares it with FAQ, EPILOGUE, 1:1, QNA and NOTICE. Any
     * other value fills nothing and sends no request.
     */
    private String mode;
    /**
     * Holds the URL last loaded into questionImage, in EPILOGUE mode or by setQuestion. The image
     * click passes it to ImageActivity, and it stays null until one of those sets it.
     */
    private String imageUrl;
    /**
     * True whenever the FROM_LECTURE extra is present, whatever its value. In QNA mode it picks
     * the title and keeps idnum off the request.
     */
    private boolean fromLecture;
    /**
     * Html.ImageGetter built for contentText. The answer Html.fromHtml calls share it.
     */
    private UrlImageGetter imageGetter;
    /**
     * Holds an answer that setQuestion kept back because its HTML has img tags. setNoticeText
     * shows it later. It stays null otherwise.
     */
    private Spanned noticeText;

    /**
     * Finds, sizes and styles the views onCreate uses. It must run after setContentView, and both
     * layouts must contain each id, because each result is dereferenced at once.
     */
    void initViews() {
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        subtitleText = (TextView) findViewById(R.id.txt_ltitle);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subtitleText.setTypeface(AppUtils.m_medium);

        groupText = (TextView) findViewById(R.id.txt_group);
        groupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        contentText = (TextView) findViewById(R.id.txt_cts);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        content2Text = (TextView) findViewById(R.id.txt_cts2);
        content2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        dateText = (TextView) findViewById(R.id.txt_date);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        date2Text = (TextView) findViewById(R.id.txt_date2);
        date2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        answerStatusText = (TextView) findViewById(R.id.txt_answer);
        answerStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        answerStatusText.setTypeface(AppUtils.m_regular);

        answerLayout = (LinearLayout) findViewById(R.id.ll_answer);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);

        barLayout = (LinearLayout) findViewById(R.id.ll_bar);
        noticeBarLayout = (LinearLayout) findViewById(R.id.ll_notice_bar);
        noticeImage = (ImageView) findViewById(R.id.img_notice);
        questionImage = (ImageView) findViewById(R.id.img_q);
        noAnswerImage = (ImageView) findViewById(R.id.img_no_answer);
        // The question image and the back arrow share clickListener, which tells them apart by
        // view id.
        questionImage.setOnClickListener(clickListener);
        answerTitleText = (TextView) findViewById(R.id.txt_atitle);
        answerTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        ImageView imageView = (ImageView) findViewById(R.id.img_back);
        imageView.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        Logger.d("onback");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // mode is read first because the layout choice and every branch below depend on it.
        mode = intent.getStringExtra("MODE");

        Logger.d(logTag, "onCreate, m_mode = " + mode);

        // Only the presence of FROM_LECTURE matters; an empty string still sets fromLecture to
        // true.
        String str = getIntent().getStringExtra("FROM_LECTURE");
        if (str == null) {
            fromLecture = false;
        } else {
            fromLecture = true;
        }

        // The 1:1, QNA and EPILOGUE modes share activity_a2; FAQ and NOTICE keep activity_a.
        int layout = R.layout.activity_a;
        if (mode.equals("1:1") || mode.equals("QNA") || mode.equals("EPILOGUE"))
            layout = R.layout.activity_a2;

        setContentView(layout);

        // The global font is applied to the whole content tree first, so the per-view typefaces
        // set in initViews are applied after it.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        AppUtils.setGlobalFont(viewGroup, AppUtils.m_regular);

        initViews();

        // imageGetter needs contentText, so it is built only after initViews has found that view.
        imageGetter = new UrlImageGetter(contentText, this);

        // The login state decides whether the user's idnum is appended to the request URLs below.
        boolean isLoggedIn = (boolean) AppPreferences.getPrefBoolean(this, "G_LOGGED_IN");

        // Stores the screen width minus 18 dp on each side in shared AppUtils fields. For example,
        // a 1080-pixel screen where 18 dp is 54 pixels gives 1080 - 108 = 972.
        AppUtils.m_width = getWindowManager().getDefaultDisplay().getWidth() - DisplayUtil.getPixelFromDp(AActivity.this, 18) * 2;
        AppUtils.m_height = getWindowManager().getDefaultDisplay().getHeight();

        String value = getIntent().getStringExtra("TITLE");
        subtitleText.setText(value);

        String seq = getIntent().getStringExtra("SEQ");
        String api = "";
        Logger.d(logTag, "onCreate, m_mode = " + mode);
        // done marks the two question modes; their shared view setup and request run after the
        // branch chain.
        boolean done = false;

        // The FAQ content arrives whole in the CTS extra and is rendered as HTML in the WebView,
        // so no request is made.
        if (mode.equals("FAQ")) {
            titleText.setText("FAQ 게시판");
            barLayout.setVisibility(View.VISIBLE);

            value = getIntent().getStringExtra("GROUP");
            groupText.setText(value);
            groupText.setVisibility(View.VISIBLE);

            value = getIntent().getStringExtra("CTS");
            Logger.d(logTag, "onCreate, cts = " + value);
            WebView webView = (WebView) findViewById(R.id.wv_cts);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.parseColor("#FFf8f8f8"));
            webView.loadDataWithBaseURL("", value, "text/html", "utf-8", "");
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        } else if (mode.equals("EPILOGUE")) {
            titleText.setText("수강후기");

            Spanned sp = Html.fromHtml(getIntent().getStringExtra("CTS"), new UrlImageGetter(content2Text, this), null);
            content2Text.setText(sp);

            moreLayout.setVisibility(View.VISIBLE);

            String dateString = getIntent().getStringExtra("DATE");
            dateText.setText(Html.fromHtml(dateString));
            dateText.setVisibility(View.VISIBLE);

            String gname = getIntent().getStringExtra("GROUP_NAME");
            if (gname != null && !gname.equals("")) {
                groupText.setText(gname);
                groupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                groupText.setTextColor(Color.parseColor("#FF323232"));
                groupText.setVisibility(View.VISIBLE);
                groupText.setBackgroundResource(R.drawable.btn_round_yellow_gname);
            }

            String img = getIntent().getStringExtra("URL");
            Logger.d("IMG=" + img);
            // An empty URL leaves questionImage without a picture, not made visible, and imageUrl
            // unset.
            if (!img.equals("")) {
                PicassoProvider.getPicasso(AActivity.this).load(img).into(questionImage);
                imageUrl = img;
                questionImage.setVisibility(View.VISIBLE);
            }

            // Here HAS_ANSWER carries the answer HTML itself, not a Y flag as in the question
            // modes. An empty value shows the no-answer image instead of the answer block.
            value = getIntent().getStringExtra("HAS_ANSWER");

            if (!value.equals("")) {
                answerTitleText.setText("답변 ( " + getIntent().getStringExtra("GROUP") + " )");
                Spanned sp1 = Html.fromHtml(value, imageGetter, null);
                contentText.setText(sp1);
                // Linkify runs after setText because it works on the text already in the view,
                // turning plain URLs into tappable links.
                Linkify.addLinks(contentText, Linkify.WEB_URLS);
                barLayout.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
            } else {
                answerLayout.setVisibility(View.GONE);
                noAnswerImage.setVisibility(View.VISIBLE);
            }
        } else if (mode.equals("1:1") || mode.equals("QNA")) {
            // The 1:1 request always sends qtype=1. For example, seq 42 gives
            // question.jsp?qtype=1&seq=42, and a logged-in user also gets &idnum= from getIdnum
            // with true.
            if (mode.equals("1:1")) {
                titleText.setText("1:1 문의 게시판");
                api = "question.jsp?qtype=1&seq=" + seq;

                if (isLoggedIn) {
                    api += "&idnum=" + AppUtils.getIdnum(AActivity.this, true);
                }
            } else {
                // QNA sends qtype=2. idnum is added only when the user is logged in and the screen
                // was not opened from a lecture, so lecture Q&A requests carry no user id.
                if (fromLecture) {
                    titleText.setText("학습 Q&A");
                } else {
                    titleText.setText("나의 학습 Q&A");
                }

                groupText.setBackgroundResource(R.drawable.btn_round_yellow_gname);
                api = "question.jsp?qtype=2&seq=" + seq;

                if (isLoggedIn && !fromLecture) {
                    api += "&idnum=" + AppUtils.getIdnum(AActivity.this, true);
                }
            }
            // The common question view setup and the QUESTION request wait for the block after the
            // chain.
            done = true;
        } else if (mode.equals("NOTICE")) {
            titleText.setText("공지사항");

            getIntent().getBooleanExtra("IS_NEW", true);

            // IS_TOP picks the red notice icon over the gray one; a missing extra counts as false.
            if (getIntent().getBooleanExtra("IS_TOP", false)) {
                noticeImage.setImageResource(R.drawable.notification_red);
            } else {
                noticeImage.setImageResource(R.drawable.notification_gray);
            }

            noticeImage.setVisibility(View.VISIBLE);

            value = getIntent().getStringExtra("DATE");
            dateText.setText(Html.fromHtml(value));
            dateText.setVisibility(View.VISIBLE);
            noticeBarLayout.setVisibility(View.VISIBLE);

            // The scrolling text area is hidden and the WebView shown in its place. In this mode
            // onCreate itself loads no content into the WebView.
            ScrollView sc = (ScrollView) findViewById(R.id.sc_cts);
            sc.setVisibility(View.GONE);
            WebView webView = (WebView) findViewById(R.id.wv_cts);
            webView.setVisibility(View.VISIBLE);
            api = "notice.jsp?seq=" + seq;

            if (isLoggedIn) {
                // Notices pass false to getIdnum, whereas the question modes pass true.
                api += "&idnum=" + AppUtils.getIdnum(AActivity.this, false);
            }

            // Only the notice path starts a task with the NOTICE tag.
            ApiTask task = new ApiTask(api, AActivity.this, "NOTICE");
            task.execute();
        }

        // Runs the setup shared by 1:1 and QNA: group badge, date, answer status pill and the
        // request built in the branch above.
        if (done) {
            String hasAnswer = getIntent().getStringExtra("HAS_ANSWER");

            value = getIntent().getStringExtra("GROUP");
            groupText.setText(value);
            groupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            groupText.setTextColor(Color.parseColor("#FF323232"));
            groupText.setVisibility(View.VISIBLE);

            value = getIntent().getStringExtra("DATE");
            date2Text.setText(Html.fromHtml(value));
            date2Text.setVisibility(View.VISIBLE);

            // Only the exact value Y counts as answered. Any other value, including an empty
            // string, shows the waiting state.
            if (hasAnswer.equals("Y")) {
                answerStatusText.setBackgroundResource(R.drawable.oval_blue);
                answerStatusText.setTextColor(Color.parseColor("#FF3db4e6"));
                answerStatusText.setText("답변완료");
            } else {
                answerStatusText.setBackgroundResource(R.drawable.oval_gray);
                answerStatusText.setTextColor(Color.parseColor("#FFb4b4b4"));
                answerStatusText.setText("답변대기");
            }

            answerStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            answerStatusText.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);

            Logger.d(api);
            // The QUESTION task carries the api string built above, with idnum when it was
            // appended.
            ApiTask task = new ApiTask(api, AActivity.this, "QUESTION");
            task.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A back key-down finishes the activity and returns true to consume the event. Any other key
     * or action goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The popup setup repeats on every resume, not only on first start.
        PopupUtils.initPopup(AActivity.this);
    }

    /**
     * Parses result as JSON and loads its cts field into the WebView as HTML with JavaScript
     * enabled. A parse error or a missing cts is printed, and the WebView is left as it was.
     */
    public void setNotice(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String value = json.getString("cts");

            WebView webView = (WebView) findViewById(R.id.wv_cts);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.parseColor("#FFf8f8f8"));
            webView.loadDataWithBaseURL("", value, "text/html", "utf-8", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the image-bearing answer that setQuestion stored. If none was stored, it only logs.
     */
    public void setNoticeText() {
        if (noticeText != null) {
            Logger.d(logTag, "setNoticeText...");
            contentText.setText(noticeText);
            Linkify.addLinks(contentText, Linkify.WEB_URLS);
        } else {
            Logger.d(logTag, "setNoticeText, sp is NULL!!!");
        }
    }

    /**
     * Fills the question view from JSON with cts, has_answer and file_url, plus answer_date and
     * answer when answered. A missing field throws and is printed, and views already set before
     * that point keep their new content.
     */
    public void setQuestion(String result) {
        Logger.d(logTag, "setQuestion, result = " + result);
        try {
            JSONObject json = new JSONObject(result);
            String value = json.getString("cts");
            Logger.d(logTag, "setQuestion, cts = " + value);

            Spanned sp = Html.fromHtml(value, new UrlImageGetter(content2Text, this), null);
            content2Text.setText(sp);
            Linkify.addLinks(content2Text, Linkify.WEB_URLS);

            String hasAnswer = json.getString("has_answer");

            // INVISIBLE keeps contentText's space in the layout until an answer below makes it
            // visible again.
            contentText.setVisibility(View.INVISIBLE);

            String img = json.getString("file_url");
            Logger.d(logTag, "setQuestion, img = " + img);
            if (!img.equals("")) {
                PicassoProvider.getPicasso(AActivity.this).load(img).into(questionImage);
                imageUrl = img;
                questionImage.setVisibility(View.VISIBLE);
            }

            // For an answered question the answer title shows answer_date inside brackets.
            if (hasAnswer.equals("Y")) {
                value = json.getString("answer_date");
                answerTitleText.setText("답변 ( " + value + " )");
                value = json.getString("answer");

                // When the answer has img tags, its Spanned is stored in noticeText for
                // setNoticeText, and contentText is made visible still holding its earlier text.
                // Without images it is shown at once with links.
                ArrayList<String> imgList = AppUtils.htmlTagExtract("img", "src", value);
                if (imgList != null && imgList.size() > 0) {
                    Logger.d(logTag, "setQuestion, 이미지 태그가 있네요~");
                    noticeText = Html.fromHtml(value, imageGetter, null);
                } else {
                    Logger.d(logTag, "setQuestion, 이미지 태그가 없네요~");
                    Spanned sp1 = Html.fromHtml(value, imageGetter, null);
                    contentText.setText(sp1);
                    Linkify.addLinks(contentText, Linkify.WEB_URLS);
                }
                barLayout.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
            } else {
                // With no answer, the whole answer block is removed and the placeholder image is
                // shown.
                answerLayout.setVisibility(View.GONE);
                noAnswerImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back arrow finishes the activity; the question image opens ImageActivity with imageUrl
     * in the IMAGE extra.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean m_login = (boolean) AppPreferences.getPrefBoolean(AActivity.this, "G_LOGGED_IN");
            switch (view.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.img_q:
                    Intent intent = new Intent(AActivity.this, ImageActivity.class);
                    intent.putExtra("IMAGE", imageUrl);
                    startActivity(intent);
                    break;
            }
        }
    };
}
