/*
 * Backs a list of alarm rows with parallel per-row lists, filled by the add methods in display
 * order. getView inflates alarm_item and shows one of two bodies, chosen by isalt. The compact
 * body shows a title, a color dot and the week text. The full body adds the time, an on/off
 * switch, a setting link and a remove icon. Taps in the full body are passed back to the
 * MainActivity with the row position, and the accessors let that caller read a row's keys and
 * dates by the same position.
 */
package kr.co.pelvatix.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

public class AlarmAdapter extends BaseAdapter {

    /**
     * Caches the views of one inflated alarm_item so recycled rows skip findViewById; fields
     * ending in 1 belong to the full body, those ending in 2 to the compact body.
     */
    private class AlarmViewHolder {
        LinearLayout one;
        LinearLayout two;
        TextView t_title1;
        TextView t_title2;
        TextView t_when1;
        TextView t_when2;
        TextView t_setting;
        TextView circle1;
        TextView circle2;
        ImageView line;
        ImageView img_remove;
        ImageView img_act;

    }

    /**
     * Fixed at construction; true draws every row with the compact body, false with the full body.
     */
    private boolean isalt;
    /**
     * Parallel lists indexed by row position. getCount uses the size of colors, so every list that
     * getView reads needs an entry at each position it draws.
     */
    private ArrayList<String> titles;
    private ArrayList<String> colors;
    private ArrayList<Integer> min;
    private ArrayList<Integer> hour;
    private ArrayList<String> dates;
    private ArrayList<String> weeks;
    private ArrayList<String> ampm;
    private ArrayList<Boolean> hideLine;
    private ArrayList<String> seqs;
    private ArrayList<String> prdseqs;
    private ArrayList<String> fromSeqes;
    private ArrayList<String> toDeqes;
    private ArrayList<Boolean> active;
    private AlarmViewHolder viewHolder;
    private MainActivity m_caller;


    /**
     * Returns the yyyy-MM-dd start date text stored by the StudySchedule form of add at that
     * position.
     */
    public String from_date(int idx) {
        return fromSeqes.get(idx);
    }

    /**
     * End-date counterpart of from_date, filled by the same add call.
     */
    public String to_date(int idx) {
        return toDeqes.get(idx);
    }

    public AlarmAdapter(MainActivity caller, boolean isAlt) {
        isalt = isAlt;
        m_caller = caller;
        seqs    = new ArrayList<String>();
        prdseqs = new ArrayList<String>();
        titles  = new ArrayList<String>();
        fromSeqes = new ArrayList<String>();
        toDeqes = new ArrayList<String>();
        weeks   = new ArrayList<String>();
        ampm    = new ArrayList<String>();
        colors  = new ArrayList<String>();
        hour    = new ArrayList<Integer>();
        min     = new ArrayList<Integer>();
        active  = new ArrayList<Boolean>();
        hideLine= new ArrayList<Boolean>();
    }

    /**
     * These accessors read by list position, the same index getView passes to the MainActivity
     * callbacks, and throw IndexOutOfBoundsException for a position with no entry.
     */
    public String seq(int pos) {
        return seqs.get(pos);
    }

    public String prd_seq(int pos) {
        return prdseqs.get(pos);
    }

    public int hour(int pos) {
        return hour.get(pos);
    }

    public String title(int pos) {
        return titles.get(pos);
    }

    /**
     * Appends one full row, giving each list it fills one entry so positions stay aligned across
     * them. last true hides the divider under this row. Dates become zero-padded yyyy-MM-dd text
     * in the default time zone.
     */
    public void add(StudySchedule schedule, boolean last) {
        String transform = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(transform);

        seqs.add(schedule.m_seq);
        prdseqs.add(schedule.m_prd_seq);
        titles.add(schedule.m_name);
        fromSeqes.add(sdf.format(schedule.m_from));
        toDeqes.add(sdf.format(schedule.m_to));
        weeks.add(schedule.m_wdays);
        ampm.add(schedule.m_ampm);
        colors.add(schedule.m_color);
        active.add(schedule.m_is_act);
        hideLine.add(last);
        hour.add(schedule.m_hour);
        min.add(schedule.m_minute);
    }

