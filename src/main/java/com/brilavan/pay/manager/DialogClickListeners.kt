/*
 * Click listeners that the discount and pay-failed dialogs attach to their views. Each holds its
 * dialog and reads or writes that dialog's fields at click time rather than copying them. The
 * row-select listeners set wxSelected, and OkClickListener later reads it to choose between the
 * dialog's wxClickListener and zfbClickListener. The button listeners forward straight to those
 * pay listeners, so a null listener turns the click into a no-op.
 */
package com.brilavan.pay.manager

import android.view.View
import android.widget.LinearLayout

/** Close button: the discount dialog closes; the pay-failed dialog hands on to its cancel listener. */
internal class CloseClickListener private constructor(
    private val discountDialog: DiscountDailog?,
    private val payFailDialog: PayFailDailog?
) : View.OnClickListener {
    /**
     * Each public constructor fills exactly one of the two dialog fields, so a click acts on one
     * dialog only.
     */
    constructor(dialog: DiscountDailog) : this(dialog, null)

    constructor(dialog: PayFailDailog) : this(null, dialog)

    override fun onClick(v: View) {
        discountDialog?.dismiss()
        if (payFailDialog != null) {
            // Because a listener's onClick returns Unit, the elvis reaches dismiss only when no
            // cancel listener is set; with one set, the pay-failed dialog stays open unless that
            // listener closes it.
            payFailDialog.cancelClickListener?.onClick(v) ?: payFailDialog.dismiss()
        }
    }
}

/** OK: pays with the chosen channel. */
internal class OkClickListener(private val dialog: DiscountDailog) : View.OnClickListener {
    /**
     * The channel is decided by whichever select listener ran last; if that channel's listener is
     * null, OK does nothing.
     */
    override fun onClick(v: View) {
        (if (dialog.wxSelected) dialog.wxClickListener else dialog.zfbClickListener)?.onClick(v)
    }
}

/** The scrolling title keeps scrolling once touched. */
internal class MarqueeClickListener(private val dialog: DiscountDailog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.marqueeText?.let {
            it.isClickable = true
            // Focusable-in-touch-mode plus requestFocus gives the marquee text focus, which a
            // marquee needs to keep running after the touch.
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }
    }
}

/** The small dialog's close image. */
internal class ImageClickListener(private val dialog: DiscountDailog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}

/** Chooses WeChat: its row is highlighted, the other is not. */
internal class WxSelectClickListener(
    private val dialog: DiscountDailog, private val selected: LinearLayout, private val selectedId: Int,
    private val other: LinearLayout, private val unselectedId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.wxSelected = true
        // The flag and both backgrounds change together, so the highlighted row always matches the
        // channel OK will pay with.
        selected.setBackgroundResource(selectedId)
        other.setBackgroundResource(unselectedId)
    }
}

/** Chooses Alipay: its row is highlighted, the other is not. */
internal class ZfbSelectClickListener(
    private val dialog: DiscountDailog, private val selected: LinearLayout, private val selectedId: Int,
    private val other: LinearLayout, private val unselectedId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Clearing the flag sends the next OK to zfbClickListener.
        dialog.wxSelected = false
        selected.setBackgroundResource(selectedId)
        other.setBackgroundResource(unselectedId)
    }
}

/**
 * Pays with wxClickListener directly, ignoring the wxSelected choice.
 */
internal class WxButtonClickListener(private val dialog: DiscountDailog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.wxClickListener?.onClick(v)
    }
}

internal class ZfbButtonClickListener(private val dialog: DiscountDailog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.zfbClickListener?.onClick(v)
    }
}

/**
 * These retry buttons forward to the pay-failed dialog's own listeners; a null listener means the
 * click is ignored.
 */
internal class WxPayClickListener(private val dialog: PayFailDailog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.wxClickListener?.onClick(v)
    }
}

internal class ZfbPayClickListener(private val dialog: PayFailDailog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.zfbClickListener?.onClick(v)
    }
}
