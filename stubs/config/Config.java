// Stand-in for the monitoring SDK's configuration (its 1.x release is not served): which features are on.
package config;

public final class Config {
    /**
     * Nothing reads these flags here, so they turn no feature on or off.
     */
    private final boolean[] features;

    private Config(boolean[] features) {
        this.features = features;
    }

    public static final class Builder {
        private final boolean[] features;

        /** Logs, traces, crash reports, user monitoring. */
        public Builder(boolean logs, boolean traces, boolean crashReports, boolean rum) {
            this.features = new boolean[]{logs, traces, crashReports, rum};
        }

        public Config build() {
            return new Config(features);
        }
    }
}
