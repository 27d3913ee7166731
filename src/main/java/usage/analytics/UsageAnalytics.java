/*
 * Contract for a sink that accepts Usage events through report and supports flush.
 */
package usage.analytics;

public interface UsageAnalytics {

    interface Usage {
        String id();
        String installation();
        String tag();
        String description();
        long timestamp();
    }

    void report(Usage usage);

    void flush();
}
