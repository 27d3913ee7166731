/*
 * Implements UsageAnalytics by passing each report and flush to a BatchedUsageAnalytics that
 * writes to the DynamoDB table named in the configuration. Each call is also logged at debug level
 * under TAG.
 */
package say.penis.ua;

import android.util.Log;

import say.penis.aws.AWS;
import say.penis.config.SayPenisConfiguration;

import usage.analytics.DynamoDbUsageAnalytics;
import usage.analytics.UsageAnalytics;
import usage.analytics.batched.BatchedUsageAnalytics;

public class UsageAnalyticsService implements UsageAnalytics {

    public static final String TAG = "SayPenisUsage";

    private final DynamoDbUsageAnalytics dynamoUsageAnalytics;

    public UsageAnalyticsService(SayPenisConfiguration config) {
        // Uses the shared DynamoDB client from AWS.getDynamoDb() and the usage table name from the
        // config.
        dynamoUsageAnalytics =
                new BatchedUsageAnalytics(AWS.getDynamoDb(), config.getUsageAnalyticsTableName());
    }

    @Override
    public void report(Usage usage) {
        Log.d(TAG, "Reporting usage=" + usage);
        dynamoUsageAnalytics.report(usage);
    }

    @Override
    public void flush() {
        Log.d(TAG, "Flushing usage analytics.");
        // Flushing goes to the same batched instance that received the reports.
        dynamoUsageAnalytics.flush();
    }
}
