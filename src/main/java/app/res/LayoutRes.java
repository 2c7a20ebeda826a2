/*
 * Lists named int constants only, each a compile-time constant that referencing classes inline
 * when compiled; the values ascend, are distinct, and repeat no value from DrawableRes or IdRes.
 */
package app.res;

public final class LayoutRes {
	public static final int calendar_view =
	        2131427394;

	public static final int date_cell =
	        2131427406;

	public static final int date_grid_fragment =
	        2131427407;

	/**
	 * The notification_ constants run from 2131427464 to 2131427480 with one break:
	 * notification_media_cancel_action is 2131427467 and notification_template_big_media jumps to
	 * 2131427470, so stepping by 1 from the first constant goes wrong from there.
	 */
	public static final int notification_action =
	        2131427464;

	public static final int notification_action_tombstone =
	        2131427465;

	public static final int notification_media_action =
	        2131427466;

	public static final int notification_media_cancel_action =
	        2131427467;

	public static final int notification_template_big_media =
	        2131427470;

	public static final int notification_template_big_media_custom =
	        2131427471;

	public static final int notification_template_big_media_narrow =
	        2131427472;

	public static final int notification_template_big_media_narrow_custom =
	        2131427473;

	public static final int notification_template_custom_big =
	        2131427474;

	public static final int notification_template_icon_group =
	        2131427475;

	public static final int notification_template_lines_media =
	        2131427476;

	public static final int notification_template_media =
	        2131427477;

	public static final int notification_template_media_custom =
	        2131427478;

	public static final int notification_template_part_chronometer =
	        2131427479;

	public static final int notification_template_part_time =
	        2131427480;

	public static final int spinner_row =
	        2131427495;

	public static final int week_cell =
	        2131427498;
}
