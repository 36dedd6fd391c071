package com.brileza.uptop.helper

/**
 * Tracks whether ads have been initialized and queues actions until then.
 */
object AdsInitializationHelper {

    @Volatile
    private var initialized = false
    private val pendingActions = mutableListOf<() -> Unit>()

    /**
     * Returns true if ads have been initialized.
     */
    fun isInitialized(): Boolean = initialized

    /**
     * Marks ads as initialized once and runs the queued actions. Subsequent calls are no-ops.
     */
    fun markInitialized() {
        // The flag flip and queue snapshot happen under the lock, so an action added concurrently
        // is either queued here or sees initialized and runs itself, never lost or run twice.
        val actionsToRun = synchronized(this) {
            if (initialized) return

            initialized = true
            pendingActions.toList().also {
                pendingActions.clear()
            }
        }

        // Actions run outside the lock so one that calls back into this object cannot deadlock.
        actionsToRun.forEach { it.invoke() }
    }

    /**
     * Runs the action at once on the caller's thread if already initialized, otherwise on the
     * thread that later calls markInitialized.
     */
    fun runWhenInitialized(action: () -> Unit) {
        val shouldRunNow = synchronized(this) {
            if (initialized) {
                true
            } else {
                pendingActions.add(action)
                false
            }
        }

        if (shouldRunNow) {
            action()
        }
    }
}
