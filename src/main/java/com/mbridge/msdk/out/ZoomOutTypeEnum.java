package com.mbridge.msdk.out;

/** The shapes of a splash's zoomed-out view; index goes to the pop view. */
public enum ZoomOutTypeEnum {
    ICON(1),
    SMALL(2),
    MEDIUM(3),
    LARGE(4);

    private final int index;

    ZoomOutTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
