/*
 * Renders a list of purchased lecture products as popup rows with a title, study period, status
 * badge and progress bar, and lets the user highlight one row. getView reads each ProductDetail
 * through getItem and picks the badge and period text from prd_type, isDone, stop_flag, getRdays
 * and start_flag. mSelectedPosition is the only state kept across binds: a row click stores its
 * position and calls notifyDataSetChanged, and the next binds use it to shade the chosen row. The
 * positional getters let callers read product fields by the same position the list shows.
 */
package kr.co.pelvatix.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.network.model.ProductList.ProductDetail;
import kr.co.pelvatix.mobile.util.AppUtils;

public class LecturePopupAdapter extends ArrayAdapter<ProductDetail> {

	private MainActivity activity;
	/**
	 * Reassigned on every getView call, either to a new holder or to the recycled view's tag, so
	 * it only refers to the row currently being bound.
	 */
	private PopupHolder holder;
	/**
	 * A value of -1 matches no row, so no row is shaded until a click sets it.
	 */
	public int mSelectedPosition = -1;

	public LecturePopupAdapter(MainActivity activity, List<ProductDetail> products) {
		super(activity, 0, products);

		this.activity = activity;
	}

	/**
	 * Only the second layout's weight changes, and it is set to the raw weight value. The share of
	 * the bar it fills depends on the weights of the other children in the layout.
	 */
	@SuppressLint("NewApi")
	private void setBarWeight(LinearLayout linearLayout1, LinearLayout linearlayout2, double weight, int position0) {
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) linearlayout2.getLayoutParams();

