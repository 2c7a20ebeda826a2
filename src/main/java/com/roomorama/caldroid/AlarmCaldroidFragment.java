/*
 * Extends caldroid's dialog fragment with an alarm and study-period panel around its calendar. The
 * host fills the public m_* fields, the colour lists through setDisableDates, the fonts and the
 * CaldroidActivity before the view is built. onCreateView nests caldroid's own calendar view in
 * R.layout.alarm_caldroid_dialog, picks the mode from the arguments and binds the pickers and
 * weekday boxes. From then on each change writes straight back to the public fields, which the
 * activity reads when b() runs. setStartDate and setPeriod work at any time: before the view
 * exists they only store the text.
 */
package com.roomorama.caldroid;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import hirondelle.date4j.DateTime;
import kr.co.pelvatix.mobile.R;

/**
 * Calendar dialog of the study plans, on caldroid's calendar.
 * <ul>
 * <li>arg "viewMode" true: the calendar only, each plan day coloured with its plans' colours; the
 * day taps go to the listener.</li>
 * <li>arg "setMode" 1 or 2: also the alarm time (am/pm, hour, minute) and weekdays of one plan,
 * kept in m_is_am, m_hour, m_minute and m_wdays, and the plan's period m_from ~ m_to.</li>
 * <li>arg "setMode" 3: also the first start date and the period, which the listener sets with
 * setStartDate and setPeriod.</li>
 * </ul>
 * Confirm calls the activity's b(), which decides whether the dialog closes; cancel calls a() and
 * closes it. Once the view is laid out it is scrolled down and the activity's scrollDown() is
 * called.
 */
public class AlarmCaldroidFragment extends CaldroidFragment {
    /**
     * Weekday names in calendar order, Sunday first. m_wdays joins the chosen ones with ",".
     */
    private static final String[] WEEKDAYS = {"일", "월", "화", "수", "목", "금", "토"};

    /**
     * How often the view was made ready; the caller resets it for each new dialog.
     */
    public int m_cnt;
    /**
     * true when the am/pm picker is at 0 (오전) and false at 1 (오후).
     */
    public boolean m_is_am;
    /**
     * 1..12
     */
    public int m_hour;
    /**
     * 0..59
     */
    public int m_minute;
    /**
     * Chosen weekdays, e.g. "월,수,금".
     */
    public String m_wdays;
    /**
     * Plan colour as "#AARRGGBB"; the chosen weekdays are drawn in it.
     */
    public String m_color;
    /**
     * Period of the plan or lecture, yyyy-MM-dd.
     */
    public String m_from;
    /**
     * The end of the period, shown together with m_from as "m_from ~ m_to" in modes 1 and 2.
     */
    public String m_to;
    /**
     * Plan slot (0..2) of the plan being set.
     */
    public int m_pos2;

    /**
     * Plan days and up to three plan colours of each, read by the same index. They hide
     * caldroid's own disableDates, so these days stay selectable.
     */
    public ArrayList<DateTime> disableDates = new ArrayList<DateTime>();
    /**
     * The colour lists run parallel to disableDates; an entry may be null when a day has fewer
     * than three plans.
     */
    public ArrayList<String> color1 = new ArrayList<String>();
    public ArrayList<String> color2 = new ArrayList<String>();
    public ArrayList<String> color3 = new ArrayList<String>();

    /**
     * This has to be set before the view is shown, since both buttons and the posted scroll call
     * into it.
     */
    private CaldroidActivity activity;
    /**
     * A null font leaves the default typeface on every view.
     */
    private Typeface regular;
    private Typeface medium;

    /**
     * This holds the labelled text, not a bare date; "" means it was never set, and mode 3 then
     * shows a prompt instead.
     */
    private String startDate = "";
    private String period = "";
    /**
     * The labels are null until onCreateView, which is why the setters check them before updating.
     */
    private TextView startDateText;
    private TextView periodText;

    public void setActivity(CaldroidActivity activity) {
        this.activity = activity;
    }

    public void setTypeface(Typeface regular, Typeface medium) {
        this.regular = regular;
        this.medium = medium;
    }

    public void setStartDate(String date) {
        // The labelled text is kept in the field so onCreateView can show it even when this runs
        // before the view exists.
        startDate = "학습시작일: " + date;
        if (startDateText != null) startDateText.setText(startDate);
    }

    public void setPeriod(String period) {
        this.period = "학습기간: " + period;
        if (periodText != null) periodText.setText(this.period);
    }

