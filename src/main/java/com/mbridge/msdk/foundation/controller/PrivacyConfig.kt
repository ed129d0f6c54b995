/*
 * Mirrors privacy settings kept in the app's default SharedPreferences and reduces them to one
 * consent decision. The constructor registers this object as a preference listener, then loads
 * five stored values through the public setters. Later edits come back through
 * onSharedPreferenceChanged, which reapplies the matching setter and then notifies the optional
 * change listener. The flag setters parse their strings into booleans when they are written, so
 * isConsentEnabled only combines cached fields, and it stores its answer as well as returning it.
 */
package com.mbridge.msdk.foundation.controller

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import java.util.regex.Pattern
import kotlin.jvm.internal.m_2

class PrivacyConfig(context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Every use of this field goes through a null-safe call, so a null value means nothing is
     * loaded and no changes are heard.
     */
    private val preferences: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    
    private var firstFlag: Boolean = false
    private var secondFlag: Boolean = false
    private var thirdFlag: Boolean = false
    private var hasAtpIdMatch: Boolean = false
    private var atpIdConfigured: Boolean = false
    private var changeListener: PrivacyConfig.OnConfigChangeListener? = null
    private var rawConfig: String = ""
    private var flagString: String = ""
    private var thirdFlagString: String = ""
    private var atpIdList: String = ""
    private var consentMode: Int = 0
    private var consentResult: Boolean = false

    init {
        // SharedPreferences keeps listeners only by weak reference, so updates stop arriving once
        // nothing else holds this object.
        preferences?.registerOnSharedPreferenceChangeListener(this)
        loadFromPreferences()
    }

    private fun loadFromPreferences() {
        preferences?.let { pref ->
            setRawConfig(pref.getString(m_2.b(130, byteArrayOf()), "") ?: "")
            setConsentMode(pref.getInt(StringDecoder.decode(58, byteArrayOf()), 0))
            setFlagString(pref.getString(m_2.b(230, byteArrayOf()), "") ?: "")
            setThirdFlagString(pref.getString(StringDecoder.decode(116, byteArrayOf()), "") ?: "")
            setAtpIdList(pref.getString(StringDecoder.decode(77, byteArrayOf()), "") ?: "")
        }
    }

    fun getRawConfig(): String {
        return rawConfig
    }

    fun setFlagString(flags: String) {
        // Positions 1 and 2 are read only if the whole string passes the pattern check. If the
        // string fails that check, both flags become false.
        this.firstFlag = isFlagSet(flags, 1)
        this.secondFlag = isFlagSet(flags, 2)
        this.flagString = flags
    }

    fun setRawConfig(config: String) {
        this.rawConfig = config
    }

    fun setThirdFlagString(flags: String) {
        // Position 867 is 1-based, so this flag can only be true for a string at least 867
        // characters long that passes the pattern check.
        this.thirdFlag = isFlagSet(flags, 867)
        this.thirdFlagString = flags
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        try {
            // A null or empty key skips both the setters and the listener.
            if (!TextUtils.isEmpty(key)) {
                when (key) {
                    StringDecoder.decode(34, byteArrayOf()) -> setRawConfig(sharedPreferences.getString(StringDecoder.decode(60, byteArrayOf()), "") ?: "")
                    StringDecoder.decode(22, byteArrayOf()) -> setConsentMode(sharedPreferences.getInt(StringDecoder.decode(8, byteArrayOf()), 0))
                    StringDecoder.decode(114, byteArrayOf()) -> setFlagString(sharedPreferences.getString(m_2.b(171, byteArrayOf()), "") ?: "")
                    StringDecoder.decode(214, byteArrayOf()) -> setThirdFlagString(sharedPreferences.getString(m_2.b(155, byteArrayOf()), "") ?: "")
                    StringDecoder.decode(83, byteArrayOf()) -> setAtpIdList(sharedPreferences.getString(m_2.b(102, byteArrayOf()), "") ?: "")
                }
                // This runs for every non-empty key, including keys that match none of the
                // branches above.
                changeListener?.onConfigChanged()
            }
        } catch (throwable: Throwable) {
            Logger2.log(StringDecoder.decode(59, byteArrayOf()), throwable.message)
        }
    }

    fun setAtpIdList(list: String) {
        this.atpIdList = list
        
        // An empty list counts as a match. In that case atpIdConfigured keeps its previous value.
        if (TextUtils.isEmpty(list)) {
            this.hasAtpIdMatch = true
            return
        }
        
        // When no ATP id is set, hasAtpIdMatch is left unchanged, and isConsentEnabled then
        // ignores it because atpIdConfigured is false.
        if (MBridgeConstans.GOOGLE_ATP_ID == -1) {
            this.atpIdConfigured = false
            return
        }
        
        this.atpIdConfigured = true
        
        try {
            // Regex split that drops trailing empty parts
            val elements = Pattern.compile(m_2.b(25, byteArrayOf())).split(list)
            // With one element or fewer, hasAtpIdMatch keeps its previous value. For example,
            // parts ["a", "5.7"] with an ATP id of 7 give true, because the second part is split
            // on literal dots into "5" and "7".
            if (elements.size > 1) {
                if (TextUtils.isEmpty(elements[1])) {
                    this.hasAtpIdMatch = false
                } else {
                    this.hasAtpIdMatch = elements[1].split(".").contains(MBridgeConstans.GOOGLE_ATP_ID.toString())
                }
            }
        } catch (e: Throwable) {
            Logger2.log(StringDecoder.decode(207, byteArrayOf()), e.message)
        }
    }

    fun isConsentEnabled(): Boolean {
        // Mode 0 grants consent regardless of any flag.
        if (consentMode == 0) {
            setConsentResult(true)
            return consentResult
        }
        
        if (MBridgeConstans.VERIFY_ATP_CONSENT) {
            // The ATP id match can stand in for the third flag
            val shouldProcess = thirdFlag || (atpIdConfigured && hasAtpIdMatch)
            // The first and second flags are always required. For example, third=false,
            // atpIdConfigured=true and hasAtpIdMatch=true still gives true.
            setConsentResult(shouldProcess && firstFlag && secondFlag)
        } else {
            setConsentResult(thirdFlag && firstFlag && secondFlag)
        }
        
        return consentResult
    }

    fun setChangeListener(listener: PrivacyConfig.OnConfigChangeListener?) {
        // A null argument is ignored, so an existing listener cannot be cleared this way.
        listener?.let { this.changeListener = it }
    }

    interface OnConfigChangeListener {
        fun onConfigChanged()
    }

    fun setConsentMode(mode: Int) {
        this.consentMode = mode
    }

    fun setConsentResult(result: Boolean) {
        this.consentResult = result
    }

    private fun matchesFlagPattern(s: String): Boolean {
        if (!TextUtils.isEmpty(s)) {
            return s.matches(Regex(StringDecoder.decode(85, byteArrayOf())))
        }
        return false
    }

    // True when the 1-based position i of a well-formed flag string is '1'
    private fun isFlagSet(s: String, i: Int): Boolean {
        // The bounds checks run before indexing, so a short string yields false instead of
        // throwing.
        return matchesFlagPattern(s) && i <= s.length && i >= 1 && '1' == s[i - 1]
    }
}
