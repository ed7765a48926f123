/*
 * Builds Handlers for a given Looper, preferring asynchronous ones whose messages are not held
 * back by synchronization barriers. On first access, it attempts to wrap an async main-looper
 * handler in ChoreographerHandler, and any failure becomes null.
 */
package support.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

object HandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Main-thread handler wrapper, null when it cannot be created
        val mainLooperHandler: AbstractLooperHandler? = runCatching {
            ChoreographerHandler(createHandler(Looper.getMainLooper(), true))
        }.getOrNull()
    }
    fun createHandler(looper: Looper, isAsync: Boolean): Handler {
    // On API 28 and above, Handler.createAsync is called by reflection. On API 16–27, the (Looper,
    // Callback, Boolean) constructor is tried with async true, and the code falls back to a plain
    // Handler if that constructor is missing. Non-async requests always get a plain Handler.
    if (isAsync && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }
        try {
            val constructor: Constructor<Handler> = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            return constructor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
        }
    }
    return Handler(looper)
}
}
