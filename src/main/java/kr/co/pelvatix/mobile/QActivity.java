/*
 * Shows one paged board list at a time and can switch between list kinds on the same screen.
 * onCreate reads MODE, initViews shows only the controls that mode uses, and a get* method sends a
 * page request through ApiTask. The matching set* callback hands the JSON to setList, which
 * appends it to the BoardAdapter and advances page. Every get* call must first pass startPage,
 * which resets the list on a reload and refuses a page that was already requested. The fields
 * page, requestedPage, waiting, staleReplies and boardType are shared by all list kinds, so only
 * one list is live at a time.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import kr.co.pelvatix.mobile.adapter.BoardAdapter;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.PopupUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer-centre boards, chosen by the MODE extra: ORDER, NOTICE (with an event tab), FAQ (by
 * category), "1:1" (with writing) and QNA. Each list is paged: BoardAdapter asks for the next page
 * when its last row is shown, until an empty page sets m_data_done.
 */
public class QActivity extends Activity {

    /**
     * Request code for WriteActivity. onActivityResult reloads the 1:1 list only when this code
     * comes back.
     */
    private static final int REQ_WRITE = 1;
    /**
     * Colours for the selected tab (highlight) and the unselected tab (gray), applied by
     * selectNoticeTab.
     */
    private static final int highlightColor = Color.parseColor("#FFffd232");
    private static final int grayTextColor = Color.parseColor("#FFb4b4b4");

    /**
     * Set by BoardAdapter when a page comes back empty; paging then stops until a reload.
     */
    public boolean m_data_done = false;

    /**
     * Must be present in the intent, because initViews and onCreate call equals on it straight
     * away.
     */
    private String mode;
    /**
     * Kind of list now shown: FAQ, NOTICE, EVENT, 1:1, QNA or ORDER. Only a reload in startPage
     * sets it, and setList compares replies against it.
     */
    private String boardType;
    private BoardAdapter adapter;
    private ListView boardList;
    private TextView emptyText;
    private TextView noticeTab;
    private TextView eventTab;
    private Spinner categorySpinner;
    /**
     * Group keys in the same order as the category spinner entries. Index 0 is the empty key,
     * which stands for all categories.
     */
    private String[] categorySeqs;
    /**
     * FAQ filter sent as group_seq. It stays empty until a category other than the first is
     * chosen.
     */
    private String groupSeq = "";
    /**
     * page is the next page to ask for; requestedPage keeps one page from being asked for twice
     * while its rows are on the way.
     */
    private int page = 1;
    /**
     * 0 means nothing has been requested since the last reload, so page 1 always passes the check
     * in startPage.
     */
    private int requestedPage = 0;
    /**
     * waiting is true while a page request has no reply yet; staleReplies counts replies still due
     * for lists that have been replaced.
     */
    private boolean waiting = false;
    private int staleReplies = 0;

    /**
     * One listener serves back, both notice tabs and the write button. The write button starts
     * WriteActivity for a result so that onActivityResult can reload the list afterwards.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.txt_tab1:
                    selectNoticeTab(false);
                    break;
                case R.id.txt_tab2:
                    selectNoticeTab(true);
                    break;
                case R.id.txt_write:
                    Intent intent = new Intent(QActivity.this, WriteActivity.class);
                    intent.putExtra("MODE", "1:1");
                    startActivityForResult(intent, REQ_WRITE);
                    break;
            }
        }
    };

    /**
     * Must run after mode is set. It keeps the views that later methods need in fields and shows
     * the tab row, the category spinner and the write button only for NOTICE, FAQ and 1:1. An
     * unknown mode keeps the layout's own title.
     */
    void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(clickListener);

        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        View tabLayout = findViewById(R.id.ll_tab);
        noticeTab = (TextView) findViewById(R.id.txt_tab1);
        noticeTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        noticeTab.setOnClickListener(clickListener);
        eventTab = (TextView) findViewById(R.id.txt_tab2);
        eventTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        eventTab.setOnClickListener(clickListener);

        categorySpinner = (Spinner) findViewById(R.id.spinner_cat);

        TextView writeView = (TextView) findViewById(R.id.txt_write);
        writeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        writeView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        writeView.setOnClickListener(clickListener);

