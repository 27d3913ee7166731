package say.penis;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import say.penis.clean.MainListActivity;
import say.penis.clean.R;

/**
 * The README's start command: launches MainListActivity under Robolectric, the app's host here,
 * and prints what it shows. Not one of the tests (its name is left out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainListActivity activity = Robolectric.buildActivity(MainListActivity.class).setup().get();
        System.out.println("Started MainListActivity: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  [" + ((Button) list.getAdapter().getView(i, null, list)).getText() + "]");
        }
    }
}
