/*
 * Creates the app's services through static methods. Round, sharing, test data and billing
 * services are built anew on every call. Usage analytics is cached instead: one instance per
 * analytics table name, shared by every caller. Calls that pass no configuration use the
 * production one.
 */
package say.penis.config;

import android.app.Activity;

import com.google.common.collect.Maps;

import java.util.Map;

import say.penis.billing.BillingService;
import say.penis.share.SharingService;
import say.penis.storage.RoundService;
import say.penis.storage.TestDataStorageService;
import say.penis.ua.UsageAnalyticsService;

import usage.analytics.UsageAnalytics;

public final class SayPenisServices {
  private SayPenisServices() {
    // Not instantiable.
  }

  /**
   * Keyed by table name rather than by configuration object, so two configurations that name the
   * same analytics table share one instance.
   */
  private final static Map<String, UsageAnalytics> usageAnalyticsSingletonMap = Maps.newHashMap();

  public static RoundService round() {
    return round(getConfiguration());
  }

  public static RoundService round(final SayPenisConfiguration config) {
    return new RoundService(config);
  }

  public static SharingService sharing() {
    return sharing(getConfiguration());
  }

  public static SharingService sharing(final SayPenisConfiguration config) {
    return new SharingService(config);
  }

  /**
   * Returns a new production configuration each time; usage() still gets its cached instance
   * because the lookup goes by table name.
   */
  private static SayPenisConfiguration getConfiguration() {
    return new ProductionSayPenisConfiguration();
  }

  public static TestDataStorageService testDataService() {
    return new TestDataStorageService();
  }

  public static BillingService billing(final Activity context) {
    return new BillingService(context);
  }

  /**
   * Synchronized so that two threads making the first call for a table cannot both create and
   * store an instance.
   */
  public static synchronized UsageAnalytics usage(final SayPenisConfiguration config) {
    UsageAnalytics result = usageAnalyticsSingletonMap.get(config.getUsageAnalyticsTableName());
    if (result == null) {
      result = new UsageAnalyticsService(config);
      usageAnalyticsSingletonMap.put(config.getUsageAnalyticsTableName(), result);
    }
    return result;
  }

  public static UsageAnalytics usage() {
    return usage(getConfiguration());
  }
}
