/*
 * Holds a set of named values that the rest of the package reads. Each value is computed once,
 * when the object is first touched, by passing a small integer and an empty byte array to either
 * m_2.b or decoder.StringDecoder.decode. Declaration order is the order of those calls. Two
 * entries at the top are mutable, and every other entry is fixed after initialization.
 */
package com.brilavan.tj.dnstatistics.constants

import kotlin.jvm.internal.m_2

/**
 * As a Kotlin object, every property below is assigned during the JVM's class initialization of
 * DNConstant, top to bottom. If any one of these calls throws, the whole object fails to load.
 * Every later access to any constant then fails too, not just the one that threw.
 */
object DNConstant {
    /**
     * Declared var, unlike the rest, so code elsewhere may replace it at runtime. Readers then get
     * whatever value was last assigned, not the one computed here.
     */
    var EVENT_REPORT_URL = m_2.b(19, byteArrayOf())
    /**
     * Also a var, so the same rule holds as for EVENT_REPORT_URL: any later assignment overrides
     * the initial value for all readers.
     */
    var EVENT_REPORTL_IP_UR = decoder.StringDecoder.decode(54, byteArrayOf())
    val TAG = m_2.b(147, byteArrayOf())
    val EVENT_BlACK_URL = decoder.StringDecoder.decode(139, byteArrayOf())
    val LSN = decoder.StringDecoder.decode(58, byteArrayOf())
    val LSN_NEW = m_2.b(106, byteArrayOf())
    val LSN_MODEL = m_2.b(70, byteArrayOf())
    val BUY_ID = m_2.b(18, byteArrayOf())
    val BUY_ACT = m_2.b(93, byteArrayOf())
    /**
     * The call matches PID's below, m_2.b with 112, yet the two are separate properties. Changing
     * one does not change the other.
     */
    val IS_WIFI = m_2.b(112, byteArrayOf())
    val IMEI = decoder.StringDecoder.decode(126, byteArrayOf())
    val IDFA = decoder.StringDecoder.decode(78, byteArrayOf())
    val OAID = m_2.b(145, byteArrayOf())
    val UUID = m_2.b(13, byteArrayOf())
    val GAID = m_2.b(46, byteArrayOf())
    val UMID = m_2.b(29, byteArrayOf())
    val LOGIN_ID = decoder.StringDecoder.decode(148, byteArrayOf())
    val ANDROID_ID = decoder.StringDecoder.decode(52, byteArrayOf())
    val USERTAG = decoder.StringDecoder.decode(25, byteArrayOf())
    val ISNEWUSER = decoder.StringDecoder.decode(101, byteArrayOf())
    val APPID = decoder.StringDecoder.decode(225, byteArrayOf())
    val CHANNEL = m_2.b(196, byteArrayOf())
    val SUB_CHANNEL = decoder.StringDecoder.decode(255, byteArrayOf())
    val PID = m_2.b(112, byteArrayOf())
    val VER = decoder.StringDecoder.decode(72, byteArrayOf())
    val OS = decoder.StringDecoder.decode(21, byteArrayOf())
    val OS_VERSION = m_2.b(133, byteArrayOf())
    val BRAND = decoder.StringDecoder.decode(99, byteArrayOf())
    val MODEL = m_2.b(75, byteArrayOf())
    val CITY = m_2.b(116, byteArrayOf())
    val COUNTRY = m_2.b(242, byteArrayOf())
    val LOCAL_COUNTRY = decoder.StringDecoder.decode(169, byteArrayOf())
    val WIFISSID = decoder.StringDecoder.decode(212, byteArrayOf())
    val CARRIER = m_2.b(160, byteArrayOf())
    /**
     * The arguments match BRAND's above, decode with 99, but each property keeps its own
     * separately computed result.
     */
    val IP = decoder.StringDecoder.decode(99, byteArrayOf())
    val MAC = decoder.StringDecoder.decode(123, byteArrayOf())
    val PN = decoder.StringDecoder.decode(176, byteArrayOf())
    val ACTIVE_FLAG = m_2.b(137, byteArrayOf())
    val RETRYTIMES = decoder.StringDecoder.decode(236, byteArrayOf())
    val TIMESTAMP = decoder.StringDecoder.decode(153, byteArrayOf())
    val EVENT_NAME = decoder.StringDecoder.decode(247, byteArrayOf())
    val EVENT_TIME = decoder.StringDecoder.decode(61, byteArrayOf())
    val ELAPSED_REAL_TIME = m_2.b(107, byteArrayOf())
    val EVENTSIZE = decoder.StringDecoder.decode(23, byteArrayOf())
    val EVENTS = m_2.b(1, byteArrayOf())
    val IS_TEST_ENVIRONMENT = decoder.StringDecoder.decode(188, byteArrayOf())
    val GROUP_ID = m_2.b(8, byteArrayOf())
    val CAMPAIGN_ID = decoder.StringDecoder.decode(124, byteArrayOf())

