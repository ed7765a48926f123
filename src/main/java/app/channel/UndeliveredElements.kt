/*
 * Keeps a failure in a channel's undelivered-element callback from being lost: the error either
 * reaches the context's handler or propagates to the caller unchanged.
 */
package app.channel

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

/**
 * Runs onUndelivered for the element; an exception it throws goes to the context's exception
 * handler, or is rethrown when the context has none.
 */
internal fun <E> callUndeliveredElement(onUndelivered: (E) -> Unit, element: E, context: CoroutineContext) {
    try {
        onUndelivered(element)
    } catch (e: Throwable) {
        val handler = context[CoroutineExceptionHandler] ?: throw e
        handler.handleException(context, e)
    }
}
