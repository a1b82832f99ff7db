package com.calrozo.amcremote2;

public final class R {
    public static final class color {
        public static final int ic_launcher_background = 2130771968;
    }
    
    public static final class drawable {
        public static final int launch_background = 2130837504;
        public static final int round_button_drawable = 2130837505;
    }
    
    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_foreground = 2130903041;
        public static final int ic_launcher_round = 2130903042;
        public static final int ic_volume = 2130903043;
        public static final int ic_volume_off = 2130903044;
        public static final int ic_volume_off_small = 2130903045;
        public static final int ic_volume_small = 2130903046;
        public static final int launch_image = 2130903047;
    }
    
    public static final class string {
        public static final int app_name = 2130968576;
    }
    
    public static final class style {
        public static final int LaunchTheme = 2131034112;
    }
}
