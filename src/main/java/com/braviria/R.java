package com.braviria;

public final class R {
    private R() {}

    public static final class id {
        public static int content_frame = 2131362147;
        public static int root = 2131363088;
        public static int video_view = 2131363310;
        public static int video_view_group = 2131363311;
        public static int web_view = 2131363324;
        private id() {}
    }

    public static final class layout {
        public static int braviria_activity_layout = 2131558446;
        public static int braviria_fragment_ads_layout = 2131558447;
        public static int braviria_web_view = 2131558448;
        private layout() {}
    }

}
