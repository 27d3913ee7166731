/*
 * Builds PagingQuery instances that yield fake rounds for testing: an endless random feed, the
 * same feed behind a fixed sleep, and one that is empty. Every fake round comes from
 * generateRound, which draws from one shared Random, so scores and users differ between pages.
 */
package say.penis.storage;

import android.util.Log;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Random;

import say.penis.storage.query.PagingQuery;
import say.penis.voice.Round;

/**
 * Test implementations for storage / queries.
 */
public class TestDataStorageService {
    private final Random r = new Random();

    public PagingQuery<Round> getInfiniteRandomDataQuery() {
        return new PagingQuery<Round>() {
            @Override
            public List<Round> getNext(int count) {
                ImmutableList.Builder<Round> rounds = ImmutableList.builder();

                // The loop index is the id, so every page restarts at "id0" and ids repeat across
                // pages.
                for(int i = 0; i < count; i++) {
                    rounds.add(generateRound(i));
                }

                return rounds.build();
            }

            @Override
            public boolean hasNextPage() {
                // Always reports another page, so a pager reading this never stops.
                return true;
            }
        };
    }

    public PagingQuery<Round> getSlowQuery(final long delay) {
        return new PagingQuery<Round>() {
            @Override
            public List<Round> getNext(int count) {
                try {
                    // Blocks the calling thread for delay milliseconds before building the page,
                    // so it must run off the UI thread.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // On interruption the page is still built and returned in full.
                    Log.e("TEST", "Interrupted while running delaying query.");
                    // Continue on.
                }

                ImmutableList.Builder<Round> rounds = ImmutableList.builder();

                for(int i = 0; i < count; i++) {
                    rounds.add(generateRound(i));
                }

                return rounds.build();
            }

            @Override
            public boolean hasNextPage() {
                return true;
            }
        };
    }

    public PagingQuery<Round> getEmptyQuery() {
        return new PagingQuery<Round>() {
            @Override
            public List<Round> getNext(int count) {
                return ImmutableList.of();
            }

            @Override
            public boolean hasNextPage() {
                // Reports no pages at all, alongside an always-empty getNext.
                return false;
            }
        };
    }

    private Round generateRound(int id) {
        // User number is in 0..99, so names range from "user0" to "user99".
        int randomUser = r.nextInt(100);

        // Score is nextFloat() scaled to [0, 100); a draw of 0.25 with user 42 gives score 25.0,
        // "user42" and "User 42".
        return new Round("id" + id, "uri://", r.nextFloat() * 100, "user" + randomUser, "User " + randomUser, 1, -1, -1);
    }
}
