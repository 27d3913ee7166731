/*
 * Fetches DynamoDB query results one page at a time and turns each returned row into a T with the
 * supplied row converter. The same QueryRequest object is changed on every call: its limit is set,
 * and after the first page its exclusive start key is set to the previous result's last evaluated
 * key. lastResult holds that paging position between calls, so calls must run one after another.
 */
package say.penis.storage.query;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import say.penis.aws.AWS;
import say.penis.aws.DynamoRowConverter;

public class BasePagingQuery<T> implements PagingQuery<T> {

    /**
     * Null until the first getNext; the key it carries decides whether another page exists.
     */
    private QueryResult lastResult = null;
    private QueryRequest query;
    private final DynamoRowConverter<T> rowConverter;

    public BasePagingQuery(QueryRequest queryRequest, DynamoRowConverter<T> rowConverter) {
        this.query = queryRequest;
        this.rowConverter = rowConverter;
    }

    @Override
    public List<T> getNext(int n) {
        // The limit caps the items read per request, so a page can hold fewer than n rows.
        query.setLimit(n);
        if (lastResult != null) {
            Map<String, AttributeValue> lastEvaluatedKey =
                    lastResult.getLastEvaluatedKey();
            // A null key means the previous page was the final one, so an empty list is returned
            // without sending another request.
            if (lastEvaluatedKey==null){
                return ImmutableList.of();
            }
            query.setExclusiveStartKey(lastEvaluatedKey);
        }
        lastResult = AWS.getDynamoDb().query(query);
        List<T> values = Lists.newArrayList();
        for (Map<String, AttributeValue> attributes : lastResult.getItems()) {
            values.add(rowConverter.fromDynamoRow(attributes));
        }
        return values;
    }

    @Override
    public boolean hasNextPage() {
        // True before any query has run, so the first getNext always goes to DynamoDB.
        return lastResult == null || lastResult.getLastEvaluatedKey() != null;
    }
}
