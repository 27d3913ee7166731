/*
 * Writes shares to the DynamoDB table named by the configuration and builds queries to read them
 * back, reporting a usage event for each create and each read. A read returns a PagingQuery on
 * share_id wrapped in a TimingPagingQuery with a fixed label, and callers pull items from it with
 * getNext. A share can be looked up either by id or by its full link; the link is split on the
 * prefix to get the id.
 */
package say.penis.share;

import android.content.Context;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import say.penis.aws.AWS;
import say.penis.config.SayPenisConfiguration;
import say.penis.config.SayPenisServices;
import say.penis.storage.query.BasePagingQuery;
import say.penis.storage.query.PagingQuery;
import say.penis.storage.query.TimingPagingQuery;
import say.penis.ua.Usages;

public class SharingService {

    public static final String SHARE_URL_PREFIX = "links.example/l/";

    private final SayPenisConfiguration configuration;

    public SharingService(SayPenisConfiguration configuration) {
        this.configuration = configuration;
    }

    public void storeShareInDynamo(Share share, Context context) {
        // The usage report is made before the write, and putItem is a blocking network call, so
        // this method must run off the UI thread.
        SayPenisServices.usage().report(Usages.getSharingUsage(context, "create", "new share : " + share));
        AWS.getDynamoDb().putItem(shareToPutRequest(share));
    }

    private PutItemRequest shareToPutRequest(Share share) {
        return new PutItemRequest(configuration.getShareTableName(), Shares.getDynamoRowConverter().toDynamoRow(share));
    }

    public PagingQuery<Share> getShareQueryFromUrl(String shareUrl, Context context) {
        String shareId = idFromUrl(shareUrl);
        return getShareQueryFromId(shareId, context);
    }

    public PagingQuery<Share> getShareQueryFromId(String shareId, Context context) {
        SayPenisServices.usage().report(Usages.getSharingUsage(context, "read", "read share id=" + shareId));
        return new TimingPagingQuery<>(new BasePagingQuery<>(getIdQueryRequest(shareId), Shares.getDynamoRowConverter()), context, "read:share:dynamo");
    }

    private QueryRequest getIdQueryRequest(String shareId) {
        // The key condition is an equality on share_id, so only items with that exact id match;
        // the descending order only affects items that share the key.
        return new QueryRequest(configuration.getShareTableName())
                .withKeyConditions(makeIdConditions(shareId))
                .withScanIndexForward(false);
    }

    private Map<String, Condition> makeIdConditions(String shareId) {
        return ImmutableMap.of("share_id", new Condition().withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(new AttributeValue().withS(shareId)));
    }

    private String idFromUrl(String shareUrl) {
        // For the prefix followed by "abc123", index 1 of the split is "abc123"; a link without
        // the prefix gives a one-element array and this throws. split treats the prefix as a
        // regular expression.
        return shareUrl.split(SHARE_URL_PREFIX)[1];
    }
}
