package com.belnenex.airportcontrol;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_background = 2131427329;
        public static int ic_launcher_foreground = 2131427330;
        public static int ic_launcher_round = 2131427331;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int background_splash = 2131165187;

        private drawable() {
        }
    }

    public static final class color {
        public static int ic_background_color = 2131034129;
        public static int sky_blue = 2131034132;

        private color() {
        }
    }

    public static final class style {
        public static int GdxTheme = 2131623936;

        private style() {
        }
    }

    public static final class string {
        public static int app_id = 2131558401;
        public static int app_misconfigured = 2131558402;
        public static int app_name = 2131558403;
        public static int default_web_client_id = 2131558423;
        public static int firebase_database_url = 2131558427;
        public static int gamehelper_app_misconfigured = 2131558428;
        public static int gamehelper_license_failed = 2131558429;
        public static int gamehelper_sign_in_failed = 2131558430;
        public static int gamehelper_unknown_error = 2131558431;
        public static int gcm_defaultSenderId = 2131558432;
        public static int google_api_key = 2131558433;
        public static int google_app_id = 2131558434;
        public static int google_crash_reporting_api_key = 2131558435;
        public static int google_storage_bucket = 2131558436;
        public static int license_failed = 2131558437;
        public static int project_id = 2131558452;
        public static int sign_in_failed = 2131558460;
        public static int sign_in_other_error = 2131558461;
        public static int unknown_error = 2131558463;

        private string() {
        }
    }
}
