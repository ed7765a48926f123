package support.handler

import android.os.Handler

/**
 * The looper handler that wraps a Handler on the main looper.
 */
class ChoreographerHandler(@JvmField val handler: Handler) : AbstractLooperHandler()
