/*
 * Declares the calls the game makes into the SDK: ads, payments, statistics, login, cash-out,
 * invites, dialogs and device information. Apart from isSingleHJ, it holds no logic. Many names
 * come in overload families, such as orderPay, TJCustomEvent and gameSystemLogin, that differ only
 * in parameter types, so Java picks the target at compile time from the static argument types.
 * Several signatures mirror other entry points here: the pvp methods match PvpNative's statics,
 * kafkaReport matches TJNative.nativeKafkaReport, and checkAndShowDialogIfBlacklist and
 * showCdKeyDialog share their names with CreatorBridge's statics.
 */
package com.brilavan.game;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import android.content.Context;
import android.view.MotionEvent;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.router.listener.ChestBoxListener;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK facade that the game calls; GameManager gives out its one instance (GameApiImpl). It
 * observes the game screen's lifecycle.
 */
public interface GameApi extends LifecycleObserver {
    /**
     * Names only the ad position. The five-argument openAd further down also takes an ad type, an
     * extra int, and a width and height.
     */
    void openAd(String adName);

    boolean CDKeyIsSupport();

    void CallNoticeConfigListener(String type, int state, String message);

    void OpenWebGLGame(String url);

    void TJChargeResult(String iapResult);

    void TJCustomEvent(String eventId);

    void TJEventValue(String eventId, HashMap<String, String> paramMap, int value);

    void TJPay(double amount, double currencyType, int virtualCoin);

    void TJPayAndBuy(double amount, String itemName, int itemCount, double price, int virtualCoin);

    /**
     * Twelve positional parameters mix String and int, with payAmount and price as Strings and
     * priceInfo and fee as ints. Two swapped arguments of the same type still compile.
     */
    void TJPayResult(String payAmount, int billingIndex, String orderId, int status, String info, int priceInfo, String price, String currency, int fee, String fuid, String payType, int isSucc);

    void TjPayCharge(HashMap<String, String> orderData, String payAmountStr, int statusCode, String payMethod, int infoLevel);

    void adConfigLoaded();

    void applicationExit();

    int authState();

    /**
     * A call such as bonus(5.0, 1) resolves here, while the four-argument bonus takes a String
     * first.
     */
    void bonus(double amount, int source);

    void bonus(String param1, int param2, double param3, int param4);

    void buy(String itemName, int itemCount, double price);

    void cashMoney(int packetId, String code, String name, float amount, int taskId);

    void certification(String name, String idCard);

    /**
     * CreatorBridge has a static with the same name and no parameters, which posts its blacklist
     * dialog task to the main looper.
     */
    void checkAndShowDialogIfBlacklist();

    boolean checkHasCutout();

    void checkOrderId(String orderId);

    void closeAccount();

    void closeAd(String adName);

    void closeAutoPos(String position);

    void closeMSGAD(String position);

    String consumePayOrder(String consumeOrderId);

    void contentLayoutMoveUp();

    void dispatchTouchEvent(MotionEvent me);

    Object doMethod(String methodName, List<Map<String, Object>> params);

    void downloadApp(String taskListStr);

    void exposure(String taskIds, String taskType);

    void failLevel(String levelId, String reason);

    void finishLevel(String levelId, String reason);

    void gameHolidays();

    void gameSystemBind(String bindKey, String userId, String checkSum, String extraData, String extraInfo, int e10);

    /**
     * The gameSystemLogin further down is identical except that its tenth parameter is a JSON
     * String instead of this HashMap. A literal null in that position matches both and does not
     * compile, so cast it to pick one.
     */
    void gameSystemLogin(int type, String userId, String nickName, String avatarUrl, String token, int gender, int authType, int status, int errorCode, HashMap<String, String> params, String uidToken, String uid, String ext3);

    /**
     * The tenth parameter of gameSystemLogin splits the same way here in the sixth: HashMap in
     * this form, JSON String in the later one. A bare null there is ambiguous.
     */
    void gameSystemReport(int gameId, String originalId, int param1, int param2, int param3, HashMap<String, String> paramMap, String param4, String param5);

    void getAccountInfo();

    void getAccountLevel();

    String getAdPositionParam(String adName, String paramKey);

    String getAndroidId();

    String getAppKey();

    String getAppName();

    String getAppid();

    String getAssetsFileData(String context);

    boolean getAuditSwitch();

    String getAutoNodeInfo();

    String getAutoSceneName();

    int getBannerHeight(String adName);

    void getBlackConfig(String configId);

    int getButtonType(int type);

    String getBuyChannel();

    String getBuyUserId();

    String getCLsn();

    void getCashConfig();

    String getChannel();

    int getChargeStatus();

    void getChatList();

    String getCity();

    String getConfigValue(String key);

    String getConfigVigameValue(String key);

    boolean getConsumeOrderSwitch();

