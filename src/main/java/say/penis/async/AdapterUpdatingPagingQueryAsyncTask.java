package say.penis.async;

import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

import say.penis.storage.query.PagingQuery;

/**
 * Takes the next page of a query in the background and adds it to the adapter. When the query
 * fails, the page comes from the fallback query if there is one; otherwise nothing is added.
 */
public class AdapterUpdatingPagingQueryAsyncTask<T> extends NotifyingAsyncTask<Void, Void, List<T>> {
    private static final String TAG = "AdapterUpdatingTask";

    private final ArrayAdapter<T> adapter;
    private final PagingQuery<T> query;
    private final PagingQuery<T> fallbackQuery;
    private final int pageSize;

    public AdapterUpdatingPagingQueryAsyncTask(ArrayAdapter<T> adapter, PagingQuery<T> query, PagingQuery<T> fallbackQuery, int pageSize) {
        this.adapter = adapter;
        this.query = query;
        this.fallbackQuery = fallbackQuery;
        this.pageSize = pageSize;
    }

    @Override
    protected List<T> doInBackground(Void... params) {
        List<T> page = getNext(query);
        if (page == null && fallbackQuery != null) {
            page = getNext(fallbackQuery);
        }
        return page == null ? Collections.<T>emptyList() : page;
    }

    private List<T> getNext(PagingQuery<T> pagingQuery) {
        try {
            return pagingQuery.getNext(pageSize);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to load a page: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<T> page) {
        adapter.addAll(page);
        super.onPostExecute(page);
    }
}
