/*
 * Backs a ListView of board rows for one board type (FAQ, 1:1, QNA, EPILOGUE, NOTICE, EVENT or
 * ORDER), built from paged JSON responses. It keeps one ArrayList per column, and index i of every
 * list belongs to row i. The constructor chooses which lists exist for the type. add appends each
 * parsed page to those lists. getView binds a row from them, wires click handlers that open
 * AActivity or WebActivity, and asks the host activity for the next page when the last row is
 * drawn. Which host is set, QActivity or LectureActivity, also changes date formatting, row layout
 * and how paging stops.
 */
package kr.co.pelvatix.mobile.adapter;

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

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.co.pelvatix.mobile.AActivity;
import kr.co.pelvatix.mobile.LectureActivity;
import kr.co.pelvatix.mobile.QActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.WebActivity;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoardAdapter extends BaseAdapter {

    /**
     * Host activities. The constructor prefers qActivity for context. Several branches test which
     * of the two is non-null to pick layout and paging calls.
     */
    private QActivity qActivity;
    private LectureActivity lectureActivity;
    /**
     * Used by the click handlers to start activities and read preferences. getView shadows it with
     * the parent's context for inflation.
     */
    private Context context;
    /**
     * Selects which lists are allocated and which branch add, getView and the click handlers take.
     * It must not be null, because the constructor calls equals on it.
     */
    private String boardType;

    // Shared lists; their meaning depends on boardType
    private ArrayList<String> seqs;
    private ArrayList<String> titles;
    private ArrayList<String> contents;
    /**
     * Column meaning depends on boardType. For FAQ it holds group_name, for 1:1/QNA prd_name, for
     * EPILOGUE answer_date, and for ORDER status.
     */
    private ArrayList<String> groupNames;
    /**
     * For FAQ it holds group_seq as a string, and for ORDER it holds dlv_status.
     */
    private ArrayList<String> groupSeqs;
    // NOTICE = date, is_new, is_top
    private ArrayList<String> dates;
    /**
     * NOTICE only. newFlags is not drawn, but it is passed to AActivity and cleared on click for a
     * logged-in user. topFlags picks the red or gray icon.
     */
    private ArrayList<Boolean> newFlags;
    private ArrayList<Boolean> topFlags;
    // EVENT = 1:image_url 2:link_url
    private ArrayList<String> imageUrls;
    private ArrayList<String> linkUrls;
    // 1:1/QNA = has_answer, EPILOGUE = answer
    private ArrayList<String> hasAnswers;

    // EPILOGUE
    private ArrayList<Integer> grades;
    /**
     * grades holds a half-star count for EPILOGUE and null for 1:1/QNA. fileUrls holds file_url,
     * or "" when the key is absent, and is appended only for EPILOGUE.
     */
    private ArrayList<String> fileUrls;

    /**
     * Reassigned on every getView call to the holder of the row being bound. The click listeners
     * capture position rather than this field.
     */
    private BoardItemHolder holder;

    /**
     * The seq of the last item of the previous page, or that item's index as a string when it has
     * no seq. add compares it to the new page's last item to detect a repeated page.
     */
    private String lastSeq = null;
    /**
     * Cleared when a page is empty or repeats. getView then stops requesting more for the types
     * that check it.
     */
    private boolean hasMore = true;

    /**
     * Caches the views of one inflated q_item row. It is stored as the view's tag, so recycled
     * rows skip the findViewById lookups.
     */
    private class BoardItemHolder {
        RelativeLayout bodyLayout;
        RelativeLayout epLayout;
        TextView groupText;
        TextView titleText;
        TextView dateText;
        TextView dateEpText;
        TextView answerText;
        TextView dlvText;
        /**
         * Five star views. Index i is the i-th star of an EPILOGUE grade.
         */
        ImageView[] starImages;
        // NOTICE
        ImageView noticeImage;
        ImageView bodyImage;
        // EVENT
        ImageView eventImage;
    }

    public BoardAdapter(QActivity qAct, LectureActivity lAct, String boardType) {
        hasMore = true;

        qActivity = qAct;
        lectureActivity = lAct;

        if (qActivity != null) {
            context = qActivity;
        } else if (lectureActivity != null) {
            context = (Context) lectureActivity;
        }

        this.boardType = boardType;

        seqs = new ArrayList<>();
        titles = new ArrayList<>();
        // Lists not allocated here stay null. add, getView and trimRows must therefore only touch
        // the lists of the current type.
        if (this.boardType.equals("FAQ")) {
            groupSeqs = new ArrayList<>();
            groupNames = new ArrayList<>();
            contents = new ArrayList<>();
        } else if (this.boardType.equals("1:1") || this.boardType.equals("QNA") || this.boardType.equals("EPILOGUE")) {
            groupNames = new ArrayList<>();
            dates = new ArrayList<>();

            hasAnswers = new ArrayList<>();
            contents = new ArrayList<>();
            grades = new ArrayList<>();
            fileUrls = new ArrayList<>();
        } else if (this.boardType.equals("NOTICE")) {
            dates = new ArrayList<>();
            newFlags = new ArrayList<>();
            topFlags = new ArrayList<>();
        } else if (this.boardType.equals("EVENT")) {
            imageUrls = new ArrayList<>();
            linkUrls = new ArrayList<>();
        } else if (this.boardType.equals("ORDER")) {
            groupNames = new ArrayList<>();
            dates = new ArrayList<>();
            groupSeqs = new ArrayList<>();
        }
    }

    /**
     * Parses one page, {"list": [...]}, and appends one row per element to the lists of the
     * current type. The value of "list" is read as a string and parsed again as an array.
     */
    public void add(String response) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        // If the response fails to parse before the loop starts, trimRows gets the row count from
        // before this page.
        int rowCount = seqs.size();
        try {
            jsonObject = new JSONObject(response);
            jsonArray = new JSONArray(jsonObject.getString("list"));

            // An empty page stops paging: the Q host through its flag, the lecture host through hasMore.
            if (jsonArray.length() == 0) {
                hasMore = false;
                if (qActivity != null) qActivity.m_data_done = true;
            } else if (jsonArray.length() > 0 && (qActivity != null || lectureActivity != null)) {
                // Repeat detection happens only after a first page has set lastSeq. For example,
                // if page one ended with seq 40 and the next response also ends with seq 40,
                // nothing is appended and paging stops.
                if (lastSeq != null) {
                    JSONObject jo = jsonArray.getJSONObject(jsonArray.length() - 1);
                    if (jo.has("seq") == true && lastSeq.equals(jo.getString("seq"))) {
                        hasMore = false;
                        return;
                    }
                }
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                // Refreshed before each item. If an item throws, trimRows receives the size from
                // before that item, not from before the whole page.
                rowCount = seqs.size();

                // When the last element lacks "seq", its loop index is stored instead. For a
                // 10-item page that is "9".
                if (i == jsonArray.length() - 1) {
                    if (jo.has("seq") == true)
                        lastSeq = jo.getString("seq");
                    else
                        lastSeq = new Integer(i).toString();
                }

                if (boardType.equals("FAQ")) {
                    int seq = jo.getInt("seq");
                    int group_seq = jo.getInt("group_seq");
                    groupNames.add(jo.getString("group_name"));
                    titles.add(jo.getString("title"));
                    contents.add(jo.getString("cts"));

                    seqs.add(new Integer(seq).toString());
                    groupSeqs.add(new Integer(group_seq).toString());
                } else if (boardType.equals("1:1") || boardType.equals("QNA") || boardType.equals("EPILOGUE")) {
                    int seq = jo.getInt("seq");
                    System.out.printf("%d=>%d\n", i, seq);
                    seqs.add(new Integer(seq).toString());

                    titles.add(jo.getString("title"));

                    String date = jo.getString("date");
                    String u_id = jo.getString("user_id");
                    // The Q host stores the bare date. The lecture host stores HTML with the user
                    // id in front, rendered later through Html.fromHtml. For example, user_id "u1"
                    // and date "d" give "<font color='#323232'>u1</font> / d".
                    if (qActivity != null) {
                        dates.add(date);
                    } else if (lectureActivity != null) {
                        dates.add("<font color='#323232'>" + u_id + "</font> / " + date);
                    }

                    // EPILOGUE maps answer_date to groupNames and the answer text to hasAnswers.
                    // That is why getView never shows a Y/N badge for it.
                    if (boardType.equals("EPILOGUE")) {
                        groupNames.add(jo.getString("answer_date"));
                        hasAnswers.add(jo.getString("answer"));
                        contents.add(jo.getString("cts"));
                        grades.add(jo.getInt("grade"));

                        // file_url is optional. The empty string keeps fileUrls aligned with seqs.
                        if (jo.has("file_url") == false) {
                            fileUrls.add("");
                        } else {
                            fileUrls.add(jo.getString("file_url"));
                        }
                    } else {
                        groupNames.add(jo.getString("prd_name"));
                        hasAnswers.add(jo.getString("has_answer"));
                        // Placeholders keep contents and grades the same length as seqs. The click
                        // handler reads contents for every 1:1/QNA row.
                        contents.add("");
                        grades.add(null);
                    }
                } else if (boardType.equals("NOTICE")) {
                    int seq = jo.getInt("seq");
                    seqs.add(new Integer(seq).toString());
                    titles.add(jo.getString("title"));
                    dates.add(jo.getString("date"));

                    // getBoolean throws if the value is not a boolean or "true"/"false". The catch
                    // below then ends the page.
                    newFlags.add(jo.getBoolean("is_new"));
                    topFlags.add(jo.getBoolean("is_top"));
                } else if (boardType.equals("EVENT")) {
                    int seq = jo.getInt("seq");
                    seqs.add(new Integer(seq).toString());
                    titles.add(jo.getString("title"));
                    imageUrls.add(jo.getString("image_url"));
                    linkUrls.add(jo.getString("link_url"));
                } else if (boardType.equals("ORDER")) {
                    // ORDER reuses the shared lists: price in seqs, status in groupNames, dlv_status in groupSeqs
                    DecimalFormat decimalFormat = new DecimalFormat("#,###");

                    int price = jo.getInt("price");
                    seqs.add(decimalFormat.format(price));
                    titles.add(jo.getString("title"));
                    dates.add(jo.getString("date"));
                    groupNames.add(jo.getString("status"));
                    groupSeqs.add(jo.getString("dlv_status"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every list is passed, including the ones left null for this board type.
            AppUtils.trimRows(rowCount, seqs, titles, contents, groupNames, groupSeqs, dates, newFlags, topFlags, imageUrls, linkUrls, hasAnswers, grades, fileUrls);
        }
    }

    @Override
    public int getCount() {
        // Every type appends exactly one seqs entry per row, so its size is the row count.
        return seqs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the seq string. For ORDER this is the formatted price.
        return seqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Context context = parent.getContext();

        // Inflate and look up views only for a new row. A recycled row gets its holder back from
        // the tag.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.q_item, parent, false);

            holder = new BoardItemHolder();
            holder.bodyLayout = (RelativeLayout) v.findViewById(R.id.rl_body);
            holder.epLayout = (RelativeLayout) v.findViewById(R.id.rl_ep);

            holder.groupText = (TextView) v.findViewById(R.id.txt_group);
            holder.titleText = (TextView) v.findViewById(R.id.txt_title);
            holder.dateText = (TextView) v.findViewById(R.id.txt_date);

            holder.dateEpText = (TextView) v.findViewById(R.id.txt_date_ep);
            holder.dlvText = (TextView) v.findViewById(R.id.txt_dlv);
            holder.answerText = (TextView) v.findViewById(R.id.txt_answer);

            holder.noticeImage = (ImageView) v.findViewById(R.id.img_notice);
            holder.bodyImage = (ImageView) v.findViewById(R.id.img_body);
            holder.eventImage = (ImageView) v.findViewById(R.id.img_event);

            holder.starImages = new ImageView[5];
            holder.starImages[0] = (ImageView) v.findViewById(R.id.star_1);
            holder.starImages[1] = (ImageView) v.findViewById(R.id.star_2);
            holder.starImages[2] = (ImageView) v.findViewById(R.id.star_3);
            holder.starImages[3] = (ImageView) v.findViewById(R.id.star_4);
            holder.starImages[4] = (ImageView) v.findViewById(R.id.star_5);

            v.setTag(holder);
        } else {
            holder = (BoardItemHolder) v.getTag();
        }

        // Reset on every bind because an EPILOGUE bind changes the title to 15dp bold, and
        // recycled rows would keep that.
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        holder.titleText.setTypeface(AppUtils.m_regular);
        holder.titleText.setText((String) titles.get(position));

        if (boardType.equals("FAQ")) {
            holder.groupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.groupText.setTypeface(AppUtils.m_regular);
            holder.groupText.setText((String) groupNames.get(position));
            holder.groupText.setVisibility(View.VISIBLE);
        } else if (boardType.equals("1:1")) {
            holder.groupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.groupText.setTypeface(AppUtils.m_regular);
            holder.groupText.setText((String) groupNames.get(position));
            holder.groupText.setTextColor(Color.parseColor("#FF323232"));
            holder.groupText.setVisibility(View.VISIBLE);

            holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.dateText.setTypeface(AppUtils.m_regular);
            holder.dateText.setText((String) dates.get(position));
            holder.dateText.setVisibility(View.VISIBLE);

            // "Y" shows a blue answered badge. Any other non-null value shows a gray waiting
            // badge.
            if (hasAnswers.get(position) == null) {
                holder.answerText.setVisibility(View.GONE);
            } else {
                if ((hasAnswers.get(position)).equals("Y")) {
                    holder.answerText.setVisibility(View.VISIBLE);
                    holder.answerText.setText("답변완료");
                    holder.answerText.setBackgroundResource(R.drawable.oval_blue);
                    holder.answerText.setTextColor(Color.parseColor("#FF3db4e6"));
                } else {
                    holder.answerText.setVisibility(View.VISIBLE);
                    holder.answerText.setText("답변대기");
                    holder.answerText.setBackgroundResource(R.drawable.oval_gray);
                    holder.answerText.setTextColor(Color.parseColor("#FFb4b4b4"));
                }
            }
            holder.answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            holder.answerText.setTypeface(AppUtils.m_regular);
            holder.answerText.setVisibility(View.VISIBLE);
        } else if (boardType.equals("QNA") || boardType.equals("EPILOGUE")) {
            holder.groupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.groupText.setTypeface(AppUtils.m_regular);

            // The bounds check leaves the badge hidden when hasAnswers is missing or shorter than
            // the row index.
            if (hasAnswers != null && hasAnswers.size() > position) {
                // EPILOGUE hides the badge because its hasAnswers entries are answer text, not
                // Y/N.
                if (hasAnswers.get(position) == null || boardType.equals("EPILOGUE")) {
                    holder.answerText.setVisibility(View.GONE);
                } else {
                    if ((hasAnswers.get(position)).equals("Y")) {
                        holder.answerText.setVisibility(View.VISIBLE);
                        holder.answerText.setText("답변완료");
                        holder.answerText.setBackgroundResource(R.drawable.oval_blue);
                        holder.answerText.setTextColor(Color.parseColor("#FF3db4e6"));
                    } else {
                        holder.answerText.setVisibility(View.VISIBLE);
                        holder.answerText.setText("답변대기");
                        holder.answerText.setBackgroundResource(R.drawable.oval_gray);
                        holder.answerText.setTextColor(Color.parseColor("#FFb4b4b4"));
                    }
                }
            } else {
                holder.answerText.setVisibility(View.GONE);
            }
            holder.answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            holder.answerText.setTypeface(AppUtils.m_regular);

            String date = (String) dates.get(position);

            // The Q host shows the product name on a yellow rounded background. The lecture host
            // uses different layouts for QNA and EPILOGUE.
            if (qActivity != null) {
                holder.groupText.setText((String) groupNames.get(position));
                holder.groupText.setBackgroundResource(R.drawable.btn_round_yellow_gname);
                holder.groupText.setVisibility(View.VISIBLE);
                holder.groupText.setTextColor(Color.parseColor("#FF323232"));
            } else if (lectureActivity != null) {
                // Lecture QNA puts the row's seq number in the group slot. The date line carries
                // the HTML user prefix built in add.
                if (boardType.equals("QNA")) {
                    holder.groupText.setText((String) seqs.get(position));
                    holder.groupText.setVisibility(View.VISIBLE);
                    holder.groupText.setTextColor(Color.parseColor("#FFb4b4b4"));


                    holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.dateText.setTypeface(AppUtils.m_regular);
                    holder.dateText.setText(Html.fromHtml(date));
                    holder.dateText.setVisibility(View.VISIBLE);
                } else if (boardType.equals("EPILOGUE")) {
                    holder.groupText.setVisibility(View.GONE);
                    holder.dateText.setVisibility(View.GONE);
                    holder.epLayout.setVisibility(View.VISIBLE);

                    holder.dateEpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.dateEpText.setTypeface(AppUtils.m_regular);
                    holder.dateEpText.setText(Html.fromHtml(date));


                    holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    holder.titleText.setTypeface(AppUtils.m_medium, Typeface.BOLD);

                    holder.dlvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    holder.dlvText.setTypeface(AppUtils.m_regular);
                    if (contents.size() > position)
                        holder.dlvText.setText(Html.fromHtml(contents.get(position)));
                    holder.dlvText.setTextColor(Color.parseColor("#FF323232"));
                    holder.dlvText.setVisibility(View.VISIBLE);

                    if (contents.size() > position) {
                        // grade counts half stars
                        int nGrade = grades.get(position).intValue();
                        int n = nGrade / 2;

                        for (int i = 0; i < n; i++) {
                            holder.starImages[i].setImageResource(R.drawable.icon_star_sel);
                        }
                        // Every remaining star is reset explicitly because a recycled row keeps
                        // the images of its previous grade.
                        for (int i = n; i < 5; i++) {
                            holder.starImages[i].setImageResource(R.drawable.icon_star_nor);
                        }
                        if (nGrade % 2 == 1) {
                            holder.starImages[n].setImageResource(R.drawable.icon_star_half);
                        }
                    }
                }
            }
        } else if (boardType.equals("NOTICE")) {
            holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.dateText.setTypeface(AppUtils.m_regular);
            holder.dateText.setText((String) dates.get(position));
            holder.dateText.setVisibility(View.VISIBLE);

            holder.noticeImage.setVisibility(View.VISIBLE);
            // A pinned (is_top) notice gets the red icon and all others the gray one.
            if (topFlags.get(position).booleanValue() == true) {
                holder.noticeImage.setImageResource(R.drawable.notification_red);
            } else {
                holder.noticeImage.setImageResource(R.drawable.notification_gray);
            }
        } else if (boardType.equals("EVENT")) {
            // EVENT rows show only the banner image; the text body is hidden.
            holder.bodyLayout.setVisibility(View.GONE);
            try {
                // only the file name part of the image URL gets encoded
                String str = (String) imageUrls.get(position);
                String file_name = str.substring(str.lastIndexOf("/") + 1);
                String encFileName = URLEncoder.encode(file_name, "UTF-8");
                String link = str.substring(0, str.lastIndexOf("/")) + "/" + encFileName;
                // Picasso loads the image asynchronously into the row's eventImage, using
                // qActivity as its context.
                com.squareup.picasso.Picasso.with(qActivity)
                        .load(link)
                        .into(holder.eventImage);
                holder.eventImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (boardType.equals("ORDER")) {
            // ORDER fills the shared views with its own columns. groupText shows the date,
            // dateText shows the price and status, and dlvText shows the delivery status.
            holder.groupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.groupText.setTypeface(AppUtils.m_regular);
            holder.groupText.setText((String) dates.get(position));
            holder.groupText.setTextColor(Color.parseColor("#FFb4b4b4"));
            holder.groupText.setVisibility(View.VISIBLE);

            holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.dateText.setTypeface(AppUtils.m_regular);
            holder.dateText.setText((String) seqs.get(position) + "원 (" + (String) groupNames.get(position) + ")");
            holder.dateText.setTextColor(Color.parseColor("#FF323232"));
            holder.dateText.setVisibility(View.VISIBLE);

            holder.dlvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.dlvText.setTypeface(AppUtils.m_regular);
            holder.dlvText.setText(groupSeqs.get(position));
            holder.dlvText.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so they capture the current position. This one
        // reads linkUrls, which exists only for EVENT.
        holder.eventImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent((Context)BoardAdapter.this.context, WebActivity.class);
                intent.putExtra("URL", linkUrls.get(position));
                intent.putExtra("TITLE", titles.get(position));
                BoardAdapter.this.context.startActivity(intent);
            }
        });

        // Opens AActivity with extras chosen by type. NOTICE starts its own activity and returns
        // early. EVENT and ORDER return without opening anything.
        holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Read on each click, so a login after the list was built takes effect.
                boolean loggedIn = AppPreferences.getPrefBoolean(BoardAdapter.this.context, "G_LOGGED_IN");

                if (boardType.equals("FAQ")) {
                    intent = new Intent((Context)BoardAdapter.this.context, AActivity.class);
                    intent.putExtra("MODE", boardType);
                    intent.putExtra("GROUP", (String) groupNames.get(position));
                    intent.putExtra("TITLE", (String) titles.get(position));
                    intent.putExtra("CTS", (String) contents.get(position));
                } else if (boardType.equals("1:1") || boardType.equals("QNA") || boardType.equals("EPILOGUE")) {
                    intent = new Intent((Context)BoardAdapter.this.context, AActivity.class);
                    intent.putExtra("MODE", boardType);
                    intent.putExtra("SEQ", (String) seqs.get(position));
                    intent.putExtra("TITLE", (String) titles.get(position));
                    intent.putExtra("DATE", (String) dates.get(position));
                    intent.putExtra("GROUP", (String) groupNames.get(position));
                    intent.putExtra("HAS_ANSWER", (String) hasAnswers.get(position));
                    intent.putExtra("CTS", (String) contents.get(position));
                    // Only EPILOGUE sends the attachment URL, because fileUrls is filled only for
                    // that type.
                    if (boardType.equals("EPILOGUE"))
                        intent.putExtra("URL", (String) fileUrls.get(position));
                    // Lecture-hosted boards also pass the lecture title so AActivity can tell
                    // where it was opened from.
                    if (lectureActivity != null) {
                        intent.putExtra("FROM_LECTURE", "Y");
                        intent.putExtra("GROUP_NAME", lectureActivity.getLectureTitle());
                    }
                } else if (boardType.equals("NOTICE")) {
                    intent = new Intent((Context)BoardAdapter.this.context, AActivity.class);
                    intent.putExtra("MODE", boardType);
                    intent.putExtra("SEQ", (String) seqs.get(position));
                    intent.putExtra("TITLE", (String) titles.get(position));
                    intent.putExtra("DATE", (String) dates.get(position));
                    intent.putExtra("IS_NEW", (Serializable) newFlags.get(position));
                    intent.putExtra("IS_TOP", (Serializable) topFlags.get(position));

                    BoardAdapter.this.context.startActivity(intent);

                    // IS_NEW was already put into the intent, so AActivity receives the old value.
                    // The local flag is cleared afterwards and qActivity refreshes.
                    if (loggedIn == true) {
                        newFlags.set(position, new Boolean(false));
                        qActivity.refresh();
                    }
                    return;
                } else {
                    return;
                }

                BoardAdapter.this.context.startActivity(intent);
            }
        });

        // load the next page when the last row is shown
        if (position >= getCount() - 1) {
            if (qActivity != null && !qActivity.m_data_done) {
                if (boardType.equals("FAQ")) {
                    qActivity.getFaqs(false);
                } else if (boardType.equals("NOTICE")) {
                    qActivity.getNotices(false);
                } else if (boardType.equals("1:1")) {
                    if (hasMore) qActivity.getQuestions(false, "1");
                } else if (boardType.equals("QNA")) {
                    if (hasMore) qActivity.getQuestions(false, "2");
                } else if (boardType.equals("ORDER")) {
                    if (hasMore) qActivity.getOrders(false);
                }
            } else if (lectureActivity != null) {
                if (boardType.equals("QNA") || boardType.equals("EPILOGUE")) {
                    if (hasMore) lectureActivity.getQuestions(false);
                }
            }
        }

        return v;
    }
}