    /**
     * Colours each of the given days with its non-null colours of color1..3 (same index as
     * dates). colorKeys is taken as given and not drawn.
     */
    public void setDisableDates(ArrayList<Date> dates, ArrayList<String> color1, ArrayList<String> color2,
                                ArrayList<String> color3, ArrayList<String> colorKeys) {
        // Clearing first makes each call replace the earlier lists instead of adding to them.
        this.disableDates.clear();
        this.color1.clear();
        this.color2.clear();
        this.color3.clear();
        // With null dates the lists stay empty; otherwise every colour list needs at least
        // dates.size() entries or get(i) throws.
        if (dates == null) return;

        for (int i = 0; i < dates.size(); i++) {
            // Caldroid keys its cells by date4j DateTime, so the Date is converted before it is
            // used.
            DateTime dateTime = CalendarHelper.convertDateToDateTime(dates.get(i));
            this.disableDates.add(dateTime);
            this.color1.add(color1.get(i));
            this.color2.add(color2.get(i));
            this.color3.add(color3.get(i));
            // Example: "#FFFF0000", null, "#FF0000FF" leave two colours, giving a red-to-blue
            // left-right gradient on that day.
            setBackgroundDrawableForDateTime(planDrawable(color1.get(i), color2.get(i), color3.get(i)), dateTime);
            // The colour is passed as a resource id, not as a colour value.
            setTextColorForDateTime(android.R.color.white, dateTime);
        }
    }

