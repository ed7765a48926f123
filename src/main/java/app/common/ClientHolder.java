package app.common;

import app.client.Client;
import app.client.ClientSettings;

/**
 * Holds a single shared client instance
 */
public final class ClientHolder {
    
    /**
     * Created once when the class loads, and every caller shares it.
     */
    private static final Client client = new Client(ClientSettings.DEFAULT);

    /**
     * @return shared client instance
     */
    public static Client getClient() {
        return client;
    }
}
