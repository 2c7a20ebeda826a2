/*
 * Builds a two-level lecture selection list from a JSON response, where each lecture row may be
 * followed by child rows for its packages. add appends every row to a set of parallel lists that
 * share one index, and getView and the accessors read those lists by position. Type "22" lecture
 * rows act as group headers: clicking one toggles openStates for the child rows that follow it
 * through setGroupOpen. Other rows forward the click to MainActivity.selectLectureForAlarm. The
 * initial checked state of each row comes from MainActivity.hasAlarm when it is added.
 */
package kr.co.pelvatix.mobile.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 강좌 선택
 */
public class LectureSelAdapter extends BaseAdapter {

	private MainActivity activity;

	/**
	 * Parallel lists holding one entry per visible row in the same order, so each add step must
	 * append to every list exactly once per row.
	 */
	private ArrayList<String> seqs;
	private ArrayList<String> prdSeqs;
	private ArrayList<String> titles;
	private ArrayList<String> fromDates;
	private ArrayList<String> toDates;
	private ArrayList<String> startFlags;
	private ArrayList<String> prdTypes;

	/**
	 * Set only for child rows, marking the first and last package of a group so that separator
	 * lines are drawn around the expanded block.
	 */
	private ArrayList<Boolean> firstFlags;
	private ArrayList<Boolean> lastFlags;
	/**
	 * null for a lecture row. For a package row it holds the parent lecture's seq as a string,
	 * which setGroupOpen matches against.
	 */
	private ArrayList<String> groupKeys;
	/**
	 * null marks a lecture row, and a Boolean marks a package row's expanded state. getView uses
	 * this null test to tell the two row kinds apart.
	 */
	private ArrayList<Boolean> openStates;
	private ArrayList<Boolean> selected;

	private SelHolder holder;

	public LectureSelAdapter(MainActivity activity) {

		this.activity = activity;

		groupKeys = new ArrayList<String>();
		seqs = new ArrayList<String>();
		prdSeqs = new ArrayList<String>();
		prdTypes = new ArrayList<String>();
		titles = new ArrayList<String>();
		fromDates = new ArrayList<String>();
		toDates = new ArrayList<String>();
		startFlags = new ArrayList<String>();

		firstFlags = new ArrayList<Boolean>();
		lastFlags = new ArrayList<Boolean>();
		selected = new ArrayList<Boolean>();
		openStates = new ArrayList<Boolean>();
	}

	/**
	 * Walks forward from the row after start and sets the state of each following row whose group
	 * key equals groupKey. It stops at the first row that does not match. Child rows are added
	 * directly after their parent, so this covers exactly that parent's packages.
	 */
	private void setGroupOpen(int start, String groupKey, boolean open) {
		Logger.debug("setOpen:" + open + ":" + groupKey);
		for (int i = start + 1; i < groupKeys.size(); i++) {
			String nextGroup = groupKeys.get(i);
			System.out.printf("  %d:%s\n", i, nextGroup);
			if (nextGroup != null && groupKey.equals(nextGroup) ) {
				openStates.set(i, open);
			} else {
				break;
			}
		}
		notifyDataSetChanged();
	}


