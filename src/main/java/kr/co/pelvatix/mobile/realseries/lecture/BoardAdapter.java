/*
 * Turns paged JSON board responses into list rows for one board type fixed at construction: FAQ,
 * 1:1, QNA, EPILOGUE, NOTICE, EVENT or ORDER. add parses a response's "list" array into parallel
 * per-field lists, filling only the lists that board type allocated, and getView binds row i from
 * index i of each list into a recycled q_item layout. getView also wires row clicks to open
 * AActivity or WebActivity with extras. When the last row is bound, it asks the hosting QActivity
 * or RealLectureActivity for the next page, whose response is expected to come back through add.
 * lastSeq, hasMore and the host's m_data_done flag decide when that paging stops.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.co.pelvatix.mobile.AActivity;
import kr.co.pelvatix.mobile.QActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.WebActivity;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoardAdapter extends BaseAdapter {



    /**
     * Used to start activities and read preferences from click handlers. It is taken from
     * qActivity when present, otherwise from lectureActivity, and stays null if both are null.
     */
    private Context context;

    /**
     * Which host is non-null selects the date format built in add, the label shown in getView and
     * which host's paging method is called.
     */
    private QActivity qActivity = null;
    private RealLectureActivity lectureActivity = null;



    /**
     * Compared with equals throughout, so a null board type throws in the constructor.
     */
    private String boardType = null;

    /**
     * Parallel lists in which index i of each list describes the same row; lists the board type
     * does not allocate stay null.
     */
    private ArrayList<String> titles = null;
    /**
     * Holds the row seq as text, except for ORDER, where it holds the formatted price. Its size is
     * the row count.
     */
    private ArrayList<String> seqs = null;
    /**
     * Holds group_seq for FAQ but dlv_status, the delivery status text, for ORDER.
     */
    private ArrayList<String> groupSeqs = null;

    /**
     * Holds group_name for FAQ, prd_name for 1:1 and QNA, answer_date for EPILOGUE and status for
     * ORDER.
     */
    private ArrayList<String> labels = null;
    private ArrayList<String> dates = null;
    private ArrayList<String> fileUrls;
    private ArrayList<String> imageUrls = null;
    private ArrayList<String> linkUrls = null;
    private ArrayList<String> answers = null;
    /**
     * Holds the body text for FAQ and EPILOGUE; it holds empty strings for 1:1 and QNA so the
     * lists stay the same length.
     */
    private ArrayList<String> cts = null;
    /**
     * Holds the EPILOGUE rating, read as an int; 1:1 and QNA rows store null.
     */
    private ArrayList<Integer> grades = null;
    /**
     * Holds the seq of the last item of the most recently added page, or that item's index as text
     * when it has no seq. The next page is compared against it to detect a repeated page.
     */
    private String lastSeq = null;
    /**
     * Cleared when a page repeats lastSeq, or when an empty QNA/EPILOGUE page arrives for a
     * lecture host. getView checks it before requesting 1:1, QNA, EPILOGUE and ORDER pages.
     */
    private boolean hasMore = true;
    /**
     * Reassigned on every getView call. The click listeners capture position rather than this
     * field, so they still open the row they were bound for.
     */
    private ViewHolder viewHolder;
    /**
     * NOTICE only: is_new per row, cleared locally when a logged-in user opens the notice.
     */
    private ArrayList<Boolean> isNewFlags;
    private ArrayList<Boolean> isTopFlags;

    /**
     * seqs and titles always exist. The other lists are created only for the board types that read
     * and write them. An unrecognised type gets just those two lists, and add then appends nothing
     * to them.
     */
    public BoardAdapter (QActivity qActivity, RealLectureActivity lectureActivity, String boardType) {
        super();
        hasMore = true;
        this.qActivity = qActivity;
        this.lectureActivity = lectureActivity;
        if (this.qActivity != null) {
            this.context = qActivity;
        }
        else if (this.lectureActivity != null) {
            this.context = lectureActivity;
        }
        this.boardType = boardType;
        this.seqs = new ArrayList<String>();
        this.titles = new ArrayList<String>();
        if (this.boardType.equals("FAQ")) {
            this.groupSeqs = new ArrayList<String>();
            this.labels = new ArrayList<String>();
            this.cts = new ArrayList<String>();
        }
        else if (this.boardType.equals("1:1") || this.boardType.equals("QNA")  || this.boardType.equals("EPILOGUE")) {
            this.labels = new ArrayList<String>();
            this.dates = new ArrayList<String>();
            this.answers = new ArrayList<String>();
            this.cts = new ArrayList<String>();
            this.grades = new ArrayList<Integer>();
            this.fileUrls = new ArrayList<String>();
        }
        else if (this.boardType.equals("NOTICE")) {
            this.dates = new ArrayList<String>();
            this.isNewFlags = new ArrayList<Boolean>();
            this.isTopFlags = new ArrayList<Boolean>();
        }
        else if (this.boardType.equals("EVENT")) {
            this.imageUrls = new ArrayList<String>();
            this.linkUrls = new ArrayList<String>();
        }
        else if (this.boardType.equals("ORDER")) {
            this.labels = new ArrayList<String>();
            this.dates = new ArrayList<String>();
            this.groupSeqs = new ArrayList<String>();
        }
    }

    /**
     * Parses one page and appends its rows. On any exception the row in progress and the rest of
     * the page are abandoned, and the lists are handed to AppUtils.trimRows with the row count
     * from before that row.
     */
    public void add(String json) {
        // Snapshot taken before parsing so that a response that fails before the loop passes the
        // original size to trimRows.
        int rowCount = seqs.size();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The "list" value is read as text and parsed again as an array, so the response must
            // carry a "list" key or the whole page is rejected.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
            // For a QActivity host, an empty page sets m_data_done, which switches getView away
            // from QActivity paging calls. The loop below then runs zero times.
            if (jsonArray.length() == 0 && qActivity != null) {
                qActivity.m_data_done = true;
            }
            else if (jsonArray.length() > 0 && (qActivity != null || lectureActivity != null) && lastSeq != null) {
                JSONObject jo = jsonArray.getJSONObject(jsonArray.length() - 1);
                if(jo.has("seq")) {
                    String sq = jo.getString("seq");
                    if (lastSeq.equals(sq)) {
                        this.hasMore = false;
                        return;
                    }
                }
            }
            else if ((boardType.equals("QNA") || boardType.equals("EPILOGUE")) && jsonArray.length() == 0) {
                this.hasMore = false;
                return;
            }

            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject eachObject = jsonArray.getJSONObject(i);
                // Refreshed per row, so a failing row passes the size from before that row to
                // trimRows. Fields of that row appended before the failure may already sit in some
                // lists, while rows parsed earlier on the page are untouched.
                rowCount = seqs.size();
                if (i == jsonArray.length() - 1) {
                    // Set before the last row's fields are read, so lastSeq still moves forward if
                    // that row fails to parse.
                    lastSeq = eachObject.has("seq") ? eachObject.getString("seq") : new Integer(i).toString();
                }
                if (this.boardType.equals("FAQ")) {
                    // getInt throws on a missing or non-numeric seq, which sends the page to the
                    // catch block.
                    int seq = eachObject.getInt("seq");
                    int group_seq = eachObject.getInt("group_seq");
                    this.labels.add(eachObject.getString("group_name"));
                    this.titles.add(eachObject.getString("title"));
                    this.cts.add(eachObject.getString("cts"));
                    this.seqs.add(new Integer(seq).toString());
                    this.groupSeqs.add(new Integer(group_seq).toString());
                }
                else if (this.boardType.equals("1:1") || this.boardType.equals("QNA") || this.boardType.equals("EPILOGUE")) {
                    int seq = eachObject.getInt("seq");
                    System.out.printf("%d=>%d\n", i, seq);
                    this.seqs.add(new Integer(seq).toString());
                    this.titles.add(eachObject.getString("title"));
                    String dateString = eachObject.getString("date");
                    String userIdString = eachObject.getString("user_id");
                    // A QActivity host gets the plain date. A lecture host gets an HTML string,
                    // "<font color='#323232'>user</font> / date", which getView renders with
                    // Html.fromHtml.
                    if (qActivity != null) {
                        this.dates.add(dateString);
                    }
                    else if (lectureActivity != null) {
                        this.dates.add("<font color='#323232'>" + userIdString + "</font>" + " / " + dateString);
                    }
                    // EPILOGUE reuses labels for the answer date and answers for the answer text.
                    // file_url is optional and defaults to an empty string so fileUrls stays
                    // aligned.
                    if (this.boardType.equals("EPILOGUE")) {
                        this.labels.add(eachObject.getString("answer_date"));
                        this.answers.add(eachObject.getString("answer"));
                        this.cts.add(eachObject.getString("cts"));
                        this.grades.add(eachObject.getInt("grade"));
                        this.fileUrls.add(eachObject.has("file_url") ? eachObject.getString("file_url") : "");
                    }
                    else {
                        // answers holds the has_answer flag here; getView shows the answered badge
                        // only for "Y".
                        this.labels.add(eachObject.getString("prd_name"));
                        this.answers.add(eachObject.getString("has_answer"));
                        this.cts.add("");
                        this.grades.add(null);
                    }
                }
                else if (this.boardType.equals("NOTICE")) {
                    int seq = eachObject.getInt("seq");
                    this.seqs.add(new Integer(seq).toString());
                    this.titles.add(eachObject.getString("title"));
                    this.dates.add(eachObject.getString("date"));
                    this.isNewFlags.add(eachObject.getBoolean("is_new"));
                    this.isTopFlags.add(eachObject.getBoolean("is_top"));
                }
                else if (this.boardType.equals("EVENT")) {
                    int seq = eachObject.getInt("seq");
                    this.seqs.add(new Integer(seq).toString());
                    this.titles.add(eachObject.getString("title"));
                    this.imageUrls.add(eachObject.getString("image_url"));
                    this.linkUrls.add(eachObject.getString("link_url"));
                }
                else if (this.boardType.equals("ORDER")) {
                    // The price is stored in seqs with thousands separators, e.g. 12000 becomes
                    // "12,000". getView appends the currency suffix and the status, and getItem
                    // returns this text for ORDER rows.
                    DecimalFormat formatter = new DecimalFormat("#,###");
                    int price = eachObject.getInt("price");
                    String priceStr = formatter.format(price);
                    this.seqs.add(priceStr);
                    this.titles.add(eachObject.getString("title"));
                    this.dates.add(eachObject.getString("date"));
                    this.labels.add(eachObject.getString("status"));
                    // The delivery status goes into groupSeqs and is shown in the delivery text
                    // view.
                    this.groupSeqs.add(eachObject.getString("dlv_status"));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            AppUtils.trimRows(rowCount, titles, seqs, groupSeqs, labels, dates, fileUrls, imageUrls, linkUrls, answers, cts, grades, isNewFlags, isTopFlags);
        }
    }

    @Override
    public int getCount() {
        // Every board branch in add appends to seqs, so its length is the row count.
        return this.seqs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the seq text; for ORDER this is the formatted price.
        return seqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        View view = convertView;

        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag. Recycled rows read the holder back instead of looking views up again.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.q_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.body = (RelativeLayout) view.findViewById(R.id.rl_body);
            viewHolder.epilogue = (RelativeLayout) view.findViewById(R.id.rl_ep);
            viewHolder.group = (TextView) view.findViewById(R.id.txt_group);
            viewHolder.title = (TextView) view.findViewById(R.id.txt_title);
            viewHolder.date = (TextView) view.findViewById(R.id.txt_date);
            viewHolder.dateEpilogue = (TextView) view.findViewById(R.id.txt_date_ep);
            viewHolder.delivery = (TextView) view.findViewById(R.id.txt_dlv);
            viewHolder.answer = (TextView) view.findViewById(R.id.txt_answer);
            viewHolder.noticeIcon = (ImageView) view.findViewById(R.id.img_notice);
            viewHolder.bodyIcon = (ImageView) view.findViewById(R.id.img_body);
            viewHolder.eventIcon = (ImageView) view.findViewById(R.id.img_event);
            // Five star views used only by EPILOGUE ratings.
            viewHolder.stars = new ImageView[5];
            viewHolder.stars[0] = (ImageView) view.findViewById(R.id.star_1);
            viewHolder.stars[1] = (ImageView) view.findViewById(R.id.star_2);
            viewHolder.stars[2] = (ImageView) view.findViewById(R.id.star_3);
            viewHolder.stars[3] = (ImageView) view.findViewById(R.id.star_4);
            viewHolder.stars[4] = (ImageView) view.findViewById(R.id.star_5);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        viewHolder.title.setTypeface(AppUtils.m_regular);
        viewHolder.title.setText(this.titles.get(position));

        if (this.boardType.equals("FAQ")) {
            viewHolder.group.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.group.setTypeface(AppUtils.m_regular);
            viewHolder.group.setText(this.labels.get(position));
            viewHolder.group.setVisibility(View.VISIBLE);
        }
        else if (this.boardType.equals("1:1")) {
            viewHolder.group.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.group.setTypeface(AppUtils.m_regular);
            viewHolder.group.setText(this.labels.get(position));
            viewHolder.group.setTextColor(Color.parseColor("#FF323232"));
            viewHolder.group.setVisibility(View.VISIBLE);

            viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.date.setTypeface(AppUtils.m_regular);
            viewHolder.date.setText(this.dates.get(position));
            viewHolder.date.setVisibility(View.VISIBLE);

            // The badge reads "답변완료" (answered) on a blue oval for "Y" and "답변대기" (waiting) on a
            // gray oval for any other value.
            if (this.answers.get(position) == null) {
                viewHolder.answer.setVisibility(View.GONE);
            }
            else if (this.answers.get(position).equals("Y")) {
                viewHolder.answer.setVisibility(View.VISIBLE);
                viewHolder.answer.setText("답변완료");

                viewHolder.answer.setBackgroundResource(R.drawable.oval_blue);
                viewHolder.answer.setTextColor(Color.parseColor("#FF3db4e6"));
            }
            else {
                viewHolder.answer.setVisibility(View.VISIBLE);
                viewHolder.answer.setText("답변대기");

                viewHolder.answer.setBackgroundResource(R.drawable.oval_gray);
                viewHolder.answer.setTextColor(Color.parseColor("#FFb4b4b4"));
            }
            viewHolder.answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            viewHolder.answer.setTypeface(AppUtils.m_regular);
            viewHolder.answer.setVisibility(View.VISIBLE);
        }
        else if (this.boardType.equals("QNA") || this.boardType.equals("EPILOGUE")) {
            viewHolder.group.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.group.setTypeface(AppUtils.m_regular);

            // EPILOGUE never shows the badge because its answers list holds answer text, not a Y/N
            // flag. QNA shows it only when a non-null flag exists at this position.
            if (this.answers != null && this.answers.size() > position && this.answers.get(position) != null && !this.boardType.equals("EPILOGUE")) {

                if (this.answers.get(position).equals("Y")) {
                    viewHolder.answer.setVisibility(View.VISIBLE);
                    viewHolder.answer.setText("답변완료");

                    viewHolder.answer.setBackgroundResource(R.drawable.oval_blue);
                    viewHolder.answer.setTextColor(Color.parseColor("#FF3db4e6"));
                }
                else {
                    viewHolder.answer.setVisibility(View.VISIBLE);
                    viewHolder.answer.setText("답변대기");
                    viewHolder.answer.setBackgroundResource(R.drawable.oval_gray);
                    viewHolder.answer.setTextColor(Color.parseColor("#FFb4b4b4"));
                }
            }
            else {
                viewHolder.answer.setVisibility(View.GONE);
            }

            viewHolder.answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            viewHolder.answer.setTypeface(AppUtils.m_regular);

            String dateString = this.dates.get(position);

            // A QActivity host shows the product name on a yellow pill. A lecture host shows the
            // seq number in gray with the HTML date for QNA, or switches to the epilogue block for
            // EPILOGUE.
            if (qActivity != null) {
                viewHolder.group.setText(this.labels.get(position));
                viewHolder.group.setBackgroundResource(R.drawable.btn_round_yellow_gname);
                viewHolder.group.setVisibility(View.VISIBLE);
                viewHolder.group.setTextColor(Color.parseColor("#FF323232"));
            }
            else if (lectureActivity != null) {
                if (this.boardType.equals("QNA")) {
                    viewHolder.group.setText(this.seqs.get(position));
                    viewHolder.group.setVisibility(View.VISIBLE);
                    viewHolder.group.setTextColor(Color.parseColor("#FFb4b4b4"));

                    viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    viewHolder.date.setTypeface(AppUtils.m_regular);
                    viewHolder.date.setText(Html.fromHtml(dateString));
                    viewHolder.date.setVisibility(View.VISIBLE);
                }
                else if (this.boardType.equals("EPILOGUE")) {
                    viewHolder.group.setVisibility(View.GONE);
                    viewHolder.date.setVisibility(View.GONE);
                    viewHolder.epilogue.setVisibility(View.VISIBLE);
                    viewHolder.dateEpilogue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  12);
                    viewHolder.dateEpilogue.setTypeface(AppUtils.m_regular);
                    viewHolder.dateEpilogue.setText(Html.fromHtml(dateString));
                    viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    viewHolder.title.setTypeface(AppUtils.m_medium, Typeface.BOLD);
                    // Unboxing is safe only because EPILOGUE rows always get a grade from getInt
                    // in add.
                    int grade = this.grades.get(position);
                    viewHolder.delivery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    viewHolder.delivery.setTypeface(AppUtils.m_regular);
                    viewHolder.delivery.setText(Html.fromHtml(this.cts.get(position)));
                    viewHolder.delivery.setTextColor(Color.parseColor("#FF323232"));
                    viewHolder.delivery.setVisibility(View.VISIBLE);
                    // 별점: 2점당 별 하나, 홀수면 반 별
                    for(int i=0; i<grade / 2; i++)
                        viewHolder.stars[i].setImageResource(R.drawable.icon_star_sel);
                    // Resets the remaining stars to empty, since a recycled row may still show
                    // stars from another rating.
                    for(int i=grade / 2; i<5; i++)
                        viewHolder.stars[i].setImageResource(R.drawable.icon_star_nor);
                    // Example: a grade of 7 fills stars 0 to 2, empties stars 3 and 4, then sets
                    // star 3 to half. A grade of 10 fills all five, and this check is skipped.
                    if(grade % 2 == 1)
                        viewHolder.stars[grade / 2].setImageResource(R.drawable.icon_star_half);
                }
            }
        }
        else if (this.boardType.equals("NOTICE")) {
            viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.date.setTypeface(AppUtils.m_regular);
            viewHolder.date.setText(this.dates.get(position));
            viewHolder.date.setVisibility(View.VISIBLE);

            // The icon is shown for every notice; only its image depends on is_top.
            viewHolder.noticeIcon.setVisibility(View.VISIBLE);

            // 상단 고정 공지는 빨간 아이콘으로 표시
            if (this.isTopFlags.get(position)) {
                viewHolder.noticeIcon.setImageResource(R.drawable.notification_red);
            }
            else {
                viewHolder.noticeIcon.setImageResource(R.drawable.notification_gray);
            }
        }
        else if (this.boardType.equals("ORDER")) {
            // The group slot shows the order date, and the date slot shows price, the 원 suffix and
            // status, e.g. "12,000원 (status)".
            viewHolder.group.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.group.setTypeface(AppUtils.m_regular);
            viewHolder.group.setText(this.dates.get(position));
            viewHolder.group.setTextColor(Color.parseColor("#FFb4b4b4"));
            viewHolder.group.setVisibility(View.VISIBLE);

            viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.date.setTypeface(AppUtils.m_regular);
            viewHolder.date.setText(this.seqs.get(position) + "원 (" + this.labels.get(position) + ")");
            viewHolder.date.setTextColor(Color.parseColor("#FF323232"));
            viewHolder.date.setVisibility(View.VISIBLE);

            viewHolder.delivery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.delivery.setTypeface(AppUtils.m_regular);
            viewHolder.delivery.setText(this.groupSeqs.get(position));
            viewHolder.delivery.setVisibility(View.VISIBLE);
        }
        else if (this.boardType.equals("EVENT")) {
            // EVENT rows hide the text body and show only the image.
            viewHolder.body.setVisibility(View.GONE);

            try {
                String imageUrl = this.imageUrls.get(position);
                // Only the last path segment is percent-encoded, so file names with spaces or
                // non-ASCII characters load while the slashes in the directory part stay intact.
                // URLEncoder turns a space into "+", so ".../img/a b.png" becomes
                // ".../img/a+b.png".
                String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                fileName = URLEncoder.encode(fileName, "UTF-8");
                imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("/")) + "/" + fileName;

                // The image loads with qActivity as the context. Any exception while building the
                // URL or starting the load is printed, and the image view keeps its previous
                // state.
                com.squareup.picasso.Picasso.with(this.qActivity).load(imageUrl).into(viewHolder.eventIcon);
                viewHolder.eventIcon.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Attached for every board type, but only EVENT shows eventIcon and fills linkUrls. A tap
        // opens WebActivity with the row's link and title.
        viewHolder.eventIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent wIntent = new Intent(BoardAdapter.this.context, WebActivity.class);
                wIntent.putExtra("URL", linkUrls.get(position));
                wIntent.putExtra("TITLE", titles.get(position));

                BoardAdapter.this.context.startActivity(wIntent);
            }
        });

        // FAQ, 1:1, QNA, EPILOGUE and NOTICE open AActivity with the row's fields as extras. EVENT
        // and ORDER have no branch here, so tapping their body does nothing.
        viewHolder.body.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent wIntent = null;
                // Read on each tap; only the NOTICE branch uses it.
                boolean isLoggedIn = AppPreferences.getPrefBoolean(BoardAdapter.this.context, "G_LOGGED_IN");
                if (boardType.equals("FAQ")) {
                    wIntent = new Intent(BoardAdapter.this.context, AActivity.class);
                    wIntent.putExtra("MODE", boardType);
                    wIntent.putExtra("GROUP", labels.get(position));
                    wIntent.putExtra("TITLE", titles.get(position));
                    wIntent.putExtra("CTS", cts.get(position));
                    BoardAdapter.this.context.startActivity(wIntent);

                }
                else if (boardType.equals("1:1") || boardType.equals("QNA") || boardType.equals("EPILOGUE")) {
                    // Passes the same extras for 1:1, QNA and EPILOGUE. What DATE, GROUP and
                    // HAS_ANSWER carry depends on the type and the host, as filled in by add.
                    wIntent = new Intent(BoardAdapter.this.context, AActivity.class);
                    wIntent.putExtra("MODE", boardType);
                    wIntent.putExtra("SEQ", seqs.get(position));
                    wIntent.putExtra("TITLE", titles.get(position));
                    wIntent.putExtra("DATE", dates.get(position));
                    wIntent.putExtra("GROUP", labels.get(position));
                    wIntent.putExtra("HAS_ANSWER", answers.get(position));
                    wIntent.putExtra("CTS", cts.get(position));
                    if (boardType.equals("EPILOGUE")) {
                        wIntent.putExtra("URL", fileUrls.get(position));
                    }
                    // When opened from a lecture, AActivity is told so and also receives the
                    // lecture title.
                    if (lectureActivity != null) {
                        wIntent.putExtra("FROM_LECTURE", "Y");
                        wIntent.putExtra("GROUP_NAME", lectureActivity.getLectureTitle());
                    }
                    BoardAdapter.this.context.startActivity(wIntent);

                }
                else if (boardType.equals("NOTICE")) {
                    wIntent = new Intent(BoardAdapter.this.context, AActivity.class);
                    wIntent.putExtra("MODE", boardType);
                    wIntent.putExtra("SEQ", seqs.get(position));
                    wIntent.putExtra("TITLE", titles.get(position));
                    wIntent.putExtra("DATE", dates.get(position));
                    wIntent.putExtra("IS_NEW", isNewFlags.get(position));
                    wIntent.putExtra("IS_TOP", isTopFlags.get(position));
                    BoardAdapter.this.context.startActivity(wIntent);

                    // 읽은 공지사항은 new 표시를 해제하고 목록을 새로고침
                    if (isLoggedIn == true) {
                        // The flag is changed in this adapter's list only, and QActivity.refresh
                        // is called, so this branch relies on a QActivity host.
                        isNewFlags.set(position, false);
                        qActivity.refresh();
                    }
                }
            }

        });

        // Infinite scroll: binding the last row requests the next page. Example: with 20 rows,
        // binding position 19 triggers it.
        if (position >= (getCount() - 1)) {
            // While a QActivity host still expects data, QActivity paging runs. Otherwise only a
            // lecture host with QNA or EPILOGUE can still page, and only while hasMore holds.
            if (qActivity == null || qActivity.m_data_done == true) {
                if (lectureActivity != null &&  (boardType.equals("QNA") || boardType.equals("EPILOGUE"))) {
                    if (this.hasMore) {
                        lectureActivity.getQuestions(false);
                    }
                }
            }
            else {
                // FAQ and NOTICE pages are requested without checking hasMore; they stop only when
                // m_data_done is set. 1:1 and QNA pass different second arguments, "1" and "2", to
                // the same getQuestions call.
                if (boardType.equals("FAQ")) {
                    qActivity.getFaqs(false);
                }
                else if (boardType.equals("1:1")) {
                    if (this.hasMore) {
                        qActivity.getQuestions(false, "1");
                    }
                }
                else if (boardType.equals("QNA")) {
                    if (this.hasMore) {
                        qActivity.getQuestions(false, "2");
                    }
                }
                else if (boardType.equals("NOTICE")) {
                    qActivity.getNotices(false);
                }
                else if (boardType.equals("ORDER")) {
                    if (this.hasMore) {
                        qActivity.getOrders(false);
                    }
                }
            }
        }


        return view;
    }

    /**
     * Child views of one q_item row, cached in the row's tag so getView looks them up once per
     * inflated view.
     */
    private class ViewHolder {
        RelativeLayout body;
        RelativeLayout epilogue;
        TextView group;
        TextView title;
        TextView date;
        TextView dateEpilogue;
        TextView answer;
        TextView delivery;
        ImageView noticeIcon;
        ImageView bodyIcon;
        ImageView eventIcon;
        ImageView[] stars;
    }


}
