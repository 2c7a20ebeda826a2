/*
 * Turns a JSON list of lectures into about thirty parallel lists that share the row index as their
 * key. Each row shows an image, a title, a progress percentage, a done/total count and a weighted
 * progress bar. Items whose prd_type is "22" expand into one row per entry of their "packages"
 * array: these rows mix the sub-item's own fields with the parent item's dates and flags. Every
 * other item gives a single row. A filterSeq of -1 keeps every item; otherwise only items whose
 * seq matches it are added. Tapping a row passes that index's values, with the activity's
 * m_func_mode, to LectureLauncher.startLectureActivity.
 */
package kr.co.pelvatix.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.common.LectureLauncher;
import kr.co.pelvatix.mobile.network.HttpManager;
import kr.co.pelvatix.mobile.ui.CircleTransform;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureAdapter extends BaseAdapter {
    private MainActivity activity;
    public int m_sel = -1;

    private int mode;
    /**
     * -1 disables filtering. It is set from the constructor's seq argument.
     */
    private int filterSeq = -1; // package만 들어간 리스트에서의 필터링 용
    private ArrayList<String> packageSeqs;
    private ArrayList<String> prdSeqs;
    private ArrayList<String> prdGrpSeqs;
    private ArrayList<String> prdTypes;   // 22(패키지 Item)
    private ArrayList<String> names;
    private ArrayList<String> titles;
    private ArrayList<String> images;
    private ArrayList<String> startDates;
    private ArrayList<String> endDates;
    private ArrayList<String> attendDays;
    /**
     * Appended only when the item has a non-null "remainingDays", so it may hold fewer entries
     * than there are rows.
     */
    private ArrayList<String> remainingDays;
    /**
     * True only when both isDaysView and isUpdatePeriod are present and equal 1.
     */
    private ArrayList<Boolean> viewFlags;
    private ArrayList<String> lecture;
    private ArrayList<String> remainStartDays; // 수강시작까지 남은날
    private ArrayList<String> stopFlags; // 일시중지유무
    private ArrayList<Integer> stopStartDays;
    private ArrayList<String> startFlags;
    private ArrayList<Integer> totals; // 총진도
    private ArrayList<Integer> dones;  // 수강한진도
    private ArrayList<Double> ratios;  // 수강률
    /**
     * Gets a null entry for every row.
     */
    private ArrayList<Integer> placeholders; // 더미배열
    private ArrayList<Integer> holdCounts;
    private ArrayList<String> tfSeqs; // tf_seq
    private ArrayList<String> purCodes;
    /**
     * Receives false for each non-package item. Package rows add nothing to this list.
     */
    private ArrayList<Boolean> singleFlags;
    private ArrayList<String> mp3DownloadFlags;
    private ArrayList<String> cateaSeqs;
    private ArrayList<String> stopAbleFlags;
    private ArrayList<String> qnaAbleFlags;
    /**
     * Reassigned on every getView call, so it refers to the row currently being bound.
     */
    private LectureViewHolder holder;

    /**
     * seq becomes filterSeq; pass -1 to list every item.
     */
    public LectureAdapter(MainActivity activity, int mode, int seq) {
        this.activity = activity;
        this.filterSeq = seq;
        this.mode = mode;

        this.packageSeqs = new ArrayList<>();
        this.prdSeqs = new ArrayList<>();
        this.prdGrpSeqs = new ArrayList<>();
        this.prdTypes = new ArrayList<>();
        this.names = new ArrayList<>();
        this.titles = new ArrayList<>();
        this.images = new ArrayList<>();
        this.startDates = new ArrayList<>();
        this.endDates = new ArrayList<>();
        this.attendDays = new ArrayList<>();
        this.remainingDays = new ArrayList<>();
        this.viewFlags = new ArrayList<>();
        this.lecture = new ArrayList<>();
        this.remainStartDays = new ArrayList<>();
        this.stopFlags = new ArrayList<>();
        this.stopStartDays = new ArrayList<>();
        this.startFlags = new ArrayList<>();
        this.totals = new ArrayList<>();
        this.dones = new ArrayList<>();
        this.ratios = new ArrayList<>();
        this.placeholders = new ArrayList<>();
        this.holdCounts = new ArrayList<>();
        this.tfSeqs = new ArrayList<>();
        this.purCodes = new ArrayList<>();
        this.singleFlags = new ArrayList<>();
        this.mp3DownloadFlags = new ArrayList<>();
        this.cateaSeqs = new ArrayList<>();
        this.stopAbleFlags = new ArrayList<>();
        this.qnaAbleFlags = new ArrayList<>();
    }

    // 진도율 표기 바
    @SuppressLint("NewApi")
    private void setBarWeight(LinearLayout box, LinearLayout bar, double ratio, int position) {
        // Sets bar's layout weight to the raw ratio, so 45.0 becomes 45f. LinearLayout then sizes
        // it against the weights of the other children in the same parent.
        LinearLayout.LayoutParams param2;
        // Writes a line to standard output on every bind, using position to look up the row's
        // name.
        System.out.printf("setWordBar DEBUG2=%d,%f ==> %s\n", position, ratio, names.get(position));
        param2 = (LinearLayout.LayoutParams) bar.getLayoutParams();
        param2.weight = (float) ratio;
        bar.setLayoutParams(param2);
    }

    /**
     * Appends to the existing rows, so repeated calls accumulate. Items before a failing one are
     * kept.
     */
    public void add(String response) {
        try {
            int isDaysView, isUpdatePeriod;
            JSONObject all = new JSONObject(response);
            JSONArray items = new JSONArray(all.getString("list"));

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                int prdSeq = item.getInt("prd_seq");
                // prd_seq is read as an int and then turned into a string, so the stored value is
                // its plain decimal form.
                String sPrdSeq = new Integer(prdSeq).toString();
                int seq = item.getInt("seq");
                // Non-matching items are skipped entirely and add nothing to any list.
                if (filterSeq == -1 || filterSeq == seq) {
                    String prdType = item.getString("prd_type");
                    if (prdType.equals("22")) { // package
                        JSONArray packages = new JSONArray(item.getString("packages"));
                        for (int j = 0; j < packages.length(); j++) {
                            boolean isDaysViewBool;
                            JSONObject subItem = packages.getJSONObject(j);
                            // Package rows take their seq, prd_seq, prd_grp_seq, name, image,
                            // total, done, ratio and mp3 flag from the sub-item. Dates, stop and
                            // start flags, hold count, tf_seq, pur_code, catea_seq and
                            // stop_able_yn come from the parent item, so all sub-rows of one
                            // package share them.
                            packageSeqs.add(subItem.getString("seq"));
                            int subPrdSeq = subItem.getInt("prd_seq");
                            String sSubPrdSeq = new Integer(subPrdSeq).toString();
                            String subPrdGrpType = subItem.getString("prd_grp_seq");
                            prdSeqs.add(sSubPrdSeq);
                            prdGrpSeqs.add(subPrdGrpType);
                            names.add(subItem.getString("name"));
                            titles.add(subItem.getString("name"));
                            String imageUrl = HttpManager.encodeLastItem(subItem.getString("image"));
                            images.add(imageUrl);
                            // Every sub-row stores the parent's type "22".
                            prdTypes.add(prdType);
                            startDates.add(item.getString("start_date"));
                            endDates.add(item.getString("end_date"));
                            attendDays.add(item.getString("attend_days"));
                            lecture.add(item.getString("study_days"));
                            remainStartDays.add(item.getString("remain_start_day"));
                            stopFlags.add(item.getString("stop_flag"));
                            // Integer.parseInt throws on a non-numeric value. The outer catch then
                            // ends parsing for the whole response.
                            this.stopStartDays.add(Integer.parseInt(item.getString("stop_start_day")));
                            startFlags.add(item.getString("start_flag"));
                            totals.add(subItem.getInt("total"));
                            dones.add(subItem.getInt("done"));
                            ratios.add(subItem.getDouble("ratio"));
                            placeholders.add(null);
                            holdCounts.add(item.getInt("hold_cnt"));
                            tfSeqs.add(item.getString("tf_seq")); // tf_seq
                            purCodes.add(item.getString("pur_code"));
                            mp3DownloadFlags.add(subItem.getString("mp3_download_yn"));
                            cateaSeqs.add(item.getString("catea_seq"));
                            stopAbleFlags.add(item.getString("stop_able_yn"));
                            // qna_able_yn is optional. When it is missing, null is stored so the
                            // list still gets one entry for this row.
                            try {
                                qnaAbleFlags.add(item.getString("qna_able_yn"));
                            } catch (JSONException join) { qnaAbleFlags.add(null); }

                            if (!item.isNull("remainingDays"))
                                remainingDays.add(item.getString("remainingDays"));

                            // Both keys must be present and equal to 1. For example, isDaysView 1
                            // with isUpdatePeriod 0 gives false, and a missing isUpdatePeriod also
                            // gives false.
                            if (!item.isNull("isDaysView") && !item.isNull("isUpdatePeriod")) {
                                isDaysView = item.getInt("isDaysView");
                                isUpdatePeriod = item.getInt("isUpdatePeriod");
                                isDaysViewBool = (isDaysView == 1 && isUpdatePeriod == 1) ? true : false;
                            } else {
                                isDaysViewBool = false;
                            }
                            viewFlags.add(isDaysViewBool);
                        }
                    } else {
                        boolean isDaysViewBool;
                        int iRemainStartDay;
                        singleFlags.add(false);
                        // Single items use their own seq as the package seq and store prd_type in
                        // the group-seq list, since they have no prd_grp_seq of their own.
                        packageSeqs.add(new Integer(seq).toString());
                        prdSeqs.add(sPrdSeq);
                        prdGrpSeqs.add(prdType);

                        names.add(item.getString("title"));
                        titles.add(item.getString("title"));
                        String imageUrl = HttpManager.encodeLastItem(item.getString("image"));
                        images.add(imageUrl);
                        prdTypes.add(prdType);
                        // An unparseable remain_start_day falls back to 0. That makes the date
                        // check below false, so start_date and end_date are used.
                        try {
                            iRemainStartDay = new Integer(item.getString("remain_start_day"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            iRemainStartDay = 0;
                        }
                        // When start_flag is "-1" and remain_start_day is negative (for example
                        // -3), the study_enable_start_date and study_enable_end_date range is
                        // shown instead.
                        if (item.getString("start_flag").equals("-1") && iRemainStartDay < 0) {
                            startDates.add(item.getString("study_enable_start_date"));
                            endDates.add(item.getString("study_enable_end_date"));
                        } else {
                            startDates.add(item.getString("start_date"));
                            endDates.add(item.getString("end_date"));
                        }
                        attendDays.add(item.getString("attend_days"));
                        lecture.add(item.getString("study_days"));
                        // The raw string is stored even when the integer parse above failed.
                        remainStartDays.add(item.getString("remain_start_day"));
                        stopFlags.add(item.getString("stop_flag"));
                        this.stopStartDays.add(Integer.parseInt(item.getString("stop_start_day")));
                        startFlags.add(item.getString("start_flag"));
                        totals.add(item.getInt("total"));
                        dones.add(item.getInt("done"));
                        ratios.add(item.getDouble("ratio"));
                        placeholders.add(null);
                        holdCounts.add(item.getInt("hold_cnt"));
                        tfSeqs.add(item.getString("tf_seq")); // tf_seq
                        purCodes.add(item.getString("pur_code"));
                        mp3DownloadFlags.add(item.getString("mp3_download_yn"));
                        cateaSeqs.add(item.getString("catea_seq"));
                        stopAbleFlags.add(item.getString("stop_able_yn"));
                        try {
                            qnaAbleFlags.add(item.getString("qna_able_yn"));
                        } catch (JSONException join) { qnaAbleFlags.add(null); }

                        if (!item.isNull("remainingDays"))
                            remainingDays.add(item.getString("remainingDays"));

                        if (!item.isNull("isDaysView") && !item.isNull("isUpdatePeriod")) {
                            isDaysView = item.getInt("isDaysView");
                            isUpdatePeriod = item.getInt("isUpdatePeriod");
                            isDaysViewBool = (isDaysView == 1 && isUpdatePeriod == 1) ? true : false;
                        } else {
                            isDaysViewBool = false;
                        }
                        viewFlags.add(isDaysViewBool);
                    }
                }
            }
        } catch (Exception e) {
            // The first missing key or malformed number in any item ends the loop, so items after
            // it are not added.
            e.printStackTrace();
            // viewFlags is filled last in each row, so its size is the number of whole rows.
            AppUtils.trimRows(viewFlags.size(), packageSeqs, prdSeqs, prdGrpSeqs, names, titles, images,
                    prdTypes, startDates, endDates, attendDays, lecture, remainStartDays, stopFlags,
                    stopStartDays, startFlags, totals, dones, ratios, placeholders, holdCounts,
                    tfSeqs, purCodes, mp3DownloadFlags, cateaSeqs, stopAbleFlags, qnaAbleFlags);
        }
    }

    @Override
    public int getCount() {
        // packageSeqs receives one entry for every row, in either branch, so its size is the row
        // count.
        return this.packageSeqs.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the row's package seq string, and getItemId returns the position itself.
        return this.packageSeqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View v;

        // A new row is inflated once and its views are cached in the tag. Recycled rows read that
        // cache back instead of calling findViewById again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_lecture, parent, false);
            holder = new LectureViewHolder();
            holder.barRoot = (RelativeLayout)v.findViewById(R.id.rl_bar);
            holder.body = (LinearLayout)v.findViewById(R.id.ll_body);
            holder.bar = (LinearLayout)v.findViewById(R.id.ll_bar);
            holder.bar2 = (LinearLayout)v.findViewById(R.id.ll_bar2);
            holder.title = (TextView)v.findViewById(R.id.txt_title);
            holder.period = (TextView)v.findViewById(R.id.txt_period);
            holder.ratio = (TextView)v.findViewById(R.id.txt_ratio);
            holder.ratio0 = (TextView)v.findViewById(R.id.txt_ratio0);
            holder.count = (TextView)v.findViewById(R.id.txt_count);
            holder.status = (TextView)v.findViewById(R.id.txt_sts);
            holder.image = (ImageView)v.findViewById(R.id.img_lecture);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (LectureViewHolder) v.getTag();
        }
        // Text sizes, typefaces and colours are reapplied on every bind because recycled views
        // keep earlier settings.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        holder.title.setTypeface(AppUtils.m_regular);
        holder.title.setTextColor(Color.parseColor("#FF363639"));
        holder.ratio0.setTextColor(Color.parseColor("#FF363639"));
        holder.count.setTextColor(Color.parseColor("#FF363639"));

        // Only values starting with "http" are loaded remotely; empty or other values show the
        // sample drawable. Both paths are circle-cropped through the shared Picasso instance.
        String imageUrl = images.get(position);
        if (!imageUrl.equals("") && imageUrl.startsWith("http")) {
            PicassoProvider.getPicasso(activity).load(imageUrl).transform(new CircleTransform()).into(holder.image);
        } else {
            PicassoProvider.getPicasso(activity).load(R.drawable.profile_img_sample).transform(new CircleTransform()).into(holder.image);
        }

        // Visibility is reset on every bind so that a recycled row starts from the same state.
        holder.period.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.status.setVisibility(View.GONE);

        holder.ratio0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        holder.ratio0.setTypeface(AppUtils.m_regular);

        holder.ratio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        holder.ratio.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        holder.count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        holder.count.setTypeface(AppUtils.m_regular);

        holder.title.setText(names.get(position));

        // Example: a ratio of 66.7 formats with "%.0f" to "67%", and done 4 with total 6 shows
        // "4/6강". A null ratio hides the whole bar block instead.
        if (ratios.get(position) != null) {
            String ratio = new String();
            ratio = String.format("%.0f", ratios.get(position));
            holder.ratio.setText(ratio + "%");
            holder.count.setText(String.valueOf(dones.get(position)) + "/" + String.valueOf(totals.get(position)) + "강");
            setBarWeight(holder.bar, holder.bar2, ratios.get(position), position);
            holder.barRoot.setVisibility(View.VISIBLE);
        } else {
            holder.barRoot.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and captures this call's final position, so a
        // recycled row launches the row it now shows. m_func_mode is read from the activity at
        // click time, not at bind time.
        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LectureLauncher.startLectureActivity(activity, activity.m_func_mode,
                        stopStartDays.get(position), packageSeqs.get(position),
                        prdSeqs.get(position), prdGrpSeqs.get(position),
                        prdTypes.get(position), titles.get(position), totals.get(position),
                        dones.get(position), ratios.get(position), mp3DownloadFlags.get(position),
                        cateaSeqs.get(position), stopAbleFlags.get(position), qnaAbleFlags.get(position));
            }
        });
        return v;
    }

    /**
     * Caches one row's views so that binding avoids repeated lookups.
     */
    private class LectureViewHolder {
        RelativeLayout barRoot;
        LinearLayout body;
        LinearLayout bar;
        LinearLayout bar2;
        TextView title;
        TextView count;
        TextView ratio0;
        TextView ratio;
        TextView period;
        TextView status;
        ImageView image;
    }
}
