/*
 * Opens the round list screen in each of its view types and checks what the first loaded page
 * shows. World Best ranks rounds from the cache, or from Dynamo when the cache endpoint fails, and
 * formats each row. Device Best and the recent list show only this installation's rounds. The list
 * shows a loading view until the first page, then grows in pages of 50 as the user scrolls. Blank
 * New Game starts empty, and the test checks that touches outside text fields hide the keyboard.
 * Rows of the user's own rounds can also play their recording and share the round.
 */
package say.penis.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.io.Files;

import install.utils.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import say.penis.Playback;
import say.penis.Rows;
import say.penis.Waits;
import say.penis.clean.R;
import say.penis.clean.RoundListActivity;
import say.penis.config.SayPenisServices;
import say.penis.media.Media;
import say.penis.share.RandomString;
import say.penis.voice.Round;
import say.penis.voice.RoundComparators;

@RunWith(RobolectricTestRunner.class)
public class RoundListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The view type travels in the intent, and it chooses which query and title the screen uses.
     */
    private static RoundListActivity open(ViewType viewType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoundListActivity.class);
        viewType.addToIntent(intent);
        return Robolectric.buildActivity(RoundListActivity.class, intent).setup().get();
    }

    /**
     * The loading view stays visible until the first page arrives, so its disappearing marks the
     * adapter as filled.
     */
    private static RoundAdapter loaded(final RoundListActivity activity) throws Exception {
        final ListView list = activity.findViewById(android.R.id.list);
        Waits.until("the first page", () -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return (RoundAdapter) list.getAdapter();
    }

    private static List<Round> rounds(RoundAdapter adapter) {
        List<Round> rounds = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rounds.add(adapter.getItem(i));
        }
        return rounds;
    }

    /**
     * Every neighbouring pair must compare as zero or negative under the given order.
     */
    private static void assertSorted(List<Round> rounds, Comparator<Round> order) {
        for (int i = 1; i < rounds.size(); i++) {
            assertTrue(order.compare(rounds.get(i - 1), rounds.get(i)) <= 0);
        }
    }

    /**
     * Builds the row view for a round from its position in the adapter, as the list would draw it.
     */
    private static View row(RoundListActivity activity, RoundAdapter adapter, Round round) {
        return adapter.getView(adapter.getPosition(round), null, activity.findViewById(android.R.id.list));
    }

    @Test
    public void worldBestRanksValidRoundsFromTheCacheHighestFirst() throws Exception {
        // A score of 3000 keeps this round near the top of the world list. Its 25-character name
        // checks truncation.
        Round best = Rows.storeRound(RandomString.get(20), "A name of twenty-five chr", 3000f, 1, Media.NO_AUDIO_URI);
        Round second = Rows.storeRound(RandomString.get(20), "Bob", 2999f, 2, Media.NO_AUDIO_URI);

        RoundListActivity activity = open(ViewType.WORLD_BEST);
        assertEquals("World Best", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RoundAdapter adapter = loaded(activity);
        List<Round> rounds = rounds(adapter);
        assertTrue(rounds.indexOf(best) >= 0 && rounds.indexOf(best) < rounds.indexOf(second));
        assertSorted(rounds, RoundComparators.score());

        View row = row(activity, adapter, best);
        // The rank is the one-based position followed by ". ". The name is cut to its first 17
        // characters, "A name of twenty-", plus "...".
        String rank = (adapter.getPosition(best) + 1) + ". ";
        assertEquals(rank + "A name of twenty-...", ((TextView) row.findViewById(R.id.round_player_name)).getText());
        assertEquals("3000.000", ((TextView) row.findViewById(R.id.round_score_text)).getText().toString());
        // The bar's maximum stays 100 even for a score of 3000. World rows hide the listen and
        // share buttons.
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.round_score_bar)).getMax());
        assertEquals(View.GONE, row.findViewById(R.id.round_listen_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.round_share_btn).getVisibility());
    }

    @Test
    public void worldBestFallsBackToDynamoWhenTheCacheFails() throws Exception {
        Round round = Rows.storeRound(RandomString.get(20), "Cached out", 2500f, 3, Media.NO_AUDIO_URI);
        String endpoint = System.getProperty("say.penis.rounds.endpoint");
        // Port 9 on localhost is given as the endpoint so that the cache request fails and the
        // screen has to read from Dynamo. The old value is put back afterwards.
        System.setProperty("say.penis.rounds.endpoint", "http://127.0.0.1:9/api/v1");
        try {
            assertTrue(rounds(loaded(open(ViewType.WORLD_BEST))).contains(round));
        } finally {
            System.setProperty("say.penis.rounds.endpoint", endpoint);
        }
    }

    @Test
    public void deviceBestAndRecentListThisInstallationsRounds() throws Exception {
        // Device lists filter by this installation's id, so rounds stored under it appear and a
        // random user's round does not.
        String me = Installation.id(context);
        Round old = Rows.storeRound(me, "Me", 70f, 1000, Media.NO_AUDIO_URI);
        Round recent = Rows.storeRound(me, "Me", 20f, System.currentTimeMillis(), Media.NO_AUDIO_URI);
        Round someoneElses = Rows.storeRound(RandomString.get(20), "Other", 80f, System.currentTimeMillis(), Media.NO_AUDIO_URI);

        RoundListActivity best = open(ViewType.DEVICE_BEST);
        List<Round> byScore = rounds(loaded(best));
        assertTrue(byScore.containsAll(List.of(old, recent)) && !byScore.contains(someoneElses));
        assertSorted(byScore, RoundComparators.score());

        // The SHARE view type is the recent list, titled "Recent Penises" and ordered by date.
        RoundListActivity recentList = open(ViewType.SHARE);
        assertEquals("Recent Penises", ((Toolbar) recentList.findViewById(R.id.toolbar)).getTitle());
        List<Round> byDate = rounds(loaded(recentList));
        assertTrue(byDate.containsAll(List.of(old, recent)) && !byDate.contains(someoneElses));
        assertSorted(byDate, RoundComparators.date());
    }

    @Test
    public void showsLoadingUntilTheFirstPageThenPagesInFiftyAtATime() throws Exception {
        String user = RandomString.get(20);
        // Sixty rounds guarantee more than one page of 50 in the world list.
        for (int i = 0; i < 60; i++) {
            Rows.storeRound(user, "Filler", 0.5f, i, Media.NO_AUDIO_URI);
        }
        final List<Runnable> held = new ArrayList<>();
        // Holding the async task's work keeps the first page from loading, so the loading view and
        // the hidden list can be checked.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        final RoundListActivity activity = open(ViewType.WORLD_BEST);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        // Switching back to running tasks at once before releasing the held one lets the page load
        // and any later page start without delay.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.get(0).run();

        final RoundAdapter adapter = loaded(activity);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(50, adapter.getCount());
        // The footer slides away as the list scrolls down, and back at the top.
        final View footer = activity.findViewById(R.id.footer);
        // Scrolling down to row 20 slides the footer off by translating it down. Returning to row
        // 0 brings it back to a translation of zero.
        list.setSelection(20);
        Waits.until("the footer to slide away", () -> footer.getTranslationY() > 0);
        list.setSelection(0);
        Waits.until("the footer to come back", () -> footer.getTranslationY() == 0);

        // Selecting row 45 of 50 comes near the end of the first page and should trigger loading
        // of the next one.
        list.setSelection(45);
        Waits.until("the second page", () -> adapter.getCount() > 50);
    }

    @Test
    public void newGameStartsWithTheEmptyView() throws Exception {
        RoundListActivity activity = open(ViewType.BLANK);
        assertEquals(0, loaded(activity).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());

        // Tapping anything but a text field hides the keyboard.
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        View nameInput = activity.findViewById(R.id.name_input);
        keyboard.showSoftInput(nameInput, 0);
        // A touch on the name field keeps the keyboard open, while a touch on the empty view
        // closes it.
        nameInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        activity.findViewById(R.id.empty).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void rowsPlayTheirRecordingAndShareOwnRounds() throws Exception {
        File recording = new File(context.getFilesDir(), "upload");
        Files.write("my recording".getBytes(), recording);
        // The round's URI comes from a real upload, so the listen button has a recording to fetch
        // and play.
        Round round = Rows.storeRound(Installation.id(context), "Me", 99.99f, System.currentTimeMillis(),
                SayPenisServices.round().storeResultInS3("recording_" + RandomString.get(10), recording));
        // Built without a file, this Playback only records what gets played.
        Playback playback = new Playback(context);

        final RoundListActivity activity = open(ViewType.DEVICE_BEST);
        RoundAdapter adapter = loaded(activity);
        View row = row(activity, adapter, round);
        // Playback happens after the recording is downloaded, so the test waits for the played
        // bytes.
        row.findViewById(R.id.round_listen_btn).performClick();
        Waits.until("the recording to play", () -> playback.played.contains("my recording"));

        row.findViewById(R.id.round_share_btn).performClick();
        final Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("You've got penis! links\\.example/l/[A-Za-z0-9]{6}"));
        // The last six characters of the sent text are the share id, whose row must point back at
        // this round.
        String shareId = text.substring(text.length() - 6);
        assertEquals(round.getId(), Rows.awaitItem("sp-share", "share_id", shareId).get("round_id").getS());
    }
}
