/*
 * Resource ID constants for the ad screen: a theme, a layout, close-button and web-view IDs, and a
 * close drawable. They are grouped by resource type into nested classes that cannot be
 * instantiated.
 */
package tech.jalvalor.cracklertbsdk;

public final class CrackleRtbResources {
    private CrackleRtbResources() {
    }

    public static final class style {
        /**
         * These static fields are not final, so code reads their values at run time rather than
         * inlining them.
         */
        public static int Theme_CrackleRTB = 2131952133;

        private style() {
        }
    }

    public static final class layout {
        public static int activity_ad = 2131558428;

        private layout() {
        }
    }

    public static final class id {
        public static int btnClose = 2131362080;
        public static int webView = 2131363322;

        private id() {
        }
    }

    public static final class drawable {
        public static int close = 2131231077;

        private drawable() {
        }
    }
}
