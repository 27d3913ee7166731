package usage.analytics.batched;

import android.util.Log;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import usage.analytics.DynamoDbUsageAnalytics;

/**
 * Holds what is reported and writes it to the table a batch at a time: when a batch is full and on
 * flush. Any thread may report and flush; the writes run one after another on a thread of their
 * own.
 */
public class BatchedUsageAnalytics extends DynamoDbUsageAnalytics {
    private static final String TAG = "BatchedUsageAnalytics";

    private final List<Usage> held = new ArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public BatchedUsageAnalytics(AmazonDynamoDB dynamoDb, String tableName) {
        super(dynamoDb, tableName);
    }

    @Override
    public void report(Usage usage) {
        List<Usage> batch = null;
        synchronized (held) {
            held.add(usage);
            if (held.size() >= MAX_BATCH_SIZE) {
                batch = takeHeld();
            }
        }
        if (batch != null) {
            writeInBackground(batch);
        }
    }

    @Override
    public void flush() {
        List<Usage> batch;
        synchronized (held) {
            if (held.isEmpty()) {
                return;
            }
            batch = takeHeld();
        }
        writeInBackground(batch);
    }

    private List<Usage> takeHeld() {
        List<Usage> batch = new ArrayList<>(held);
        held.clear();
        return batch;
    }

    private void writeInBackground(final List<Usage> batch) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(batch);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Failed to write " + batch.size() + " usages: " + e);
                }
            }
        });
    }
}
