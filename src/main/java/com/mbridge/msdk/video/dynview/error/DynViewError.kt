package com.mbridge.msdk.video.dynview.error

// Why a DynView could not be rendered.
enum class DynViewError {
    CONFIG_NULL,
    CONTEXT_NULL,
    TEMPLATE_EMPTY,
    RENDER_FAILED
}