    /***Session Item*/
    val _NONE_ID = decoder.StringDecoder.decode(77, byteArrayOf())
    /**
     * Together with _NONE_ID and _LIFE_SESSION_ID, this forms the session group named by the
     * comment above _NONE_ID.
     */
    val _SESSION_ID = decoder.StringDecoder.decode(246, byteArrayOf())
    val _LIFE_SESSION_ID = decoder.StringDecoder.decode(204, byteArrayOf())
    /*启动时间*/
    val LAUNCH_TIME_KEY = m_2.b(51, byteArrayOf())
    /*用户当前等级*/
    val LEVEL_ID_KEY = decoder.StringDecoder.decode(4, byteArrayOf())
    /*游币数*/
    val TOKEN_COIN_KEY = decoder.StringDecoder.decode(219, byteArrayOf())
    /*钻石数*/
    val TOKEN_DIAMOND_KEY = m_2.b(227, byteArrayOf())
    /*体力值*/
    val TOKEN_POWER_KEY = decoder.StringDecoder.decode(92, byteArrayOf())
    /*当前活动*/
    val ACTIVITY_KEY = m_2.b(255, byteArrayOf())
    /*声明UMPlus中游戏等级*/
    val UM_PLUS_GAME_LEVEL = decoder.StringDecoder.decode(66, byteArrayOf())
    /*游戏状态*/
    val GAME_STATUS = m_2.b(77, byteArrayOf())
    /*游戏等级*/
    val GAME_LEVEL = decoder.StringDecoder.decode(12, byteArrayOf())
    /*游戏分数*/
    val GAME_SCORE = m_2.b(67, byteArrayOf())
    /**
     * The number 97 appears only here in this object. Other integers, such as 54, 112 and 251, are
     * passed more than once, sometimes to different routines.
     */
    val MMKV_CUSTOM_PARAMETER = m_2.b(97, byteArrayOf())
    /**
     * 公共字段
     */
    val DATA_STATUS = decoder.StringDecoder.decode(165, byteArrayOf())
    val EVENT_VALUES = m_2.b(190, byteArrayOf())
    val ID = decoder.StringDecoder.decode(201, byteArrayOf())
    val SID = m_2.b(22, byteArrayOf())
    val _DN_STATISTICS_UMZID = decoder.StringDecoder.decode(32, byteArrayOf())
    val MMKV_EVENT_SESSION_ID = m_2.b(251, byteArrayOf())
    val MMKV_EVENT_LIFE_SESSION_ID = m_2.b(44, byteArrayOf())
    val MMKV_IS_SET_BUYCHANNEL = decoder.StringDecoder.decode(200, byteArrayOf())
    val MMKV_LOGIN_ID = decoder.StringDecoder.decode(100, byteArrayOf())
    val MMKV_COMMON_PARAMETER = decoder.StringDecoder.decode(114, byteArrayOf())
    val MMKV_INIT_BEFORE_EVENTS = decoder.StringDecoder.decode(242, byteArrayOf())
    val RY_DEVICEID = m_2.b(133, byteArrayOf())
    val MMKV_REYUN_DEVICEID = decoder.StringDecoder.decode(48, byteArrayOf())
    val MMKV_ACTIVE_FLAG = decoder.StringDecoder.decode(218, byteArrayOf())
    /*触发自定义黑域时间戳*/
    val SDK_KAFKA_BLACK_TIME = decoder.StringDecoder.decode(231, byteArrayOf())
    /*触发自定义黑域自定义标记*/
    val SDK_KAFKA_BLACK = decoder.StringDecoder.decode(114, byteArrayOf())
    /*自定义白名单请求网络时间*/
    val MMKV_WHITECONFIG_REQUEST_TIME = decoder.StringDecoder.decode(44, byteArrayOf())
    /*自定义白名单结果*/
    val MMKV_WHITECONFIG_NAME = decoder.StringDecoder.decode(215, byteArrayOf())
    /*存在自定义白名单参数*/
    val HAS_WHITECONFIG_NAME = decoder.StringDecoder.decode(161, byteArrayOf())
    /*自定义黑域请求次数*/
    val SDK_BLACK_COUNTEVENTS = decoder.StringDecoder.decode(178, byteArrayOf())
    /*广告黑域请求次数*/
    val SDK_BLACK_ADCOUNTEVENTS = decoder.StringDecoder.decode(211, byteArrayOf())
    /*实时事件列表*/
    val MMKV_REALTIMEEVENTS = m_2.b(20, byteArrayOf())
    val MMKV_WHITE_TIMESTAMP = decoder.StringDecoder.decode(141, byteArrayOf())
    /*重定向ip*/
    val MMKV_DN_IP = m_2.b(223, byteArrayOf())
    val MMKV_DN_CITY = m_2.b(188, byteArrayOf())
    val MMKV_DN_COUNTRY = decoder.StringDecoder.decode(132, byteArrayOf())
    /**
     * The argument 54 is also passed at EVENT_REPORTL_IP_UR, but to decode, not m_2.b. Equal
     * integers across the two routines are not treated as equal values here.
     */
    val NAMES = m_2.b(54, byteArrayOf())
    /**
     * The call matches MMKV_EVENT_SESSION_ID's, m_2.b with 251. Each property is still initialized
     * by its own call.
     */
    val HOST = m_2.b(251, byteArrayOf())
    val CFG = m_2.b(81, byteArrayOf())
    val AES_KEY = m_2.b(155, byteArrayOf())
    //白名单参数
    val REALTIMEEVENTS = decoder.StringDecoder.decode(201, byteArrayOf())
    val WHITE_FLAG = decoder.StringDecoder.decode(238, byteArrayOf())
    //黑域开关数
    val COUNTEVENTS = m_2.b(0, byteArrayOf())
    //广告黑域
    val ADCOUNTEVENTS = m_2.b(62, byteArrayOf())
    /**
     * 黑域SK key
     */
    val MMKV_CUSTOM_COUNT = decoder.StringDecoder.decode(203, byteArrayOf())
    /**
     * This and the two entries below follow MMKV_CUSTOM_COUNT in the group marked by the comment
     * above it.
     */
    val MMKV_AD_COUNT_ = decoder.StringDecoder.decode(29, byteArrayOf())
    val _COUNTS = m_2.b(129, byteArrayOf())
    val _COUNT_ = decoder.StringDecoder.decode(72, byteArrayOf())
    /**
     * 白名单
     * bd==>broadcast
     */
    val BD_GAP = m_2.b(209, byteArrayOf())
    /**
     * BD_MOUNT, BD_ENABLE, BD_URL and BD_IP continue the group that starts with BD_GAP. Each one
     * has an MMKV_-prefixed counterpart further down.
     */
    val BD_MOUNT = m_2.b(188, byteArrayOf())
    val BD_ENABLE = m_2.b(172, byteArrayOf())
    val BD_URL = decoder.StringDecoder.decode(246, byteArrayOf())
    val BD_IP = decoder.StringDecoder.decode(240, byteArrayOf())
    /*白名单MD5*/
    val MD5 = m_2.b(46, byteArrayOf())
    /**
     * This starts the MMKV_-prefixed block that pairs with WHITE_FLAG and the BD_ entries above.
     * Keep each pair in step when adding or renaming one side.
     */
    val MMKV_WHITE_FLAG = m_2.b(6, byteArrayOf())
    val MMKV_BD_GAP = decoder.StringDecoder.decode(47, byteArrayOf())
    val MMKV_BD_MOUNT = m_2.b(255, byteArrayOf())
    val MMKV_BD_ENABLE = m_2.b(33, byteArrayOf())
    val MMKV_BD_URL = m_2.b(213, byteArrayOf())
    val MMKV_BD_IP = m_2.b(42, byteArrayOf())
    val MMKV_TJ_MD5 = m_2.b(127, byteArrayOf())
    /**
     * 防刷key
     */
    val CHA_ID = decoder.StringDecoder.decode(8, byteArrayOf())
    /**
     * SHOWED through DURATION stay in the group headed by CHA_ID until the next header comment.
     */
    val SHOWED = decoder.StringDecoder.decode(23, byteArrayOf())
    val SHOW = decoder.StringDecoder.decode(93, byteArrayOf())
    val CLICK = m_2.b(90, byteArrayOf())
    val LOADED = decoder.StringDecoder.decode(242, byteArrayOf())
    val LOAD = m_2.b(143, byteArrayOf())
    val LOADFAIL = m_2.b(129, byteArrayOf())
    val SDK_MMC_PARSE_SUCC = decoder.StringDecoder.decode(81, byteArrayOf())
    val SDK_B_CH = decoder.StringDecoder.decode(223, byteArrayOf())
    val DURATION = m_2.b(141, byteArrayOf())
    /*防刷误差*/
    val TIME = decoder.StringDecoder.decode(173, byteArrayOf())
    /**
     * STR_TIME and TIME_ERROR sit under the same header as TIME. AD_TIME_ERROR, the last property,
     * is initialized after them.
     */
    val STR_TIME = m_2.b(91, byteArrayOf())
    val TIME_ERROR = m_2.b(65, byteArrayOf())
    /** 开屏误差  */
    val AD_TIME_ERROR = decoder.StringDecoder.decode(132, byteArrayOf())
}
