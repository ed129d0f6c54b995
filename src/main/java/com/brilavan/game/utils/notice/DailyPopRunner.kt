package com.brilavan.game.utils.notice

/** Shows the current notice, which pops for its first time today. */
internal class DailyPopRunner(private val runner: PopRunner) : Runnable {
    override fun run() {
        runner.notice.showDialog(runner.notice.nInfo, runner.noticeData)
    }
}
