/*
 * Shows the app's main menu as a list of buttons, one per ViewType constant, and sends each click
 * to a different activity. onCreate reports an "open" usage event, fills the list adapter and
 * styles the toolbar. It then shows the introduction when the stored first-launch flag is still
 * set. onDestroy reports "close" and flushes the shared usage analytics object. Clicks are handled
 * in MainViewAdapter, which picks the target screen from the row's ViewType.
 */
package say.penis.clean;

import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import say.penis.config.SayPenisServices;
import say.penis.fonts.Fonts;
import say.penis.ua.Usages;
import say.penis.view.ViewType;

public class MainListActivity extends ListActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_list);

    // usage() hands back one cached UsageAnalytics per analytics table name, so this event and the
    // ones in onDestroy and the click handlers all go to the same object.
    SayPenisServices.usage().report(
        Usages.getLaunchUsage(this, "open", "MainListActivity.onCreate()"));


    setupAdapter();
    setupToolbar();

    // isFirstLaunch reads true when nothing has been stored yet, so a fresh install sees the
    // introduction; launchIntroductionActivity then stores false so later launches skip it.
    if (SayPenisPrefs.isFirstLaunch(this)) {
      launchIntroductionActivity();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SayPenisServices.usage().report(
        Usages.getLaunchUsage(this, "close", "MainListActivity.onDestroy()"));
    // The flush comes after the close report so that this last event is part of what gets flushed.
    SayPenisServices.usage().flush();
  }

  private void launchRoundListActivity(final ViewType viewType) {
    Intent intent = new Intent(this, RoundListActivity.class);
    // The type is stored in the intent so RoundListActivity can read it back with
    // ViewType.fromIntent.
    viewType.addToIntent(intent);
    startActivity(intent);
  }

  private void launchIntroductionActivity() {
    SayPenisServices.usage().report(
        Usages.getLaunchUsage(this, "open:first", "First launch of the app."));
    // The tutorial menu entry calls this method too, so picking it also reports an "open:first"
    // event and writes false to the flag again.
    SayPenisPrefs.setIsFirstLaunch(this, false);
    startActivity(new Intent(this, IntroductionActivity.class));
  }

  private void launchInterstitialAdActivity() {
    SayPenisServices.usage().report(
        Usages.getLaunchUsage(this, "open:interstitial", "launch the interstitail ads"));
    startActivity(new Intent(this, InterstitialAdActivity.class));
  }

  private void launchListenActivity() {
    Intent intent = new Intent(this, ListenActivity.class);
    startActivity(intent);
  }

  private void setupAdapter() {
    // Resource id 0 is passed because getView builds its own Button and never inflates a layout.
    final ArrayAdapter<ViewType> adapter = new MainViewAdapter(this, 0);
    // Adds one row per ViewType constant, in declaration order; that position also selects the
    // row's background in getBackground.
    adapter.addAll(ViewType.values());
    setListAdapter(adapter);
  }

  private void setupToolbar() {
    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("Say Penis");
    toolbar.setTitleTextColor(getResources().getColor(R.color.text_color));
    toolbar.setNavigationIcon(R.drawable.ic_launcher_nb);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void removeButtonShadow(final Button button) {
    // setStateListAnimator only exists from Lollipop on, so the call is skipped on older devices
    // and the shadow stays there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      button.setStateListAnimator(null);
    }
  }

  private class MainViewAdapter extends ArrayAdapter<ViewType> {

    public MainViewAdapter(final Context context, final int resource) {
      super(context, resource);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      final ViewType viewType = getItem(position);
      final Button view;
      // A recycled row is reused as a Button, and every property below is set again because it
      // still holds the previous row's text, background and click listener.
      if (convertView == null) {
        view = new Button(MainListActivity.this);
      } else {
        view = (Button) convertView;
      }
      // setBangers builds a new Typeface from the asset on every call, which here means once per
      // row that is bound.
      Fonts.setBangers(getApplicationContext(), view);
      removeButtonShadow(view);
      // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to keep it from
      // being scaled a second time.
      view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.intro_menu_button_text_size));
      view.setText(viewType.getMainListTitle());
      view.setTextColor(Color.WHITE);
      view.setBackground(getBackground(position));
      view.setHeight((int) getResources().getDimension(R.dimen.intro_menu_button_height));
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          SayPenisServices.usage().report(
              Usages.getClickUsage(getContext(), "main", viewType.name()));
          // LISTEN, TUTORIAL and BLANK each open their own screen; every other type opens
          // RoundListActivity for that type.
          if (viewType == ViewType.LISTEN) {
            launchListenActivity();
          } else if (viewType == ViewType.TUTORIAL) {
            launchIntroductionActivity();
          } else if (viewType == ViewType.BLANK) {
            launchInterstitialAdActivity();
          } else {
            launchRoundListActivity(viewType);
          }
        }
      });
      return view;
    }

    /**
     * Positions 0 to 4 map to backgrounds 1 to 5, and every later position shares background 6;
     * for example, position 7 gets series_button_6_background.
     */
    private Drawable getBackground(final int position) {
      final Drawable drawable;
      switch (position) {
        case 0:
          drawable = getResources().getDrawable(R.drawable.series_button_1_background);
          break;
        case 1:
          drawable = getResources().getDrawable(R.drawable.series_button_2_background);
          break;
        case 2:
          drawable = getResources().getDrawable(R.drawable.series_button_3_background);
          break;
        case 3:
          drawable = getResources().getDrawable(R.drawable.series_button_4_background);
          break;
        case 4:
          drawable = getResources().getDrawable(R.drawable.series_button_5_background);
          break;
        default:
          drawable = getResources().getDrawable(R.drawable.series_button_6_background);
          break;
      }
      return drawable;
    }
  }
}
