package com.lanreza.lastsurvive.unity;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f060063;
    }

    public static final class drawable {
        public static final int app_icon = 0x7f020055;
    }

    public static final class style {
        public static final int UnityThemeSelector = 0x7f080032;
    }
}
