/*
 * Reached through ManagerService.aliyunOssService, a field that stays null until assigned, so
 * callers check it first.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.OssUploadCallBack;

/** Aliyun OSS uploads. */
public interface AliyunOssService {
    void setAliyunOssUploadCallBack(OssUploadCallBack callBack);

    void aliyunOss_upload(String json);

    void upLoadFile(String type, String time);

    String getRemoteUrl(String key, String period);
}