	/**
	 * Parses data as an object whose "list" field is a JSON array of lectures. It appends one row
	 * per lecture, then one row per entry in its "packages" array.
	 */
	public void add(String data) {
		int mark = seqs.size();
		try {
			JSONObject jRes = new JSONObject(data);
			JSONArray list = new JSONArray(jRes.getString("list"));

			for (int i = 0; i < list.length(); i++) {
				JSONObject json = list.getJSONObject(i);
				// mark records the row count before the current lecture, so it always points at
				// the start of the entry whose parsing may fail.
				mark = seqs.size();

				int seq = json.getInt("seq");

				seqs.add(new Integer(seq).toString());

				String prdSeq = new Integer(json.getInt("prd_seq")).toString();
				String title = "";

				String start_flag = json.getString("start_flag");

				// contentType is read only for logging and does not change any stored row.
				int contentType = 0;
				if (!json.isNull("contentType")) {

					contentType = json.getInt("contentType");

					if (contentType == 0) {
						Logger.debug("LectureSelAdapter, add, 영상 강의~!!!");
					} else {
						Logger.debug("LectureSelAdapter, add, 오디오컨텐츠 강의~!!!");
					}
				}

				Logger.debug("LectureSelAdapter, add, contentType = " + contentType);

				prdSeqs.add(prdSeq);

				title = json.getString("title");
				titles.add(title);

				startFlags.add(json.getString("start_flag"));
				prdTypes.add(json.getString("prd_type"));

				// Lectures in the before-study state ("-1") take their dates from the study_enable
				// fields. All other lectures use start_date and end_date.
				if (start_flag.equals("-1")) {
					fromDates.add(json.getString("study_enable_start_date"));
					toDates.add(json.getString("study_enable_end_date"));
				} else {
					fromDates.add(json.getString("start_date"));
					toDates.add(json.getString("end_date"));
				}

				firstFlags.add(false);
				lastFlags.add(false);

				// A row starts checked when hasAlarm returns non-null for its seq and prd_seq
				// pair.
				if (activity.hasAlarm(new Integer(seq).toString(), prdSeq) != null) {
					selected.add(true);
				} else {
					selected.add(false);
				}

				// A lecture row gets null for both its open state and its group key.
				openStates.add(null);
				groupKeys.add(null);

				if (json.has("packages")) {
					JSONArray packages = new JSONArray(json.getString("packages"));

					for (int p = 0; p < packages.length(); p++) {
						JSONObject pack = packages.getJSONObject(p);
						String packPrdSeq = new Integer(pack.getInt("prd_seq")).toString();

						prdSeqs.add(packPrdSeq);
						// Package rows inherit the parent's start_flag and its start_date and
						// end_date, even when the parent used the study_enable dates.
						startFlags.add(json.getString("start_flag"));

						titles.add(pack.getString("name"));

						fromDates.add(json.getString("start_date"));
						toDates.add(json.getString("end_date"));

						seqs.add(pack.getString("seq"));
						// A null prd_type marks a package row, and the click handlers treat such a
						// row as selectable.
						prdTypes.add(null);

						// With three packages, the first gets first=true and the third gets
						// last=true. A single package gets both.
						if (p == 0) {
							firstFlags.add(true);
						} else {
							firstFlags.add(false);
						}

						if (p == packages.length() - 1) {
							lastFlags.add(true);
						} else {
							lastFlags.add(false);
						}

						openStates.add(false);
						// The key is built the same way as the parent's seqs entry, so
						// seqs.get(parent) equals this key in setGroupOpen.
						groupKeys.add(new Integer(seq).toString());

						if (activity.hasAlarm(pack.getString("seq"), packPrdSeq) != null) {
							selected.add(true);
						} else {
							selected.add(false);
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// The lists may differ in length after a partial entry. mark, the row count before the
			// failing lecture, is passed with every list to AppUtils.trimRows.
			AppUtils.trimRows(mark, seqs, prdSeqs, titles, fromDates, toDates, startFlags,
					prdTypes, firstFlags, lastFlags, groupKeys, openStates, selected);
		}
	}

	public String from_date(int pos) {
		return fromDates.get(pos);
	}

	@Override
	public int getCount() {
		return seqs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Context context = parent.getContext();

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.lecture_sel_item, parent, false);
			holder = new SelHolder();

			holder.rlBody1 = (RelativeLayout) view.findViewById(R.id.rl_body1);
			holder.rlBody2 = (RelativeLayout) view.findViewById(R.id.rl_body2);

			holder.name1 = (TextView) view.findViewById(R.id.txt_name1);
			holder.name2 = (TextView) view.findViewById(R.id.txt_name2);

			holder.sel1 = (ImageView) view.findViewById(R.id.img_sel1);
			holder.sel2 = (ImageView) view.findViewById(R.id.img_sel2);

			holder.lineAbove = (ImageView) view.findViewById(R.id.img_line_above);
			holder.lineBelow = (ImageView) view.findViewById(R.id.img_line_below);

			view.setTag(holder);

		} else {
			holder = (SelHolder) view.getTag();
		}

		holder.name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.name1.setTypeface(AppUtils.m_regular);

		holder.name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.name2.setTypeface(AppUtils.m_regular);

		if (selected.size() > 0) {
			if (selected.get(position)) {
				holder.sel1.setImageResource(R.drawable.check_on);
				holder.sel2.setImageResource(R.drawable.check_on);
			} else {
				holder.sel1.setImageResource(R.drawable.check_off);
				holder.sel2.setImageResource(R.drawable.check_off);
			}
		}

		if (openStates.size() > 0) {

			// A null open state means a lecture row, which uses the first layout. Package rows use
			// the second.
			if (openStates.get(position) == null) {

				holder.name1.setText(titles.get(position));
				holder.rlBody1.setVisibility(View.VISIBLE);
				holder.rlBody2.setVisibility(View.GONE);

				holder.lineAbove.setVisibility(View.GONE);
				holder.lineBelow.setVisibility(View.GONE);

				// Type "22" rows replace the check icon with an up or down arrow that follows the
				// next row's open state. The arrow is hidden when the next row is another lecture,
				// meaning the group has no packages.
				if (prdTypes.get(position).equals("22")) {

					if (startFlags.get(position).equals("-1")) {// 수강 전이면

						holder.sel1.setVisibility(View.GONE);

					} else {

						holder.sel1.setVisibility(View.VISIBLE);
						if (openStates.size() > position + 1) {
							if (openStates.get(position + 1) == null) {
								holder.sel1.setVisibility(View.GONE);
							} else {
								if (openStates.get(position + 1)) {
									holder.sel1.setImageResource(R.drawable.icon_up_l);
								} else {
									holder.sel1.setImageResource(R.drawable.icon_down_l);
								}
							}
						} else {
							// The last row in the list has no following row, so a down arrow is
							// shown.
							holder.sel1.setImageResource(R.drawable.icon_down_l);
						}

					}

				} else {

					if (startFlags.get(position).equals("-1")) {// 수강 전이면

						holder.sel1.setVisibility(View.GONE);

					} else {

						holder.sel1.setVisibility(View.VISIBLE);
					}
				}

			} else {

				// A package row is fully hidden while its group is collapsed. When expanded, it
				// draws lines only above the first package and below the last.
				holder.name2.setText(titles.get(position));
				holder.rlBody1.setVisibility(View.GONE);

				if (!openStates.get(position)) {

					holder.rlBody2.setVisibility(View.GONE);
					holder.lineBelow.setVisibility(View.GONE);
					holder.lineAbove.setVisibility(View.GONE);

				} else {

					holder.rlBody2.setVisibility(View.VISIBLE);

					if (firstFlags.get(position)) {
						holder.lineAbove.setVisibility(View.VISIBLE);
					} else {
						holder.lineAbove.setVisibility(View.GONE);
					}

					if (lastFlags.get(position)) {
						holder.lineBelow.setVisibility(View.VISIBLE);
					} else {
						holder.lineBelow.setVisibility(View.GONE);
					}

				}

			}

		}

		// Lectures in the before-study state ignore clicks. A type "22" row toggles its group by
		// flipping the first child's state and applying it to the whole group. Any other row is
		// passed to selectLectureForAlarm.
		holder.rlBody1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String prdType = prdTypes.get(position);

				if (!startFlags.get(position).equals("-1")) {

					if (prdType != null && prdType.equals("22")) {

						if (openStates.size() > position + 1) {

							Boolean open = openStates.get(position + 1);

							if (open != null) {
								open = !open;
								setGroupOpen(position, seqs.get(position), open);
							}
						}

					} else {
						activity.selectLectureForAlarm(position);
					}
				}
			}
		});

