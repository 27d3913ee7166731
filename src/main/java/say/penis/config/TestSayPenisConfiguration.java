/*
 * Gives the names of the test S3 bucket and tables, to be passed to the SayPenisServices factory
 * methods that accept a configuration.
 */
package say.penis.config;

public class TestSayPenisConfiguration implements SayPenisConfiguration {
  @Override
  public String getS3BucketName() {
    return "test-say-penis-recordings";
  }

  @Override
  public String getRoundsTableName() {
    return "test-sp-round";
  }

  @Override
  public String getShareTableName() {
    return "test-sp-share";
  }

  @Override
  public String getUsageAnalyticsTableName() {
    return "test-sp-usage-analytics";
  }
}
