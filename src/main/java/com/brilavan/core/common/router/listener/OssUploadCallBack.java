package com.brilavan.core.common.router.listener;

/** Replies of the Aliyun OSS upload. */
public interface OssUploadCallBack {
    void onResult(boolean success, String result);
}
