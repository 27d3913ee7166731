/*
 * Checks the main menu: one button per view type in enum order, each with its own background and
 * the menu text size, each opening its screen. It also checks that the tutorial opens on the first
 * launch only.
 */
package say.penis.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import say.penis.view.ViewType;

@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void showsOneButtonPerViewTypeThatOpensItsScreen() {
        MainListActivity activity = Robolectric.buildActivity(MainListActivity.class).setup().get();
        assertEquals("Say Penis", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Leaves out the tutorial that the first launch opened.
        shadowOf(activity).clearNextStartedActivities();

        ListView list = activity.getListView();
        ViewType[] types = ViewType.values();
        // Six rows are expected, and the loop walks ViewType.values() by index, so row i must
        // match the i-th constant.
        assertEquals(6, list.getAdapter().getCount());
        // Drawables loaded from one resource share a constant state, so the size of this set
        // counts distinct backgrounds.
        Set<Drawable.ConstantState> backgrounds = new HashSet<>();
        for (int i = 0; i < types.length; i++) {
            Button button = (Button) list.getAdapter().getView(i, null, list);
            assertEquals(types[i].getMainListTitle(), button.getText().toString());
            assertEquals(activity.getResources().getDimension(R.dimen.intro_menu_button_text_size), button.getTextSize(), 0.01f);
            backgrounds.add(button.getBackground().getConstantState());
            button.performClick();
            // getNextStartedActivity takes the started intent off the queue, so each pass sees
            // only its own button's intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            String screen = started.getComponent().getClassName();
            // Listen, tutorial and new game have screens of their own; every other type opens the
            // round list with the type carried in the intent.
            switch (types[i]) {
                case LISTEN:
                    assertEquals(ListenActivity.class.getName(), screen);
                    break;
                case TUTORIAL:
                    assertEquals(IntroductionActivity.class.getName(), screen);
                    break;
                case BLANK:
                    assertEquals(InterstitialAdActivity.class.getName(), screen);
                    break;
                default:
                    assertEquals(RoundListActivity.class.getName(), screen);
                    assertEquals(types[i], ViewType.fromIntent(started));
            }
        }
        // Six distinct states mean no two buttons share a background.
        assertEquals(6, backgrounds.size());
    }

    @Test
    public void opensTheTutorialOnTheFirstLaunchOnly() {
        MainListActivity first = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // The first launch starts the tutorial and clears the first-launch preference.
        assertEquals(IntroductionActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SayPenisPrefs.isFirstLaunch(first));

        // The preference persists within the test, so a second launch starts nothing.
        MainListActivity second = Robolectric.buildActivity(MainListActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