    /**
     * One colour fills the cell; two or three run from left to right.
     */
    private static Drawable planDrawable(String... colors) {
        ArrayList<Integer> values = new ArrayList<Integer>();
        for (String color : colors) {
            // Color.parseColor throws IllegalArgumentException on text that is not a colour.
            if (color != null) values.add(Color.parseColor(color));
        }
        // A GradientDrawable gradient needs at least two colours, so zero or one colour uses a
        // plain drawable; with none it has no fill.
        if (values.size() < 2) {
            GradientDrawable drawable = new GradientDrawable();
            if (values.size() == 1) drawable.setColor(values.get(0));
            return drawable;
        }
        int[] gradient = new int[values.size()];
        for (int i = 0; i < gradient.length; i++) gradient[i] = values.get(i);
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds caldroid's calendar view, which is then nested inside the dialog layout.
        View calendarView = super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments both fall back: viewMode is false and setMode is 0, and 0 goes to the
        // alarm branch like 1 and 2.
        boolean viewMode = args != null && args.getBoolean("viewMode", false);
        int setMode = args != null ? args.getInt("setMode", 0) : 0;

        View view = inflater.inflate(R.layout.alarm_caldroid_dialog, container, false);
        ((ViewGroup) view.findViewById(R.id.caldroid_alarm_calendar)).addView(calendarView);

        View timeLayout = view.findViewById(R.id.caldroid_alarm_time_layout);
        ViewGroup wdaysLayout = (ViewGroup) view.findViewById(R.id.caldroid_alarm_wdays);
        startDateText = (TextView) view.findViewById(R.id.caldroid_alarm_start_date);
        periodText = (TextView) view.findViewById(R.id.caldroid_alarm_period);
        TextView okButton = (TextView) view.findViewById(R.id.caldroid_alarm_ok);
        TextView cancelButton = (TextView) view.findViewById(R.id.caldroid_alarm_cancel);

        // Fonts are applied before the mode branches; the calendar subtree is skipped by
        // setTypeface(View).
        setTypeface(view);
        if (medium != null) {
            okButton.setTypeface(medium, Typeface.BOLD);
            cancelButton.setTypeface(medium, Typeface.BOLD);
            if (getMonthTitleTextView() != null) getMonthTitleTextView().setTypeface(medium, Typeface.BOLD);
        }

        // viewMode is checked first, so it wins over any setMode.
        if (viewMode) {
            // 달력 보기: 닫기만 있다.
            timeLayout.setVisibility(View.GONE);
            wdaysLayout.setVisibility(View.GONE);
            startDateText.setVisibility(View.GONE);
            periodText.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            cancelButton.setText("닫기");
        } else if (setMode == 3) {
            // 학습시작일 지정
            timeLayout.setVisibility(View.GONE);
            wdaysLayout.setVisibility(View.GONE);
            // An empty field means setStartDate has not run yet, so a prompt is shown instead.
            if (startDate.equals("")) startDate = "학습시작일을 지정해 주세요.";
            startDateText.setText(startDate);
            // Shows "" if setPeriod has not been called.
            periodText.setText(period);
        } else {
            // 알림 시간과 요일 설정
            startDateText.setVisibility(View.GONE);
            // periodText is already assigned here, so setPeriod updates the label directly.
            setPeriod(m_from + " ~ " + m_to);
            initTime(view);
            initWeekdays(wdaysLayout);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss; the activity's b() decides whether the dialog closes.
                activity.b();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a() runs before dismiss, while the fragment is still attached.
                activity.a();
                dismiss();
            }
        });
        return view;
    }

    private void setTypeface(View view) {
        // Without a regular font nothing is changed anywhere in the tree.
        if (regular == null) return;
        // CheckBox and the button texts are TextViews too, so the weekday boxes and buttons get
        // the regular font here.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(regular);
        } else if (view instanceof ViewGroup && view.getId() != R.id.caldroid_alarm_calendar) {
            // The recursion skips the calendar container, so caldroid's cells keep their own
            // fonts.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setTypeface(group.getChildAt(i));
        }
    }

    private void initTime(View view) {
        NumberPicker ampm = (NumberPicker) view.findViewById(R.id.caldroid_alarm_ampm);
        ampm.setMinValue(0);
        ampm.setMaxValue(1);
        ampm.setDisplayedValues(new String[]{"오전", "오후"});
        // The pickers start from the current fields and write back on every change, so cancel does
        // not undo earlier changes.
        ampm.setValue(m_is_am ? 0 : 1);
        ampm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                m_is_am = newVal == 0;
            }
        });

        NumberPicker hour = (NumberPicker) view.findViewById(R.id.caldroid_alarm_hour);
        hour.setMinValue(1);
        hour.setMaxValue(12);
        // m_hour has to be within 1..12 to match the picker's range.
        hour.setValue(m_hour);
        hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                m_hour = newVal;
            }
        });

        NumberPicker minute = (NumberPicker) view.findViewById(R.id.caldroid_alarm_minute);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        // The formatter shows minutes with two digits: 5 is shown as "05".
        minute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        minute.setValue(m_minute);
        minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                m_minute = newVal;
            }
        });
    }

    private void initWeekdays(final ViewGroup wdaysLayout) {
        // Commas on both sides make the match whole-name only: "월,수" becomes ",월,수,", in which
        // ",수," is found; a null m_wdays matches no day.
        String wdays = "," + m_wdays + ",";
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The whole string is rebuilt from all seven boxes in Sunday-first order, so
                // ticking 금 and then 월 gives "월,금".
                paintWeekday(button);
                StringBuilder chosen = new StringBuilder();
                for (int i = 0; i < WEEKDAYS.length; i++) {
                    // The first seven children of the layout have to be the CheckBoxes in WEEKDAYS
                    // order.
                    if (!((CheckBox) wdaysLayout.getChildAt(i)).isChecked()) continue;
                    if (chosen.length() > 0) chosen.append(",");
                    chosen.append(WEEKDAYS[i]);
                }
                m_wdays = chosen.toString();
            }
        };
        for (int i = 0; i < WEEKDAYS.length; i++) {
            CheckBox box = (CheckBox) wdaysLayout.getChildAt(i);
            // The box is checked before its listener is attached, so the starting ticks do not
            // rewrite m_wdays.
            box.setChecked(wdays.indexOf("," + WEEKDAYS[i] + ",") >= 0);
            // Painted by hand here because no change callback runs for the starting state.
            paintWeekday(box);
            box.setOnCheckedChangeListener(listener);
        }
    }

    private void paintWeekday(CompoundButton box) {
        if (box.isChecked()) {
            // Checked days use the plan colour, or dark grey when m_color is null; unchecked days
            // are light grey.
            box.setTextColor(m_color != null ? Color.parseColor(m_color) : Color.parseColor("#FF363639"));
        } else {
            box.setTextColor(Color.parseColor("#FFb4b4b4"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is widened to full width only when the fragment is shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * CaldroidFragment.onDetach clears the child fragment manager (a workaround for the old
     * support library); the androidx Fragment still uses it after onDetach, so it is put back.
     */
    @Override
    public void onDetach() {
        // The manager is read before super.onDetach clears it; reading it after would give back
        // the cleared value.
        FragmentManager childFragmentManager = getChildFragmentManager();
        super.onDetach();
        try {
            // This looks up androidx Fragment's private field by name, so if the field is missing
            // the exception stops the app.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, childFragmentManager);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ScrollView scroll = (ScrollView) view.findViewById(R.id.caldroid_alarm_scroll);
        // post waits until after layout, so fullScroll knows the full content height.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
                // m_cnt counts each time the view is laid out and scrolled; the activity is told
                // only after the scroll.
                m_cnt++;
                activity.scrollDown();
            }
        });
    }
}
