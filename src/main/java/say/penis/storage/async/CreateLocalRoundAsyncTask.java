/*
 * On a background thread, copies a game result's recorded audio into a new local file and builds a
 * Round for it, tagged with the device location when one is available. The round and file travel
 * as a pair to onPostExecute on the UI thread, which adds the round to the given adapter and then
 * starts a WriteToAwsAsyncTask to upload the pair. With no adapter nothing is added or uploaded.
 * An IOException during the copy yields an absent result, and subclasses extend onPostExecute to
 * act on the same pair.
 */
package say.penis.storage.async;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.ArrayAdapter;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;

import say.penis.geo.Geo;
import say.penis.storage.FileStorage;
import say.penis.storage.RoundService;
import say.penis.voice.GameResult;
import say.penis.voice.Round;
import say.penis.voice.Rounds;

/**
 * Create a local round from a game result; when a new rounds list adapter is given, add the round to it and upload it.
 */
public class CreateLocalRoundAsyncTask extends AsyncTask<GameResult, Void, Optional<Pair<Round, File>>> {
    private final RoundService awsStorageService;
    private final Optional<ArrayAdapter<Round>> newRoundAdapter;
    protected final Context context;

    public CreateLocalRoundAsyncTask(Context context, RoundService awsStorageService, ArrayAdapter<Round> newRoundAdapter) {
        this.context = context;
        this.awsStorageService = awsStorageService;

        // A null adapter becomes absent, which later turns off both the list update and the
        // upload.
        this.newRoundAdapter = Optional.fromNullable(newRoundAdapter);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Maps GameResult -> Recording File -> Fully completed Round.
     * Since this has to convert the streaming audio to a file for upload / storage, it runs in a background
     * thread.
     */
    @Override
    protected Optional<Pair<Round, File>> doInBackground(GameResult... results) {
        // Exactly one result is accepted; zero results throw as well.
        if(results.length != 1) {
            throw new IllegalArgumentException("Cannot run task on multiple Rounds.");
        }

        GameResult result = results[0];

        Optional<Pair<Round, File>> seededLocalRound;
        try {
            // The audio is copied before the round is built, so a failed copy skips round creation
            // entirely.
            File localAudioFile = FileStorage.convertAudioUriToFile(result.getVoiceResult().getAudioUri(), getContext());

            Round localRound = getLocalRound(result.getVoiceResult().getAudioUri(), result.getName(), result.getVoiceResult().getConfidence());

            seededLocalRound = Optional.of(Pair.create(localRound, localAudioFile));
        } catch (IOException e) {
            e.printStackTrace();
            // The failure is only printed; callers see an absent result.
            seededLocalRound = Optional.absent();
        }

        return seededLocalRound;
    }

    @Override
    protected void onPostExecute(Optional<Pair<Round, File>> localRound) {
        super.onPostExecute(localRound);

        // Both an adapter and a result must be present before anything is added or uploaded.
        if(newRoundAdapter.isPresent() && localRound.isPresent()) {
            newRoundAdapter.get().add(localRound.get().first);

            // Upload starts only after the round is shown, and runs on its own background task.
            new WriteToAwsAsyncTask(awsStorageService, context).execute(localRound.get());
        }
    }

    private Round getLocalRound(Uri audioUri, String name, float confidence) {
        Optional<Location> phoneLocaton = Geo.getLocationIfPossible(getContext());

        // With a location the round gets latitude and longitude; otherwise the no-location variant
        // is used.
        if(phoneLocaton.isPresent()) {
            return Rounds.createWithRandomId(getContext(), audioUri.toString(), name, confidence, phoneLocaton.get().getLatitude(), phoneLocaton.get().getLongitude());
        } else {
            return Rounds.createWithNoLocaton(getContext(), audioUri.toString(), name, confidence);
        }
    }
}
