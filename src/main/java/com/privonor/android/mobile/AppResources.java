package com.privonor.android.mobile;

/** All resources an application has. */
public final class AppResources {

    private AppResources() {
        // Forbidden because just declare constants
    }

    /**
     * These fields are static but not final, so code can reassign them at runtime, and readers
     * always see the current value.
     */
    public static final class color {
        /**
         * The constructor is forbidden
         * because the class just declares constants.
         */
        private color() {
            /* Just declares constants */
        }

        /**
         * Each value must equal the ID the packaged resources assign to that name. Otherwise
         * lookups fail or resolve to another resource.
         */
        public static int privonor_black = 0x7f0601ca;
        public static int privonor_white = 0x7f0601d3;
        public static int privonor_open_url_background = 0x7f0601ce;
        public static int privonor_custom_twa_background = 0x7f0601cb;
        public static int privonor_custom_twa_statusbar = 0x7f0601cc;
        public static int privonor_payments_statusbar = 0x7f0601cf;
        public static int privonor_payments_tab = 0x7f0601d0;
    }

    public static final class drawable {
        /**
         * The constructor is forbidden
         * because the class just declares constants.
         */
        private drawable() {
            /* Just declares constants */
        }

        /**
         * Same rule as the colors: each value has to match the packaged drawable ID.
         */
        public static int square = 0x7f080393;
        public static int privonor_mobile_twa_logo = 0x7f08040d;
        public static int privonor_mobile_twa_logo_footer = 0x7f08040e;
        public static int privonor_mobile_twa_splash = 0x7f08040f;
    }

    public static final class xml {
        /**
         * The constructor is forbidden
         * because the class just declares constants.
         */
        private xml() {
            /* Just declares constants */
        }

        /**
         * Must match the packaged ID of the XML resource with this name.
         */
        public static int privonor_custom_twa_filepaths = 0x7f15000f;
    }

    public static final class anim {
        /**
         * The constructor is forbidden
         * because the class just declares constants.
         */
        private anim() {
            /* Just declares constants */
        }

        /**
         * Must match the packaged IDs of these animation resources.
         */
        public static int slide_bottom_up = 0x7f01002d;
        public static int slide_top_down = 0x7f01002e;
    }

    public static final class string {
        /**
         * The constructor is forbidden
         * because the class just declares constants.
         */
        private string() {
            /* Just declares constants */
        }

        /**
         * Must match the packaged ID of this string resource.
         */
        public static int privonor_custom_twa_fileprovider_authority = 0x7f1202ad;
    }

    public static final class style {
        /**
         * The constructor is forbidden
         * because the class just declares constants.
         */
        private style() {
            /* Just declares constants */
        }

        /**
         * Must match the packaged ID of this style resource.
         */
        public static int FullscreenDialogStyle = 0x7f130118;
    }
}
