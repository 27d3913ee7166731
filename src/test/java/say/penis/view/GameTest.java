/*
 * Plays whole games on a blank round list screen. Each round answers the speech recogniser with
 * chosen matches and confidence scores, then acts on the success or failure dialog that appears. A
 * recognised "penis" opens a success dialog that plays the recording, refuses to save without a
 * name, and saves the round to the list, the "sp-round" table and the recording bucket. It can
 * also share the round at the same time. Other answers open the failure dialog, whose Try Again
 * starts the recogniser again.
 */
package say.penis.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import say.penis.Playback;
import say.penis.Rows;
import say.penis.Waits;
import say.penis.aws.AWS;
import say.penis.clean.R;
import say.penis.clean.RoundListActivity;
import say.penis.voice.Round;

/** Play, save and share on the game screen (New Game). */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The app context is used to write the recognised recording into the cache before the screen
     * opens.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private RoundListActivity activity;
    private RoundAdapter adapter;
    /**
     * Stands in for the recogniser's audio. Its contents are what the playback and upload checks
     * later expect to read back.
     */
    private File recording;

    /**
     * Opens the screen in its blank New Game form with "Ann" already typed as the player's name.
     */
    @Before
    public void openTheGameScreen() throws Exception {
        recording = new File(context.getCacheDir(), "recognised.amr");
        Files.write("the recognised audio".getBytes(), recording);
        Intent intent = new Intent(context, RoundListActivity.class);
        ViewType.BLANK.addToIntent(intent);
        activity = Robolectric.buildActivity(RoundListActivity.class, intent).setup().get();
        adapter = (RoundAdapter) ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        ((TextView) activity.findViewById(R.id.name_input)).setText("Ann");
    }

    /** Presses Play and answers for the recogniser; returns the dialog that opened, if any. */
    private AlertDialog play(int resultCode, float[] confidences, String... matches) {
        activity.findViewById(R.id.play_button).performClick();
        ShadowActivity.IntentForResult recognizer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
        // Only the low 16 bits are compared, leaving aside any bits set above the 218 request code
        // when the recogniser is started.
        assertEquals(218, recognizer.requestCode & 0xffff);

        // The result data points at the recording and carries the matches and confidences the
        // screen scores.
        Intent data = new Intent().setData(Uri.fromFile(recording));
        data.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(matches)));
        data.putExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES, confidences);
        shadowOf(activity).receiveResult(recognizer.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the first result dialog that is actually showing, checking success before failure.
        // It returns null when neither is showing.
        for (String tag : new String[] {"success-dialog", "failure-dialog"}) {
            DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (shown != null && shown.getDialog().isShowing()) {
                return (AlertDialog) shown.getDialog();
            }
        }
        return null;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Round waitForSavedRound() throws Exception {
        Waits.until("the round in the list", () -> adapter.getCount() == 1);
        return adapter.getItem(0);
    }

    @Test
    public void aRecognisedPenisIsScoredThenSavedToTheListAndAws() throws Exception {
        Playback playback = new Playback(context, recording);
        // A first match of "penis" with confidence 0.87 succeeds and shows a score of 87.000, with
        // the screen's name copied into the dialog.
        AlertDialog success = play(Activity.RESULT_OK, new float[] {0.87f}, "penis", "peanuts");
        assertEquals("Score: 87.000", text(success, R.id.success_dialog_score));
        assertEquals("Ann", text(success, R.id.dialog_player_name_input));

        // The neutral button plays the recording once, and Playback captures the bytes that were
        // played.
        success.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(List.of("the recognised audio"), playback.played);
        // Advancing the looper a second lets the shadow player finish, so it reaches END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(State.END, playback.players.get(0).getState());
        // Making the recording's data source throw on load checks that a failed playback also
        // leaves its player in END.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.fromFile(recording)), new IOException("unreadable"));
        success.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(State.END, playback.players.get(1).getState());

        ((TextView) success.findViewById(R.id.dialog_player_name_input)).setText("");
        // An empty name shows a toast and keeps the dialog open instead of saving.
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Must have player name.", ShadowToast.getTextOfLatestToast());
        assertTrue(success.isShowing());

        ((TextView) success.findViewById(R.id.dialog_player_name_input)).setText("Bea");
        // With a name given, saving closes the dialog and adds the round to the list with the new
        // name and score.
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(success.isShowing());
        Round round = waitForSavedRound();
        assertEquals("Bea", round.getUserName());
        assertEquals(87f, round.getScore(), 0.001f);

        Map<String, AttributeValue> row = Rows.awaitItem("sp-round", "round_id", round.getId());
        // The stored row is marked valid with 1 and names the player typed just before saving.
        assertEquals("1", row.get("valid").getN());
        assertEquals("Bea", row.get("name").getS());
        // The stored URI is the bucket's public address plus the object key, so removing that
        // prefix leaves the key for the S3 read.
        String key = row.get("uri").getS().replace("https://s3.amazonaws.com/say-penis-recording/", "");
        assertEquals("the recognised audio", new String(ByteStreams.toByteArray(
                AWS.getS3().getObject("say-penis-recording", key).getObjectContent())));
    }

    @Test
    public void savingWithTheShareBoxTickedAlsoSharesTheRound() throws Exception {
        // A confidence of 0.5 is enough for success; only the share box differs from the plain
        // save.
        AlertDialog success = play(Activity.RESULT_OK, new float[] {0.5f}, "penis");
        ((CheckBox) success.findViewById(R.id.share_checkbox)).setChecked(true);
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Round round = waitForSavedRound();

        // With the box ticked, saving starts a send intent whose text ends in the new share's
        // six-character id.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("You've got penis! links\\.example/l/[A-Za-z0-9]{6}"));
        Map<String, AttributeValue> share = Rows.awaitItem("sp-share", "share_id", text.substring(text.length() - 6));
        assertEquals(round.getId(), share.get("round_id").getS());
        // The save shares without a typed name or message, so the row holds the placeholders seen
        // in SharingServiceTest.
        assertEquals("No Name", share.get("name").getS());
        assertEquals("No Message.", share.get("message").getS());
        // The round row is also stored, not only the share.
        Rows.awaitItem("sp-round", "round_id", round.getId());
    }

    @Test
    public void anythingElseOpensTheFailureDialogWhoseTryAgainListensAgain() {
        // A first match of "penis penis" fails with "Too many penises!", even though the second
        // match is a plain "penis".
        AlertDialog failure = play(Activity.RESULT_OK, new float[] {0.9f}, "penis penis", "penis");
        assertEquals("Too many penises!", text(failure, R.id.failure_dialog_message));
        failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, again.intent.getAction());
        // Try Again starts the recogniser with the bare request code 218, compared here without
        // masking.
        assertEquals(218, again.requestCode);

        // Missing confidence scores and a capitalised "Penis" both fail with "No penis detected!".
        assertEquals("No penis detected!", text(play(Activity.RESULT_OK, null, "penis"), R.id.failure_dialog_message));
        assertEquals("No penis detected!", text(play(Activity.RESULT_OK, new float[] {0.9f}, "Penis"), R.id.failure_dialog_message));
    }

    @Test
    public void aCancelledRecognitionOpensNoDialog() {
        // A cancelled recogniser result leaves both dialogs closed.
        assertNull(play(Activity.RESULT_CANCELED, new float[] {0.9f}, "penis"));
    }
}
