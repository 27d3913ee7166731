/*
 * Drives the result and share dialogs on a live round list screen. Each dialog fragment is shown
 * through the activity's fragment manager, and its buttons are pressed. The test then checks what
 * follows: the parent dialog showing or hiding, a send chooser starting, a share row landing in
 * the "sp-share" table, or a round entering the list adapter. It also checks that dialogs built
 * with no arguments, or restored after the activity is recreated, fall back to the rotated
 * dialog's title.
 */
package say.penis.results.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import say.penis.Rows;
import say.penis.Waits;
import say.penis.clean.R;
import say.penis.clean.RoundListActivity;
import say.penis.media.Media;
import say.penis.share.ShareDialogFragment;
import say.penis.view.RoundAdapter;
import say.penis.voice.GameResult;
import say.penis.voice.Round;
import say.penis.voice.Rounds;
import say.penis.voice.VoiceResult;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Kept so a test can recreate the activity and then find the restored fragment through the new
     * instance.
     */
    private ActivityController<RoundListActivity> controller;
    private RoundListActivity activity;

    /**
     * Builds and fully sets up the round list screen before each test, so every dialog has a
     * fragment manager to attach to.
     */
    @Before
    public void openTheGameScreen() {
        controller = Robolectric.buildActivity(RoundListActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Showing a fragment only queues a transaction. Idling the main looper commits it and creates
     * the dialog, and without that step getDialog would give nothing to return.
     */
    private AlertDialog show(DialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) fragment.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types a name and message, presses Share, and gives the share row that was stored. */
    private Map<String, AttributeValue> share(AlertDialog dialog) throws Exception {
        ((TextView) dialog.findViewById(R.id.share_name_edit_text)).setText("Ann");
        ((TextView) dialog.findViewById(R.id.share_message_edit_text)).setText("Beat that");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chooser starts asynchronously after the share is stored, so the test polls until the
        // activity has a started intent waiting.
        Waits.until("the send chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        String text = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The share id is everything after the fixed link prefix in the sent text. For example,
        // "…links.example/l/aB3xY9" gives "aB3xY9", which is then used to look up the stored row.
        String id = text.substring("You've got penis! links.example/l/".length());
        Map<String, AttributeValue> row = Rows.awaitItem("sp-share", "share_id", id);
        assertEquals("Ann", row.get("name").getS());
        assertEquals("Beat that", row.get("message").getS());
        return row;
    }

    @Test
    public void shareDialogSharesTheRoundWithTheTypedNameAndMessage() throws Exception {
        Round round = Rounds.createWithNoLocaton(activity, Media.NO_AUDIO_URI, "Ann", 50f);
        AlertDialog dialog = show(new ShareDialogFragment(round));
        // The stored share must point at the round the dialog was opened with, and the dialog
        // closes once sharing is done.
        assertEquals(round.getId(), share(dialog).get("round_id").getS());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareResultDialogSavesAndSharesTheResultOrGoesBackToItsParent() throws Exception {
        File recording = new File(activity.getCacheDir(), "recording");
        // An empty file is enough, because the result only needs a readable file URI.
        new FileOutputStream(recording).close();
        GameResult result = new GameResult(new VoiceResult(66f, Uri.fromFile(recording)), "Ann");
        RoundAdapter adapter = (RoundAdapter) ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        Dialog parent = Dialogs.createRotatedDialog(activity);
        parent.show();

        AlertDialog cancelled = show(new ShareResultDialogFragment(result, adapter, parent));
        assertFalse(parent.isShowing());
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(parent.isShowing());
        show(new ShareResultDialogFragment(result, adapter, parent)).onBackPressed();
        // The back press dismisses the dialog through the looper, so the parent's visibility is
        // only checked after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(parent.isShowing());

        Map<String, AttributeValue> row = share(show(new ShareResultDialogFragment(result, adapter, parent)));
        // Sharing stores the result as a round first, so the adapter holds exactly that one round
        // and the share row names its id.
        assertEquals(1, adapter.getCount());
        assertEquals(adapter.getItem(0).getId(), row.get("round_id").getS());
        assertFalse(parent.isShowing());
    }

    @Test
    public void dialogsOpenWithTheirStyledTitle() {
        // Every styled dialog should colour its title with the button background colour.
        int titleColor = activity.getResources().getColor(R.color.button_background);
        for (Dialog dialog : List.of(Dialogs.createRotatedDialog(activity), Dialogs.createBillingErrorDialog(activity),
                Dialogs.createBillingAlreadyOwnedDialog(activity), Dialogs.createShareDialog(activity))) {
            dialog.show();
            assertTrue(dialog.isShowing());
            assertEquals(titleColor, ((TextView) dialog.findViewById(R.id.dialog_title)).getCurrentTextColor());
        }
    }

    @Test
    public void dialogsMadeWithNoArgumentsOrRecreatedShowTheRotatedDialogOrTheDefaultFailure() {
        Dialog rotatedDialog = Dialogs.createRotatedDialog(activity);
        rotatedDialog.show();
        String rotated = text(rotatedDialog, R.id.dialog_title);
        assertEquals(rotated, text(show(new SuccessfulResultDialogFragment()), R.id.dialog_title));
        assertEquals(rotated, text(show(new ShareResultDialogFragment()), R.id.dialog_title));
        assertEquals("No penis detected!", text(show(new FailureResultDialogFragment()), R.id.failure_dialog_message));

        show(new ShareDialogFragment(Rounds.createWithNoLocaton(activity, Media.NO_AUDIO_URI, "Ann", 50f)));
        // Recreating the activity restores the share fragment by its "dialog" tag. The restored
        // copy should show the rotated title, not its original content.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment recreated = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(rotated, text(recreated.getDialog(), R.id.dialog_title));
    }
}
