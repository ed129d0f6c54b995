/*
 * Holds shared static lists of report keys, grouped by report kind, plus one integer array,
 * adTypes. @JvmField makes each one a plain static field for Java callers. As declared, every
 * String list is empty and only adTypes has entries, so a membership test against any key list
 * returns false.
 */
package com.mbridge.msdk.foundation.same.report.metrics

/**
 * Has no instance state; every member sits in the companion object and is read as
 * ReportKeyLists.name.
 */
class ReportKeyLists {
    companion object {

        // Report keys that carry the ready flag
        @JvmField
        val readyFlagKeys = arrayOf<String>()

        @JvmField
        val impressionKeys = arrayOf<String>()

        @JvmField
        val eventKeys = arrayOf<String>()

        @JvmField
        val clickKeys = arrayOf<String>()

        @JvmField
        val metricKeys = arrayOf<String>()

        @JvmField
        val errorKeys = arrayOf<String>()

        @JvmField
        val loadKeys = arrayOf<String>()

        @JvmField
        val showKeys = arrayOf<String>()

        /**
         * Arrays are mutable, so any caller can reassign these elements even though the size is
         * fixed.
         */
        @JvmField
        val adTypes = intArrayOf(287, 94)

        @JvmField
        val closeKeys = arrayOf<String>()

        @JvmField
        val rewardKeys = arrayOf<String>()

        @JvmField
        val videoKeys = arrayOf<String>()

        @JvmField
        val settingKeys = arrayOf<String>()

        @JvmField
        val timingKeys = arrayOf<String>()

        @JvmField
        val campaignKeys = arrayOf<String>()
        @JvmField
        val playKeys = arrayOf<String>()
        @JvmField
        val installKeys = arrayOf<String>()
        @JvmField
        val optionalKeys = arrayOf<String>()
    }
}
