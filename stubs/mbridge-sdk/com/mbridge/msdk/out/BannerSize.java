// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

public class BannerSize {
    public static final int STANDARD_TYPE = 4;
    public static final int LARGE_TYPE = 1;
    public static final int MEDIUM_TYPE = 2;
    public static final int DEV_SET_TYPE = 5;
    private final int width, height;

    public BannerSize(int type, int width, int height) {
        this.width = type == LARGE_TYPE ? 320 : type == MEDIUM_TYPE ? 300 : type == STANDARD_TYPE ? 320 : width;
        this.height = type == LARGE_TYPE ? 90 : type == MEDIUM_TYPE ? 250 : type == STANDARD_TYPE ? 50 : height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
