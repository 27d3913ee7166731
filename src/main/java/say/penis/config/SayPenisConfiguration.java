/*
 * Lists the S3 bucket and table names a service needs, so environments can be swapped.
 */
package say.penis.config;

public interface SayPenisConfiguration {
  public String getS3BucketName();
  public String getRoundsTableName();
  public String getShareTableName();
  public String getUsageAnalyticsTableName();
}
