package say.penis;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import say.penis.aws.AWS;

/**
 * Reads rows back from the DynamoDB stand-in.
 */
public final class Rows {
    private Rows() {}

    public static Map<String, AttributeValue> item(String table, String keyName, String key) {
        return AWS.getDynamoDb().getItem(table,
                Collections.singletonMap(keyName, new AttributeValue().withS(key))).getItem();
    }

    /** The usage rows of one tag; the tables are small enough for a scan. */
    public static List<Map<String, AttributeValue>> usages(String table, String tag) {
        Condition isTag = new Condition().withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(new AttributeValue().withS(tag));
        return AWS.getDynamoDb().scan(new ScanRequest(table)
                .withScanFilter(Collections.singletonMap("tag", isTag))).getItems();
    }
}
