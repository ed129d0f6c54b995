/*
 * TJManager.applicationOnCreate calls init on each, ignoring the returned boolean.
 */
package com.brilavan.track;

import android.app.Application;

/** 在 Application 创建时启动的归因代理（Adjust） */
public abstract class BaseTJApplicationAgent {
    public abstract boolean init(Application application);
}
