/*
 * Uploads a round's audio file to S3 when there is one, then writes the round with its URI set to
 * the resulting S3 address to DynamoDB, timing each step under its own usage label.
 */
package say.penis.storage.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.File;

import say.penis.config.SayPenisServices;
import say.penis.media.Media;
import say.penis.storage.RoundService;
import say.penis.ua.UsageTimer;
import say.penis.voice.Round;

/**
 * Sends a fully completed rounds to AWS for storage (S3 for the audio, DynamoDB for the round record).
 */
public class WriteToAwsAsyncTask extends AsyncTask<Pair<Round, File>, Void, Round> {
    private final RoundService awsStorageService;
    private final Context context;

    public WriteToAwsAsyncTask(RoundService awsStorageService, Context context) {
        this.awsStorageService = awsStorageService;
        this.context = context;
    }

    /**
     * Move the file to S3 and then persist a row to the database.
     */
    @Override
    protected Round doInBackground(Pair<Round, File>... seededRounds) {
        if(seededRounds.length != 1) {
            throw new IllegalArgumentException("Cannot run task on multiple Rounds.");
        }

        Round completedRound;
        Pair<Round, File> seededRound = seededRounds[0];
        Round round = seededRound.first;
        File audioFile = seededRound.second;

        // Without an audio file the round keeps Media.NO_AUDIO_URI and only the DynamoDB write
        // happens.
        String roundUri = Media.NO_AUDIO_URI;
        if(audioFile != null) {
            UsageTimer usageTimer = UsageTimer.createStarted(context, SayPenisServices.usage(), "store:round:s3");
            roundUri = awsStorageService.storeResultInS3(round.getFileName(), audioFile);
            // If the upload throws, this report is skipped and the task fails before any DynamoDB
            // write.
            usageTimer.finishAndReport();
        }
        completedRound = round.copyWithNewUri(roundUri);

        UsageTimer usageTimer = UsageTimer.createStarted(context, SayPenisServices.usage(), "store:round:dynamo");
        // Runs after the S3 step so the stored row already carries the final audio URI.
        awsStorageService.storeResultInDynamo(completedRound);
        usageTimer.finishAndReport();

        return completedRound;
    }
}
