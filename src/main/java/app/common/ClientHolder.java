package app.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the app's one event bus, which screens register with and services post to
 */
public final class ClientHolder {
    
    /**
     * Created once when the class loads, and every caller shares it.
     */
    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    /**
     * @return the shared bus
     */
    public static Bus getClient() {
        return bus;
    }
}
