/*
 * Checks what usage rows reach the "sp-usage-analytics" table. Opening and closing the main menu
 * must leave "launch:open" and "launch:close" rows for this installation. Each row's JSON
 * description names the lifecycle method that produced it. A batching reporter must write 25
 * usages as soon as it has them and keep the 26th until it is flushed.
 */
package say.penis.ua;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.google.gson.JsonParser;

import install.utils.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import say.penis.Rows;
import say.penis.Waits;
import say.penis.aws.AWS;
import say.penis.clean.MainListActivity;
import say.penis.share.RandomString;
import usage.analytics.BaseUsage;
import usage.analytics.batched.BatchedUsageAnalytics;

@RunWith(RobolectricTestRunner.class)
public class UsageAnalyticsTest {
    private static final String TABLE = "sp-usage-analytics";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Picks this installation's row with the largest timestamp, or null when there is none. For
     * example, timestamps 5 and 9 give the row with 9.
     */
    private static Map<String, AttributeValue> latest(List<Map<String, AttributeValue>> rows, String installation) {
        Map<String, AttributeValue> latest = null;
        for (Map<String, AttributeValue> row : rows) {
            if (row.get("installation").getS().equals(installation) && (latest == null
                    || Long.parseLong(row.get("timestamp").getN()) > Long.parseLong(latest.get("timestamp").getN()))) {
                latest = row;
            }
        }
        return latest;
    }

    @Test
    public void mainMenuReportsItsLaunchAndCloseOnceFlushed() throws Exception {
        // Rows older than this start time belong to earlier runs and are ignored when waiting for
        // the new ones.
        final long start = System.currentTimeMillis();
        final String installation = Installation.id(context);
        // Setting up and then destroying the activity runs both onCreate and onDestroy, the
        // sources of the open and close usages.
        Robolectric.buildActivity(MainListActivity.class).setup().destroy();

        for (final String tag : new String[] {"open", "close"}) {
            Waits.until("launch:" + tag, () -> {
                Map<String, AttributeValue> row = latest(Rows.usages(TABLE, "launch:" + tag), installation);
                return row != null && Long.parseLong(row.get("timestamp").getN()) >= start;
            });
            // The row's description attribute is itself a JSON object whose own description field
            // names the method, such as "MainListActivity.onCreate()".
            String payload = latest(Rows.usages(TABLE, "launch:" + tag), installation).get("description").getS();
            String method = tag.equals("open") ? "onCreate" : "onDestroy";
            assertEquals("MainListActivity." + method + "()",
                    JsonParser.parseString(payload).getAsJsonObject().get("description").getAsString());
        }
    }

    @Test
    public void writesAFullBatchAtOnceAndHoldsTheRestUntilFlushed() throws Exception {
        BatchedUsageAnalytics analytics = new BatchedUsageAnalytics(AWS.getDynamoDb(), TABLE);
        final String tag = "batch:" + RandomString.get(8);
        // 26 reports: the first 25 make a full batch that is written without a flush, and the 26th
        // is held back.
        for (int i = 0; i < 26; i++) {
            analytics.report(new BaseUsage(RandomString.get(20), "test", tag, "{}", i));
        }
        Waits.until("a full batch", () -> Rows.usages(TABLE, tag).size() == 25);
        // The pause gives a wrongly written 26th row time to appear before the count is checked to
        // still be 25.
        Thread.sleep(500);
        assertEquals(25, Rows.usages(TABLE, tag).size());

        analytics.flush();
        // Only the flush writes the held usage, bringing the count to 26.
        Waits.until("the rest", () -> Rows.usages(TABLE, tag).size() == 26);
    }
}
