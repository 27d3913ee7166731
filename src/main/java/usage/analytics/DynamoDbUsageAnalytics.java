package usage.analytics;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.BatchWriteItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutRequest;
import com.amazonaws.services.dynamodbv2.model.WriteRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps usages as rows of a DynamoDB table keyed on "id"; subclasses decide when to write them.
 */
public abstract class DynamoDbUsageAnalytics implements UsageAnalytics {
    /**
     * The most rows that one BatchWriteItem call takes.
     */
    protected static final int MAX_BATCH_SIZE = 25;

    private final AmazonDynamoDB dynamoDb;
    private final String tableName;

    protected DynamoDbUsageAnalytics(AmazonDynamoDB dynamoDb, String tableName) {
        this.dynamoDb = dynamoDb;
        this.tableName = tableName;
    }

    /**
     * Writes at most MAX_BATCH_SIZE usages in one call. This blocks on the network.
     */
    protected void write(List<Usage> usages) {
        List<WriteRequest> writes = new ArrayList<>();
        for (Usage usage : usages) {
            writes.add(new WriteRequest().withPutRequest(new PutRequest().withItem(toRow(usage))));
        }
        dynamoDb.batchWriteItem(new BatchWriteItemRequest()
                .withRequestItems(Collections.singletonMap(tableName, writes)));
    }

    private static Map<String, AttributeValue> toRow(Usage usage) {
        Map<String, AttributeValue> row = new HashMap<>();
        row.put("id", new AttributeValue().withS(usage.id()));
        row.put("installation", new AttributeValue().withS(usage.installation()));
        row.put("tag", new AttributeValue().withS(usage.tag()));
        row.put("description", new AttributeValue().withS(usage.description()));
        row.put("timestamp", new AttributeValue().withN(String.valueOf(usage.timestamp())));
        return row;
    }
}
