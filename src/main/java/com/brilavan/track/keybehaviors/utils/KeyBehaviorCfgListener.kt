/*
 * Callback interface whose single method receives a channel type string.
 */
package com.brilavan.track.keybehaviors.utils

interface KeyBehaviorCfgListener {
    fun onConfig(channelType: String)
}
