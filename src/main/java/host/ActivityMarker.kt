package host

/**
 * 标记游戏主界面：统计只按带此标记的 Activity 计算前台时长与上报时机
 */
interface ActivityMarker
