package say.penis.async;

import android.os.AsyncTask;

/**
 * An AsyncTask that tells its completion listener, on the main thread, once it has finished.
 */
public abstract class NotifyingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface NotifyingAsyncTaskCompletionListener {
        void onCompleted();
    }

    private NotifyingAsyncTaskCompletionListener completionListener;

    public void setCompletionListener(NotifyingAsyncTaskCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Subclasses that override this call it last, so the listener hears of the finished work.
     */
    @Override
    protected void onPostExecute(Result result) {
        if (completionListener != null) {
            completionListener.onCompleted();
        }
    }
}
