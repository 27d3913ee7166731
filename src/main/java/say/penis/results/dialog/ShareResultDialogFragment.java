/*
 * Lets the player add a name and message before sharing a result, on top of a parent dialog that
 * stays hidden while this one is open. onCreateDialog hides the parent and builds either the share
 * form or, when constructed without a result or adapter, the rotated notice. Share starts
 * ShareAndCreateRoundAsyncTask with the typed text and closes both dialogs; Cancel, Back or an
 * outside tap close only this one and show the parent again. The button handlers are attached in
 * onShow because the buttons exist only after the dialog is shown.
 */
package say.penis.results.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import say.penis.clean.R;
import say.penis.config.SayPenisServices;
import say.penis.fonts.Fonts;
import say.penis.storage.async.ShareAndCreateRoundAsyncTask;
import say.penis.voice.GameResult;
import say.penis.voice.Round;

public class ShareResultDialogFragment extends DialogFragment {

	/**
	 * Result handed to the share task; it is null only after recreation through the no-arg
	 * constructor.
	 */
	private final GameResult result;
	/**
	 * Round adapter passed on to ShareAndCreateRoundAsyncTask.
	 */
	private final ArrayAdapter<Round> adapter;
	/**
	 * The dialog this one covers; it is hidden in onCreateDialog, then shown or dismissed
	 * depending on how this dialog closes.
	 */
	private final Dialog parent;

	/**
	 * Used when the framework recreates the fragment; with every field null, onCreateDialog
	 * returns the rotated dialog and no parent is hidden or shown.
	 */
	public ShareResultDialogFragment() {
		this.result = null;
		this.adapter = null;
		this.parent = null;
	}

	public ShareResultDialogFragment(GameResult result, ArrayAdapter<Round> newRoundAdapter, Dialog parent) {
		this.result = result;
		this.adapter = newRoundAdapter;
		this.parent = parent;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (parent != null) {
			// Hidden, not dismissed, so Cancel or Back can show it again.
			parent.hide();
		}
		if (result == null || adapter == null) {
			return Dialogs.createRotatedDialog(getActivity());
		} else {
			return createDialog();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or a tap outside closes this dialog too, so the parent is shown again as on Cancel.
		if (parent != null) {
			parent.show();
		}
	}

	@SuppressLint("InflateParams")
	private View getDialogView() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The same share_dialog layout that Dialogs.createShareDialog uses; here it must also hold
		// the two EditTexts that createDialog reads.
		View dialogView = inflater.inflate(R.layout.share_dialog, null);

		// style dialog
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
		Fonts.setBangers(getActivity(), dialogTitle);
		dialogTitle.setTextColor(getResources().getColor(R.color.button_background));
		return dialogView;
	}

	private Dialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SayPenisAlertDialog);
		final View dialogView = getDialogView();
		final EditText nameText = (EditText) dialogView.findViewById(R.id.share_name_edit_text);
		final EditText messageText = (EditText) dialogView.findViewById(R.id.share_message_edit_text);

		builder.setView(dialogView);

		// These null listeners are replaced in onShow, and a listener set directly on a Button
		// does not auto-dismiss, so each handler calls dismiss itself.
		builder.setPositiveButton("Share", null);
		builder.setNegativeButton("Cancel", null);

		// style buttons
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Dialogs.setButtonStyle(getActivity(), positiveButton);

				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = nameText.getText().toString();
						String message = messageText.getText().toString();
						// The name and message go to the task exactly as typed, empty strings
						// included, and the task runs on result.
						new ShareAndCreateRoundAsyncTask(getActivity(), SayPenisServices.sharing(), SayPenisServices.round(), name, message, adapter).execute(result);

						// The parent is dismissed, not shown, so sharing closes the whole stack;
						// dismiss() does not go through onCancel, so the parent stays closed.
						parent.dismiss();
						dismiss();
					}
				});

				Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				Dialogs.setButtonStyle(getActivity(), negativeButton);
				negativeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// go back to previous dialog
						parent.show();
						// dismiss() does not trigger onCancel, which is why the parent has to be
						// shown explicitly above.
						dismiss();
					}
				});

			}

		});

		return alertDialog;
	}

}
