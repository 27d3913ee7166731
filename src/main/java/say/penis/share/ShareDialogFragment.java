/*
 * Shows a dialog where the user enters a name and a message for one round, then starts storing the
 * new share and opens the system send sheet with its link. The round lives only in a final field
 * set by the constructor. When the fragment is rebuilt through the no-argument constructor, that
 * field is null and onCreateDialog shows the rotated-dialog fallback instead of the form. The
 * buttons are styled and wired in the show listener, after the dialog has created them.
 */
package say.penis.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import say.penis.clean.R;
import say.penis.config.SayPenisServices;
import say.penis.fonts.Fonts;
import say.penis.results.dialog.Dialogs;
import say.penis.storage.async.ShareRoundAsyncTask;
import say.penis.voice.Round;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Null when the fragment was built through the no-argument constructor; onCreateDialog checks
     * this before building the share form.
     */
    private final Round roundToShare;

    /** Used when the framework recreates the fragment; the round is lost, so the rotated dialog shows. */
    public ShareDialogFragment() {
        this(null);
    }

    public ShareDialogFragment(Round roundToShare) {
        this.roundToShare = roundToShare;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return roundToShare != null ? createDialog() : Dialogs.createRotatedDialog(getActivity());
    }

    @SuppressLint("InflateParams")
    private View getDialogView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.share_dialog, null);
        TextView titleTxtV = (TextView)view.findViewById(R.id.dialog_title);
        Fonts.setBangers(getActivity(), titleTxtV);
        titleTxtV.setTextColor(getResources().getColor(R.color.button_background));
        return view;
    }

    private Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SayPenisAlertDialog);
        View view = getDialogView();
        final EditText nameText = (EditText)view.findViewById(R.id.share_name_edit_text);
        final EditText messageText = (EditText)view.findViewById(R.id.share_message_edit_text);
        builder.setView(view);
        // Null listeners here only create the buttons; their styling and real click handlers are
        // set in the show listener below, once getButton can return them.
        builder.setPositiveButton("Share", null);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Dialogs.setButtonStyle(getActivity(), positive);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = nameText.getText().toString();
                        String message = messageText.getText().toString();
                        // Empty fields are allowed here because createWithNewId swaps them for
                        // placeholder text; every click builds a share with a fresh random id.
                        Share shareToExecute = Shares.createWithNewId(getActivity(), roundToShare, name, message);
                        // The store task is started but not awaited, so the send sheet opens right
                        // away and the link can be sent before the store finishes.
                        new ShareRoundAsyncTask(SayPenisServices.sharing(), getActivity())
                                .execute(shareToExecute);
                        Shares.launchShareActivity(shareToExecute, getActivity());
                        // Dismissed by hand because a click listener set directly on the button
                        // replaces the dialog's own handling, which would have closed it.
                        dismiss();
                    }
                });
                Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Dialogs.setButtonStyle(getActivity(), negative);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        });
        return alertDialog;
    }
}
