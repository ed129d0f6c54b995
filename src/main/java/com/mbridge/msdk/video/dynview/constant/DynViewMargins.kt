package com.mbridge.msdk.video.dynview.constant

// Extra margins (px) the template's animation root gets; all 0 means none.
object DynViewMargins {
    @JvmField
    var left = 0

    @JvmField
    var top = 0

    @JvmField
    var right = 0

    @JvmField
    var bottom = 0
}
