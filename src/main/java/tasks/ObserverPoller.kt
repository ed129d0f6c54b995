package tasks

import android.os.FileObserver

/** Starts a file observer from its own thread, after delayMs. */
class ObserverPoller(private val observer: FileObserver?, private val delayMs: Int) : Runnable {
    override fun run() {
        if (delayMs > 0) Thread.sleep(delayMs.toLong())
        observer?.startWatching()
    }
}
