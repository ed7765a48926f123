package dispatch

/**
 * Base of the handlers that run work on a Looper.
 */
abstract class BaseLooperHandler
