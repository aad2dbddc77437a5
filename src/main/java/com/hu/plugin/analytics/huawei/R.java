package com.hu.plugin.analytics.huawei;

public final class R {

    private R() {}

    public static final class color {

        private color() {

        }

        public static final int emui_color_gray_1 = 2131099741;

        public static final int emui_color_gray_10 = 2131099742;

        public static final int emui_color_gray_7 = 2131099743;

    }

    public static final class id {

        private id() {

        }

        public static final int enable_service_text = 2131296415;

        public static final int analytics_kit_onclick_timestamp_id = 2131297652;
    }

    public static final class layout {

        private layout() {

        }

        public static final int activity_endisable_service = 2131492892;

    }

    public static final class style {

        private style() {

        }

        public static final int Base_Translucent = 2131886299;

    }

    public static final class string {

        private string() {

        }

        public static final int hms_apk_not_installed_hints = 2131820677;

        public static final int hms_bindfaildlg_message = 2131820678;

        public static final int hms_bindfaildlg_title = 2131820679;

        public static final int hms_confirm = 2131820680;

        public static final int hms_is_spoof = 2131820681;

        public static final int hms_spoof_hints = 2131820683;

        public static final int push_cat_body = 2131820809;

        public static final int push_cat_head = 2131820810;
    }
}
