// Stand-in for the monitoring SDK's telemetry monitor (its 1.x release is not served): it keeps the options and sends nothing.
package telemetry;

public final class Telemetry {
    private static Options options;

    private Telemetry() {
    }

    public static void configure(Options options) {
        Telemetry.options = options;
    }
}
