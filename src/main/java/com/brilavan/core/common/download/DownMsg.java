package com.brilavan.core.common.download;

/** A download's progress report: state 0 started, 1 progress, 2 done (path set), 3 failed. */
public class DownMsg {
    private final int state;
    private final int progress;
    private final String path;

    public DownMsg(int state, int progress, String path) {
        this.state = state;
        this.progress = progress;
        this.path = path;
    }

    public int getState() { return state; }
    public int getProgress() { return progress; }
    public String getPath() { return path; }
}
