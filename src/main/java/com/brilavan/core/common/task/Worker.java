package com.brilavan.core.common.task;

/** A piece of background work for TaskManager. */
public abstract class Worker implements Runnable {
    public abstract void work();

    @Override
    public void run() {
        work();
    }
}