        emptyText = (TextView) findViewById(R.id.txt_empty);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        boardList = (ListView) findViewById(R.id.list_board);
        boardList.setDivider(null);

        tabLayout.setVisibility(mode.equals("NOTICE") ? View.VISIBLE : View.GONE);
        categorySpinner.setVisibility(mode.equals("FAQ") ? View.VISIBLE : View.GONE);
        writeView.setVisibility(mode.equals("1:1") ? View.VISIBLE : View.GONE);

        if (mode.equals("ORDER")) {
            titleView.setText("주문내역");
        } else if (mode.equals("NOTICE")) {
            titleView.setText("공지사항");
        } else if (mode.equals("FAQ")) {
            titleView.setText("FAQ 게시판");
        } else if (mode.equals("1:1")) {
            titleView.setText("1:1 문의 게시판");
        } else if (mode.equals("QNA")) {
            titleView.setText("나의 학습 Q&A");
        }
    }

    /**
     * Colours the chosen tab and always starts that list again from page 1. getEvents has no
     * reload flag because this is its only caller.
     */
    private void selectNoticeTab(boolean events) {
        noticeTab.setTextColor(events ? grayTextColor : highlightColor);
        eventTab.setTextColor(events ? highlightColor : grayTextColor);
        if (events) {
            getEvents();
        } else {
            getNotices(true);
        }
    }

    /**
     * A reload starts a new list of boardType from page 1. Returns false when the current page has
     * already been asked for.
     */
    private boolean startPage(boolean reload, String type) {
        // A reload while a reply is still pending marks that reply as stale, so setList discards
        // it instead of appending it to the new list. The new, empty adapter is attached before
        // the new request goes out.
        if (reload) {
            if (waiting) {
                staleReplies++;
            }
            boardType = type;
            page = 1;
            requestedPage = 0;
            m_data_done = false;
            adapter = new BoardAdapter(this, null, boardType);
            boardList.setAdapter(adapter);
        }
        // Example: page 2 was requested and brought rows, so page is 3 and requestedPage is 2, and
        // a request goes out. A second call before that reply finds both at 3 and sends nothing.
        if (requestedPage == page) {
            return false;
        }
        requestedPage = page;
        waiting = true;
        return true;
    }

    /**
     * Appends one page of rows; the next page is asked for only after a page that brought rows.
     * A reply for a list that has been replaced meanwhile is dropped.
     */
    private void setList(String type, String json) {
        // Each stale count swallows exactly one reply, whatever its type, before any state
        // changes. Only a reply that is not stale clears waiting.
        if (staleReplies > 0) {
            staleReplies--;
            return;
        }
        waiting = false;
        // A reply whose type differs from the list now shown is ignored. setQuestions passes
        // boardType itself, so question replies always pass this check.
        if (adapter == null || !type.equals(boardType)) {
            return;
        }
        // Row count before the append. Comparing it with the count afterwards tells whether this
        // page brought any rows.
        int before = adapter.getCount();
        adapter.add(json);
        adapter.notifyDataSetChanged();

        // The empty text appears only when the whole list has no rows. An empty later page keeps
        // the rows already shown.
        if (adapter.getCount() == 0) {
            String message = "게시글이 없습니다.";
            if (type.equals("NOTICE")) message = "공지사항이 없습니다.";
            else if (type.equals("EVENT")) message = "이벤트가 없습니다.";
            else if (type.equals("FAQ")) message = "FAQ가 없습니다.";
            else if (type.equals("1:1")) message = "문의 내역이 없습니다.";
            else if (type.equals("QNA")) message = "Q&A 내역이 없습니다.";
            else if (type.equals("ORDER")) message = "주문 내역이 없습니다.";
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
            boardList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            boardList.setVisibility(View.VISIBLE);
            // page advances only when rows were added. Example: the count goes from 20 to 35 on
            // page 2, so page becomes 3. An empty page leaves page equal to requestedPage, and
            // startPage then blocks further requests until a reload.
            if (adapter.getCount() > before) {
                page++;
            }
        }
    }

    /**
     * Uses groupSeq as it is at the time of the call, so the category listener updates groupSeq
     * before it reloads.
     */
    public void getFaqs(boolean reload) {
        if (!startPage(reload, "FAQ")) return;
        String url = "faqs.jsp?page=" + page + "&group_seq=" + groupSeq;
        new ApiTask(url, this, "FAQS").execute();
    }

    public void getNotices(boolean reload) {
        if (!startPage(reload, "NOTICE")) return;
        String url = "notices.jsp?page=" + page;
        // The member id is added only when logged in, so guests get the list without idnum.
        if (AppPreferences.getPrefBoolean(this, "G_LOGGED_IN")) {
            url += "&idnum=" + AppUtils.getIdnum(this, true);
        }
        new ApiTask(url, this, "NOTICES").execute();
    }

    private void getEvents() {
        if (!startPage(true, "EVENT")) return;
        new ApiTask("events.jsp?page=" + page, this, "EVENTS").execute();
    }

    /**
     * qtype "1" lists the 1:1 inquiries, "2" the member's lecture Q&A.
     */
    public void getQuestions(boolean reload, String qtype) {
        // Any qtype other than "1" is tracked as QNA.
        if (!startPage(reload, qtype.equals("1") ? "1:1" : "QNA")) return;
        String url = "questions.jsp?qtype=" + qtype + "&page=" + page + "&idnum=" + AppUtils.getIdnum(this, true);
        new ApiTask(url, this, "QUESTIONS").execute();
    }

    public void getOrders(boolean reload) {
        if (!startPage(reload, "ORDER")) return;
        String url = "orders.jsp?page=" + page + "&idnum=" + AppUtils.getIdnum(this, true);
        new ApiTask(url, this, "ORDERS").execute();
    }

    /**
     * Redraws the rows, e.g. after BoardAdapter marked a notice as read.
     */
    public void refresh() {
        // adapter is null only before the first reload through startPage.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * FAQ categories: the first entry shows every category, the others one group each. Choosing
     * another entry reloads the FAQ list.
     */
    public void setCat(String json) {
        // names and categorySeqs are one entry longer than the server list, so that the
        // all-categories entry can sit at index 0. On a parse error the method returns before the
        // spinner gets an adapter or a listener.
        String[] names;
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray ja = new JSONArray(jo.getString("list"));
            names = new String[ja.length() + 1];
            categorySeqs = new String[ja.length() + 1];
            names[0] = "전체";
            categorySeqs[0] = "";
            for (int i = 0; i < ja.length(); i++) {
                JSONObject j = ja.getJSONObject(i);
                categorySeqs[i + 1] = j.getString("group_seq");
                names[i + 1] = j.getString("group_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ArrayAdapter<String> catAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, names);
        categorySpinner.setAdapter(catAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the entry that is already in use does nothing. In particular, the first
                // entry's empty key equals the starting groupSeq, so reporting it does not repeat
                // onCreate's FAQ load.
                if (!categorySeqs[position].equals(groupSeq)) {
                    groupSeq = categorySeqs[position];
                    getFaqs(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setFaqs(String json) {
        setList("FAQ", json);
    }

    /**
     * questions.jsp serves both the 1:1 and QNA lists, so the type comes from the list now shown.
     */
    public void setQuestions(String json) {
        setList(boardType, json);
    }

    public void setNotices(String json) {
        setList("NOTICE", json);
    }

    public void setEvents(String json) {
        setList("EVENT", json);
    }

    public void setOrders(String json) {
        setList("ORDER", json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new inquiry shows up at the top once the list is loaded again.
        if (requestCode == REQ_WRITE) {
            // The reload runs whatever the resultCode is, so cancelling the write also refreshes
            // the list.
            getQuestions(true, "1");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q);
        AppUtils.setGlobalFont((ViewGroup) findViewById(android.R.id.content), AppUtils.m_regular);

        mode = getIntent().getStringExtra("MODE");
        initViews();

        if (mode.equals("ORDER")) {
            getOrders(true);
        } else if (mode.equals("NOTICE")) {
            selectNoticeTab(false);
        } else if (mode.equals("FAQ")) {
            // Categories and the first FAQ page are requested together. setCat fills the spinner
            // whenever its reply arrives, independently of the list.
            new ApiTask("qgroups.jsp?qtype=0", this, "QGROUPS").execute();
            getFaqs(true);
        } else if (mode.equals("1:1")) {
            getQuestions(true, "1");
        } else if (mode.equals("QNA")) {
            getQuestions(true, "2");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PopupUtils.initPopup(this);
    }
}
