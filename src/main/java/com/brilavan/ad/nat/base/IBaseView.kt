package com.brilavan.ad.nat.base

import com.brilavan.ad.common.ADContainer

/** A native template as NativeDispatch shows, clicks and closes it. */
interface IBaseView {
    fun showAd(container: ADContainer?)

    fun closeAd()

    fun onClick()

    fun setOnCloseListener(onCloseListener: OnCloseListener?)
}
