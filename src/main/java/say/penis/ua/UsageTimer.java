/*
 * Measures the time from creation until finishAndReport and reports it as a timing usage record.
 * createStarted is the only way to build one, so the stopwatch is always running from the start.
 */
package say.penis.ua;

import android.content.Context;

import com.google.common.base.Stopwatch;

import java.util.concurrent.TimeUnit;

import usage.analytics.UsageAnalytics;

public class UsageTimer {

    private final Context context;
    private final UsageAnalytics usageAnalytics;
    private final String tag;
    private final Stopwatch stopwatch;

    private UsageTimer(Context context, UsageAnalytics usageAnalytics, String tag, Stopwatch stopwatch) {
        this.context = context;
        this.usageAnalytics = usageAnalytics;
        this.tag = tag;
        this.stopwatch = stopwatch;
    }

    public static UsageTimer createStarted(Context context, UsageAnalytics usageAnalytics, String tag) {
        // The stopwatch starts here, so any time between creation and the timed work is counted
        // too.
        return new UsageTimer(context, usageAnalytics, tag, Stopwatch.createStarted());
    }

    public void finishAndReport() {
        // The elapsed time is read in whole milliseconds and the stopwatch is not stopped. A
        // second call would report a second, longer duration counted from the same start.
        UsageAnalytics.Usage usage = Usages.getTimingUsage(context, tag, stopwatch.elapsed(TimeUnit.MILLISECONDS));
        usageAnalytics.report(usage);
    }
}
