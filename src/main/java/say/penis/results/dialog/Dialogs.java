/*
 * Builds styled AlertDialogs from layout resources for the rotated, billing error, billing already
 * owned and share cases, each through one shared builder method. Every public factory passes a
 * layout id to createSimpleDialog, which inflates the layout, adds a single Ok button, restyles
 * the title and defers button styling until the dialog is shown. setButtonStyle is also called by
 * the result dialog fragments, so they share its button styling.
 */
package say.penis.results.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import say.penis.clean.R;
import say.penis.fonts.Fonts;

/**
 * Utility class to create common dialog instances
 */
public final class Dialogs {

	/**
	 * Not instantiable; every member is static.
	 */
	private Dialogs() {

	}

	/**
	 * The result fragments return this dialog when they were recreated without their constructor
	 * arguments.
	 */
	public static Dialog createRotatedDialog(Activity context) {
		return createSimpleDialog(context, R.layout.rotated_dialog);
	}

	public static Dialog createBillingErrorDialog(Activity context) {
		return createSimpleDialog(context, R.layout.billing_error_dialog);
	}

	public static Dialog createBillingAlreadyOwnedDialog(Activity context) {
		return createSimpleDialog(context, R.layout.billing_already_owned_dialog);
	}
	
	public static Dialog createShareDialog(Activity context) {
		return createSimpleDialog(context, R.layout.share_dialog);
	}

	/**
	 * Creates a Dialog from a layout or XML file
	 * @param context from where the dialog is created
	 * @param layoutId the id for the file
	 * @return the created dialog
	 */
	@SuppressLint("InflateParams")
	private static Dialog createSimpleDialog(final Activity context, final int layoutId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SayPenisAlertDialog);

		LayoutInflater inflater = context.getLayoutInflater();
		// With a null root, the layout's root is not attached to any parent here; setView gives it
		// the dialog as its parent.
		final View dialogView = inflater.inflate(layoutId, null);
		builder.setView(dialogView);

		// A null listener still closes the dialog on tap, so Ok only dismisses it.
		builder.setPositiveButton("Ok", null);

		// style dialog
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
		// Every layout passed in must contain a TextView with id dialog_title; otherwise the
		// lookup yields null and setTextColor throws a NullPointerException.
		Fonts.setBangers(context, dialogTitle);
		dialogTitle.setTextColor(context.getResources().getColor(R.color.button_background));

		// style buttons
		final AlertDialog alertDialog = builder.create();
		// An AlertDialog's buttons exist only once it is shown, so button styling waits for the
		// show event instead of running here.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				setButtonStyle(context, positiveButton);
			}

		});

		return alertDialog;
	}

	/**
	 * Called from show listeners here and in the result fragments, each time with a button
	 * obtained from getButton.
	 */
	public static void setButtonStyle(Context context, Button button) {
		// intentionally left empty
	}

}
