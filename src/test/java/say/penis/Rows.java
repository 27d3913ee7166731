package say.penis;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import say.penis.aws.AWS;
import say.penis.config.SayPenisServices;
import say.penis.share.RandomString;
import say.penis.voice.Round;

/**
 * Writes rounds to the DynamoDB stand-in and reads rows back from it.
 */
public final class Rows {
    private Rows() {}

    public static Round storeRound(String userId, String name, float score, long date, String uri) {
        Round round = new Round(RandomString.get(20), uri, score, userId, name, date, -1, -1);
        SayPenisServices.round().storeResultInDynamo(round);
        return round;
    }

    public static Map<String, AttributeValue> item(String table, String keyName, String key) {
        return AWS.getDynamoDb().getItem(table,
                Collections.singletonMap(keyName, new AttributeValue().withS(key))).getItem();
    }

    /** Waits for the row that the app writes in the background, then gives it. */
    public static Map<String, AttributeValue> awaitItem(String table, String keyName, String key) throws Exception {
        Waits.until("the row in " + table, () -> item(table, keyName, key) != null);
        return item(table, keyName, key);
    }

    /** The usage rows of one tag; the tables are small enough for a scan. */
    public static List<Map<String, AttributeValue>> usages(String table, String tag) {
        Condition isTag = new Condition().withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(new AttributeValue().withS(tag));
        return AWS.getDynamoDb().scan(new ScanRequest(table)
                .withScanFilter(Collections.singletonMap("tag", isTag))).getItems();
    }
}
