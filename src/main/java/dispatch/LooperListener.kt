package dispatch

/**
 * Marks a handler that can also run delayed work on its Looper.
 */
interface LooperListener
