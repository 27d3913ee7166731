/*
 * Builds the dialog shown after a successful round: it shows the score, pre-fills the player name
 * from the activity's input and offers Listen, Save and Cancel. Save requires a non-empty name,
 * copies it back to the activity's input, wraps the voice result and name in a GameResult and,
 * depending on the share checkbox, runs either the share-and-save task or the local-only save
 * task. Listen plays the recorded audio when the result has a URI. Without its constructor
 * arguments, as after recreation, the fragment shows the rotated dialog instead.
 */
package say.penis.results.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import say.penis.clean.R;
import say.penis.config.SayPenisServices;
import say.penis.fonts.Fonts;
import say.penis.media.Media;
import say.penis.storage.async.CreateLocalRoundAsyncTask;
import say.penis.storage.async.ShareAndCreateRoundAsyncTask;
import say.penis.voice.GameResult;
import say.penis.voice.Round;
import say.penis.voice.VoiceDetection;
import say.penis.voice.VoiceResult;

/**
 * Invoked after a successful game result. Used then to create a dialog giving the options to Save
 * and Share. Both sharing and saving occur with this one dialog.
 */
public class SuccessfulResultDialogFragment extends DialogFragment {

	/**
	 * Voice result read for the score, the audio URI and the GameResult built on Save.
	 */
	private final VoiceResult result;
	/**
	 * The activity's own name field: read to pre-fill this dialog and overwritten with the saved
	 * name.
	 */
	private final TextView activityPlayerNameInput;
	/**
	 * Round adapter passed to whichever save task runs.
	 */
	private final ArrayAdapter<Round> adapter;

	/**
	 * The framework uses this no-arg form to recreate the fragment; with all fields null,
	 * onCreateDialog returns the rotated dialog.
	 */
	public SuccessfulResultDialogFragment() {
		this.result = null;
		this.activityPlayerNameInput = null;
		this.adapter = null;
	}

	public SuccessfulResultDialogFragment(VoiceResult result, TextView playerNameInput, ArrayAdapter<Round> newRoundAdapter) {
		this.result = result;
		this.adapter = newRoundAdapter;
		this.activityPlayerNameInput = playerNameInput;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (result == null || adapter == null || activityPlayerNameInput == null) {
			return Dialogs.createRotatedDialog(getActivity());
		} else {
			return createDialog();
		}
	}

	private Dialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SayPenisAlertDialog);
		final View dialogView = getDialogView();
		final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.share_checkbox);

		builder.setView(dialogView);

		// The Listen and Save listeners are replaced in onShow, so those buttons no longer
		// auto-dismiss: Listen keeps the dialog open, and Save closes it only after a valid name.
		builder.setPositiveButton("Save", null);
		builder.setNeutralButton("Listen", null);
		builder.setNegativeButton("Cancel", null);

		// style buttons
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				Dialogs.setButtonStyle(getActivity(), neutralButton);
				neutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri audioUri = result.getAudioUri();
						// A null URI means no recording is available, so a toast replaces playback
						// and the dialog stays open.
						if (audioUri != null) {
							Media.playAudioFromUri(getActivity(), result.getAudioUri());
						} else {
							Toast.makeText(getActivity(), "Unable to save audio.", Toast.LENGTH_SHORT).show();
						}
					}
				});

				Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Dialogs.setButtonStyle(getActivity(), positiveButton);

				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = getName(dialogView);
						// Only an empty string is rejected; a name made of spaces passes. The
						// toast is centered and the dialog stays open so the player can type a
						// name.
						if (name.isEmpty()) {
							Toast emptyNameToast = Toast.makeText(getActivity(), "Must have player name.", Toast.LENGTH_SHORT);
							emptyNameToast.setGravity(Gravity.CENTER, 0, 0);
							emptyNameToast.show();
						} else {
							// Written back so the activity's field, which pre-fills this dialog in
							// getDialogView, holds the last saved name.
							activityPlayerNameInput.setText(name);
							if (checkBox.isChecked()) {
								// This share passes empty name and message strings, unlike the
								// share form; the typed player name travels inside the GameResult
								// instead.
								new ShareAndCreateRoundAsyncTask(getActivity(), SayPenisServices.sharing(), SayPenisServices.round(), "", "", adapter).execute(new GameResult(result, name));
								dismiss();
							} else {
								// When the box is unchecked, only the local round task runs, with
								// the same kind of GameResult and the same adapter.
								new CreateLocalRoundAsyncTask(getActivity(), SayPenisServices.round(), adapter).execute(new GameResult(result, name));
								dismiss();
							}
						}
					}
				});

				Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				// Cancel is only styled and gets no listener, so it keeps the builder's default of
				// just dismissing.
				Dialogs.setButtonStyle(getActivity(), negativeButton);

			}

		});

		return alertDialog;
	}

	private String getName(View rootView) {
		// Read at click time, so edits made after the dialog opened are used.
		EditText playerNameInput = (EditText) rootView.findViewById(R.id.dialog_player_name_input);
		return playerNameInput.getText().toString();
	}

	@SuppressLint("InflateParams")
	private View getDialogView() {
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.successful_play_dialog, null);
		// style dialog title
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.success_dialog_title);
		Fonts.setBangers(getActivity(), dialogTitle);
		dialogTitle.setTextColor(getResources().getColor(R.color.button_background));

		// components of dialog
		TextView scoreText = (TextView) dialogView.findViewById(R.id.success_dialog_score);

		// Keeps the layout's own label text and appends a space and VoiceDetection's formatted
		// confidence.
		scoreText.setText(scoreText.getText() + " " + VoiceDetection.prettyPrintScore(this.result.getConfidence()));
		EditText dialogNameInput = (EditText) dialogView.findViewById(R.id.dialog_player_name_input);
		// Pre-fills from the activity's field, so a name saved earlier appears again.
		dialogNameInput.setText(activityPlayerNameInput.getText());
		return dialogView;
	}

}
