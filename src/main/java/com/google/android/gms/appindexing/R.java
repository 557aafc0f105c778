package com.google.android.gms.appindexing;

public final class R {
    public static final class styleable {
        public static final int[] LoadingImageView = {
                R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop,
        };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button = 0x7f06002a;
        public static final int common_google_play_services_enable_text = 0x7f06002b;
        public static final int common_google_play_services_enable_title = 0x7f06002c;
        public static final int common_google_play_services_install_button = 0x7f06002d;
        public static final int common_google_play_services_install_title = 0x7f06002f;
        public static final int common_google_play_services_notification_ticker = 0x7f060030;
        public static final int common_google_play_services_unknown_issue = 0x7f060031;
        public static final int common_google_play_services_unsupported_text = 0x7f060032;
        public static final int common_google_play_services_update_button = 0x7f060033;
        public static final int common_google_play_services_update_text = 0x7f060034;
        public static final int common_google_play_services_update_title = 0x7f060035;
        public static final int common_google_play_services_updating_text = 0x7f060036;
        public static final int common_open_on_phone = 0x7f060038;
        public static final int common_signin_button_text = 0x7f060039;
        public static final int common_signin_button_text_long = 0x7f06003a;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0005;
    }
    public static final class id {
        public static final int normal = 0x7f0c000c;
        public static final int none = 0x7f0c0010;
        public static final int wrap_content = 0x7f0c0020;
        public static final int adjust_height = 0x7f0c0034;
        public static final int adjust_width = 0x7f0c0035;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020082;
    }
    public static final class attr {
        public static final int imageAspectRatioAdjust = 0x7f0100db;
        public static final int imageAspectRatio = 0x7f0100dc;
        public static final int circleCrop = 0x7f0100dd;
    }
}
