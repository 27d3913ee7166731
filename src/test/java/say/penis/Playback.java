/*
 * Hooks Robolectric's media player shadow so a test can see what was played: each player created
 * is kept, and each file that matches a player's data source has its content recorded.
 */
package say.penis;

import android.content.Context;
import android.net.Uri;

import com.google.common.io.Files;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what the app hands to MediaPlayer: the bytes of each file it plays, and each player.
 */
public final class Playback {
    public final List<String> played = new ArrayList<>();
    public final List<ShadowMediaPlayer> players = new ArrayList<>();

    public Playback(final Context context, final File... files) {
        // Both hooks are static on ShadowMediaPlayer, so the Playback built last is the one that
        // records.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            List<File> candidates = new ArrayList<>(List.of(files));
            // The files folder is listed on each lookup, so files written after construction count
            // too.
            candidates.addAll(List.of(context.getFilesDir().listFiles()));
            for (File file : candidates) {
                if (DataSource.toDataSource(context, Uri.fromFile(file)).equals(dataSource)) {
                    try {
                        played.add(new String(Files.toByteArray(file)));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            // Every source gets a 1000 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }
}
