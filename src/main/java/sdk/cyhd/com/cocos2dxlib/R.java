package sdk.cyhd.com.cocos2dxlib;

public final class R {
    public static final class color {
        public static final int cy_bit_dark = 0x7f0a0013;
        public static final int cy_black = 0x7f0a0014;
        public static final int cy_blue = 0x7f0a0015;
        public static final int cy_dark = 0x7f0a0019;
        public static final int cy_gray = 0x7f0a001a;
        public static final int cy_gray_white = 0x7f0a001b;
        public static final int cy_hitchdetailtitlebg = 0x7f0a001c;
        public static final int cy_orange = 0x7f0a001d;
        public static final int cy_payment_background = 0x7f0a001e;
        public static final int cy_red = 0x7f0a001f;
        public static final int cy_textColor = 0x7f0a0020;
        public static final int cy_transparent = 0x7f0a0021;
        public static final int cy_transparent_all = 0x7f0a0022;
        public static final int cy_transparentall = 0x7f0a0023;
        public static final int cy_white = 0x7f0a0024;
        public static final int cy_white1 = 0x7f0a0025;
    }

    public static final class drawable {
        public static final int bg_bombbox = 0x7f020067;
        public static final int cy_btn_cancel_selector = 0x7f020068;
        public static final int cy_btn_ok_selector = 0x7f020069;
        public static final int dialog_bottom_bg = 0x7f02006a;
    }

    public static final class id {
        public static final int adViewLayout = 0x7f0b005d;
        public static final int cyhd_content = 0x7f0b0057;
        public static final int cyhd_message = 0x7f0b0058;
        public static final int cyhd_positiveButton = 0x7f0b0059;
        public static final int cyhd_skipbutton = 0x7f0b005a;
        public static final int cyhd_title = 0x7f0b0056;
        public static final int longcheng_gl_surfaceview = 0x7f0b005c;
        public static final int textField = 0x7f0b005b;
    }

    public static final class layout {
        public static final int cyhd_dialog_custom_layout = 0x7f04001b;
        public static final int cyhd_video = 0x7f04001c;
        public static final int fire = 0x7f04001d;
    }

    public static final class string {
        public static final int app_name = 0x7f060021;
        public static final int crash_toast_text = 0x7f060022;
        public static final int cyhd_restart_dialog_cancel = 0x7f060023;
        public static final int cyhd_restart_dialog_confirm = 0x7f060024;
        public static final int cyhd_restart_dialog_content = 0x7f060025;
        public static final int cyhd_restart_dialog_title = 0x7f060026;
        public static final int video_skip = 0x7f060027;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0800a3;
        public static final int AppTheme = 0x7f0800a4;
        public static final int CY_Dialog = 0x7f0800d1;
        public static final int cy_sdw_79351b = 0x7f080163;
        public static final int cy_sdw_white = 0x7f080164;
        public static final int text_15_666666_sdw = 0x7f080166;
        public static final int text_15_ffffff_sdw = 0x7f080167;
        public static final int text_16_666666 = 0x7f080168;
        public static final int text_18_ffffff = 0x7f080169;
        public static final int translucent = 0x7f08016a;
    }
}
