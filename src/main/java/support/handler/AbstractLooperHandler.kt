package support.handler

import dispatch.BaseLooperHandler
import dispatch.LooperListener

/**
 * Being sealed, all subclasses must sit in this package and module.
 */
sealed class AbstractLooperHandler : BaseLooperHandler(), LooperListener
