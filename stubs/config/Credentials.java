// Stand-in for the monitoring SDK's credentials (its 1.x release is not served).
package config;

public final class Credentials {
    public final String clientToken;
    public final String envName;
    public final String variant;
    public final String applicationId;
    public final String serviceName;

    public Credentials(String clientToken, String envName, String variant, String applicationId, String serviceName) {
        this.clientToken = clientToken;
        this.envName = envName;
        this.variant = variant;
        this.applicationId = applicationId;
        this.serviceName = serviceName;
    }
}
