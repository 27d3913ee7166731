/*
 * Drives the tutorial, new-game and listen screens through SayPenisServices, using Waits wherever
 * work runs in the background. For a share link, a round and a share are stored first; then
 * ListenActivity is opened on the link and its list is checked.
 */
package say.penis.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import say.penis.Rows;
import say.penis.Waits;
import say.penis.config.SayPenisServices;
import say.penis.media.Media;
import say.penis.share.Share;
import say.penis.share.Shares;
import say.penis.view.ViewType;
import say.penis.voice.Round;
import say.penis.voice.Rounds;

/** The screens that the main menu starts besides the round lists. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tutorialHasItsTitleAndLeadsUpToTheMainMenu() {
        IntroductionActivity tutorial = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        Toolbar toolbar = tutorial.findViewById(R.id.toolbar);
        // The title is ViewType.TUTORIAL's title, as IntroductionActivity sets it.
        assertEquals("Tutorial", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        // The up arrow's NavUtils.navigateUpFromSameTask goes to the declared parent.
        assertEquals(MainListActivity.class.getName(), NavUtils.getParentActivityName(tutorial));
    }

    @Test
    public void newGameEndsOnTheBlankGameScreen() throws Exception {
        InterstitialAdActivity ad = Robolectric.buildActivity(InterstitialAdActivity.class).setup().get();
        // The game intent is already queued after setup, which the ad failure path produces; the
        // usage checked below confirms that this path ran.
        Intent game = shadowOf(ad).getNextStartedActivity();
        assertEquals(RoundListActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(ViewType.BLANK, ViewType.fromIntent(game));
        assertTrue(ad.isFinishing());
        // flush asks for the held usages to be written now rather than after a full batch, and
        // Waits.until then polls a scan by tag for up to 30 seconds.
        SayPenisServices.usage().flush();
        Waits.until("the ad usage", () -> !Rows.usages("sp-usage-analytics", "ad:interstitial:failed").isEmpty());
    }

    private Activity listen(Uri link) throws Exception {
        // The link travels as the intent's data, where ListenActivity reads it; a null link leaves
        // no data.
        final Activity listen = Robolectric.buildActivity(ListenActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // ListenActivity sets no layout itself, so the toolbar appears only once the load task has
        // shown its result.
        Waits.until("the share to load", () -> listen.findViewById(R.id.toolbar) != null);
        return listen;
    }

    @Test
    public void aShareLinkShowsTheSharedRoundWithItsNameAndMessage() throws Exception {
        // The round has no location and no audio, only a name and a score, which is enough for the
        // list rows.
        Round round = Rounds.createWithNoLocaton(context, Media.NO_AUDIO_URI, "Ann", 77f);
        SayPenisServices.round().storeResultInDynamo(round);
        Share share = Shares.createWithNewId(context, round, "Bea", "Listen to this");
        SayPenisServices.sharing().storeShareInDynamo(share, context);

        Activity listen = listen(Uri.parse("http://" + Shares.getUrl(share)));
        ListView list = listen.findViewById(R.id.list);
        // Row 0 is the round itself, and row 1 is the share with its name and message.
        assertEquals(round, list.getAdapter().getItem(0));
        assertEquals("Ann", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.round_player_name)).getText().toString());
        assertEquals("Bea", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.share_player_name)).getText().toString());
        assertEquals("Listen to this", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.share_message)).getText().toString());
    }

    @Test
    public void anUnknownShareOrNoLinkShowsTheNoShareView() throws Exception {
        // An id with no stored share and a missing link both end on the sorry view.
        assertNotNull(listen(Uri.parse("http://links.example/l/nosuch")).findViewById(R.id.sorry));
        assertNotNull(listen(null).findViewById(R.id.sorry));
    }
}
