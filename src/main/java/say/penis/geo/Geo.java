/*
 * Reads the last location the device already knows, without asking for a new fix, and wraps it in
 * an Optional.
 */
package say.penis.geo;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.common.base.Optional;

public final class Geo {
  private Geo() {}

  private static LocationManager getLocationManager(final Context context) {
    return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  public static Optional<Location> getLocationIfPossible(final Context context) {
    final LocationManager lm = getLocationManager(context);
    // With empty Criteria and enabledOnly true, this picks from the enabled providers only; it
    // returns null when none is enabled, which leads to absent.
    final String bestProvider = lm.getBestProvider(new Criteria(), true);
    // getLastKnownLocation returns null when the provider has no stored fix, and fromNullable
    // turns that into absent as well.
    return bestProvider != null ? Optional.fromNullable(lm.getLastKnownLocation(bestProvider))
        : Optional.<Location>absent();
  }
}
