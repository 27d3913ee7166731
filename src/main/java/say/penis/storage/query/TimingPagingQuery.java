/*
 * Wraps another PagingQuery and times each getNext call with a UsageTimer, then reports the
 * duration under the tag. hasNextPage is passed straight through and is not timed.
 */
package say.penis.storage.query;

import android.content.Context;

import java.util.List;

import say.penis.config.SayPenisServices;
import say.penis.ua.UsageTimer;

public class TimingPagingQuery<T> implements PagingQuery<T> {

    private final PagingQuery<T> delegate;
    private final Context context;
    private final String tag;

    public TimingPagingQuery(PagingQuery<T> delegate, Context context, String tag) {
        this.delegate = delegate;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public List<T> getNext(int n) {
        // The timer starts just before the delegate call, so the measured time covers only the
        // fetch. If the delegate throws, finishAndReport is never reached and nothing is reported.
        UsageTimer timer = UsageTimer.createStarted(context, SayPenisServices.usage(), tag);
        List<T> result = delegate.getNext(n);
        timer.finishAndReport();
        return result;
    }

    @Override
    public boolean hasNextPage() {
        return delegate.hasNextPage();
    }
}
