package tech.jalvalor.cracklertbsdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int close = 2131231074;
        public static int crackle_muted = 2131231094;
        public static int crackle_privacy = 2131231095;
        public static int crackle_unmuted = 2131231096;
    }

    public static final class id {
        private id() {}
        public static int btnClose = 2131362090;
        public static int btnCta = 2131362091;
        public static int btnMute = 2131362092;
        public static int btnPrivacy = 2131362093;
        public static int btnSkip = 2131362094;
        public static int btnUnmute = 2131362095;
        public static int tvSkipCountdown = 2131363090;
        public static int webView = 2131363142;
    }

    public static final class layout {
        private layout() {}
        public static int activity_ad = 2131558428;
        public static int activity_ad_2 = 2131558429;
    }

    public static final class style {
        private style() {}
        public static int Theme_CrackleRTB = 2131952138;
    }
}
