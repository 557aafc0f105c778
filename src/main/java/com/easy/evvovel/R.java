package com.easy.evvovel;

public final class R {

    public static final class string {
        public static final int app_name = 2131099747;
        public static final int download_cancel = 2131099753;
        public static final int download_confirm = 2131099754;
        public static final int download_desc = 2131099755;
        public static final int download_title = 2131099756;
    }
}
