/*
 * Carries one usage as five read-only values, which DynamoDbUsageAnalytics turns into a table row
 * with one attribute per accessor.
 */
package usage.analytics;

/**
 * A usage as it is reported: who, what and when.
 */
public class BaseUsage implements UsageAnalytics.Usage {
    /**
     * The row key in the usage table, so a second usage with the same id replaces the first row.
     */
    private final String id;
    private final String installation;
    private final String tag;
    private final String description;
    /**
     * Written as the number attribute "timestamp"; no unit is set here.
     */
    private final long timestamp;

    public BaseUsage(String id, String installation, String tag, String description, long timestamp) {
        this.id = id;
        this.installation = installation;
        this.tag = tag;
        this.description = description;
        this.timestamp = timestamp;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String installation() {
        return installation;
    }

    @Override
    public String tag() {
        return tag;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public long timestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "BaseUsage [id=" + id + ", installation=" + installation + ", tag=" + tag
                + ", description=" + description + ", timestamp=" + timestamp + "]";
    }
}
