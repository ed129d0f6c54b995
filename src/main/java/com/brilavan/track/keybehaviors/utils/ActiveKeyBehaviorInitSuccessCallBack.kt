/*
 * Single-method callback receiving a channel string that may be null.
 */
package com.brilavan.track.keybehaviors.utils

interface ActiveKeyBehaviorInitSuccessCallBack {
    fun onInitSuccess(channel: String?)
}
