/*
 * Keeps an ad event's fields in a map and serializes them to JSON in toString, which
 * CreatorBridge.onAdLiveData hands to the game script. An optional msg joins the JSON once it has
 * been set.
 */
package com.brilavan.game

import org.json.JSONObject

/** An ad's state change (click, native loaded, open result, close) for the game, posted on EventBus. */
class AdLiveData(val data: HashMap<String, Any?>) {
    private var msg: String? = null

    /**
     * Puts the eleven arguments into the map under their own parameter names, with nulls included.
     */
    constructor(
        positionName: String?, ecpm: Any?, sid: Any?, platformName: Any?, openType: Any?, type: Any?,
        result: Int, event: Int, status: Any?, tradeId: Any?, playAgain: Boolean
    ) : this(
        hashMapOf(
            "positionName" to positionName, "ecpm" to ecpm, "sid" to sid, "platformName" to platformName,
            "openType" to openType, "type" to type, "result" to result, "event" to event, "status" to status,
            "tradeId" to tradeId, "playAgain" to playAgain
        )
    )

    fun setMsg(msg: String?) {
        this.msg = msg
    }

    override fun toString(): String {
        val json = JSONObject(data as Map<*, *>)
        // While msg is null, the JSON has no msg key, so the script sees msg only after setMsg has
        // been given a non-null string.
        if (msg != null) json.put("msg", msg)
        return json.toString()
    }
}
