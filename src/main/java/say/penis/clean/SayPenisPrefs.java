/*
 * Keeps the first-launch flag in a private shared preferences file; isFirstLaunch reads it and
 * setIsFirstLaunch writes it.
 */
package say.penis.clean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class SayPenisPrefs {
  private static final String SAY_PENIS_PREFS = "say-penis-prefs";
  /**
   * Despite the key's name, the value stored under it means "is first launch": it reads true until
   * it is set to false.
   */
  private static final String HAS_LAUNCHED_PREF = "has-launched";

  private SayPenisPrefs() {}

  public static boolean isFirstLaunch(final Activity activity) {
    // Returns true when the key is absent, so an install that has never written the flag counts as
    // a first launch.
    return activity
        .getSharedPreferences(SAY_PENIS_PREFS, Context.MODE_PRIVATE)
        .getBoolean(HAS_LAUNCHED_PREF, true);
  }

  public static void setIsFirstLaunch(final Activity activity, final boolean isFirstLaunch) {
    final SharedPreferences prefs = activity
        .getSharedPreferences(SAY_PENIS_PREFS, Context.MODE_PRIVATE);
    final SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean(HAS_LAUNCHED_PREF, isFirstLaunch);
    // apply updates the in-memory preferences at once and writes to disk later, so an
    // isFirstLaunch call right afterwards already sees the new value.
    edit.apply();
  }

}