		holder.rlBody2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String prdType = prdTypes.get(position);

				// Package rows have a null prd_type, so tapping them always reaches
				// selectLectureForAlarm.
				if (prdType == null || !prdType.equals("22"))
					activity.selectLectureForAlarm(position);

			}
		});

		return view;
	}

	public boolean isSel(int position) {
		return selected.get(position);
	}

	public String prd_seq(int position) {
		return prdSeqs.get(position);
	}

	public String prd_type(int position) {
		return prdTypes.get(position);
	}

	/**
	 * Counts true entries across all rows, including package rows. For example, states true,
	 * false, true give 2.
	 */
	public int selCount() {
		int cnt = 0;
		for (int count = 0; count < selected.size(); count++) {
			if (selected.get(count))
				cnt++;
		}
		return cnt;
	}

	public String seq(int position) {
		return seqs.get(position);
	}

	/**
	 * Only updates the stored state. The checkmark changes after the next notifyDataSetChanged.
	 */
	public void setSel(int position, boolean sel) {
		selected.set(position, sel);
	}

	public String title(int position) {
		return titles.get(position);
	}

	public String to_date(int pos) {
		return toDates.get(pos);
	}

	private class SelHolder {
		RelativeLayout rlBody1;
		RelativeLayout rlBody2;

		TextView name1;
		TextView name2;

		ImageView sel1;
		ImageView sel2;

		ImageView lineAbove;
		ImageView lineBelow;
	}

}
