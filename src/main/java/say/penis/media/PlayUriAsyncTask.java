/*
 * Plays one round's audio off the main thread while its button shows a spinning loading icon.
 * onPreExecute swaps in the loading image and starts the spin, doInBackground plays the single URI
 * it is given, and onPostExecute puts the listen icon back. An AWS URI is downloaded from S3 into
 * a new recording file, timed for usage analytics, played and then deleted. The no-audio marker
 * shows a toast, and any other URI goes straight to Media.
 */
package say.penis.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.crashlytics.android.Crashlytics;
import com.google.common.base.Optional;

import java.io.File;

import say.penis.clean.R;
import say.penis.config.SayPenisServices;
import say.penis.storage.FileStorage;
import say.penis.ua.UsageTimer;

public class PlayUriAsyncTask extends AsyncTask<String, Void, Void> {
  private final Context context;
  private final ImageView buttonView;

  public PlayUriAsyncTask(final Context context, final ImageView buttonView) {
    this.context = context;
    this.buttonView = buttonView;
  }

  @Override
  protected void onPreExecute() {
    setLoadingAnimation();
  }

  @Override
  protected void onPostExecute(final Void result) {
    cleanupLoadingAnimation();
  }

  @Override
  protected Void doInBackground(final String... params) {
    // Only one URI is played per task; passing more than one is rejected before anything starts.
    if (params.length > 1) {
      throw new IllegalArgumentException("Tried to play too many penises.");
    }

    final String uri = params[0];

    if (Media.NO_AUDIO_URI.equals(uri)) {
      showToast("No audio available.");

    } else {
      final Optional<String> awsFileNameOptional =
          SayPenisServices.round().parseFileNameFromAwsUri(uri);

      if (awsFileNameOptional.isPresent()) {
        final Download fileDownload;
        final File recordingFile = FileStorage.getNewRecordingFile(context);
        try {
          final UsageTimer s3Timer =
              UsageTimer.createStarted(context, SayPenisServices.usage(), "read:round:s3");
          fileDownload = SayPenisServices.round()
              .downloadRoundFromS3(awsFileNameOptional.get(), recordingFile);
          // Blocks this background thread until the download ends, so the file is complete before
          // playback starts.
          fileDownload.waitForCompletion();
          s3Timer.finishAndReport();
          // playAudioFromFile returns once playback has started, without waiting for it to finish.
          Media.playAudioFromFile(context, recordingFile);
        } catch (final Exception e) {
          // The failure is sent to Crashlytics and shown to the user, and the recording file is
          // still deleted afterwards.
          Crashlytics.logException(e);
          showToast("Unable to play back audio! Sorry!");
          Log.e("PlayBack", "Failed to play " + uri + " from AWS. " + e);
        }

        // clean up the temp file after we play it back.
        recordingFile.delete();
      } else {
        Media.playAudioFromUri(context, Uri.parse(uri));
      }
    }

    // The result is unused; onPostExecute only needs to run so it can restore the button.
    return null;
  }

  // Toasts must be shown from the main thread, not from doInBackground.
  private void showToast(final String text) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void setLoadingAnimation() {
    // This runs from onPreExecute on the UI thread, so the view can be changed directly.
    final Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.ic_loading);
    buttonView.setImageDrawable(loadingDrawable);
    buttonView.startAnimation(createSpinningAnimation());
  }

  private void cleanupLoadingAnimation() {
    // Stops the endless spin started in setLoadingAnimation before the listen icon is put back.
    buttonView.clearAnimation();
    final Drawable listenDrawable = context.getResources().getDrawable(R.drawable.ic_round_listen);
    buttonView.setImageDrawable(listenDrawable);
  }

  private Animation createSpinningAnimation() {
    final Animation rotation = AnimationUtils.loadAnimation(context, R.animator.rotate);
    // The rotation repeats without end; only cleanupLoadingAnimation stops it.
    rotation.setRepeatCount(Animation.INFINITE);
    return rotation;
  }
}
