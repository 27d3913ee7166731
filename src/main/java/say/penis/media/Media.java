/*
 * Plays an audio file or URI once on the music stream, using a new MediaPlayer for each call. The
 * player is released when playback ends or when setup fails. NO_AUDIO_URI marks rounds that have
 * no recording; callers check for it before asking for playback.
 */
package say.penis.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public final class Media {
  private Media() {}

  /**
   * This is not a playable address; PlayUriAsyncTask checks for it and shows a toast instead of
   * calling the player.
   */
  public static final String NO_AUDIO_URI = "say-penis://no-audio";

  public static void playAudioFromFile(final Context context, final File audioFile) {
    playAudioFromUri(context, Uri.fromFile(audioFile));
  }

  public static void playAudioFromUri(final Context context, final Uri audioUri) {
    MediaPlayer mediaPlayer = null;
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setDataSource(context, audioUri);
      // prepare is synchronous and blocks the calling thread until the source is ready;
      // PlayUriAsyncTask calls this from its background thread.
      mediaPlayer.prepare();
      // Each call makes its own player, so it is released once it has played to the end.
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer player) {
          player.release();
        }
      });
      mediaPlayer.start();
      Log.i(Media.class.getName(), "Started playback for " + audioUri);
    } catch (Exception e) {
      if (mediaPlayer != null) {
        mediaPlayer.release();
      }
      Log.e(Media.class.getName(), "Failed to play audio for uri: " + audioUri);
    }
  }
}
