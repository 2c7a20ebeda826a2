/*
 * Lists the member's course tickets or coupons and lets them register a code. couponType picks the
 * kind and usedOnly picks the used-or-available filter. loadCoupons updates the filter radios and
 * column label, then starts an ApiTask tagged "COUPONS". setCoupons renders a response string into
 * a fresh adapter and decides what is visible. Registering a code starts an ApiTask tagged
 * "REGISTER_COUPON", and reload re-queries with the current filter. onCreate must call initViews
 * before selectType, because selectType and loadCoupons use the views it assigns.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.pelvatix.mobile.adapter.CouponAdapter;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.PopupUtils;

public class CouponActivity extends Activity {

    private ViewGroup bannerLayout;
    private TextView ticketTab;
    private TextView emptyText;
    private EditText codeInput;
    private ImageView radioAvailable;
    private ImageView radioUsed;
    private LinearLayout choiceLayout;

    //  0: 수강권
    private int couponType;

    private TextView col1Label;
    private TextView col2Label;
    private TextView col3Label;
    private ListView couponList;
    /**
     * The filter currently shown. loadCoupons overwrites it, and it is forced to true whenever
     * couponType is not 1.
     */
    private boolean usedOnly;

    /**
     * Only type 0 restyles the tab, hint and column label, then reloads with whatever filter was
     * last in effect.
     */
    private void selectType(int type) {
        couponType = type;

        if (type == 0) {
            // 수강권
            ticketTab.setTextColor(Color.WHITE);
            ticketTab.setBackgroundResource(R.drawable.left_border_yellow);
            codeInput.setHint("수강권 번호를 입력해 주세요.");
            col2Label.setText("강좌명");
            choiceLayout.setVisibility(View.GONE);
        }
        loadCoupons(usedOnly);
    }

    /**
     * For tickets the requested filter is overridden. Tapping img_1 calls loadCoupons(false), but
     * with couponType 0 onlyused becomes true, so the URL ends in "isuse=1" and the used radio
     * lights up.
     */
    private void loadCoupons(boolean onlyused) {
        String tname;
        String type;
        String url;

        if (couponType == 1) {
            type = "1";
            tname = "쿠폰이 없습니다.";
        } else {
            // 수강권
            type = "2";
            tname = "수강권이 없습니다.";
            onlyused = true;
        }

        usedOnly = onlyused;

        // The path is relative and still needs isuse appended; the two branches below add "1" or
        // "0".
        url = "coupons.jsp?idstr="+AppUtils.getIdstr(this, true)+"&idnum="+AppUtils.getIdnum(this, true)+"&cstype="+type+"&isuse=";

        String ename;
        if (onlyused) {
            radioAvailable.setImageResource(R.drawable.radio_off);
            radioUsed.setImageResource(R.drawable.radio_on);

            url += "1";
            ename = "사용완료된 ";
            col3Label.setText("사용일");
        } else {
            radioAvailable.setImageResource(R.drawable.radio_on);
            radioUsed.setImageResource(R.drawable.radio_off);

            url += "0";
            ename = "사용가능한 ";
            col3Label.setText("유효기간");
        }

        // The banner and the empty text stay hidden until setCoupons decides their visibility. The
        // empty message is built now from the filter word and the kind word, for example the
        // used-filter word followed by the ticket wording.
        bannerLayout.setVisibility(View.GONE);

        emptyText.setVisibility(View.GONE);
        emptyText.setText(ename + tname);

        // The tag and couponType travel with the request.
        new ApiTask(url, this, "COUPONS", couponType).execute();
    }

    public void info(String msg) {
        PopupUtils.info(msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon);

        AppUtils.setGlobalFont((ViewGroup) findViewById(android.R.id.content), AppUtils.m_regular);

        usedOnly = false;
        initViews();
        selectType(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and reports the event as consumed; every other key
        // falls through to the default handling.
        boolean returnValue = false;
        // Event를 KEYDOWN만.

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {
                // 키 눌렀을 때
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 백 키 처리
                    this.finish();

                    returnValue = true;
                }
            }
            case KeyEvent.ACTION_UP: {
                // 키를 눌렀다가 뗐을 때
            }
        }
        return returnValue || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PopupUtils.initPopup(this);
    }

    /**
     * Re-queries with the current filter, then clears the code field only when the completion
     * phrase appears at an index greater than zero in txt.
     */
    public void reload(String txt) {
        loadCoupons(usedOnly);

        if (txt.indexOf("되었습니다") > 0) {
            codeInput.setText("");
        }
    }

    public void setCoupons(String coupons) {
        // A new adapter is built on every call, so it always gets the couponType and usedOnly in
        // effect now. The whole response string goes to adapter.add in one call.
        couponList.setAdapter(null);

        final CouponAdapter adapter = new CouponAdapter(this, couponType, usedOnly);
        couponList.setAdapter(adapter);

        adapter.add(coupons);
        adapter.notifyDataSetChanged();

        // An empty result shows the empty message in place of the list. The banner appears only
        // for coupons (type 1) shown with the available filter and at least one row; every other
        // path hides it.
        if (adapter.getCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);

            if (couponType == 1 && !usedOnly) {
                bannerLayout.setVisibility(View.VISIBLE);
                return;
            }
        }

        bannerLayout.setVisibility(View.GONE);
    }

    void initViews() {

        // 하단 신청 레이아웃
        choiceLayout = findViewById(R.id.ll_choice);

        // 타이틀
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppUtils.m_medium, Typeface.BOLD);


        // 레이아웃1
        TextView info = (TextView) findViewById(R.id.txt_info);
        info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        info.setTypeface(AppUtils.m_medium);

        // 확인
        TextView ok = (TextView) findViewById(R.id.txt_ok);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        ok.setTypeface(AppUtils.m_medium,Typeface.BOLD);
        ok.setOnClickListener(clickListener);

        TextView detail = (TextView) findViewById(R.id.txt_detail);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);


        // 레이아웃2
        TextView tab1;

        // One local variable is reused for both filter labels. txt_1 and txt_2 pair with img_1 and
        // img_2 as the available and used choices.
        tab1 = (TextView) findViewById(R.id.txt_1);
        tab1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tab1.setOnClickListener(clickListener);

        tab1 = (TextView) findViewById(R.id.txt_2);
        tab1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tab1.setOnClickListener(clickListener);


        radioAvailable = (ImageView)this.findViewById(R.id.img_1);
        radioAvailable.setOnClickListener(clickListener);

        radioUsed = (ImageView)this.findViewById(R.id.img_2);
        radioUsed.setOnClickListener(clickListener);



        col1Label = (TextView) findViewById(R.id.txt_col1);
        col1Label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        col2Label = (TextView) findViewById(R.id.txt_col2);
        col2Label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        col3Label = (TextView) findViewById(R.id.txt_col3);
        col3Label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        emptyText = (TextView) findViewById(R.id.txt_empty);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        couponList = (ListView) findViewById(R.id.list_coupons);
        couponList.setDivider(null);

        ticketTab = (TextView) findViewById(R.id.txt_ticket);
        ticketTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ticketTab.setOnClickListener(clickListener);

        // 조작
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(clickListener);

        codeInput = (EditText) findViewById(R.id.input_code);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        bannerLayout = (ViewGroup) findViewById(R.id.cl_coupon_banner);
        bannerLayout.setOnClickListener(clickListener);

        TextView banner1 = (TextView) findViewById(R.id.tv_coupon_banner1);
        banner1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        TextView banner2 = (TextView) findViewById(R.id.tv_coupon_banner2);
        banner2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    public void goToMobileWeb() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.lessons.example/"));
        startActivity(intent);
    }

    public void showCouponRegisterMessage() {
        PopupUtils.couponUsingGuide();
    }

    /**
     * Every click first hides the keyboard and reads the trimmed code, whichever view was tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean isAppLogin = AppPreferences.getPrefBoolean(CouponActivity.this, "G_LOGGED_IN");

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

            String code = codeInput.getText().toString().trim();

            switch (v.getId()) {
                case R.id.txt_ticket:
                    selectType(0);
                    break;

                case R.id.img_back:
                    finish();
                    break;

                case R.id.txt_ok:
                    // An empty code prompts for input. Codes of 16 or more characters are refused
                    // with a message pointing to another app, so a 15-character code is sent and a
                    // 16-character one is not. Otherwise the code is percent-encoded and sent
                    // together with the member number and type.
                    if (code.equals("")) {
                        info("번호를 입력해 주세요.");
                    } else if (code.length() >= 16) {
                        info("에듀앱 APP에서 등록 가능한 수강권 입니다. 에듀앱 APP을 다운로드 받아 등록/사용해 주세요.");
                    } else {
                        String cstype = couponType == 1 ? "1" : "2";
                        String url = "register_coupon.jsp?idnum="+AppUtils.getIdnum(CouponActivity.this, true)+"&cstype="+cstype+"&code="+ Uri.encode(code);
                        new ApiTask(url, CouponActivity.this, "REGISTER_COUPON", couponType).execute();
                    }
                    break;

                case R.id.cl_coupon_banner:
                    goToMobileWeb();
                    break;

                case R.id.txt_1:
                case R.id.img_1:
                    loadCoupons(false);
                    break;

                case R.id.txt_2:
                case R.id.img_2:
                    loadCoupons(true);
                    break;
            }
        }
    };
}
