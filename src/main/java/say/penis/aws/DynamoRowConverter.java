package say.penis.aws;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.util.Map;

/**
 * Converts one kind of value to and from a DynamoDB row.
 */
public interface DynamoRowConverter<T> {
    T fromDynamoRow(Map<String, AttributeValue> row);

    Map<String, AttributeValue> toDynamoRow(T value);
}
