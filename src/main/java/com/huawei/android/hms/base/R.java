package com.huawei.android.hms.base;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131427357;

        private layout() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 2131230871;

        private id() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131624153;
        public static final int hms_bindfaildlg_message = 2131624154;
        public static final int hms_bindfaildlg_title = 2131624155;
        public static final int hms_confirm = 2131624156;
        public static final int hms_is_spoof = 2131624157;
        public static final int hms_spoof_hints = 2131624158;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131689634;

        private style() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131034181;
        public static final int emui_color_gray_10 = 2131034182;
        public static final int emui_color_gray_7 = 2131034183;

        private color() {
        }
    }
}
