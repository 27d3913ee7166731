package say.penis.storage;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.common.base.Optional;

import java.io.File;

import say.penis.aws.AWS;
import say.penis.config.SayPenisConfiguration;
import say.penis.storage.query.BasePagingQuery;
import say.penis.storage.query.CacheCheckingPagingQuery;
import say.penis.storage.query.PagingQuery;
import say.penis.storage.query.TimingPagingQuery;
import say.penis.voice.Round;
import say.penis.voice.Rounds;

/**
 * Interfaces with our persisted Round storage.
 *
 * Handles convenience layers around AWS and geting rounds to and from both their (device) local and (AWS) remote locations.
 */
public final class RoundService {
    /**
     * These must match the secondary index names on the rounds table. The "valid" indexes are
     * keyed on the valid flag, the "user_id" indexes on the user.
     */
    private static final String dynamoUserScoreIndex = "user_id-score-index";
    private static final String dynamoUserDateIndex = "user_id-date-index";
    private static final String dynamoGlobalScoreIndex = "valid-score-index";
    private static final String dynamoGlobalDateIndex = "valid-date-index";

    private final SayPenisConfiguration configuration;

    public RoundService(SayPenisConfiguration configuration) {
        this.configuration = configuration;
    }

    public void storeResultInDynamo(Round round) {
        PutItemRequest roundDynamoRow = roundToDynamoPutRequest(round);

        AWS.getDynamoDb().putItem(roundDynamoRow);
    }

    private PutItemRequest roundToDynamoPutRequest(Round round) {
        return new PutItemRequest(configuration.getRoundsTableName(), Rounds.getDynamoRowConverter().toDynamoRow(round));
    }

    public String storeResultInS3(String fileName, File audioFile) {
        AWS.getS3().putObject(new PutObjectRequest(configuration.getS3BucketName(), fileName, audioFile));

        // The returned URI is the bucket base plus the key; parseFileNameFromAwsUri strips that
        // base again.
        return getAwsUriAndBucket() + fileName;
    }

    public Download downloadRoundFromS3(String fileName, File localFile) {
        // Every call shares one TransferManager. The download runs asynchronously, so the caller
        // waits on the returned Download.
        TransferManager tm = AWS.getTransferManager();
        Download download = tm.download(configuration.getS3BucketName(), fileName, localFile);

        return download;
    }

    /**
     * Any URI without the S3 host, such as the no-audio placeholder, gives absent. Only the prefix
     * of the configured bucket is removed.
     */
    public Optional<String> parseFileNameFromAwsUri(String awsUri) {
        if(awsUri.contains("s3.amazonaws.com")) {
            return Optional.of(awsUri.replace(getAwsUriAndBucket(), ""));
        } else {
            return Optional.absent();
        }
    }

    private String getAwsUriAndBucket() {
        return "https://s3.amazonaws.com/" + configuration.getS3BucketName() + "/";
    }

    private Condition equalsConditions(String value) {
        return new Condition()
                .withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(new AttributeValue().withS(value));
    }

    /**
     * DynamoDB number values travel as strings, so 1 is sent as N "1".
     */
    private Condition equalsConditions(int value) {
        return new Condition()
                .withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(new AttributeValue().withN(String.valueOf(value)));
    }

    /**
     * Returns a basic query for the rounds table.
     */
    private QueryRequest getBaseQuery() {
        return new QueryRequest(configuration.getRoundsTableName());
    }

    /**
     * Produces a PagingQuery to get a set of valid round writing descending by their scores.
     */
    public PagingQuery<Round> topScores(Context context) {
        // Descending scan on the index range key gives highest scores first; valid = 1 limits the
        // results to valid rounds.
        QueryRequest baseQuery = getBaseQuery()
                .withIndexName(dynamoGlobalScoreIndex)
                .withScanIndexForward(false)
                .addKeyConditionsEntry("valid", equalsConditions(1));

        // The label names this query in usage timing reports, so each query keeps its own label.
        return new TimingPagingQuery<Round>(new BasePagingQuery<Round>(baseQuery, Rounds.getDynamoRowConverter()), context, "read:scores:top");
    }

    /**
     * Produces a PagingQuery to get all rounds belonging to a user sorted by scores.
     */
    public PagingQuery<Round> userTopScores(String userId, Context context) {
        QueryRequest baseQuery = getBaseQuery()
                .withIndexName(dynamoUserScoreIndex)
                .withScanIndexForward(false)
                .addKeyConditionsEntry("user_id", equalsConditions(userId));

        return new TimingPagingQuery<Round>(new BasePagingQuery<Round>(baseQuery, Rounds.getDynamoRowConverter()), context, "read:scores:top:user");
    }

    /**
     * Produces a PagingQuery to get a set of valid round descending by date.
     */
    public PagingQuery<Round> recentScores(Context context) {
        QueryRequest baseQuery = getBaseQuery()
                .withIndexName(dynamoGlobalDateIndex)
                .withScanIndexForward(false)
                .addKeyConditionsEntry("valid", equalsConditions(1));



        return new TimingPagingQuery<Round>(new BasePagingQuery<Round>(baseQuery, Rounds.getDynamoRowConverter()), context, "read:scores:recent");
    }

    /**
     * Produces a PagingQuery to get all rounds belonging to a user sorted in descending date order.
     */
    public PagingQuery<Round> userRecentScores(String userId, Context context) {
        QueryRequest baseQuery = getBaseQuery()
                .withIndexName(dynamoUserDateIndex)
                .withScanIndexForward(false)
                .addKeyConditionsEntry("user_id", equalsConditions(userId));

        return new TimingPagingQuery<Round>(new BasePagingQuery<Round>(baseQuery, Rounds.getDynamoRowConverter()), context, "read:scores:recent:user");
    }

    /**
     * Returns a paging query containing the single result from the Round table with the given id.
     */
    public PagingQuery<Round> id(String id, Context context) {
        // Queries the table's primary key directly, with no index.
        QueryRequest baseQuery = getBaseQuery()
                .addKeyConditionsEntry("round_id", equalsConditions(id));

        return new TimingPagingQuery<Round>(new BasePagingQuery<Round>(baseQuery, Rounds.getDynamoRowConverter()), context, "read:sharedRound");
    }

    /**
     * Reads from CacheCheckingPagingQuery instead of DynamoDB, but is still timed under its own
     * label.
     */
    public PagingQuery<Round> topScoresCached(Context context) {
        return new TimingPagingQuery<Round>(new CacheCheckingPagingQuery(), context, "read:scores:cached");
    }
}
