package com.mbridge.msdk.dycreator.viewdata.base;

/** The data a dynamic view is bound to, with its effect settings. */
public class ViewData {
    /** Effect settings of a view. */
    public static class EffectData {
        private boolean clickScreen = true;
        private int currentCountDown;

        public boolean isClickScreen() { return clickScreen; }
        public void setClickScreen(boolean v) { clickScreen = v; }
        public int getCurrentCountDown() { return currentCountDown; }
        public void setCurrentCountDown(int v) { currentCountDown = v; }
    }

    private EffectData effectData;
    private Object bindData = new Object();

    public EffectData getEffectData() { return effectData; }
    public void setEffectData(EffectData v) { effectData = v; }
    public Object getBindData() { return bindData; }
    public void setBindData(Object v) { bindData = v; }
}
