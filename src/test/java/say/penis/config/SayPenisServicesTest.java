/*
 * Checks that each of the three configurations sends its data to its own table or bucket. For
 * every configuration it writes a round row, an uploaded recording, a share row and a flushed
 * usage through SayPenisServices. It then reads each one back from the table or bucket that the
 * same configuration names. One recording file is written before the loop and uploaded again for
 * each configuration.
 */
package say.penis.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import say.penis.Rows;
import say.penis.aws.AWS;
import say.penis.media.Media;
import say.penis.share.RandomString;
import say.penis.share.Share;
import say.penis.share.Shares;
import say.penis.ua.Usages;
import say.penis.voice.Round;
import say.penis.voice.Rounds;
import usage.analytics.UsageAnalytics;

@RunWith(RobolectricTestRunner.class)
public class SayPenisServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachConfigurationUsesItsOwnBucketAndTables() throws Exception {
        File recording = new File(context.getFilesDir(), "recording");
        Files.write("audio".getBytes(), recording);
        for (final SayPenisConfiguration config : List.of(new ProductionSayPenisConfiguration(),
                new TestSayPenisConfiguration(), new PlayableTestSayPenisConfiguration())) {
            // The round carries no audio, so this step checks only the row stored in the
            // configuration's rounds table.
            Round round = Rounds.createWithNoLocaton(context, Media.NO_AUDIO_URI, "Player", 50f);
            SayPenisServices.round(config).storeResultInDynamo(round);
            assertNotNull(Rows.item(config.getRoundsTableName(), "round_id", round.getId()));

            // The random suffix keeps each upload's key apart from those of other configurations
            // and earlier runs.
            String name = "recording_" + RandomString.get(10);
            SayPenisServices.round(config).storeResultInS3(name, recording);
            assertEquals("audio", new String(ByteStreams.toByteArray(
                    AWS.getS3().getObject(config.getS3BucketName(), name).getObjectContent())));

            Share share = Shares.createWithNewIdNoMessage(context, round);
            SayPenisServices.sharing(config).storeShareInDynamo(share, context);
            assertNotNull(Rows.item(config.getShareTableName(), "share_id", share.getId()));

            UsageAnalytics.Usage usage = Usages.getClickUsage(context, "config", "a click");
            SayPenisServices.usage(config).report(usage);
            // Flushing right after the report writes out a usage that a batching reporter would
            // otherwise hold back, so the row awaited next can appear.
            SayPenisServices.usage(config).flush();
            Rows.awaitItem(config.getUsageAnalyticsTableName(), "id", usage.id());
        }
    }
}
