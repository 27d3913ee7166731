package say.penis.clean;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import say.penis.config.SayPenisServices;
import say.penis.share.LoadShareAsyncTask;

/**
 * Shows the share that a share link names (links.example/l/<share id>), or the no-share view when
 * it was opened without a link.
 */
public class ListenActivity extends Activity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Uri link = getIntent().getData();
    // The task shows the no-share view when it is given no share id.
    final String[] shareId = link == null ? new String[0] : new String[] {link.getLastPathSegment()};
    new LoadShareAsyncTask(SayPenisServices.sharing(), SayPenisServices.round(), this).execute(shareId);
  }
}
