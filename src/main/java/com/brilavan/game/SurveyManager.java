/*
 * Holds one shared instance that forwards a survey ad click-exposure flag to whichever callback
 * was registered last.
 */
package com.brilavan.game;

import StringDecoder.StringDecoder;

public class SurveyManager {

    private static SurveyManager instance;

    private surveyResponseCallback callback;

    private SurveyManager() {  
       StringDecoder.decode(68, new byte[]{});
       callback = null;
    }

    public static SurveyManager getInstance(){
        if (instance == null) {
            instance = new SurveyManager();  
        }  
        return instance;   
    }

    /**
     * Replaces any earlier callback, so only one listener is held at a time.
     */
    public void setSurveyResponseCallback(surveyResponseCallback initcallback){
        callback = initcallback;
    }

    public void surveyAdClickExposure(boolean playflag){
        // Requires a callback to be set first, because the field starts as null in the
        // constructor.
        callback.onResponse(playflag);
    }

 
    public interface surveyResponseCallback {

        void onResponse(boolean playflag);

    }
}
