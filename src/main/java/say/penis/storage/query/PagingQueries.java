/*
 * Static factories for PagingQuery: a query that is always empty, and a wrapper that times each
 * page fetch.
 */
package say.penis.storage.query;

import android.content.Context;

import com.google.common.collect.Lists;

import java.util.List;

public final class PagingQueries {

    private PagingQueries() {
    }

    public static <T> PagingQuery<T> emptyQuery() {
        // Every getNext returns a new empty mutable list, and hasNextPage is always false.
        return new PagingQuery<T>() {

            @Override
            public List<T> getNext(int n) {
                return Lists.newArrayList();
            }

            @Override
            public boolean hasNextPage() {
                return false;
            }
        };
    }

    /**
     * Wraps the query so that each getNext is timed and reported under the given tag.
     */
    public static <T> PagingQuery<T> timing(PagingQuery<T> query, Context context, String tag) {
        return new TimingPagingQuery<T>(query, context, tag);
    }

}
