/*
 * Defines a flat table of public static final int constants with no methods or state; each is set
 * from a literal, so the values are compile-time constants that are inlined into referencing code
 * and can serve as switch case labels. No value here equals any value in DrawableRes or LayoutRes,
 * so the three tables do not collide.
 */
package app.res;

public final class IdRes {
	/**
	 * Values ascend strictly in declaration order and all are distinct; keeping them distinct
	 * matters because two equal constants used as case labels in one switch are a compile error.
	 */
	public static final int action0 =
	        2131230764;

	public static final int action_container =
	        2131230775;

	public static final int action_divider =
	        2131230777;

	public static final int action_image =
	        2131230778;

	public static final int action_text =
	        2131230785;

	public static final int actions =
	        2131230786;

	public static final int async =
	        2131230805;

	public static final int blocking =
	        2131230822;

	public static final int bottom =
	        2131230836;

	/**
	 * The five calendar_ constants and cancel_action fill the unbroken run 2131230886 to
	 * 2131230892.
	 */
	public static final int calendar_gridview =
	        2131230886;

	public static final int calendar_left_arrow =
	        2131230887;

	public static final int calendar_month_year_textview =
	        2131230888;

	public static final int calendar_right_arrow =
	        2131230889;

	public static final int calendar_title_view =
	        2131230890;

	public static final int calendar_tv =
	        2131230891;

	public static final int cancel_action =
	        2131230892;

	public static final int chronometer =
	        2131230904;

	public static final int end =
	        2131231024;

	public static final int end_padder =
	        2131231025;

	public static final int forever =
	        2131231055;

	public static final int icon =
	        2131231073;

	public static final int icon_group =
	        2131231075;

	public static final int img_4 =
	        2131231083;

	public static final int img_refresh =
	        2131231153;

	public static final int info =
	        2131231174;

	public static final int italic =
	        2131231218;

	public static final int left =
	        2131231251;

	/**
	 * line1 is 2131231254 and line3 is 2131231255, adjacent values despite the number skipped in
	 * the names.
	 */
	public static final int line1 =
	        2131231254;

	public static final int line3 =
	        2131231255;

	public static final int ll_plans =
	        2131231341;

	public static final int ll_refresh =
	        2131231347;

	/**
	 * ll_title through ll_title6 are consecutive, 2131231354 to 2131231359, so ll_title + 2 equals
	 * ll_title3; that arithmetic holds only inside this run.
	 */
	public static final int ll_title =
	        2131231354;

	public static final int ll_title2 =
	        2131231355;

	public static final int ll_title3 =
	        2131231356;

	public static final int ll_title4 =
	        2131231357;

	public static final int ll_title5 =
	        2131231358;

	public static final int ll_title6 =
	        2131231359;

	public static final int media_actions =
	        2131231374;

	public static final int months_infinite_pager =
	        2131231383;

	public static final int none =
	        2131231398;

	public static final int normal =
	        2131231399;

	public static final int notification_background =
	        2131231401;

	public static final int notification_main_column =
	        2131231405;

	public static final int notification_main_column_container =
	        2131231406;

	public static final int right =
	        2131231472;

	public static final int right_icon =
	        2131231475;

	public static final int right_side =
	        2131231476;

	public static final int rl_buttons =
	        2131231483;

	public static final int rl_hour =
	        2131231496;

	public static final int rl_minute =
	        2131231499;

	public static final int rl_pager =
	        2131231500;

	public static final int spinner_hour =
	        2131231555;

	public static final int spinner_item =
	        2131231556;

	public static final int spinner_minute =
	        2131231558;

	public static final int start =
	        2131231579;

	public static final int status_bar_latest_event_content =
	        2131231585;

	public static final int tag_transition_group =
	        2131231610;

	public static final int tag_unhandled_key_event_manager =
	        2131231611;

	public static final int tag_unhandled_key_listeners =
	        2131231612;

	public static final int text =
	        2131231619;

	public static final int text2 =
	        2131231624;

	public static final int time =
	        2131231631;

	public static final int title =
	        2131231634;

	public static final int top =
	        2131231638;

	/**
	 * txt_0 to txt_6 are consecutive too, 2131231661 to 2131231667, so txt_0 + i gives txt_i for i
	 * from 0 to 6; txt_ampm follows at 2131231678, eleven above txt_6 rather than one.
	 */
	public static final int txt_0 =
	        2131231661;

	public static final int txt_1 =
	        2131231662;

	public static final int txt_2 =
	        2131231663;

	public static final int txt_3 =
	        2131231664;

	public static final int txt_4 =
	        2131231665;

	public static final int txt_5 =
	        2131231666;

	public static final int txt_6 =
	        2131231667;

	public static final int txt_ampm =
	        2131231678;

	public static final int txt_cancel =
	        2131231689;

	/**
	 * txt_data4 to txt_data6 are consecutive, 2131231712 to 2131231714.
	 */
	public static final int txt_data4 =
	        2131231712;

	public static final int txt_data5 =
	        2131231713;

	public static final int txt_data6 =
	        2131231714;

	public static final int txt_helper_info =
	        2131231742;

	/**
	 * txt_hour is 2131231743 and txt_hour0 is 2131231744; txt_minute and txt_minute0 are adjacent
	 * in the same way at 2131231781 and 2131231782.
	 */
	public static final int txt_hour =
	        2131231743;

	public static final int txt_hour0 =
	        2131231744;

	public static final int txt_info =
	        2131231751;

	public static final int txt_minute =
	        2131231781;

	public static final int txt_minute0 =
	        2131231782;

	public static final int txt_ok =
	        2131231799;

	/**
	 * The title series is not evenly spaced: txt_title is 2131231871 but txt_title2 is 2131231874,
	 * a gap of 3, after which txt_title3 to txt_title6 step by 1, so txt_title + 2 gives
	 * 2131231873, not txt_title3.
	 */
	public static final int txt_title =
	        2131231871;

	public static final int txt_title2 =
	        2131231874;

	public static final int txt_title3 =
	        2131231875;

	public static final int txt_title4 =
	        2131231876;

	public static final int txt_title5 =
	        2131231877;

	public static final int txt_title6 =
	        2131231878;

	public static final int weekday_gridview =
	        2131231910;
}
