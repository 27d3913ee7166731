/*
 * Exercises the default round service against stored rows. It checks per-user queries by score and
 * by date, global queries and their cached variant, and an upload and download of a recording
 * through S3. Rounds are stored under random user ids, so per-user queries see only the rounds
 * created by the test itself.
 */
package say.penis.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.common.io.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import say.penis.Rows;
import say.penis.config.SayPenisServices;
import say.penis.media.Media;
import say.penis.share.RandomString;
import say.penis.storage.query.PagingQuery;
import say.penis.voice.Round;

@RunWith(RobolectricTestRunner.class)
public class RoundServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RoundService rounds = SayPenisServices.round();

    /**
     * Every test round gets the same player name and no audio, so only user, score and date vary.
     */
    private static Round storeRound(String userId, float score, long date) {
        return Rows.storeRound(userId, "Player", score, date, Media.NO_AUDIO_URI);
    }

    private static List<String> ids(List<Round> rounds) {
        List<String> ids = new ArrayList<>();
        for (Round round : rounds) {
            ids.add(round.getId());
        }
        return ids;
    }

    /**
     * Drains a query by taking pages of up to 100 until it reports no further page, and collects
     * every round in order.
     */
    private static List<Round> all(PagingQuery<Round> query) {
        List<Round> all = new ArrayList<>();
        while (query.hasNextPage()) {
            all.addAll(query.getNext(100));
        }
        return all;
    }

    @Test
    public void userQueriesPageInScoreAndDateOrder() {
        // A fresh random user isolates these three rounds from all other rows in the table.
        String user = RandomString.get(20);
        Round low = storeRound(user, 10f, 3000);
        Round high = storeRound(user, 90f, 1000);
        Round middle = storeRound(user, 50f, 2000);

        // The scores are 90, 50 and 10, so pages of two give high and middle first, then low
        // alone. After that second page there are no more pages.
        PagingQuery<Round> top = rounds.userTopScores(user, context);
        assertEquals(ids(List.of(high, middle)), ids(top.getNext(2)));
        assertTrue(top.hasNextPage());
        assertEquals(ids(List.of(low)), ids(top.getNext(2)));
        assertFalse(top.hasNextPage());

        // The dates are 3000, 2000 and 1000 for low, middle and high, so the most-recent-first
        // order is low, middle, high.
        assertEquals(ids(List.of(low, middle, high)), ids(all(rounds.userRecentScores(user, context))));
        assertEquals(high, rounds.id(high.getId(), context).getNext(1).get(0));
    }

    @Test
    public void globalQueriesGiveEveryValidRoundInOrder() {
        // The current time and a new user make the round easy to spot among whatever else the
        // global table holds.
        Round round = storeRound(RandomString.get(20), 42.5f, System.currentTimeMillis());

        List<Round> top = all(rounds.topScores(context));
        List<Round> recent = all(rounds.recentScores(context));
        assertTrue(top.contains(round) && recent.contains(round));
        for (int i = 1; i < top.size(); i++) {
            assertTrue(top.get(i - 1).getScore() >= top.get(i).getScore());
            assertTrue(recent.get(i - 1).getDate() >= recent.get(i).getDate());
        }
        // The cache stand-in answers from the same table, page by page.
        PagingQuery<Round> cached = rounds.topScoresCached(context);
        // Math.min caps each expected slice at the table size, so the cached query's first two
        // pages of three are compared with the direct top-scores order.
        assertEquals(ids(top.subList(0, Math.min(3, top.size()))), ids(cached.getNext(3)));
        assertEquals(ids(top.subList(3, Math.min(6, top.size()))), ids(cached.getNext(3)));
    }

    @Test
    public void storesAndDownloadsRecordings() throws Exception {
        File recording = new File(context.getFilesDir(), "upload");
        byte[] audio = RandomString.get(5000).getBytes();
        Files.write(audio, recording);
        String name = "recording_" + RandomString.get(10);

        // The returned URI must carry the object name, since parsing it back has to give the same
        // name.
        String uri = rounds.storeResultInS3(name, recording);
        assertEquals(name, rounds.parseFileNameFromAwsUri(uri).get());

        File downloaded = new File(context.getFilesDir(), "download");
        // Waiting for completion makes sure the file is fully written before its bytes are
        // compared with the upload.
        rounds.downloadRoundFromS3(name, downloaded).waitForCompletion();
        assertArrayEquals(audio, Files.toByteArray(downloaded));
    }
}
