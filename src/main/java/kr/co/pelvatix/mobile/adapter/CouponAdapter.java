/*
 * Parses a coupon list response into three parallel lists (code, title, date) and shows each entry
 * as a three-column row in a list view. Each call to add appends the entries from one response,
 * and getView binds one row at a time by index, so the three lists must stay the same length. The
 * constructor flags decide which JSON keys supply the title and date.
 */
package kr.co.pelvatix.mobile.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.CouponActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponAdapter extends BaseAdapter {

    private CouponActivity activity;
    private int titleVariant;
    private boolean showStartDate;
    private ArrayList<String> codes;
    private ArrayList<String> titles;
    private ArrayList<String> dates;
    private CouponViewHolder holder;

    public CouponAdapter(CouponActivity activity, int titleVariant, boolean showStartDate) {
        this.titleVariant = titleVariant;
        this.activity = activity;
        this.showStartDate = showStartDate;

        this.codes = new ArrayList<>();
        this.titles = new ArrayList<>();
        this.dates = new ArrayList<>();
    }

    /**
     * Reads "list" as a string and parses it again, so it accepts either an embedded array or its
     * text form. All three values of an item are read before any list is appended, so an item with
     * a missing key adds nothing. The catch then stops the loop, and later items are not added.
     */
    public void add(String response) {
        try {
            JSONObject all = new JSONObject(response);
            JSONArray items = new JSONArray(all.getString("list"));

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String code = item.getString("code");
                String date;
                String title;
                // With showStartDate false, the column shows "~ " followed by the end_date value.
                if (showStartDate)
                    date = item.getString("date");
                else
                    date = "~ " + item.getString("end_date");
                // A titleVariant of 0 reads "title1"; any other value reads "title".
                if (titleVariant == 0) {
                    title = item.getString("title1");
                } else {
                    title = item.getString("title");
                }
                this.codes.add(code);
                this.dates.add(date);
                this.titles.add(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.codes.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so rows are identified only
        // by their position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View v;

        // A new row is inflated once and its views are cached in the tag. A recycled row reuses
        // that cache. The holder field is reassigned on every call, so it is only meaningful
        // inside one getView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.coupon_item, parent, false);
            holder = new CouponViewHolder();
            holder.column1 = (TextView)v.findViewById(R.id.txt_col1);
            holder.column2 = (TextView)v.findViewById(R.id.txt_col2);
            holder.column3 = (TextView)v.findViewById(R.id.txt_col3);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (CouponViewHolder) v.getTag();
        }

        // Size and typeface are set again on every bind because recycled views keep whatever was
        // applied to them before.
        holder.column1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        holder.column1.setTypeface(AppUtils.m_regular);
        holder.column1.setText(codes.get(position));

        holder.column2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        holder.column2.setTypeface(AppUtils.m_regular);
        holder.column2.setText(titles.get(position));

        holder.column3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        holder.column3.setTypeface(AppUtils.m_regular);
        holder.column3.setText(dates.get(position));

        return v;
    }

    private class CouponViewHolder {
        TextView column1;
        TextView column2;
        TextView column3;
    }
}
