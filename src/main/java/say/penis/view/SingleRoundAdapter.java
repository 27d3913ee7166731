/*
 * Shows one round followed by an extra row with the share's name and message. The constructor adds
 * the round through the parent's add. getCount reports one row more than the parent holds.
 * Position 1 gets a freshly inflated message view of a second view type, while position 0 uses the
 * parent's round row with an empty rank prefix.
 */
package say.penis.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import say.penis.clean.R;
import say.penis.share.Share;
import say.penis.voice.Round;

public class SingleRoundAdapter extends RoundAdapter {
	private final String TAG = "SingleRoundAdapter";
	private final Share share;

	public SingleRoundAdapter(Context context, int resource, Round round, Share share) {
		super(context, resource);
		this.share = share;
		add(round);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Position 1 is the message row. Any higher position means more than one round was added;
		// this is logged, and the row is still drawn as a round row.
		if (position == 1) {
			view = getMessageView();
		} else if (position == 0) {
			view = super.getView(position, convertView, parent);
		} else {
			Log.e(TAG, "Expected only 1 round. There are " + getCount());
			view = super.getView(position, convertView, parent);
		}
		return view;
	}

	/**
	 * The round, then the share's name and message; each is its own kind of row.
	 */
	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Giving the message row its own type keeps the list from recycling it as a round row, or
		// a round row as it.
		return position == 1 ? 1 : 0;
	}

	@Override
	protected String getRanking(int position) {
		return "";
	}

	@SuppressLint("InflateParams") // we don't have a root view suitable for this view
	private View getMessageView() {
		// A new message view is inflated on every call, and convertView is not reused.
		View messageView = inflater.inflate(R.layout.share_message_view, null);
		TextView nameText = (TextView) messageView.findViewById(R.id.share_player_name);
		nameText.setText(share.getName());
		TextView messageText = (TextView) messageView.findViewById(R.id.share_message);
		messageText.setText(share.getMessage());
		return messageView;
	}

}
