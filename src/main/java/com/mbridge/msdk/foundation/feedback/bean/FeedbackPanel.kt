/*
 * Runs a feedback button and its choice dialog for one ad unit. Construction creates the button
 * from the app context and, when FeedBackManager finds an Activity, builds an MBFeedBackDialog
 * whose title, buttons and radio options come from the app's settings. A button click reports an
 * event, rebuilds the dialog if it is missing or belongs to another Activity, asks FeedBackManager
 * to show it, passes the result to registered FeedbackCallback listeners, and opens the campaign
 * click URL when nothing was shown. The dialog's confirm, cancel and privacy actions each report
 * an event, notify listeners and clear the selected option, which lives in the companion object
 * and is therefore shared by every panel. release detaches the button and the dialog and drops the
 * listeners.
 */
package com.mbridge.msdk.foundation.feedback.bean

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.feedback.FeedBackManager
import com.mbridge.msdk.foundation.feedback.FeedbackListener
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.ResourceUtils
import com.mbridge.msdk.setting.SettingConfig
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.widget.FeedBackButton
import com.mbridge.msdk.widget.FeedbackRadioGroup
import com.mbridge.msdk.widget.dialog.DialogListener
import com.mbridge.msdk.widget.dialog.MBFeedBackDialog
import com.mbridge.msdk.click.ClickManager
import decode.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import util.FeedbackUtil

class FeedbackPanel(private val unitId: String?) {

    // UI state
    private var button: FeedBackButton? = null
    /**
     * Rebuilt by initDialog, which onFeedbackClick calls whenever this is null or its context is
     * not the current Activity.
     */
    private var dialog: MBFeedBackDialog? = null
    private var popupDialog: Dialog? = null
    /**
     * The default of -1 is not a View constant; createButton and setButton treat any value other
     * than View.GONE as VISIBLE, while setButtonVisibility applies its raw value directly.
     */
    private var visibility: Int = DEFAULT_VISIBILITY
    var dialogWidth: Int = 0
    var dialogHeight: Int = 0

    // Button geometry/style
    private var positionX: Int = -1
    private var positionY: Int = -1
    /**
     * Applied only when above 0, so -1 and 0 both leave the button's size as it is.
     */
    private var width: Int = -1
    private var height: Int = -1
    private var marginLeft: Int = -1
    private var marginTop: Int = -1
    private var marginRight: Int = -1
    private var marginBottom: Int = -1

    /**
     * An alpha of exactly 0 also disables the button in setButton and applyButtonStyle, so a fully
     * transparent button cannot be clicked.
     */
    private var alpha: Float = 1.0f
    private var textSize: Float = -1.0f
    /**
     * Expected as four dp values in left, top, right, bottom order; arrays of any other length are
     * ignored by applyButtonStyle.
     */
    private var padding: JSONArray? = null

    private var textColor: String? = null
    private var buttonColor: String? = null
    /**
     * setButtonStyle overwrites this unconditionally; a value of 0 or below leaves the background
     * corners square.
     */
    private var cornerRadius: Int = FeedbackUtil.toPixels(20f)

    var campaign: CampaignEx? = null
    /**
     * release sets this to null; every notification uses ?. and so becomes a no-op, while
     * addListener recreates the list.
     */
    private var listeners: MutableList<FeedbackCallback?>? = ArrayList()

    /**
     * Sent along with every event this panel reports to FeedBackManager.
     */
    private var extraInfo: String? = ""
    /**
     * Taken from the dialog text's footer; showPrivacyDialog does nothing while it is empty.
     */
    private var privacyUrl: String? = ""

    /**
     * Routes dialog actions to the panel's private handlers; release nulls it, and ensureListener
     * rebuilds an equivalent one before any new dialog is built.
     */
    private var dialogListener: DialogListener? = object : DialogListener {
        override fun onConfirm() {
            this@FeedbackPanel.onConfirm()
        }

        override fun onCancel() {
            this@FeedbackPanel.onCancel()
        }

        override fun onPrivacy() {
            this@FeedbackPanel.onPrivacyClicked()
        }
    }

