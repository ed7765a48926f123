package app.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds a single shared client instance
 */
public final class ClientHolder {
    
    /**
     * Created once when the class loads, and every caller shares it.
     */
    private static final Bus client = new Bus(ThreadEnforcer.ANY);

    /**
     * @return shared client instance
     */
    public static Bus getClient() {
        return client;
    }
}
