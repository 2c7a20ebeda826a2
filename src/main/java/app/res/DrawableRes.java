/*
 * Holds named int constants and nothing else; each field is public static final with a literal
 * value, so it is a compile-time constant that javac copies into every class reading it, and a
 * changed value only reaches callers once they are recompiled.
 */
package app.res;

public final class DrawableRes {
	/**
	 * Values in this class are distinct and strictly ascending in declaration order, but not
	 * consecutive: btn_round_yellow is 2131165338 and btn_round_yellow_empty is 2131165341, a step
	 * of 3, so one constant can't be derived from another by an offset. Keep new values distinct
	 * too, since two equal constants as case labels in one switch will not compile.
	 */
	public static final int btn_round_yellow =
	        2131165338;

	public static final int btn_round_yellow_empty =
	        2131165341;

	public static final int btn_round_yellow_empty2 =
	        2131165343;

	public static final int calendar_next_arrow =
	        2131165354;

	public static final int calendar_prev_arrow =
	        2131165355;

	public static final int cell_bg =
	        2131165356;

	public static final int disable_cell =
	        2131165411;

	public static final int dots =
	        2131165412;

	public static final int ic_launcher =
	        2131165438;

	public static final int icon_under =
	        2131165535;

	public static final int left_arrow =
	        2131165554;

	public static final int left_btn =
	        2131165557;

	public static final int notification_action_background =
	        2131165602;

	/**
	 * notification_bg through notification_bg_normal_pressed run without gaps from 2131165603 to
	 * 2131165608, but notification_icon_background then skips to 2131165610.
	 */
	public static final int notification_bg =
	        2131165603;

	public static final int notification_bg_low =
	        2131165604;

	public static final int notification_bg_low_normal =
	        2131165605;

	public static final int notification_bg_low_pressed =
	        2131165606;

	public static final int notification_bg_normal =
	        2131165607;

	public static final int notification_bg_normal_pressed =
	        2131165608;

	public static final int notification_icon_background =
	        2131165610;

	public static final int notification_template_icon_bg =
	        2131165612;

	public static final int notification_template_icon_low_bg =
	        2131165613;

	public static final int notification_tile_bg =
	        2131165614;

	public static final int notify_panel_notification_icon_bg =
	        2131165615;

	public static final int oval =
	        2131165616;

	public static final int oval_dyn =
	        2131165620;

	public static final int oval_red =
	        2131165622;

	public static final int oval_yellow =
	        2131165623;

	public static final int plus =
	        2131165632;

	public static final int red_border =
	        2131165637;

	public static final int red_border_gray_bg =
	        2131165638;

	public static final int refresh_data =
	        2131165639;

	public static final int right_arrow =
	        2131165640;

	public static final int right_btn =
	        2131165643;

	public static final int round_border_white =
	        2131165648;

	public static final int underline =
	        2131165699;

	public static final int underline2 =
	        2131165700;
}
