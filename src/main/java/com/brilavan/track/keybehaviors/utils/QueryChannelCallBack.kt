/*
 * Callback interface that hands back a channel string, which may be null.
 */
package com.brilavan.track.keybehaviors.utils

interface QueryChannelCallBack {
    fun onCallBack(channel: String?)
}
