package say.penis.aws;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * The app's one DynamoDB and one S3 client, and the one TransferManager (with its thread pool) on
 * that S3 client. Credentials come from the SDK's default chain (such as the aws.accessKeyId and
 * aws.secretKey settings); the endpoints are the SDK's own unless the say.penis.dynamodb.endpoint
 * and say.penis.s3.endpoint settings name others.
 */
public final class AWS {
    private static AmazonDynamoDB dynamoDb;
    private static AmazonS3 s3;
    private static TransferManager transferManager;

    private AWS() {}

    public static synchronized AmazonDynamoDB getDynamoDb() {
        if (dynamoDb == null) {
            AmazonDynamoDBClient client = new AmazonDynamoDBClient();
            String endpoint = System.getProperty("say.penis.dynamodb.endpoint");
            if (endpoint != null) {
                client.setEndpoint(endpoint);
            }
            dynamoDb = client;
        }
        return dynamoDb;
    }

    public static synchronized AmazonS3 getS3() {
        if (s3 == null) {
            AmazonS3Client client = new AmazonS3Client();
            String endpoint = System.getProperty("say.penis.s3.endpoint");
            if (endpoint != null) {
                // A bucket is no host name on another endpoint, so it goes in the path.
                client.setEndpoint(endpoint);
                client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
            }
            s3 = client;
        }
        return s3;
    }

    public static synchronized TransferManager getTransferManager() {
        if (transferManager == null) {
            transferManager = new TransferManager(getS3());
        }
        return transferManager;
    }
}