    String getCountry();

    int getCurBatteryLev();

    String getCustomSwitch(String key);

    HashMap<String, String> getDeeplinkParams();

    String getDefaultFeeInfo();

    String getDefaultFeeItem(int pointId);

    int getDefaultPayType();

    void getDhmInfo(String dhm);

    String getDnid();

    long getElapsedRealtime();

    String getFeeInfoByType(int payType);

    String getFeeItemByTypeAndId(int payType, int pointIdStr);

    void getGameNoticeConfig();

    int getGiftCtrlFlagUse(int giftId);

    void getHbGroupMsg(int userId, String chatRoomId);

    int getHideAdFlag();

    String getHostUrl(String param1, String param2);

    String getImei();

    String getImsi();

    void getIntegralData();

    void getInviteDevoteList(int page, int pageSize);

    void getInviteDrawList(int page, int pageSize);

    void getInviteInfo();

    String getIp();

    int getIsHarmonyOs();

    boolean getKeyEnable();

    String getLanguage();

    String getLaunchOption();

    /**
     * Takes a GameManager.NoticeConfigListener, whose onSuccess and onFail both carry a success
     * flag and a message. The no-argument getLoginNoticeConfig further down returns void and takes
     * no listener, so it has no channel for handing a result back.
     */
    void getLoginNoticeConfig(GameManager.NoticeConfigListener params);

    void getLostOrderData();

    void getLostOrderDataV3();

    String getLsn();

    void getMailConfig(String config);

    int getMarketType();

    int getMusicVolume();

    String getNativeData(String nativeId);

    int getNetState();

    void getNodeInfo();

    String getOaid();

    String getOpenGLVersion();

    void getOrderData(String orderId);

    void getOrderDataV3(String orderId);

    String getPkgName();

    String getPrjid();

    void getProdouctData();

    void getProdouctDataV3();

    int getQuestionResState();

    void getQuestionWinConfig();

    String getRedPacketSwitch();

    String getRemoteUrl(String key, String period);

    void getReportUserData();

    void getSceneName();

    String getScreenSafeRect();

    String getSignature();

