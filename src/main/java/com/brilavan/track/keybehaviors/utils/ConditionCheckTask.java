/*
 * Runs on a java.util.Timer thread: each time it fires, it calls checkConditions on the shared
 * ConditionUtils with the stored key, a decoded string and null.
 */
package com.brilavan.track.keybehaviors.utils;

import java.util.TimerTask;

import decoder.StringDecoder;

/**
 * 定时检查条件的Task
 */
final class ConditionCheckTask extends TimerTask {

    final ConditionUtils conditionUtils;
    final String key;

    ConditionCheckTask(String key, ConditionUtils conditionUtils) {
        this.conditionUtils = conditionUtils;
        this.key = key;
    }

    @Override
    public final void run() {
        conditionUtils.checkConditions(key, StringDecoder.decode(65,
                new byte[]{}), null);
    }
}
