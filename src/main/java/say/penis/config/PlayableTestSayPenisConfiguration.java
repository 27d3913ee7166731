/*
 * Gives the names of the playable test S3 bucket and tables, to be passed to the SayPenisServices
 * factory methods that accept a configuration.
 */
package say.penis.config;

public class PlayableTestSayPenisConfiguration implements SayPenisConfiguration {

  @Override
  public String getS3BucketName() {
    return "test-say-penis-recordings-playable";
  }

  @Override
  public String getRoundsTableName() {
    return "test-sp-round-playable";
  }

  @Override
  public String getShareTableName() {
    return "test-sp-share-playable";
  }

  @Override
  public String getUsageAnalyticsTableName() {
    return "test-sp-usage-analytics-playable";
  }
}
