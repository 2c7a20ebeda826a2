/*
 * Shows a maintenance notice. The layout's title and body texts are replaced by the "title" and
 * "message" fields of the JSON extra when they are present, and the OK button finishes the
 * activity.
 */
package kr.co.pelvatix.mobile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.util.AppUtils;

import org.json.JSONObject;

/**
 * Maintenance screen that SplashActivity opens while the server check reports maintenance. It
 * shows the notice passed as the JSON extra ("title", "message") and closes the app on close.
 */
public class ServerCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_check);
        AppUtils.setGlobalFont((ViewGroup) findViewById(android.R.id.content), AppUtils.m_regular);

        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        TextView noticeView = (TextView) findViewById(R.id.txt_notice);
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // Without a usable notice the default texts of the layout stay.
        String json = getIntent().getStringExtra("JSON");
        // isNull is true both for a missing key and for an explicit JSON null, so each field is
        // applied on its own. For example, a notice with only a message keeps the layout's title
        // and changes only the body. Parse errors are only printed.
        if (json != null) {
            try {
                JSONObject notice = new JSONObject(json);
                if (!notice.isNull("title")) {
                    titleView.setText(notice.getString("title"));
                }
                if (!notice.isNull("message")) {
                    noticeView.setText(notice.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView closeView = (TextView) findViewById(R.id.txt_ok);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Finishes only this activity. The screen offers no other action.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
