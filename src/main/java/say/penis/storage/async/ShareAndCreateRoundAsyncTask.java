/*
 * Extends local round creation with sharing: after the parent's onPostExecute adds and uploads the
 * round, a Share is built from the round, name and message, stored in the background, and the
 * share activity is launched.
 */
package say.penis.storage.async;

import android.content.Context;
import android.util.Pair;
import android.widget.ArrayAdapter;

import com.google.common.base.Optional;

import java.io.File;

import say.penis.share.Share;
import say.penis.share.Shares;
import say.penis.share.SharingService;
import say.penis.storage.RoundService;
import say.penis.voice.Round;

/**
 * Create a local round, request an upload of that round and launch a sharing intent.
 */
public class ShareAndCreateRoundAsyncTask  extends CreateLocalRoundAsyncTask {
    private final SharingService sharingService;
    private final String name;
    private final String message;

    public ShareAndCreateRoundAsyncTask(Context context, SharingService sharingService, RoundService awsStorageService, String name, String message, ArrayAdapter<Round> newRoundAdapter) {
        super(context, awsStorageService, newRoundAdapter);
        this.sharingService = sharingService;
        this.name = name;
        this.message = message;
    }

    @Override
    protected void onPostExecute(Optional<Pair<Round, File>> localRound) {
        super.onPostExecute(localRound);

        // Sharing runs whenever a round exists, even if no adapter was given and so no upload
        // happened.
        if(localRound.isPresent()) {
            Share share = Shares.createWithNewId(getContext(), localRound.get().first, name, message);
            new ShareRoundAsyncTask(sharingService, context).execute(share);

            // The activity launches right away and does not wait for the share to be stored.
            Shares.launchShareActivity(share, context);
        }
    }
}
