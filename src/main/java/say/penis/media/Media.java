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
   * Sentinel URI for a round that has no recording.
   */
  public static final String NO_AUDIO_URI = "say-penis://no-audio";

  public static void playAudioFromFile(final Context context, final File audioFile) {
    playAudioFromUri(context, Uri.fromFile(audioFile));
  }

  /**
   * prepare blocks until the source is ready, so call this off the main thread. Any failure is
   * only logged; callers get no signal.
   */
  public static void playAudioFromUri(final Context context, final Uri audioUri) {
    try {
      final MediaPlayer mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setDataSource(context, audioUri);
      mediaPlayer.prepare();
      mediaPlayer.start();
      Log.i(Media.class.getName(), "Started playback for " + audioUri);
    } catch (Exception e) {
      Log.e(Media.class.getName(), "Failed to play audio for uri: " + audioUri);
    }
  }
}
