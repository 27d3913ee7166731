/*
 * Applies the Bangers typeface, loaded from the app's assets, to a text view.
 */
package say.penis.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class Fonts {
  private Fonts() {}

  public static void setBangers(final Context context, final TextView view) {
    // Nothing is cached, so every call loads the font asset again.
    final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Bangers.ttf");
    view.setTypeface(tf);
  }
}