		params1.weight = (float) weight;
		linearlayout2.setLayoutParams(params1);
	}

	public int getAdays(int position) {
		return getItem(position).attend_days;
	}

	public String getFrom(int position) {
		return getItem(position).from();
	}

	public int getHoldCnt(int pos) {
		return getItem(pos).hold_cnt;
	}

	public boolean getIsPeriodAddPdt(int position) {
		return getItem(position).isPeriodAddPdt();
	}

	public int getIsPeriodAddPdtDay(int position) {
		return getItem(position).isPeriodAddPdt_day;
	}

	public boolean getIsUpdatePeriod(int position) {
		return getItem(position).isUpdatePeriod();
	}

	/**
	 * Joins the item's from() and to() with " ~ ". For example, "2020.01.01" and "2020.03.01" give
	 * "2020.01.01 ~ 2020.03.01".
	 */
	public String getPeriod(int position) {
		String period = getItem(position).from() + " ~ " + getItem(position).to();
		return period;
	}

	public int getPrdSeq(int pos) {
		return getItem(pos).prd_seq;
	}

	public int getPrdType(int position) {
		return getItem(position).prd_type;
	}

	public String getPurCode(int pos) {
		return getItem(pos).pur_code;
	}

	/**
	 * Converts remain_start_day through new Integer(...). Any exception is printed and the method
	 * returns 0, and getView treats 0 as having no countdown.
	 */
	public int getRdays(int position) {

		int days = 0;

		try {
			days = new Integer(getItem(position).remain_start_day).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return days;
	}

	public int getRemainDays(int position) {
		return getItem(position).remainingDays;
	}

	public int getSdays(int position) {
		return getItem(position).study_days;
	}

	public int getSeq(int position) {
		return getItem(position).seq;
	}

	public String getStart(int position) {
		return getItem(position).start_flag;
	}

	public String getStop(int position) {
		return getItem(position).stop_flag;
	}

	public int getTfSeq(int pos) {
		return getItem(pos).tf_seq;
	}

	public String getTitle(int position) {
		return getItem(position).title;
	}

	public String getTo(int position) {
		return getItem(position).to();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_lecture_popup, parent, false);
			holder = new PopupHolder();

			holder.bar = (RelativeLayout) view.findViewById(R.id.rl_bar);
			holder.body = (LinearLayout) view.findViewById(R.id.ll_body);

			holder.bar1 = (LinearLayout) view.findViewById(R.id.ll_bar);
			holder.bar2 = (LinearLayout) view.findViewById(R.id.ll_bar2);

			holder.title = (TextView) view.findViewById(R.id.txt_title);
			holder.period = (TextView) view.findViewById(R.id.txt_period);

			holder.ratio = (TextView) view.findViewById(R.id.txt_ratio);
			holder.ratioAlt = (TextView) view.findViewById(R.id.txt_ratio0);
			holder.count = (TextView) view.findViewById(R.id.txt_count);

			holder.status = (TextView) view.findViewById(R.id.txt_sts);

			holder.image = (ImageView) view.findViewById(R.id.img_lecture);

			view.setTag(holder);

		} else {
			holder = (PopupHolder) view.getTag();
		}

		ProductDetail obj = getItem(position);

		// Fonts, sizes and colours are applied on each bind rather than only at inflation.
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		holder.title.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		holder.title.setTextColor(Color.parseColor("#FF323232"));
		holder.ratioAlt.setTextColor(Color.parseColor("#FFb4b4b4"));
		holder.count.setTextColor(Color.parseColor("#FFb4b4b4"));

		holder.period.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.period.setTypeface(AppUtils.m_regular);
		holder.status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		holder.status.setTypeface(AppUtils.m_regular);

		// Free products show no period or progress bar and always show the in-progress badge.
		if (obj.prd_type == kr.co.pelvatix.mobile.network.model.ProductList.ProductDetail.PRODUCT_TYPE_FREE) {
			holder.period.setVisibility(View.GONE);
			holder.status.setText(" 수강 중 ");
			holder.status.setTextColor(Color.parseColor("#FF3db4e6"));
			holder.status.setBackgroundResource(R.drawable.oval_blue);
			holder.bar.setVisibility(View.GONE);
		} else {
			holder.period.setText(getPeriod(position));
			holder.period.setVisibility(View.VISIBLE);
			// For non-free items, isDone is false only when stop_flag is non-null. That is why
			// stop_flag.equals below cannot hit a null.
			if (!isDone(position)) {
				if (obj.stop_flag.equals("1")) {
					holder.status.setText("일시정지");
					holder.status.setTextColor(Color.parseColor("#FF3db4e6"));
					holder.status.setBackgroundResource(R.drawable.oval_blue);
				} else {
					// A positive value shows a countdown badge. For example, 5 gives " D - 5 ".
					if (getRdays(position) > 0) {
						holder.status.setText(" D - " + new Integer(getRdays(position)).intValue() + " ");
						holder.status.setTextColor(Color.parseColor("#FFb4b4b4"));
						holder.status.setBackgroundResource(R.drawable.oval_gray);
					} else {
						// start_flag is checked for null here, unlike stop_flag. "-1" marks the
						// before-study state, and the period gets a waiting-period prefix.
						if (obj.start_flag != null && obj.start_flag.equals("-1")) {
							holder.status.setText(" 수강 전 ");
							holder.status.setTextColor(Color.parseColor("#FFb4b4b4"));
							holder.status.setBackgroundResource(R.drawable.oval_gray);

							holder.period.setText("학습대기기간: " + getPeriod(position));
						} else {
							holder.status.setText(" 수강 중 ");
							holder.status.setTextColor(Color.parseColor("#FF3db4e6"));
							holder.status.setBackgroundResource(R.drawable.oval_blue);
						}
					}
				}

				// "%.0f" rounds to a whole number using the default locale. For example, a ratio
				// of 37.6 is shown as "38%".
				String _ratio = new String();
				_ratio = String.format("%.0f", obj.ratio);

				holder.ratio.setText(_ratio + "%");
				holder.count.setText(obj.done + "/" + obj.total + "강");

				// The raw ratio becomes the fill bar's layout weight.
				setBarWeight(holder.bar1, holder.bar2, obj.ratio, position);

				holder.bar.setVisibility(View.VISIBLE);

			} else {
				holder.status.setText("수강 완료");
				holder.status.setTextColor(Color.parseColor("#FFb4b4b4"));
				holder.status.setBackgroundResource(R.drawable.oval_gray);
				holder.bar.setVisibility(View.GONE);
			}

		}

		holder.image.setVisibility(View.GONE);
		holder.status.setVisibility(View.VISIBLE);

		holder.ratioAlt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.ratioAlt.setTypeface(AppUtils.m_regular);

		holder.ratio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		holder.ratio.setTypeface(AppUtils.m_medium, Typeface.BOLD);

		holder.count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		holder.count.setTypeface(AppUtils.m_regular);

		holder.title.setText(obj.title);

		// Only the row whose position equals mSelectedPosition is shaded, and every other row is
		// reset to white.
		if (mSelectedPosition == position)
			holder.body.setBackgroundColor(Color.parseColor("#FFefefef"));
		else
			holder.body.setBackgroundColor(Color.parseColor("#FFffffff"));

		// A new listener is attached on each bind so that it captures the position of the item now
		// shown, not the one the recycled view showed before.
		holder.body.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectedPosition = position;
				notifyDataSetChanged();
			}
		});

		return view;
	}

	/**
	 * True for any non-free item whose stop_flag is null. getView then shows the completed badge
	 * and hides the bar.
	 */
	public boolean isDone(int position) {
		return getItem(position).prd_type != kr.co.pelvatix.mobile.network.model.ProductList.ProductDetail.PRODUCT_TYPE_FREE && getItem(position).stop_flag == null;
	}

	/**
	 * Writes into the item that the list holds, which changes isDone and the paused check. The
	 * list redraws only when the caller refreshes it.
	 */
	public String setStop(int pos, String stop) {
		getItem(pos).stop_flag = stop;
		return stop;
	}

	private class PopupHolder {
		RelativeLayout bar;

		LinearLayout body;

		LinearLayout bar1;
		LinearLayout bar2;

		TextView title;
		TextView period;

		TextView ratio;
		TextView ratioAlt;
		TextView count;

		TextView status;

		ImageView image;
	}
}
