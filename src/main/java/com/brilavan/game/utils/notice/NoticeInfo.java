package com.brilavan.game.utils.notice;

/**
 * One login notice: its id, title and content, its place in the showing order (index), how often it
 * pops (popType 1001 once, 1002 once a day, 1003 popTimes times) and what its button does
 * (actionType 1 quits the game, 2 goes on to the next notice).
 */
public class NoticeInfo {
    public String noticeId = "";
    public String content = "";
    public String title = "";
    public int popType;
    public int actionType;
    private int index;
    private int popTimes;

    public int getPopType() {
        return popType;
    }

    public int getActionType() {
        return actionType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public void setPopTimes(int popTimes) {
        this.popTimes = popTimes;
    }
}
