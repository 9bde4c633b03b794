package com.qualavan.castreader;

public final class R {

    private R() {
    }

    public static final class color {

        public static int black = 2131034114;

        public static int purple_200 = 2131034128;

        public static int purple_500 = 2131034129;

        public static int purple_700 = 2131034130;

        public static int teal_200 = 2131034132;

        public static int teal_700 = 2131034133;

        public static int white = 2131034136;

        private color() {
        }
    }

    public static final class drawable {

        public static int ic_launcher_background = 2131165273;

        public static int ic_launcher_foreground = 2131165274;

        private drawable() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher = 2131492864;

        public static int ic_launcher_background = 2131492865;

        public static int ic_launcher_foreground = 2131492866;

        public static int ic_launcher_round = 2131492867;

        private mipmap() {
        }
    }

    public static final class string {

        public static int app_name = 2131623937;

        private string() {
        }
    }

    public static final class style {

        public static int Theme_CastReader = 2131689519;

        private style() {
        }
    }

    public static final class xml {

        public static int backup_rules = 2131820544;

        public static int data_extraction_rules = 2131820545;

        private xml() {
        }
    }
}
