/*
 * Stores one Share through SharingService on a background thread; only the first argument is used
 * and calling with none throws ArrayIndexOutOfBoundsException.
 */
package say.penis.storage.async;

import android.content.Context;
import android.os.AsyncTask;

import say.penis.share.Share;
import say.penis.share.SharingService;

public class ShareRoundAsyncTask extends AsyncTask<Share, Void, Void> {
    private final SharingService sharingService;
    private final Context context;

    public ShareRoundAsyncTask(SharingService sharingService, Context context) {
        this.sharingService = sharingService;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Share... shares) {
        Share share = shares[0];

        sharingService.storeShareInDynamo(share, context);

        return null;
    }
}
