package com.brilavan.core.common.router.service;

/** Common pay dialogs. */
public interface PayCommonService {
    void showApproveCommonDialog();
}
