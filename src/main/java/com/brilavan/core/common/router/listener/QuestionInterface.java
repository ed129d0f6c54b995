package com.brilavan.core.common.router.listener;

/** Replies of the questionnaire service. */
public interface QuestionInterface {
    void downComplete();

    void getWinConfigCallback(String res);
}
