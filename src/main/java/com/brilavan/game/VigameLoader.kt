package com.brilavan.game

import android.app.Activity

import java.lang.ref.WeakReference

/** Keeps the game screen whose layout the SDK's views (splash, ads) are laid on once the splash shows. */
class VigameLoader private constructor() {
    private var activityRef: WeakReference<Activity>? = null

    fun initLayout(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    companion object {
        private var instance: VigameLoader? = null

        @JvmStatic
        fun getInstance(): VigameLoader {
            if (instance == null) instance = VigameLoader()
            return instance!!
        }
    }
}
