/*
 * Same shape as QuestionManagerService, with a SurveyInterface listener; reached via
 * ManagerService.SuveyManagerServiceImp, which may be null.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.SurveyInterface;

/** The survey service. */
public interface SuveyManagerService {
    void init();

    void setOnSurveyInterface(SurveyInterface listener);

    int getState();

    void getQuestionWinConfig();

    void getVerForNet();

    void openH5(String url);
}
