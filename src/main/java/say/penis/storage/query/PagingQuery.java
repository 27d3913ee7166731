package say.penis.storage.query;

import java.util.List;

public interface PagingQuery<T> {
    /**
     * Returns the next batch, sized by n, after those already returned.
     */
    List<T> getNext(int n);

    /**
     * There might be a next page or not
     */
    boolean hasNextPage();
}
