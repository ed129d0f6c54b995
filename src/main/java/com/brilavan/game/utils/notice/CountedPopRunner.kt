package com.brilavan.game.utils.notice

/** Shows the current notice, which pops for one of its allowed times. */
internal class CountedPopRunner(private val runner: PopRunner) : Runnable {
    override fun run() {
        runner.notice.showDialog(runner.notice.nInfo, runner.noticeData)
    }
}