    String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream);

    String getSubChannel();

    int getSurveyResState();

    void getSurveyVerForNet();

    void getSurveyWinConfig();

    String getTasksActvitys();

    String getUnshippedOrderList();

    void getUnshippedOrderListInThread();

    String getUpdateInfo();

    /**
     * Like login, loginAndGetUserInfo and openWxCustomer, it returns void and answers only through
     * GameManager.SocialCallBack.onResult(success, result).
     */
    void getUserInfo(int data, GameManager.SocialCallBack callBack);

    void getUserSysInfo(String userId);

    String getUuid();

    void getVerForNet();

    String getVerName();

    int getVideoLimitOpenNum();

    void getWeChatInfo(int userId);

    String getWifiSSID();

    String getXyxConfigString();

    boolean grantedPermission(String permission);

    void hideUpdateWin();

    boolean identityCardVerification(String id);

    void initContext(Context context);

    void initGameConfig(int code);

    void inviteADReport(int type);

    void inviteBindWX(String a, String b, String c, String d);

    void inviteGetRankInfo();

    void inviteLogin();

    void invitePassReport(int type);

    void inviteShare();

    void inviteVisit();

    void inviteWithDraw(int channel, float amount);

    boolean isAdBeOpenInLevel(String adName, int level);

    boolean isAdReady(String adName);

    boolean isAdTypeExist(String adType);

    boolean isBillingPointExist(String pointId);

    boolean isExistModule(String moduleName);

    boolean isKey();

    boolean isMoreGameBtn();

    boolean isPatch();

    boolean isPayReady();

    boolean isSupportExit();

    boolean isSupportSocialAgent(int loginPlatform);

    /**
     * Has the same shape as TJNative.nativeKafkaReport(type, data), which sends the pair to the
     * statistics service's real-time upload under the name kafka.
     */
    void kafkaReport(int param1, String param2);

    void login(int loginPlatform, GameManager.SocialCallBack callBack);

    void loginAndGetUserInfo(int loginPlatform, GameManager.SocialCallBack callBack);

    String nativeGetConfigString();

    void netCashAliWithDraw(String packetIdStr, String scoreStr, String accountStr, float amount, String userName, String venueStr, String sign);

    void netCashAwardCoins(int itemId);

    void netCashBindAL(String alAccount);

    void netCashBindWX(String code, String state, String accessToken, String wxId);

    void netCashCustomWithDraw(String param1, float param2);

    void netCashEnterWallet();

    void netCashGetCoins();

    void netCashGetNewWithDraw(String action, String sign, float threshold_money);

    void netCashGetPiggly();

    void netCashGetPigglyInfo();

    void netCashGetRecordRequire(String param);

    void netCashGetRequireWithDraw(String action, String sign, float param3);

    void netCashGetUserInfo(String param1, String param2);

    void netCashGetWithDrawConfig();

    void netCashLimitWithdraw(String param1, int param2, float param3);

    void netCashLogin();

    void netCashQuickAward(int param1, String param2, int param3);

    void netCashWXLogin(String param1, String param2, String param3, String param4);

    void netCashWithDrawCoins(String param1, int param2, float param3);

    void netCashWithdraw(String packetIdStr, int money, float taskId);

    void notifyNotification(int flag, String message, long extra, int count, HashMap<String, String> headers);

    void ohayooGetAbConfig(String value);

    void ohayooSetInitCallback(String flag, String param1, String param2, String param3, String param4);

    /**
     * These six callbacks take the LifecycleOwner the way DefaultLifecycleObserver's do. GameApi
     * extends only the plain LifecycleObserver, which declares no callbacks, so whether the
     * lifecycle reaches them depends on how the implementing class is annotated or registered.
     */
    void onCreate(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);

    void onPageEnd(String page);

    void onPageStart(String page);

    void onPause(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void openActivityNotice();

    void openActivityPage();

    void openActivityWeb(String msg, String eventId);

    void openAd(String adName, int adType, int extra, int adWidth, int adHeight);

    void openAppraise();

    void openAuth();

    void openAutoPos(String position);

    void openCDKeyDialog();

    void openClientCenter(String ctype, String platformUid, boolean trackEnable);

    void openDB();

    int openDeepLink(String deepLink);

    void openDialogWeb(String url, String eventId);

    void openExitGame();

    void openFeedback();

    void openInnerUrl(String msg);

    void openIntegralActivity();

    void openMarket(String channel);

    void openMarketPlus(String market, String params);

    void openMiniProgram(String game_id, String mini_id);

    void openMoreGame();

    void openNewIntegralActivity(String callback);

    void openNewIntegralActivityV3(String callback);

    boolean openNotificationSettings();

    void openPrivacyPolicy();

    void openQuestionH5(String url);

    void openQuestionnaire(String url);

    void openRank();

    void openSurveyH5(String url);

    void openUrl(String msg);

    void openUserAgreement();

    void openUserAgreementByWeb();

    void openUserAgreementNoCompany();

    void openWxCustomer(String corp_id, String url, GameManager.SocialCallBack callBack);

    void openYsAd(String adName, int adType, int adWidth, int adHeight);

    void openYsAdLimitSize(String param1, int param2, int param3, int param4, int param5, int param6);

    /**
     * orderPay(3) lands here and orderPay("3") lands on orderPay(String orderId). With three
     * arguments, orderPay(3, 1, "x") picks (int pointId, int pay_channel, String other) and
     * orderPay("3", 1, "x") picks (String orderId, int accountId, String other).
     */
    void orderPay(int pointId);

    /**
     * The orderPayWithType with a String pointIdStr splits from this one by its first argument's
     * type, so orderPayWithType(7, 600, 1, "") resolves here.
     */
    void orderPayWithType(int pointId, int price, int payType, String other);

    void orderPay(int pointId, int payChannel);

    void orderPayWithType(String pointIdStr, int price, int payType, String other);

    void orderPay(int pointId, String other);

    void orderPay(int pointId, int pay_channel, String other);

    void orderPay(int pointId, int price, int payType, String other);

    /**
     * The nine-argument overload that follows adds one trailing String extra. Both forms appear
     * again with a String orderId first, chosen by the first argument's type.
     */
    void orderPay(int orderId, int channel, String other, String accountName, int saleAmount, String goodsName, String userId, String levels);

    void orderPay(int orderId, int channel, String other, String accountName, int saleAmount, String goodsName, String userId, String levels, String extra);

    /**
     * A one-argument call with a literal null matches this overload and orderPay(String orderId)
     * alike, and it fails to compile without a cast.
     */
    void orderPay(HashMap<String, String> orderinfo);

    void orderPay(int channelId, HashMap<String, String> orderinfo);

    /**
     * This is the only overload with a boolean first, so orderPay(true, s) can reach no other.
     */
    void orderPay(boolean channelId, String orderinfo);

    void orderPay(String orderId);

    void orderPay(String orderId, int accountId);

    void orderPay(String orderId, String other);

    void orderPay(String orderId, int accountId, String other);

    void orderPay(String orderId, int price, int payType, String other);

    void orderPay(String orderId, int channel, String other, String accountName, int saleAmount, String goodsName, String userId, String levels);

    void orderPay(String orderId, int channel, String other, String accountName, int saleAmount, String goodsName, String userId, String levels, String extra);

    void profileSignIn(String accountId, String provider);

    void profileSignOff();

    void pullLaunchAppList(String info);

    /**
     * The eight pvp methods take the same parameters, in the same order, as PvpNative's eight
     * statics. For example, pvpWithDrawList(page, pageSize) matches nativePvpWithDrawList(page,
     * pageSize).
     */
    void pvpAdReport(int type);

    void pvpBindWX(String param1, String param2, String param3);

    void pvpGameStart(String param);

    void pvpLogin(String param1, String param2, String param3);

    void pvpReceiveAward(String param);

    void pvpTicketReport(int param1, int param2);

    void pvpWithDraw(String param);

    void pvpWithDrawList(int page, int pageSize);

    void rankListUserData(String wxApp, String key);

    boolean redeemEnable();

    void replenishmentPayOrder();

    void reportAbTestAction(String action);

    void reportBalance(int param1, int param2);

    void reportIntegral(String integral);

    void reportPayResult(String orderId, int param1, int param2, int param3);

    void reportUserData(String data);

    void reportUserGameInfo(String param1, String param2, int param3, String param4, String param5, String param6, int param7, int param8, String param9);

    void requestPermissions(String permissions);

    void requestXyxConfig(String config);

    void setALiYunUpData(String json);

    void setAccountId(String accountId);

    void setAdCallback();

    void setAuthForceClose(boolean isClose);

    void setCommonParameter(String param);

    void setConsumeOrderSwitch(boolean on);

    void setDebug(boolean debug);

    void setDeeplinkParams(HashMap<String, String> map);

    void setDomainType(int type);

    void setExitCallBack(GameManager.ExitCallback call);

    void setForceUpdate(boolean update);

    void setGameName(String gameName);

    void setGameSystemUrl(String gameUserInfo);

    void setHideAdFlag(int flag);

    void setKeyEnable(boolean enable, long delay);

    void setLogFlag(boolean flag);

    void setNodeInfo(String info);

    void setPayWxFirst();

    void setPayZfbFirst();

    void setSceneName(String name);

    void setTjParameter(String param);

    void setTrackArtifact(String data);

    void share(HashMap<String, String> channel);

    void shockPhone();

    void shockPhoneTime(long time);

    /**
     * CreatorBridge.showCdKeyDialog also takes a single String, named cdKey there.
     */
    void showCdKeyDialog(String dialog);

    /**
     * Takes the ad position by name, while ShowMsgAdTask takes a NativeData together with the same
     * kind of str.
     */
    void showMsgAD(String adName, String str);

    void showPayFailDialog();

    void showTipDialog(String iconUrl, String content);

    void showToast(String msg);

    void startLevel(String levelId);

    void sumbitRankData(String rankId, int score, int param2, int param3, int param4);

    void upLoadFile(String type, String time);

    void upScoreUserData(String wxApp, String key);

    void updateADCfg();

    void updateOrderState(String order);

    void updateOrderStateV3(String orderInfo);

    void updateWxInfoUserData(String type, String wxApp, String wxId, String key);

    void use(String itemName, int itemCount, double price);

    /**
     * Takes a code string such as the trimmed, non-empty one that CDKeyDialog passes to
     * startUseCDKey.
     */
    void useCDKey(String cdKey);

    String wordFilter(String word);

    void wordFilterUpdate();

    void xyxAdClickExposure(boolean isClose, String cooperateOrderId);

    void d(String tag, String msg);

    void gameSystemReport(int gameId, String originalId, int param1, int param2, int param3, String jsonParams, String param4, String param5);

    /**
     * openFeedback has zero-, one- and two-String forms, chosen by the number of arguments.
     */
    void openFeedback(String qq);

    void setGameSystemUrl(String url, String queryParams);

    /**
     * Together with the (String) and (String, HashMap) forms, TJCustomEvent has three overloads.
     * TJCustomEvent(id, null) matches both two-argument ones and does not compile.
     */
    void TJCustomEvent(String event, String eventName);

    void getLoginNoticeConfig();

    void openFeedback(String qq, String account);

    /**
     * getDefaultFeeItem(5) and getDefaultFeeItem("5") reach different overloads, and
     * getFeeItemByTypeAndId(int, int) and (int, String) split the same way.
     */
    String getDefaultFeeItem(String pointIdStr);

    String getFeeItemByTypeAndId(int channel, String pointIdStr);

    void TJCustomEvent(String eventId, HashMap<String, String> params);

    void gameSystemLogin(int type, String userId, String nickName, String avatarUrl, String token, int gender, int authType, int status, int errorCode, String jsonParams, String uidToken, String uid, String ext3);

    boolean isSameAdParam(ADParam adPa);

    void registerBoxCallback(ChestBoxListener listener);

    /** Whether the app is marked for single (HJ) banner ads; nothing in the SDK marks it. */
    default boolean isSingleHJ() {
        // An implementing class that does not override this sees false.
        return false;
    }
}
