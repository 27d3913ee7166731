/*
 * Builds UsageAnalytics.Usage records for the app's analytics. Each record gets a 20-character
 * random id from RandomString, the installation id, the tag with a category prefix, a JSON
 * payload, and the current time in milliseconds. The payload holds a description plus the device
 * location when Geo can supply one.
 */
package say.penis.ua;

import android.content.Context;
import android.location.Location;

import com.google.common.base.Optional;
import com.google.gson.Gson;

import install.utils.Installation;

import say.penis.geo.Geo;
import say.penis.share.RandomString;

import usage.analytics.BaseUsage;
import usage.analytics.UsageAnalytics;

public final class Usages {
    /**
     * Category prefixes put in front of every tag, so records of different kinds can be told apart
     * by name.
     */
    private static final String BILLING_PREFIX = "billing:";
    private static final String SHARING_PREFIX = "sharing:";
    private static final String CLICK_PREFIX = "click:";
    private static final String TIMING_PREFIX = "timing:";
    private static final String LAUNCH_PREFIX = "launch:";
    private static final String LOAD_PREFIX = "load:";
    private static final String AD_PREFIX = "ad:";

    private Usages() {
    }

    /**
     * The duration becomes the payload's description. For example, tag "feed" with 350 ms gives
     * the name "timing:feed" and the description "350".
     */
    public static UsageAnalytics.Usage getTimingUsage(Context context, String tag, long duration) {
        return new BaseUsage(
                RandomString.get(20),
                Installation.id(context),
                TIMING_PREFIX + tag,
                toPayload(context, String.valueOf(duration)),
                System.currentTimeMillis());
    }


    /**
     * This method and the builders below it have the same shape as getTimingUsage. They differ
     * only in the prefix and pass the caller's description through unchanged.
     */
    public static UsageAnalytics.Usage getClickUsage(Context context, String tag, String description) {
        return new BaseUsage(
                RandomString.get(20),
                Installation.id(context),
                CLICK_PREFIX + tag,
                toPayload(context, description),
                System.currentTimeMillis());
    }

    public static UsageAnalytics.Usage getBillingUsage(Context context, String tag, String description) {
        return new BaseUsage(
                RandomString.get(20),
                Installation.id(context),
                BILLING_PREFIX + tag,
                toPayload(context, description),
                System.currentTimeMillis());
    }

    public static UsageAnalytics.Usage getSharingUsage(Context context, String tag, String description) {
        return new BaseUsage(
                RandomString.get(20),
                Installation.id(context),
                SHARING_PREFIX + tag,
                toPayload(context, description),
                System.currentTimeMillis());
    }

    public static UsageAnalytics.Usage getLaunchUsage(Context context, String tag, String description) {
        return new BaseUsage(
                RandomString.get(20),
                Installation.id(context),
                LAUNCH_PREFIX + tag,
                toPayload(context, description),
                System.currentTimeMillis());
    }

    public static UsageAnalytics.Usage getLoadUsage(Context context, String tag, String description) {
        return new BaseUsage(
                RandomString.get(20),
                Installation.id(context),
                LOAD_PREFIX + tag,
                toPayload(context, description),
                System.currentTimeMillis());
    }

    public static UsageAnalytics.Usage getAdUsage(Context context, String tag, String description) {
        return new BaseUsage(
                RandomString.get(20),
                Installation.id(context),
                AD_PREFIX + tag,
                toPayload(context, description),
                System.currentTimeMillis());
    }

    /**
     * Geo is asked for a location on every call. With no location, lat and lon are written as 0,
     * so a payload reads like {"description":"350","lat":0.0,"lon":0.0}. A real position at 0,0
     * looks the same.
     */
    private static String toPayload(Context context, String description) {
        Optional<Location> location = Geo.getLocationIfPossible(context);
        // Gson serializes the fields in the order they are declared. A null description is left
        // out of the JSON by default.
        Gson gson = new Gson();
        if (location.isPresent()) {
            return gson.toJson(new UsagePayload(description, location.get().getLatitude(), location.get().getLongitude()));
        } else {
            return gson.toJson(new UsagePayload(description, 0, 0));
        }
    }

    /**
     * Gson reads the fields directly, so the getters are not needed to build the JSON.
     */
    private static class UsagePayload {
        private final String description;
        private final double lat;
        private final double lon;

        public String getDescription() {
            return description;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public UsagePayload(String description, double lat, double lon) {
            this.description = description;
            this.lat = lat;
            this.lon = lon;
        }
    }
}
