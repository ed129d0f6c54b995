package com.brilavan.ad.floatbox

/** Marks a String that holds an ad-log item's state (click or show). */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class FloatAdStatue
