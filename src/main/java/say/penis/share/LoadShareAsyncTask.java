/*
 * Loads a share and its round off the UI thread, then replaces the activity's whole content view
 * with either a one-round list or a sorry screen. doInBackground takes exactly one share id,
 * fetches the first share with that id, then the first round with that share's round id. A missing
 * share, a missing round or a thrown exception all become an absent Optional. onPostExecute runs
 * on the UI thread and branches only on whether that Optional is present, so every failure shows
 * the same sorry layout. Both layouts get a toolbar whose up arrow navigates up from the activity.
 */
package say.penis.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;

import java.util.List;

import say.penis.clean.R;
import say.penis.storage.RoundService;
import say.penis.storage.query.PagingQuery;
import say.penis.view.SingleRoundAdapter;
import say.penis.view.ViewType;
import say.penis.voice.Round;

public class LoadShareAsyncTask extends AsyncTask<String, Void, Optional<Pair<Share, Round>>> {

	private final String TAG = "LoadShareAsyncTask";
	private final SharingService sharingService;
	private final RoundService roundService;
	/**
	 * Used both as the context for the service queries and as the activity whose content view is
	 * replaced in onPostExecute.
	 */
	private final Activity activityToSetView;

	public LoadShareAsyncTask(SharingService sharingService, RoundService roundService, Activity activity) {
		this.sharingService = sharingService;
		this.roundService = roundService;
		this.activityToSetView = activity;
	}

	@Override
	protected Optional<Pair<Share, Round>> doInBackground(String... params) {
		// Zero ids or several ids give an absent result, so the task must be started with
		// execute(id) and exactly one id.
		if (params.length != 1) {
			Log.e(TAG, "Must only pass in one share arg.");
			return Optional.absent();
		}
		String shareId = params[0];
		try {
			PagingQuery<Share> shareQuery = sharingService.getShareQueryFromId(shareId, activityToSetView);
			// Only one item is requested, so if several shares come back for the id, only the
			// first is used.
			List<Share> shares = shareQuery.getNext(1);
			if (shares.isEmpty()) {
				Log.i(TAG, "No shares with id " + shareId);
				return Optional.absent();
			} else {
				Share share = shares.get(0);
				// The share holds only the round's id, so a second query is needed to get the
				// Round itself for display.
				List<Round> rounds = roundService.id(share.getRoundId(), activityToSetView).getNext(1);
				if (rounds.isEmpty()) {
					Log.e(TAG, "No round exists for share " + share);
					return Optional.absent();
				}
				Round round = rounds.get(0);
				return Optional.of(Pair.create(share, round));
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to load share with exception " + e);
			return Optional.absent();
		}
	}

	private void initializeToolbar(final View view, final Activity activity) {
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setTitle(ViewType.LISTEN.getTitle());
		toolbar.setTitleTextColor(activity.getResources().getColor(R.color.text_color));
		toolbar.setNavigationIcon(R.drawable.ic_up);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavUtils.navigateUpFromSameTask(activity);
			}
		});
	}

	private void setupSorryTextColor(View rootView, final Activity activity) {
		TextView txt = (TextView)rootView.findViewById(R.id.sorry);
		txt.setTextColor(activity.getResources().getColor(R.color.button_background));
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onPostExecute(Optional<Pair<Share, Round>> result) {
		if (result.isPresent()) {
			// Inflated with a null parent because the view becomes the activity's whole content
			// view; the lint warning about this is suppressed on the method.
			View shareView = LayoutInflater.from(activityToSetView).inflate(R.layout.share_layout, null);
			final ListView list = (ListView)shareView.findViewById(R.id.list);
			// The Pair holds the share as first and the round as second, so the adapter receives
			// the round and then the share.
			ListAdapter adapter = new SingleRoundAdapter(activityToSetView, R.layout.round_view,
					result.get().second, result.get().first);
			list.setAdapter(adapter);
			list.setDividerHeight(0);
			this.initializeToolbar(shareView, activityToSetView);
			activityToSetView.setContentView(shareView);
		} else {
			View sorryView = LayoutInflater.from(activityToSetView).inflate(R.layout.no_share_layout, null);
			this.initializeToolbar(sorryView, activityToSetView);
			setupSorryTextColor(sorryView, activityToSetView);
			activityToSetView.setContentView(sorryView);
		}
	}

}
