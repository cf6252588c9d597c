package com.dorbeno.network;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }
        public static final int activity_test = 2131492924;
    }

    public static final class string {
        private string() {
        }
        public static final int app_name = 2131689515;
        public static final int check_network = 2131689530;
        public static final int loading = 2131689945;
    }


}
