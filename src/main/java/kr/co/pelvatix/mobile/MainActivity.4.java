package kr.co.pelvatix.mobile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.roomorama.caldroid.f_2;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.pelvatix.mobile.adapter.PushListAdapter;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.network.model.NotificationList;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.network.response.NoticeList;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.JsonHelper;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupHelper;
import kr.co.pelvatix.mobile.util.PopupUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends f_2 {
    ArrayList<String> dateColors1;
    ArrayList<String> dateColors2;
    ArrayList<String> dateColors3;

    /**
     * Treats dateColors1..3 as up to three slots per index. A value already in any slot is
     * ignored. Otherwise it goes into the first empty (null) slot, and once all three are full the
     * third slot is overwritten. m must be non-null, and index must be valid in all three lists.
     */
    private void setUniqueItem(int index, String m)
    {
        //중복제거
        if(m.equals(dateColors1.get(index)) || m.equals(dateColors2.get(index)) || m.equals(dateColors3.get(index)) ) return;

        if(dateColors1.get(index)==null) dateColors1.set(index,m);
        else if(dateColors2.get(index)==null) dateColors2.set(index,m);
        else dateColors3.set(index,m);
    }

    private ListView mainTabList, secondTabList, thirdTabList, fourthTabList, fifthTabList, sixthTabList;

    private ImageView coverImage, badgeImage;
    private TextView  titleText,adaysText;

    private static final int lightColor = Color.parseColor("#FFffd232");
    private static final int darkColor  = Color.parseColor("#FF171717");
    private Spinner     yearSpinner,monthSpinner,daySpinner,endSpinner;
    private TextView    inputYearText,inputMonthText,dayText,inputEndText;
    private EditText    reasonInput;

    private LinearLayout fragmentContainer,rootLayout,contentLayout,contentLayout2,eventLayout;
    private ImageView    mainTabEmptyView;
    private View         emptyView,headerView;
    private kr.co.pelvatix.mobile.dialog.ExtensionDialog extensionDialog;

    private int lastIndex;

    private PushListAdapter pushAdapter;
    private ArrayList<NotificationList.Item> pushItems = new ArrayList<>();

    private int startYearOffset,startMonth,startDay,dayCount;

    private MainActivity mainActivity;
    private ImageView[] tabIcons;
    private PopupWindow lecturePopup;
    private PopupWindow pausePopup;
    private String pendingValue, pendingKey, pendingType;
    private String pushReceiver;
    private String pushTitle;
    private String pushBody;
    private Animation animation;
    private List<ProductList.ProductDetail> lectureItems;

    public static int sPushNewCount;

    /**
     * The result is only stored unless a popup request is already waiting for it. The error path
     * stores null but still marks it received.
     */
    private void loadEventNotice()
    {
        RestClient.NoticeApi.getAppEventNotice(this, new RestClient.ResultCallback() {
            @Override
            public void error(String result) {
                super.error(result);

                NoticeState.setReceivedEventNotice(null);
            }

            @Override
            public void execute(JSONObject v) {
                // 이벤트 공지사항을 받았을 때,
                // 팝업을 보여달라는 요청을 기다리는 중이면 보여준다.
                NoticeState.setReceivedEventNotice(v);
                // Set when showing the event notice was asked for before this response arrived, so
                // it is shown now instead.
                if (NoticeState.isOnWaitForResponseFromServerToShowEventNotice == true) {
                    showEventNotice();
                }
            }
        });
    }

    /**
     * Static, so the state is shared by every instance of this activity and outlives any one of
     * them. loadNotices() resets it with clear() before each load.
     */
    private static class NoticeState{
        public static boolean isReceivedNotice = false;
        public static boolean isReceivedEventNotice = false;
        public static boolean isOnWaitForResponseFromServerToShowEventNotice = false;

        /**
         * The received flag is set even when the payload is null, as happens on an error response.
         * The flag only means that a response came back.
         */
        public static void setReceivedNotice(JSONObject receivedNotice) {
            NoticeState.isReceivedNotice = true;
            NoticeState.receivedNotice = receivedNotice;
        }

        public static void setReceivedEventNotice(JSONObject receivedEventNotice) {
            NoticeState.isReceivedEventNotice = true;
            NoticeState.receivedEventNotice = receivedEventNotice;
        }

        public static JSONObject receivedNotice = null;
        public static JSONObject receivedEventNotice = null;

        public static void clear() {
            receivedNotice = null;
            receivedEventNotice = null;
            isReceivedNotice = false;
            isReceivedEventNotice = false;
            isOnWaitForResponseFromServerToShowEventNotice = false;
        }

        /**
         * Checks the payloads rather than the flags, so a request that ended in error keeps this
         * false even though its flag is true.
         */
        public static boolean receivedAllNoticesFromServer() {
            return receivedNotice != null && receivedEventNotice != null;
        }
    }

    /**
     * Both requests are started back to back and answer in any order. The event notice is kept in
     * NoticeState until the regular notice popup has been handled.
     */
    private void loadNotices() {
        // 이벤트 공지사항은 우선 먼저 조회했다가 나중에 이용한다.
        NoticeState.clear();//로딩해야하니까

        // Sent as "-1" when the package info lookup fails.
        String versionCode = "-1";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RestClient.NoticeApi.getAppNotice(this, new RestClient.ResultCallback() {
            @Override
            public void error(String result) {
                super.error(result);
                NoticeState.setReceivedNotice(null);
            }

            @Override
            public void execute(JSONObject v) {
                NoticeState.setReceivedNotice(v);

                NoticeList r = JsonHelper.toObject(v, NoticeList.class);
                // Only the first notice in the list is considered, and r.list must be non-null.
                if (r.list.size() > 0) {
                    NoticeList.Notice notice = r.list.get(0);
                    boolean isRead = AppPreferences.NoticePreferences.isReadNoticeSeq(notice.seq);
                    // This path returns without calling showEventNoticeWhenReady().
                    if (isRead == true) {
                        // 이미 확인했던 공지사항입니다.
                        return;
                    }

                    // Both buttons move on to the event notice. Only "don't show again" records
                    // notice.seq as read.
                    PopupWindow window = PopupHelper.initNotice(MainActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 닫기 클릭시
                            showEventNoticeWhenReady();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 다시는 보지 않기 클릭시
                            AppPreferences.NoticePreferences.readNoticeSeq(notice.seq);
                            showEventNoticeWhenReady();
                        }
                    }, notice.title, notice.content);
                    PopupHelper.alert(window);
                } else {
                    // With no notice to show, the flow goes straight to the event notice.
                    showEventNoticeWhenReady();
                }
            }
        }, versionCode);

        loadEventNotice();
    }

    /**
     * In every spinner, index 0 is a label and not a value. Each position is stored as the value
     * itself, so 0 means nothing has been chosen yet.
     */
    private void setupSpinners(){

        // 정지일수: 최대 20일까지
        String[] items = new String[21];
        items[0] = "정지일수";
        // The index equals the number of pause days: 1 gives "1일", up to 20.
        for(int i=1; i< items.length; i++) items[i] = i + "일";

        ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.spinner_item,items)
        {
            @Override
            public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {


                // convertView is not reused, so every row is inflated fresh and restyled from
                // scratch.
                View v = super.getDropDownView(pos, null, prnt);
                TextView textView = (TextView) v.findViewById(R.id.spinner_item);
                textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

                // To set item divider
                ListView listView = null;
                if (prnt != null && prnt instanceof ListView) {
                    try {
                        listView = (ListView) prnt;
                    } catch (Exception e) {

                    }
                    if (listView != null)
                        listView.setDividerHeight(0);
                }



                // Highlights the row matching the current choice with lightColor. All other rows
                // get darkColor text on white.
                if (pos == dayCount) {
                    v.setBackgroundColor(lightColor);
                    textView.setTextColor(Color.WHITE);

                } else {
                    v.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(darkColor);
                }
                prnt.setVerticalScrollBarEnabled(false);
                return v;
            }

        };

        endSpinner.setAdapter(adapter);
        endSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onNothingSelected(AdapterView<?> arg0) { }
            public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3){
                String selected = (String)endSpinner.getSelectedItem();
                if(pos==0) {
                    inputEndText.setText("최대 20일까지 가능합니다.");
                    inputEndText.setTextColor(Color.parseColor("#FFb4b4b4"));
                } else{
                    inputEndText.setText(selected);
                    inputEndText.setTextColor(Color.parseColor("#FF363639"));
                }
                // dayCount equals the number of days (1..20), or 0 when the label row is chosen.
                dayCount = pos;
                updateDateRangeText();
            }
        });


        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // Calendar.MONTH is zero-based, so month > 6 means August or later. From then on next year
        // is offered as well. For year Y the items are ["년", "Y", "Y+1"]; earlier in the year they
        // are ["년", "Y"].
        int size = 2;
        if( month > 6) size = 3;

        String[] yearItems = new String[size];
        yearItems[0] = "년";
        for(int i=1; i< yearItems.length; i++) {
            yearItems[i] = new Integer(year + i - 1).toString();
        }

        ArrayAdapter yearAdapter = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.spinner_item,yearItems)
        {


            @Override
            public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {


                View v = super.getDropDownView(pos, null, prnt);
                TextView textView = (TextView) v.findViewById(R.id.spinner_item);
                textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

                // To set item divider
                ListView listView = null;
                if (prnt != null && prnt instanceof ListView) {
                    try {
                        listView = (ListView) prnt;
                    } catch (Exception e) {

                    }
                    if (listView != null)
                        listView.setDividerHeight(0);
                }



                if (pos == startYearOffset) {
                    v.setBackgroundColor(lightColor);
                    textView.setTextColor(Color.WHITE);

                } else {
                    v.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(darkColor);
                }
                prnt.setVerticalScrollBarEnabled(false);
                return v;
            }
        };

        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3){

                String selected = (String)yearSpinner.getSelectedItem();
                if(pos==0) inputYearText.setText("");
                else inputYearText.setText(selected);

                // Position 1 is the current year and 2 is next year.
                startYearOffset = pos;
                updateDateRangeText();
            }

            public void onNothingSelected(AdapterView<?> arg0) { }


        });

        String[] Items = new String[13];
        Items[0] = "월";
        // Index equals the 1-based month number, 1..12.
        for(int i=1; i< Items.length; i++) Items[i] = new Integer(i).toString();

        ArrayAdapter adapter2 = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.spinner_item,Items)
        {
            @Override
            public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {

                View v = super.getDropDownView(pos, null, prnt);
                TextView textView = (TextView) v.findViewById(R.id.spinner_item);
                textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

                // To set item divider
                ListView listView = null;
                if (prnt != null && prnt instanceof ListView) {
                    try {
                        listView = (ListView) prnt;
                    } catch (Exception e) {

                    }
                    if (listView != null)
                        listView.setDividerHeight(0);
                }


                if (pos == startMonth) {
                    v.setBackgroundColor(lightColor);
                    textView.setTextColor(Color.WHITE);

                } else {
                    v.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(darkColor);
                }
                prnt.setVerticalScrollBarEnabled(false);
                return v;
            }

        };


        monthSpinner.setAdapter(adapter2);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3){

                String selected = (String)monthSpinner.getSelectedItem();
                if(pos==0) inputMonthText.setText("");
                else inputMonthText.setText(selected);
                startMonth = pos;
                updateDateRangeText();
            }

            public void onNothingSelected(AdapterView<?> arg0) { }


        });

        String[] days = new String[32];
        days[0] = "일";
        // Index equals the day of month, 1..31. Nothing here checks the day against the month's
        // length.
        for(int i=1; i< days.length; i++) days[i] = new Integer(i).toString();

        ArrayAdapter adapter3 = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.spinner_item,days)
        {
            @Override
            public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {

                View v = super.getDropDownView(pos, null, prnt);
                TextView textView = (TextView) v.findViewById(R.id.spinner_item);
                textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

                // To set item divider
                ListView listView = null;
                if (prnt != null && prnt instanceof ListView) {
                    try {
                        listView = (ListView) prnt;
                    } catch (Exception e) {

                    }
                    if (listView != null)
                        listView.setDividerHeight(0);
                }


                if (pos == startDay) {
                    v.setBackgroundColor(lightColor);
                    textView.setTextColor(Color.WHITE);

                } else {
                    v.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(darkColor);
                }
                prnt.setVerticalScrollBarEnabled(false);
                return v;
            }

        };

        daySpinner.setAdapter(adapter3);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3){

                String selected = (String)daySpinner.getSelectedItem();
                if(pos==0) dayText.setText("");
                else dayText.setText(selected);
                startDay = pos;
                updateDateRangeText();
            }

            public void onNothingSelected(AdapterView<?> arg0) { }


        });
    }

    // 처리할 앱이 없으면 대체 URL을 연다
    private void openExternalUrl(String url, String fallbackUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Checks for a handler before starting. The catch still covers the case where
            // startActivity finds none.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            } else {
                openUrl3(fallbackUrl);
            }
        } catch (ActivityNotFoundException e) {
            openUrl3(fallbackUrl);
        }
    }

    private void showLecturePopup() {
        Logger.d("MainActivity, lecturePop, START");
        showWorking();
        RestClient.LectureApi.myRooms(this, new RestClient.ResultCallback() {
            @Override
            public void error(String result) {
                Logger.d("MainActivity, lecturePop, error, result = " + result);
            }

            @Override
            public void execute(JSONObject v) {
                Logger.d("MainActivity, lecturePop, END");
                String result;
                // A missing, null or unreadable "result" field counts as "SUC".
                if (v != null && !v.isNull("result")) {
                    try {
                        result = v.getString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = "SUC";
                    }
                } else {
                    result = "SUC";
                }
                if (result.equals("SUC")) {
                    doneWorking();
                    setLecturePopup(v.toString());
                    lecturePopup.showAtLocation(headerView, Gravity.CENTER, 0, 0);
                    PopupUtils.addDim(mainActivity, lecturePopup);
                } else {
                    // Any other result code is shown to the user appended to the message.
                    info("에러가 발생하였습니다:" + result);
                }
            }
        });
    }

    private void onLogin() {
        prepareLoginSession();
        setAlarms();
        AppPreferences.setPref(this, "loginId", AppUtils.getIdstr(this, false));
    }

    private void onLogout() {
        AppPreferences.LoginPreferences.logout(lectureItems);
        clearLoginSession();
        AppUtils.cancelPhoneAlarm(this, -1);
        AppPreferences.setPref(this, "loginId", "");
    }

    // 기본값: 올해, 내일 날짜
    private void showPausePopup() {
        endSpinner.setSelection(0);
        yearSpinner.setSelection(1);
        Calendar calendar = Calendar.getInstance();
        // Adding one day rolls over month ends: the 31st becomes the 1st of the next month.
        calendar.add(Calendar.DATE, 1);
        monthSpinner.setSelection(calendar.get(Calendar.MONTH) + 1);
        daySpinner.setSelection(calendar.get(Calendar.DATE));
        reasonInput.setText("");
        pausePopup.showAtLocation(emptyView, Gravity.CENTER, 0, 0);
        PopupUtils.addDim(this, pausePopup);
    }

    private void loadPushList() {

        // Empty after onLogout(), which clears this preference.
        String loginId = AppPreferences.getPref(getApplicationContext(), "loginId");
        RestClient.PushApi.getPushList(this, loginId, new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject v) {

                String result = v.toString();
                NotificationList pushList = new d.d.c.f_2().fromJson(result, NotificationList.class);
                // Static, so the unread count is shared across instances. decreasePushNewCount()
                // lowers it later.
                sPushNewCount = pushList.new_count;
                updatePushCountBadge();

                // The list is replaced wholesale, not merged, before the adapter is notified.
                pushItems.clear();
                pushItems.addAll(pushList.list);
                if(pushItems.size() != 0) findViewById(R.id.txt_empty_push).setVisibility(View.GONE);

                pushAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Never goes below zero, even when called more often than there are new items.
     */
    public static void decreasePushNewCount() {
        if (sPushNewCount > 0) {
            sPushNewCount--;
        }
    }

    private void openClassroom(String url){

        String path = "/myclass/classroom/today";

            path = "https://m.service.example" + path;

            final String finalPath = path;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.openUrl3(finalPath);

                }

            };
            // Posted to the UI thread, so this may be called from any thread.
            runOnUiThread(run);
        }

    // 20초 후 FCM으로 푸시 메시지를 보낸다
    private void sendPushMessage(String to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject message = new JSONObject();
                    JSONObject data = new JSONObject();
                    // The fields are read when the message is built, which happens before the
                    // delay, not when it is sent.
                    data.put("title", pushTitle);
                    data.put("body", pushBody);
                    data.put("receiver", pushReceiver);
                    data.put("display_num", "0");
                    message.put("data", data);
                    message.put("to", to);
                    // The message is already built at this point; only the send is delayed.
                    Thread.sleep(20000L);
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://fcm.googleapis.com/fcm/send")
                            .openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.addRequestProperty("Authorization", "key=YOUR_FCM_SERVER_KEY");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Content-type", "application/json");
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(message.toString().getBytes("utf-8"));
                    outputStream.flush();
                    // Reading the response code makes the request complete. The code itself is not
                    // checked.
                    connection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
