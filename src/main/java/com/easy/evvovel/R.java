package com.easy.evvovel;

public final class R {

    public static final class string {
        public static final int app_name = 2131099747;
        public static final int download_cancel;
        public static final int download_confirm;
        public static final int download_desc;
        public static final int download_title;

        static {
            download_cancel = 2131099753;
            download_confirm = 2131099754;
            download_desc = 2131099755;
            download_title = 2131099756;
        }
    }
}
