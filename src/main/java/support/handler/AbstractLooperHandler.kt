/*
 * Sealed base for a main-thread coroutine dispatcher that also implements Delay.
 */
package support.handler

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
sealed class AbstractLooperHandler : MainCoroutineDispatcher(), Delay
