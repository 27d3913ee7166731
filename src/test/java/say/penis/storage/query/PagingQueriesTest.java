/*
 * Checks the test data service's canned queries and the query helpers in PagingQueries. The
 * infinite query keeps giving full pages, the slow query delays before answering, and both empty
 * queries give nothing. The timing wrapper passes pages through unchanged and reports a usage
 * tagged with its name once usage analytics are flushed.
 */
package say.penis.storage.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import say.penis.Rows;
import say.penis.Waits;
import say.penis.config.SayPenisServices;
import say.penis.share.RandomString;
import say.penis.storage.TestDataStorageService;
import say.penis.voice.Round;

@RunWith(RobolectricTestRunner.class)
public class PagingQueriesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestDataStorageService testData = SayPenisServices.testDataService();

    @Test
    public void testDataQueriesPageAsTheirNamesSay() {
        PagingQuery<Round> infinite = testData.getInfiniteRandomDataQuery();
        // Three pages of seven must all be full, each with a last round scored in [0, 100), and
        // each must still report another page.
        for (int page = 0; page < 3; page++) {
            List<Round> rounds = infinite.getNext(7);
            assertEquals(7, rounds.size());
            assertTrue(rounds.get(6).getScore() >= 0 && rounds.get(6).getScore() < 100);
            assertTrue(infinite.hasNextPage());
        }

        // Asking for a slow page with 300 ms must take at least that long and still give the four
        // rounds requested.
        long start = System.currentTimeMillis();
        assertEquals(4, testData.getSlowQuery(300).getNext(4).size());
        assertTrue(System.currentTimeMillis() - start >= 300);

        for (PagingQuery<Round> empty : List.of(testData.getEmptyQuery(), PagingQueries.<Round>emptyQuery())) {
            assertTrue(empty.getNext(10).isEmpty());
            assertFalse(empty.hasNextPage());
        }
    }

    @Test
    public void timingQueryReportsEachPageItTakes() throws Exception {
        // A random tag lets the test count only this run's timing usage, which is stored under
        // "timing:" plus the tag.
        final String tag = "test:" + RandomString.get(8);
        PagingQuery<Round> timed = PagingQueries.timing(testData.getInfiniteRandomDataQuery(), context, tag);
        assertEquals(5, timed.getNext(5).size());
        assertTrue(timed.hasNextPage());
        // The timing usage is only written once the usage reporter is flushed, so the wait follows
        // the flush.
        SayPenisServices.usage().flush();
        Waits.until("the timing usage", () -> Rows.usages("sp-usage-analytics", "timing:" + tag).size() == 1);
    }
}
