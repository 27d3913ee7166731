/*
 * Gives the production S3 bucket and table names; SayPenisServices uses this configuration
 * whenever a service is requested without one.
 */
package say.penis.config;

public class ProductionSayPenisConfiguration implements SayPenisConfiguration {
  @Override
  public String getS3BucketName() {
    return "say-penis-recording";
  }

  @Override
  public String getRoundsTableName() {
    return "sp-round";
  }

  @Override
  public String getShareTableName() {
    return "sp-share";
  }

  @Override
  public String getUsageAnalyticsTableName() {
    return "sp-usage-analytics";
  }
}
