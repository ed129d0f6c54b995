package com.mbridge.msdk.out;

/** A banner's size in pixels; the fixed types give their usual sizes, a custom one takes the given width and height. */
public class BannerSize {
    public static final int STANDARD_TYPE = 1;
    public static final int LARGE_TYPE = 2;
    public static final int MEDIUM_TYPE = 3;
    public static final int SMART_TYPE = 4;
    public static final int DEV_SET_TYPE = 5;

    private int width;
    private int height;

    public BannerSize(int type, int width, int height) {
        switch (type) {
            case STANDARD_TYPE: this.width = 320; this.height = 50; break;
            case LARGE_TYPE: this.width = 320; this.height = 90; break;
            case MEDIUM_TYPE: this.width = 300; this.height = 250; break;
            default: this.width = width; this.height = height; break;
        }
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
