/*
 * Shows the outcome of a failed round: a dialog whose message depends on the recognized phrases,
 * with Try again starting voice recording again and Give up just closing it. onCreateDialog builds
 * the AlertDialog around the view from getDialogView, which styles the title and fills in the
 * message chosen by getMessage from the matches list. Button styling runs in the show listener
 * through Dialogs.setButtonStyle.
 */
package say.penis.results.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.List;

import say.penis.clean.R;
import say.penis.fonts.Fonts;
import say.penis.voice.VoiceDetection;

public class FailureResultDialogFragment extends DialogFragment {

	/**
	 * Recognized phrases scanned by getMessage; this class only reads them.
	 */
	private final List<String> matches;

	/**
	 * The framework recreates fragments through this constructor, for example after rotation, so
	 * matches is then empty and the message falls back to No penis detected!.
	 */
	public FailureResultDialogFragment() {
		this.matches = Lists.newArrayList();
	}

	/**
	 * The list is kept as given, not copied, so changes the caller makes before the dialog is
	 * created show up in getMessage.
	 */
	public FailureResultDialogFragment(List<String> matches) {
		this.matches = matches;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SayPenisAlertDialog);

		final View dialogView = getDialogView();
		builder.setView(dialogView);

		// The dialog still closes after this runs, because a listener set through the builder
		// keeps AlertDialog's dismiss-on-tap behaviour.
		builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				VoiceDetection.launchRecordVoiceActivity(getActivity());
			}
		});

		// A null listener means Give up only dismisses the dialog.
		builder.setNegativeButton("Give up", null);

		// style buttons
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Dialogs.setButtonStyle(getActivity(), positiveButton);

				Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				Dialogs.setButtonStyle(getActivity(), negativeButton);
			}

		});

		return alertDialog;
	}

	@SuppressLint("InflateParams")
	private View getDialogView() {
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.failure_play_dialog, null);

		// style dialog title
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.failure_dialog_title);
		// The layout must contain failure_dialog_title and failure_dialog_message; if either is
		// missing, its lookup yields null and the following call on it throws.
		Fonts.setBangers(getActivity(), dialogTitle);
		dialogTitle.setTextColor(getResources().getColor(R.color.button_background));

		// components of dialog
		TextView messageText = (TextView) dialogView.findViewById(R.id.failure_dialog_message);
		messageText.setText(getMessage());

		return dialogView;
	}

	/**
	 * Uses a case-sensitive substring test and returns at the first hit: ["hi", "my penis penis"]
	 * gives Too many penises!, while ["penis"], ["Penis Penis"] or an empty list give No penis
	 * detected!.
	 */
	private String getMessage() {
		for (String match : matches) {
			if (match.contains("penis penis")) {
				return "Too many penises!";
			}
		}
		return "No penis detected!";
	}

}
