package say.penis.billing;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Play billing service, which can't be had here: nothing is ever purchased, and no
 * purchase result is handled.
 */
public class BillingService {
    public BillingService(Activity activity) {
    }

    public boolean hasPurchased() {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void close() {
    }
}
