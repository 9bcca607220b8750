/*
 * Fixed copies of Android resource ids, grouped into nested classes by resource kind in the same
 * shape as a generated R class, so dialog code can write Resource.layout.dialog_normal_layout and
 * similar. The values are literals, so they must equal the ids the build gives those resources. If
 * they drift, a lookup loads a different resource or fails with a not-found error.
 */
package com.allanix.jtwx.dialog;

public final class Resource {
	public static final class style {
		public static final int AppBaseTheme = 0x7f050000;
		public static final int AppTheme = 0x7f050001;
		public static final int text_18_ffffff = 0x7f050002;
		public static final int text_16_666666 = 0x7f050003;
		public static final int sdw_white = 0x7f050004;
		public static final int sdw_79351b = 0x7f050005;
		public static final int text_15_ffffff_sdw = 0x7f050006;
		public static final int text_15_666666_sdw = 0x7f050007;
		public static final int Dialog = 0x7f050008;
	}

	public static final class string {
		public static final int app_name = 0x7f040000;
		public static final int hello_world = 0x7f040001;
		public static final int menu_settings = 0x7f040002;
		public static final int title_alert = 0x7f040003;
		public static final int ok = 0x7f040004;
		public static final int cancel = 0x7f040005;
	}

	/**
	 * Declaration order does not follow value order and has no effect; only each constant's value
	 * is used.
	 */
	public static final class drawable {
		public static final int ic_launcher = 0x7f020008;
		public static final int btn_ok_normal = 0x7f020004;
		public static final int btn_ok_pressed = 0x7f020005;
		public static final int bg_bombbox = 0x7f020000;
		public static final int btn_ok_selector = 0x7f020006;
		public static final int btn_cancel = 0x7f020001;
		public static final int btn_cancel_pressed = 0x7f020002;
		public static final int btn_cancel_selector = 0x7f020003;
		public static final int dialog_bottom_bg = 0x7f020007;
	}

	public static final class id {
		public static final int title = 0x7f070000;
		public static final int message = 0x7f070001;
		public static final int positiveButton = 0x7f070002;
		public static final int negativeButton = 0x7f070003;
		public static final int menu_settings = 0x7f070004;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int dialog_normal_layout = 0x7f030001;
	}

	public static final class menu {
		public static final int activity_main = 0x7f060000;
	}

	/**
	 * Declares no attribute ids.
	 */
	public static final class attr {
	}
}
