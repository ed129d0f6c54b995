package com.brilavan.game.utils.notice

/** Shows the current notice, which pops for its first time (once only). */
internal class OncePopRunner(private val runner: PopRunner) : Runnable {
    override fun run() {
        runner.notice.showDialog(runner.notice.nInfo, runner.noticeData)
    }
}
