/*
 * Extends Send with a callback for elements that never reach a receiver. undeliver passes the
 * element and the continuation's context to callUndeliveredElement, and tryResume runs undeliver
 * itself whenever the base resume fails.
 */
package app.channel

import kotlinx.coroutines.CancellableContinuation

class UndeliveredSend<E>(
    element: E,
    cont: CancellableContinuation<Unit>,
    @JvmField val onUndelivered: (E) -> Unit
) : Send<E>(element, cont) {
    override fun undeliver() {
        callUndeliveredElement(onUndelivered, element, cont.context)
    }

    /**
     * A false result from the base tryResume triggers undeliver before false is handed back to the
     * caller.
     */
    override fun tryResume(): Boolean =
        super.tryResume().also { result ->
            if (!result) undeliver()
        }
}
