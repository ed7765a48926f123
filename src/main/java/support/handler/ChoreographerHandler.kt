/*
 * Coroutine dispatcher that runs blocks and delayed resumptions by posting them to the Handler it
 * wraps.
 */
package support.handler

import android.os.Handler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * The looper handler that wraps a Handler on the main looper: work is posted to the handler.
 */
class ChoreographerHandler(@JvmField val handler: Handler) : AbstractLooperHandler() {
    override val immediate: MainCoroutineDispatcher
        get() = this

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // post queues the block behind the work already on the handler's queue, even when called
        // from the handler's own thread.
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        // The continuation resumes on the handler's thread once timeMillis has passed.
        handler.postDelayed({ continuation.resume(Unit) }, timeMillis)
    }
}
