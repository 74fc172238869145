// Stand-in for the Play services Task (com.google.android.gms.tasks, not served here): the result of
// work run off the main thread; its success, failure and complete listeners run on the main thread,
// also when added after the work has finished.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class Task<T> internal constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var done = false
    private var result: T? = null
    private var error: Exception? = null
    private val pending = mutableListOf<() -> Unit>()

    /** Runs [work] on [executor] and publishes its value or exception on the main thread. */
    constructor(executor: Executor, work: () -> T) : this() {
        executor.execute {
            val outcome = runCatching(work)
            main.post {
                result = outcome.getOrNull()
                error = outcome.exceptionOrNull()?.let { it as? Exception ?: RuntimeException(it) }
                done = true
                pending.toList().forEach { it() }
                pending.clear()
            }
        }
    }

    private fun whenDone(action: () -> Unit): Task<T> {
        if (done) action() else pending.add(action)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> =
        whenDone { if (error == null) listener(result as T) }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> =
        whenDone { error?.let(listener) }

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> =
        whenDone { listener(this) }
}