    /**
     * The order matters: the listener must exist before initDialog hands it to MBFeedBackDialog.
     */
    init {
        if (listeners == null) {
            listeners = ArrayList()
        }
        ensureListener()
        createButton()
        initDialog()
    }

    fun addListener(listener: FeedbackCallback?) {
        if (listeners == null) listeners = ArrayList()
        listeners!!.add(listener)
    }

    /**
     * Needed after release, so that a dialog built later still reports back to this panel.
     */
    private fun ensureListener() {
        if (dialogListener == null) {
            dialogListener = object : DialogListener {
                override fun onConfirm() {
                    this@FeedbackPanel.onConfirm()
                }

                override fun onCancel() {
                    this@FeedbackPanel.onCancel()
                }

                override fun onPrivacy() {
                    this@FeedbackPanel.onPrivacyClicked()
                }
            }
        }
    }

    /**
     * Does nothing without an app context; construction errors are printed rather than thrown, so
     * button may remain null.
     */
    private fun createButton() {
        val currentContext = SdkController.getInstance().appContext
        currentContext?.run {
            try {
                button = FeedBackButton(this)
                val b = button ?: return
                b.visibility = if (visibility == View.GONE) View.GONE else View.VISIBLE
                b.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        this@FeedbackPanel.onFeedbackClick()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getButton(): FeedBackButton? {
        // Recreates the button after release or a failed first attempt.
        if (button == null) createButton()
        return button
    }

    /**
     * Detaches the button from its parent and unhooks its click handler, then cancels the dialog
     * before removing its listener and clearing all references.
     */
    fun release() {
        button?.run {
            setOnClickListener(null)
            visibility = View.GONE
            val parent = this.parent as ViewGroup?
            if (parent != null) {
                parent.removeView(this)
            }
        }
        dialog?.let {
            it.cancel()
            it.setListener(null)
        }
        dialog = null
        listeners = null
        button = null
        dialogListener = null
    }

    fun dismissDialog() {
        val d = dialog
        // Only a showing dialog is cancelled; the instance is kept so later clicks can reuse it.
        if (d != null && d.isShowing) {
            d.cancel()
        }
    }

    fun setButtonVisibility(newVisibility: Int) {
        // Stored so that buttons created or set later receive the same visibility.
        visibility = newVisibility
        button?.visibility = newVisibility
    }

    /**
     * Builds nothing when no Activity is found or the settings have no dialog text; the default
     * settings are used when none are stored for the app id.
     */
    private fun initDialog() {
        try {
            if (FeedBackManager.getInstance().findActivity(
                    SdkController.getInstance().appContext
                ) != null
            ) {
                val s = SettingManager2.getInstance().loadSettings(
                    SdkController.getInstance().appId
                )
                val config = if (s == null) SettingManager2.getInstance().getDefaultSettings() else s
                val dialogText = config.dialogText
                if (dialogText == null) {
                    Logger2.log("", StringDecoder.decode(75, byteArrayOf()))
                    return
                }
                ensureListener()
                dialog = MBFeedBackDialog(
                    FeedBackManager.getInstance().findActivity(
                        SdkController.getInstance().appContext
                    ), dialogListener
                )
                val radioGroup = createRadioGroup(dialogText)
                // Labels come from differently named fields: cancel from permissionText, confirm
                // from messageText, privacy from buttonText.
                dialog!!.setCancelText(dialogText.permissionText)
                dialog!!.setConfirmText(dialogText.messageText)
                dialog!!.setPrivacyText(dialogText.buttonText)
                privacyUrl = dialogText.footerText
                dialog!!.setTitle(dialogText.titleText)
                dialog!!.setContent(radioGroup)
                // The cancel button starts clickable only if an option is already selected; since
                // selectedOption is shared, a selection made through another panel counts too.
                dialog!!.setCancelButtonClickable(!TextUtils.isEmpty(selectedOption))
                // The group is attached empty and filled afterwards; createRadioGroup and
                // fillRadioGroup test the same three conditions, so rg is non-null whenever the
                // loop adds views.
                fillRadioGroup(radioGroup, dialogText)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fillRadioGroup(rg: FeedbackRadioGroup?, dialogText: SettingConfig.DialogText) {
        val list = dialogText.itemList
        val ctx = SdkController.getInstance().appContext
        if (list != null && list.length() > 0 && ctx != null) {
            ResourceUtils.getResourceId(ctx, StringDecoder.decode(230, byteArrayOf()), m_2.b(231, byteArrayOf()))

            val resources = ResourceUtils.getResources(ctx)
            val colorId = ResourceUtils.getResourceId(
                ctx, m_2.b(198, byteArrayOf()), StringDecoder.decode(72, byteArrayOf())
            )
            var colorStateList: ColorStateList? = null
            // If the color lookup fails, colorStateList stays null and the radio buttons keep
            // their default tint and text color.
            if (resources != null) {
                try {
                    colorStateList = resources.getColorStateList(colorId)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // All three spacings are 1dp; the vertical margins use margin / 4 with integer
            // division, so a 3px margin gives 0px.
            val iconPadding = AppUtils.dpToPx(ctx, 1f)
            val itemPadding = AppUtils.dpToPx(ctx, 1f)
            val margin = AppUtils.dpToPx(ctx, 1f)

            for (i in 0 until list.length()) {
                val label = list.optString(i)
                val rb = RadioButton(ctx)
                rb.buttonTintList = colorStateList
                rb.text = label
                colorStateList?.let { rb.setTextColor(it) }

                rb.compoundDrawablePadding = iconPadding
                rb.setPadding(iconPadding, itemPadding, iconPadding, itemPadding)
                rb.ellipsize = TextUtils.TruncateAt.END

                val params = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(margin, margin / 4, margin, margin / 4)
                bindCheckListener(rb)
                rg!!.addView(rb, params)
            }
        }
    }

    /**
     * Only a check updates selectedOption, so unchecking keeps the last choice; the cancel
     * button's clickability is re-evaluated on every change.
     */
    private fun bindCheckListener(rb: RadioButton?) {
        rb?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    selectedOption = buttonView.text as String
                }
                dialog?.setCancelButtonClickable(!TextUtils.isEmpty(selectedOption))
            }
        })
    }

    /**
     * Returns null when there are no items or no context, and that null is passed to setContent as
     * it is.
     */
    private fun createRadioGroup(dialogText: SettingConfig.DialogText): FeedbackRadioGroup? {
        val list = dialogText.itemList
        val ctx = SdkController.getInstance().appContext
        if (list != null && list.length() > 0 && ctx != null) {
            val rg = FeedbackRadioGroup(ctx)
            rg.orientation = RadioGroup.HORIZONTAL
            return rg
        }
        return null
    }

    /**
     * Shows a layout resource as a popup over the current Activity and dismisses it 2000 ms later
     * if it is still showing; any failure is printed and nothing is shown.
     */
    private fun showPrivacyDialog() {
        if (!TextUtils.isEmpty(privacyUrl)) {
            try {
                val activity: Activity? =
                    FeedBackManager.getInstance().findActivity(SdkController.getInstance().appContext)
                if (activity != null) {
                    val inflater = LayoutInflater.from(activity)
                    val layoutId = ResourceUtils.getResourceId(
                        activity, m_2.b(29, byteArrayOf()), m_2.b(37, byteArrayOf())
                    )
                    val view = inflater.inflate(layoutId, null)

                    popupDialog = Dialog(activity, 3)
                    popupDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

                    val currentWindow = popupDialog!!.window!!
                    val layoutParams = WindowManager.LayoutParams()
                    layoutParams.copyFrom(currentWindow.attributes)
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

                    popupDialog!!.setContentView(view)
                    popupDialog!!.show()
                    // The copied attributes, with width and height set to WRAP_CONTENT, are
                    // written back only after show().
                    currentWindow.attributes = layoutParams

                    view.postDelayed(object : Runnable {
                        override fun run() {
                            try {
                                if (popupDialog != null && popupDialog!!.isShowing) {
                                    popupDialog!!.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }, 2000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reports the click as event 1 first, then reports 2 if FeedBackManager showed the dialog and
     * 3 if it did not; every exception is printed and swallowed.
     */
    fun onFeedbackClick() {
        try {
            FeedBackManager.getInstance()
                .reportFeedbackEvent(unitId, 0, 1, selectedOption, extraInfo)
            val activity: Activity? =
                FeedBackManager.getInstance().findActivity(SdkController.getInstance().appContext)
            if (dialog == null || dialog!!.context !== activity) {
                initDialog()
            }
            val baseContext = SdkController.getInstance().appContext
            // Uses the button's context when a button exists, otherwise the app context.
            var targetCtx = baseContext
            if (button != null) {
                targetCtx = button!!.context
            }

            val shown = FeedBackManager.getInstance()
                .showDialog(unitId, targetCtx, dialog)
            reportResult(if (shown) 2 else 3)
            // When the dialog is not shown, the click falls through to the campaign's click URL.
            if (!shown) {
                openClickUrl(targetCtx)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null context does nothing; if openUrl throws, the same URL is opened with
     * openUrlInBrowser.
     */
    private fun openClickUrl(context: Context?) {
        context?.let {
            try {
                ClickManager.openUrl(it, AppUtils.getClickUrl(campaign))
            } catch (ex: Exception) {
                ClickManager.openUrlInBrowser(it, AppUtils.getClickUrl(campaign))
            }
        }
    }

    private fun reportResult(status: Int) {
        // Any status other than 2 is reported as event 3.
        if (status == 2) {
            FeedBackManager.getInstance()
                .reportFeedbackEvent(unitId, 0, 2, selectedOption, extraInfo)
        } else {
            FeedBackManager.getInstance()
                .reportFeedbackEvent(unitId, 0, 3, selectedOption, extraInfo)
        }
        // FeedbackCallback.onResult reacts only to 2, by marking feedback as shown.
        listeners?.forEach { it?.onResult(status) }
    }

    /**
     * The previous button is hidden but not detached and keeps its click listener; styling is
     * applied only when a campaign is set and it is not a dynamic view.
     */
    fun setButton(btn: FeedBackButton?) {
        button?.visibility = View.GONE
        if (btn != null) {
            btn.alpha = alpha
            btn.isEnabled = alpha != 0.0f
            btn.visibility = if (visibility == View.GONE) View.GONE else View.VISIBLE
            button = btn
            val camp = campaign
            if (camp != null && !camp.isDynamicView) {
                applyButtonStyle()
            }
            btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@FeedbackPanel.onFeedbackClick()
                }
            })
        }
    }

    /**
     * Position, size and text size arguments of -1 or less keep their previous values, and padding
     * is kept when null, but colors, alpha and radius are always replaced. Example: x = -1, y = 50
     * keeps positionX and sets positionY to 50.
     */
    fun setButtonStyle(
        x: Int,
        y: Int,
        newWidth: Int,
        newHeight: Int,
        radius: Int,
        newAlpha: Float,
        newTextColor: String?,
        newButtonColor: String?,
        newTextSize: Float,
        newPadding: JSONArray?
    ) {
        if (x > -1) {
            positionX = x
        }
        if (y > -1) {
            positionY = y
        }
        if (newWidth > -1) {
            width = newWidth
        }
        if (newHeight > -1) {
            height = newHeight
        }
        if (newTextSize > -1.0f) {
            textSize = newTextSize
        }
        if (newPadding != null) {
            padding = newPadding
        }
        textColor = newTextColor
        buttonColor = newButtonColor
        alpha = newAlpha
        cornerRadius = radius
        applyButtonStyle()
    }

    private fun applyButtonStyle() {
        val btn = button ?: return
        if (positionX > -1) btn.x = positionX.toFloat()
        if (positionY > -1) btn.y = positionY.toFloat()
        // A negative alpha is not applied and leaves the button's alpha and enabled state as they
        // are.
        if (alpha >= 0.0f) {
            btn.alpha = alpha
            btn.isEnabled = alpha != 0.0f
        }

        val lp = btn.layoutParams
        if (width > 0) {
            btn.width = width
            lp?.let { it.width = width }
        }
        if (height > 0) {
            btn.height = height
            lp?.let { it.height = height }
        }
        // Assigning the layout params back is what makes the new width and height take effect in
        // the layout.
        if (lp != null) {
            btn.layoutParams = lp
        }

        try {
            // Color.parseColor throws on a malformed string; the error is caught and the current
            // text color stays.
            if (!textColor.isNullOrEmpty()) {
                btn.setTextColor(Color.parseColor(textColor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (textSize > 0f) {
            btn.textSize = textSize
        }

        padding?.let { arr ->
            if (arr.length() == 4) {
                val ctx = SdkController.getInstance().appContext
                btn.setPadding(
                    AppUtils.dpToPx(ctx, arr.optDouble(0).toFloat()),
                    AppUtils.dpToPx(ctx, arr.optDouble(1).toFloat()),
                    AppUtils.dpToPx(ctx, arr.optDouble(2).toFloat()),
                    AppUtils.dpToPx(ctx, arr.optDouble(3).toFloat())
                )
            }
        }

        // A new background is built on every call; an empty or unparsable buttonColor falls back
        // to FEEDBACK_BTN_BACKGROUND_COLOR_STR.
        val roundBg = GradientDrawable()
        if (cornerRadius > 0) {
            roundBg.cornerRadius = cornerRadius.toFloat()
        }
        if (!buttonColor.isNullOrEmpty()) {
            try {
                roundBg.setColor(Color.parseColor(buttonColor))
            } catch (e: Exception) {
                e.printStackTrace()
                roundBg.setColor(Color.parseColor(FeedBackButton.FEEDBACK_BTN_BACKGROUND_COLOR_STR))
            }
        } else {
            roundBg.setColor(Color.parseColor(FeedBackButton.FEEDBACK_BTN_BACKGROUND_COLOR_STR))
        }
        btn.background = roundBg
    }

    fun setExtraInfo(info: String?) {
        extraInfo = info
    }

    /**
     * Listeners are notified before selectedOption is cleared, so FeedbackCallback.onConfirm still
     * passes on the user's choice.
     */
    private fun onConfirm() {
        FeedBackManager.getInstance()
            .reportFeedbackEvent(unitId, 1, 4, selectedOption, extraInfo)
        listeners?.forEach { it?.onConfirm() }
        showPrivacyDialog()
        selectedOption = ""
    }

    private fun onCancel() {
        FeedBackManager.getInstance()
            .reportFeedbackEvent(unitId, 0, 4, selectedOption, extraInfo)
        listeners?.forEach { it?.onCancel() }
        selectedOption = ""
    }

    /**
     * Reports the same event as cancel and notifies listeners through onCancel, then opens the
     * campaign click URL, preferring getContextRef over the app context.
     */
    private fun onPrivacyClicked() {
        FeedBackManager.getInstance()
            .reportFeedbackEvent(unitId, 0, 4, selectedOption, extraInfo)
        val ctx = SdkController.getInstance().getContextRef()
        val finalCtx = ctx ?: SdkController.getInstance().appContext
        listeners?.forEach { it?.onCancel() }
        openClickUrl(finalCtx)
        selectedOption = ""
    }

    /**
     * Adapts panel events to a FeedbackListener and keeps FeedBackManager.isFeedBackShown in step:
     * true after a result of 2, false after confirm or cancel, and unchanged on privacy.
     */
    class FeedbackCallback(private val tag: String?, private val feedback: FeedbackListener?) :
        DialogListener {
        override fun onConfirm() {
            FeedBackManager.isFeedBackShown = false
            // Reads the shared selectedOption, which FeedbackPanel.onConfirm clears only after
            // this call returns.
            feedback?.onSelected(selectedOption)
        }

        override fun onCancel() {
            FeedBackManager.isFeedBackShown = false
            feedback?.close()
        }

        override fun onPrivacy() {
            feedback?.close()
        }

        fun onResult(code: Int) {
            if (feedback != null && code == 2) {
                FeedBackManager.isFeedBackShown = true
                feedback.onShow()
            }
        }
    }

    companion object {
        private var DEFAULT_VISIBILITY = -1
        /**
         * Lives in the companion object, so every FeedbackPanel reads and writes one selection.
         */
        private var selectedOption: String? = null
    }
}
