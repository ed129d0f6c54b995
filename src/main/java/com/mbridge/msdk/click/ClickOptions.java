package com.mbridge.msdk.click;

/** How a click goes: whether the notice URL itself is the jump (landing) URL. */
public class ClickOptions {
    private boolean noticeJump;

    public void setNoticeJump(boolean noticeJump) {
        this.noticeJump = noticeJump;
    }

    public boolean isNoticeJump() {
        return noticeJump;
    }
}
