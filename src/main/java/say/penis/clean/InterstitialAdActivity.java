/*
 * Opens the game only once the ad is out of the way. A loaded ad is shown, and the game waits
 * until the ad is dismissed. A failed load starts the game at once. Each of the three ad events is
 * also reported as a usage.
 */
package say.penis.clean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import say.penis.config.SayPenisServices;
import say.penis.ua.Usages;
import say.penis.view.ViewType;

/**
 * Shows an interstitial ad before a new game, then opens the game screen: once the ad is closed,
 * or at once when there is no ad to show.
 */
public class InterstitialAdActivity extends Activity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final InterstitialAd interstitialAd = new InterstitialAd(this);
    interstitialAd.setListener(new DefaultAdListener() {
      @Override
      public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
        reportAd("loaded", "Interstitial ad loaded.");
        // No launch happens here; the game starts from onAdDismissed once the user closes the ad.
        interstitialAd.showAd();
      }

      @Override
      public void onAdFailedToLoad(final Ad ad, final AdError error) {
        reportAd("failed", "Interstitial ad failed to load: " + error.getMessage());
        launchNewGame();
      }

      @Override
      public void onAdDismissed(final Ad ad) {
        reportAd("dismissed", "Interstitial ad dismissed.");
        launchNewGame();
      }
    });
    interstitialAd.loadAd();
  }

  private void reportAd(final String tag, final String description) {
    // The tag gets an "interstitial:" prefix, so "failed" becomes "interstitial:failed", and the
    // tests find it as "ad:interstitial:failed".
    SayPenisServices.usage().report(Usages.getAdUsage(this, "interstitial:" + tag, description));
  }

  private void launchNewGame() {
    final Intent intent = new Intent(this, RoundListActivity.class);
    ViewType.BLANK.addToIntent(intent);
    startActivity(intent);
    // Finishing takes this screen off the back stack, so Back from the game does not return to the
    // ad.
    finish();
  }
}
