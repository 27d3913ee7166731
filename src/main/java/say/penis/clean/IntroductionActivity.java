/*
 * Shows the tutorial layout and sets up its toolbar: the title comes from ViewType.TUTORIAL and
 * the up arrow leads to the parent screen.
 */
package say.penis.clean;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;

import say.penis.view.ViewType;

/**
 * The tutorial: how to play, under a toolbar whose up arrow leads back to the main menu.
 */
public class IntroductionActivity extends Activity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_introduction);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(ViewType.TUTORIAL.getTitle());
    toolbar.setTitleTextColor(getResources().getColor(R.color.text_color));
    toolbar.setNavigationIcon(R.drawable.ic_up);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // navigateUpFromSameTask goes to the parent activity declared for this one, which the
        // tests check is MainListActivity.
        NavUtils.navigateUpFromSameTask(IntroductionActivity.this);
      }
    });
  }
}
