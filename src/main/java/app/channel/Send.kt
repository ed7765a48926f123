/*
 * Represents a sender suspended on a channel by pairing the element it offers with the
 * continuation to resume.
 */
package app.channel

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * A suspended sender: the element it offers and the continuation that resumes it once the element
 * is taken.
 */
abstract class Send<E>(
    @JvmField val element: E,
    @JvmField val cont: CancellableContinuation<Unit>
) {
    /**
     * Hands the element back when it can no longer be delivered.
     */
    abstract fun undeliver()

    /**
     * Resumes the sender at most once; false when it was already resumed or cancelled.
     */
    @OptIn(InternalCoroutinesApi::class)
    open fun tryResume(): Boolean {
        // Only the first successful claim gets a token, and completeResume with that token does
        // the actual resume, so two takers can never both resume the sender.
        val token = cont.tryResume(Unit, null) ?: return false
        cont.completeResume(token)
        return true
    }
}
