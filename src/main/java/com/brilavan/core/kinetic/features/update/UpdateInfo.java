/*
 * Holds one update offer built from a string map, plus download progress state that changes while
 * the update dialog runs. Text fields are taken as is or with null turned into "", and numeric
 * fields are parsed, with 0 when unparseable. The download flags and id are the only mutable
 * members.
 */
package com.brilavan.core.kinetic.features.update;

import java.util.HashMap;

/** An update offer (the update check's result) and the state of its download. */
public class UpdateInfo {
    private final String flag;
    private final String downUrl;
    private final int downType;
    private final String version;
    private final String tips;
    private final String title;
    private final int clickType;
    private final int notifyType;
    /**
     * Mutable download state; starts false, false, 0 and is set through the setters.
     */
    private boolean downing;
    private boolean finish;
    private long downId;

    /** flag: 0 none, 1 / 2 the dialog kind; downType: 0 download, 1 store, 2 web page. */
    public UpdateInfo(HashMap<String, String> map) {
        // flag and tips are kept raw, so they are null when the map lacks them, unlike the other
        // text fields.
        flag = map.get("flag");
        downUrl = str(map.get("downUrl"));
        downType = num(map.get("downType"));
        version = str(map.get("version"));
        tips = map.get("tips");
        title = str(map.get("title"));
        clickType = num(map.get("clickType"));
        notifyType = num(map.get("notifyType"));
    }

    private static String str(String s) { return s == null ? "" : s; }

    /**
     * Example: "2" gives 2, while "abc" or a null value throw inside parseInt and give 0.
     */
    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getFlag() { return flag; }
    public String getDownUrl() { return downUrl; }
    public int getDownType() { return downType; }
    public String getVersion() { return version; }
    public String getTips() { return tips; }
    public String getTitle() { return title; }
    public int getClickType() { return clickType; }
    public int getNotifyType() { return notifyType; }
    public boolean isDowning() { return downing; }
    public void setDowning(boolean downing) { this.downing = downing; }
    public boolean isFinish() { return finish; }
    public void setFinish(boolean finish) { this.finish = finish; }
    public long getDownId() { return downId; }
    public void setDownId(long downId) { this.downId = downId; }
}