    /**
     * Appends a row to only the title, color, week and divider lists, the four that the compact
     * branch of getView reads; the full branch also reads hour, min, ampm, active, seqs and
     * prdseqs at the same position.
     */
    public void add(String color, String title, String week, boolean last) {
        titles.add(title);
        colors.add(color);
        hideLine.add(last);
        weeks.add(week);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    /**
     * getItem and getItemId carry no data; callers read rows through seq, prd_seq, title, hour and
     * the date accessors instead.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        Context context = arg2.getContext();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.alarm_item, arg2, false);
            viewHolder = new AlarmViewHolder();
            viewHolder.one = (LinearLayout) convertView.findViewById(R.id.ll_body1);
            viewHolder.two = (LinearLayout) convertView.findViewById(R.id.ll_body2);
            viewHolder.t_title1 = (TextView) convertView.findViewById(R.id.txt_title1);
            viewHolder.t_title2 = (TextView) convertView.findViewById(R.id.txt_title2);
            viewHolder.t_when1 = (TextView) convertView.findViewById(R.id.txt_when);
            viewHolder.t_when2 = (TextView) convertView.findViewById(R.id.txt_when2);
            viewHolder.t_setting = (TextView) convertView.findViewById(R.id.txt_setting);
            viewHolder.circle1 = (TextView) convertView.findViewById(R.id.txt_circle1);
            viewHolder.circle2 = (TextView) convertView.findViewById(R.id.txt_circle2);
            viewHolder.line = (ImageView) convertView.findViewById(R.id.img_line);
            viewHolder.img_remove = (ImageView) convertView.findViewById(R.id.img_remove);
            viewHolder.img_act = (ImageView) convertView.findViewById(R.id.img_act);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlarmViewHolder) convertView.getTag();
        }

        if (isalt)
        {
            viewHolder.one.setVisibility(View.GONE);
            viewHolder.two.setVisibility(View.VISIBLE);

            viewHolder.t_title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            viewHolder.t_title2.setTypeface(AppUtils.m_regular);
            viewHolder.t_title2.setText(titles.get(position));

            // The dot's background must be a GradientDrawable; its fill takes the row's color
            // string, which Color.parseColor accepts as #RRGGBB, #AARRGGBB or a color name and
            // rejects otherwise with IllegalArgumentException.
            GradientDrawable background = (GradientDrawable) viewHolder.circle2.getBackground();

            background.setColor(Color.parseColor(colors.get(position)));

            viewHolder.t_when2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            viewHolder.t_when2.setTypeface(AppUtils.m_regular);
            String week = weeks.get(position);
            viewHolder.t_when2.setText(week);

            Logger.debug(position+":"+titles.get(position)+":"+hideLine.get(position)+":"+week);
        }
        else {
            viewHolder.two.setVisibility(View.GONE);
            viewHolder.one.setVisibility(View.VISIBLE);

            viewHolder.t_title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            viewHolder.t_title1.setTypeface(AppUtils.m_regular);
            viewHolder.t_title1.setText(titles.get(position));

            String color = colors.get(position);
            GradientDrawable background = (GradientDrawable) viewHolder.circle1.getBackground();
            background.setColor(Color.parseColor(color));

            viewHolder.t_when1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            viewHolder.t_when1.setTypeface(AppUtils.m_regular);
            String week = weeks.get(position);
            String when = new String();

            // Builds text such as "Mon / 07:05 AM" from week "Mon", hour 7, minute 5 and ampm
            // "AM"; the hour is printed as stored, with no 24-to-12 conversion here.
            when = week + " / " + String.format("%02d:%02d", hour.get(position), min.get(position)) + " " +
                    ampm.get(position);
            // An hour of -1 marks a row with no alarm time, which shows a fixed notice in place of
            // the time text.
            if (hour.get(position) != -1) {
                viewHolder.t_when1.setText(when);
            }
            else {
                viewHolder.t_when1.setText("알림 미설정");
            }

            viewHolder.t_setting.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            viewHolder.t_setting.setTypeface(AppUtils.m_medium, Typeface.BOLD);
            // Listeners are set on every bind so a recycled row reports its current position
            // rather than the one it was first built for.
            viewHolder.t_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_caller.openCaldroid(false, position, 2);
                }
            });

            // The switch image only mirrors the active list; tapping it asks
            // MainActivity.modifyAlarm for the opposite state and does not change active itself.
            if (active.get(position)) {
                viewHolder.img_act.setImageResource(R.drawable.switch2_on);
            } else {
                viewHolder.img_act.setImageResource(R.drawable.switch2_off);
            }

            viewHolder.img_act.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    m_caller.modifyAlarm(seqs.get(position), prdseqs.get(position), !active.get(position), position);
                }
            });

            viewHolder.img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_caller.confirmRemove(position);
                }
            });
        }

        // Rows added with last true hide the divider, in both layouts.
        if (hideLine.get(position))
            viewHolder.line.setVisibility(View.GONE);
        else
            viewHolder.line.setVisibility(View.VISIBLE);

        return convertView;
    }
}
