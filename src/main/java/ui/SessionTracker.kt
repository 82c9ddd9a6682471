package ui

import logging.Logger

/** Times a screen's visit: [start] when it opens, [stop] logs how long it stayed open. */
object SessionTracker {
    private var startedAt = 0L

    fun start() {
        startedAt = System.currentTimeMillis()
    }

    fun stop() {
        Logger.log("session ${System.currentTimeMillis() - startedAt} ms")
    }
}
