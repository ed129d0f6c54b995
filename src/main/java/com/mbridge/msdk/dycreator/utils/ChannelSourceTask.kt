package com.mbridge.msdk.dycreator.utils

/** The values "@string/…"-style references of dynamic layouts point at: action names and attribute values, set by the layout's owner. */
class ChannelSourceTask {
    companion object {
        @JvmField
        val valueMap: MutableMap<String, String?> = HashMap()

        @JvmField
        val attributeMap: MutableMap<String, String?> = HashMap()
    }
}
