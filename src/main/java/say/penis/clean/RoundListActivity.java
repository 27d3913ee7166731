/*
 * Hosts a single RoundListFragment built from the ViewType carried by the launching intent. The
 * fragment is saved by reference in the instance state and looked up again when the activity is
 * recreated, so a new one is added only when none comes back. Activity results are passed on to
 * that fragment.
 */
package say.penis.clean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import say.penis.view.RoundListFragment;
import say.penis.view.ViewType;

public class RoundListActivity extends FragmentActivity {
  // Key under which the fragment is kept in the saved instance state
  private static final String VIEW_FRAGMENT = "view_fragment";

  private Fragment viewFragment;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null
        && savedInstanceState.containsKey(VIEW_FRAGMENT)) {
      // On recreation the fragment manager has already re-attached the saved fragment, so keeping
      // this reference stops a second copy from being added below.
      viewFragment = getSupportFragmentManager().getFragment(savedInstanceState, VIEW_FRAGMENT);
    }
    if (viewFragment == null) {
      viewFragment = new RoundListFragment(ViewType.fromIntent(getIntent()));
      getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, viewFragment).commit();
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle savedState) {
    // viewFragment is set by the end of onCreate, whether it was restored or newly created, so a
    // fragment reference is always stored here.
    getSupportFragmentManager().putFragment(savedState, VIEW_FRAGMENT, viewFragment);
    super.onSaveInstanceState(savedState);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passed on to the fragment by hand so that any activity it started gets its result back
    // there.
    viewFragment.onActivityResult(requestCode, resultCode, data);
  }
}
