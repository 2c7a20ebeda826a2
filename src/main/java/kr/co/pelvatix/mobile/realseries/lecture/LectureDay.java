/*
 * Holds one lecture day: its sequence numbers, module name, day number and course number, plus the
 * display state that DayListAdapter reads and writes. The day number becomes a zero-padded label
 * once, at construction. The select and complete flags pick the row layout, and the adapter writes
 * back the row position each time it draws the row.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import java.io.Serializable;

public class LectureDay implements Serializable {
	private static final long serialVersionUID = 1L;
	private int prdSeq;
	private int mSeq;
	private int oSeq;
	private String moduleName;
	/**
	 * Values for dayViewType; that field is separate from the isComplete flag, which is the one
	 * the adapter reads.
	 */
	public static final int NOT_YET = 0;
	public static final int PLAYING = 1;
	public static final int COMPLETE = 2;

	private final String PREFIX_DAY = "Day ";

	private int intDay = 0;
	private boolean isComplete = false;
	private int dayViewType = NOT_YET;
	private boolean isSelect = false;
	private String strDay = "00";
	/**
	 * Row index set by DayListAdapter.getView; it stays 0 until the day is first drawn.
	 */
	private int position;
	private int courseNo;


	public LectureDay(int prdSeq, int mSeq, int oSeq, String moduleName, int intDay, int courseNo) {
		this.prdSeq = prdSeq;
		this.mSeq = mSeq;
		this.oSeq = oSeq;
		this.moduleName = moduleName;
		this.intDay = intDay;
		this.dayViewType = NOT_YET;
		this.isSelect = false;
		this.courseNo = courseNo;
		this.strDay = formatDay(intDay);
	}

	/**
	 * Unlike the other constructor, this one takes the complete and select flags from its
	 * arguments, while dayViewType keeps its NOT_YET default.
	 */
	public LectureDay(int prdSeq, int mSeq, int oSeq, String moduleName, int intDay, int courseNo, boolean isComplete, boolean isSelect) {
		this.prdSeq = prdSeq;
		this.mSeq = mSeq;
		this.oSeq = oSeq;
		this.moduleName = moduleName;
		this.intDay = intDay;
		this.courseNo = courseNo;
		this.isComplete = isComplete;
		this.isSelect = isSelect;
		this.strDay = formatDay(intDay);
	}

	/**
	 * Pads numbers below 10 with a leading zero: 7 becomes "07" and 12 stays "12".
	 */
	private String formatDay(int day) {
		String f = String.valueOf(day);
		if (day < 10) f = "0" + f;
		return f;
	}

	public int getCourseNo() {
		return courseNo;
	}

	public int getDayViewType() {
		return dayViewType;
	}

	public int getIntDay() {
		return intDay;
	}

	public String getModuleName() {
		return moduleName;
	}

	public int getPosition() {
		return position;
	}

	public int getPrdSeq() {
		return prdSeq;
	}

	public String getStrDay() {
		return strDay;
	}

	public int getmSeq() {
		return mSeq;
	}

	public int getoSeq() {
		return oSeq;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public void setCourseNo(int courseNo) {
		this.courseNo = courseNo;
	}

	public void setDayViewType(int dayViewType) {
		this.dayViewType = dayViewType;
	}

	/**
	 * strDay is not recomputed here, so the label keeps its earlier text unless setStrDay is also
	 * called.
	 */
	public void setIntDay(int intDay) {
		this.intDay = intDay;
	}


	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPrdSeq(int prdSeq) {
		this.prdSeq = prdSeq;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setStrDay(String strDay) {
		this.strDay = strDay;
	}

	public void setmSeq(int mSeq) {
		this.mSeq = mSeq;
	}

	public void setoSeq(int oSeq) {
		this.oSeq = oSeq;
	}

	@Override
	public String toString() {
		return "Day{" +
				"prdSeq=" + prdSeq +
				", mSeq=" + mSeq +
				", oSeq=" + oSeq +
				", moduleName='" + moduleName + '\'' +
				", intDay=" + intDay +
				", isComplete=" + isComplete +
				", dayViewType=" + dayViewType +
				", isSelect=" + isSelect +
				", strDay='" + strDay + '\'' +
				", position=" + position +
				", courseNo=" + courseNo +
				'}';
	}
	/**
	 * Gives an unpadded label with the prefix: day 7 gives "Day 7", while getStrDay gives "07".
	 */
	public String topDay()
	{
		return PREFIX_DAY + intDay;
	}
}
