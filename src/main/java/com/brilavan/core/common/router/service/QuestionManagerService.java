/*
 * Reached via ManagerService.QuestionManagerServiceImp, which may be null; results go to the
 * QuestionInterface given to setOnQusetionInterface.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.QuestionInterface;

/** The questionnaire service. */
public interface QuestionManagerService {
    void init();

    void setOnQusetionInterface(QuestionInterface listener);

    int getQuestionResState();

    void getQuestionWinConfig();

    void getVerForNet();

    void openH5(String url);
}
