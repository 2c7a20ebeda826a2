/*
 * Shows lecture days in a ListView, one row per LectureDay, and adds a single header row when the
 * adapter is built. Each row's layout follows the day's select and complete flags. Its day label
 * carries the LectureDay as a tag and this adapter as its click handler. A tap moves the select
 * flag to the tapped day within the shared list, redraws the rows and reports the day to the
 * DaySelectListener. While the activity reports it is loading, a tap only shows a wait dialog.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.util.AppUtils;

public class DayListAdapter extends BaseAdapter implements OnClickListener {
	private final String logTag = DayListAdapter.class.getSimpleName();

	private List<LectureDay> days;
	private RealLectureActivity activity;
	private ListView listView;
	private DaySelectListener listener;


	public DayListAdapter(RealLectureActivity activity, List<LectureDay> days, ListView listView, DaySelectListener listener) {
		this.activity = activity;
		this.days = days;
		this.listView = listView;
		this.listener = listener;

		// The header is added only when the ListView has none, so building a new adapter for the
		// same ListView does not stack a second header.
		if (listView.getHeaderViewsCount() < 1) addDayHeader();
	}

	private void addDayHeader() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.item_real_day_header, null);
		TextView topDayTextView = (TextView) header.findViewById(R.id.day_header_txt);
		topDayTextView.setTypeface(AppUtils.m_regular);
		topDayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
		listView.addHeaderView(header);
		listView.requestFocusFromTouch();
	}

	@Override
	public int getCount() {
		return days.size();
	}

	public List<LectureDay> getDayList() {
		return days;
	}

	@Override
	public LectureDay getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index last stored by getView, so a day not yet drawn gives whatever position
		// its LectureDay already held, which is 0 for a fresh one.
		return days.get(position).getPosition();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LectureDay day = getItem(position);
		day.setPosition(position);
		int layoutId = R.layout.item_real_day_not_yet;
		// Selection wins over completion, so a day that is both selected and complete gets the
		// selected layout.
		if (day.isSelect()) {
			layoutId = R.layout.item_real_day_selected;
		} else if (day.isComplete()) {
			layoutId = R.layout.item_real_day_complete;
		}

		View dayView = View.inflate(activity, layoutId, null);

		// set course day text
		TextView dayTextView = (TextView) dayView.findViewById(R.id.day);
		dayTextView.setText(day.getStrDay());
		// The tag is how onClick finds out which day was tapped.
		dayTextView.setTag(day);
		dayTextView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		dayTextView.setOnClickListener(this);

		return dayView;
	}

	@Override
	public void onClick(View v) {
		if (activity.isLoading()) {
			final AlertDialog.Builder popDialog = new AlertDialog.Builder(activity)
					.setTitle("Please wait")
					.setMessage("Loading ...")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false);
			popDialog.show();
			return;
		}
		LectureDay tagDay = (LectureDay) v.getTag();
		boolean isSearchSelected = false;
		boolean isSearchMatched = false;
		int selectedDay = tagDay.getIntDay();
		// Clears the old selection and selects each day whose number matches the tapped one,
		// stopping once both have happened; with Day 3 selected and Day 1 tapped, Day 1 is
		// selected first and the loop ends right after clearing Day 3.
		for (LectureDay day : days) {
			if (day.isSelect()) {
				day.setSelect(false);
				isSearchSelected = true;
			}

			if (day.getIntDay() == selectedDay) {
				day.setSelect(true);
				isSearchMatched = true;
			}

			if (isSearchSelected && isSearchMatched) {
				break;
			}
		}
		setDayList(days);
		notifyDataSetChanged();
		// The listener runs after the rows are redrawn, and it gets the tapped object rather than
		// the one matched in the list.
		listener.selectedDay(tagDay);
	}

	public void setDayList(List<LectureDay> days) {
		this.days = days;
	}
}
