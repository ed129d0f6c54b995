package com.brilavan.core.common.router.listener;

/** Replies of the survey service. */
public interface SurveyInterface {
    void downComplete();

    void getWinConfigCallback(String res);
}
