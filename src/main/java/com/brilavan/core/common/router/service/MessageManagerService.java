/*
 * Reached via ManagerService.MessageManagerServiceImp, which is null unless assigned; no callbacks
 * are declared here.
 */
package com.brilavan.core.common.router.service;

/** Chat and red-packet group messages. */
public interface MessageManagerService {
    void init();

    void nativeGetChatList();

    void nativeGetHbGroupMsg(int userId, String chatRoomId);

    void nativeGetUserSysInfo(String userId);

    void nativeGetWeChatInfo(int userId);
}
