package com.brilavan.core.common.router.service;

/** The app's own dialogs (blacklist, CD key, tips). */
public interface CustomDialogService {
    void tryShowBlacklistDialog(String res, String msg);

    void checkAndShowDialogIfBlacklist();

    void showCdKeyDialog(String msg);

    void showTipDialog(String title, String content);
}
