// Stand-in for the monitoring SDK's telemetry options (its 1.x release is not served).
package telemetry;

public final class Options {
    private Options() {
    }

    public static final class Builder {
        public Options build() {
            return new Options();
        }
    }
}
