/*
 * Keeps a sorted list of rounds with no duplicates for a list view, and binds each round to a row
 * with an animated score bar, a ranked name, a score label, and listen and share buttons. A
 * concurrent set of rounds already shown mirrors the adapter's contents. add and addAll insert
 * only rounds missing from that set and re-sort with the chosen comparator whenever something was
 * inserted, while clear and remove keep the set in step with the list. getView reuses rows through
 * a view holder and shows the share button only for rounds whose user id matches this
 * installation's id, and only when a fragment manager was given.
 */
package say.penis.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import install.utils.Installation;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;

import say.penis.billing.BillingService;
import say.penis.clean.R;
import say.penis.config.SayPenisServices;
import say.penis.media.Media;
import say.penis.media.PlayUriAsyncTask;
import say.penis.share.Share;
import say.penis.share.Shares;
import say.penis.storage.async.ShareRoundAsyncTask;
import say.penis.ua.Usages;
import say.penis.voice.Round;
import say.penis.voice.RoundComparators;
import say.penis.voice.VoiceDetection;

public class RoundAdapter extends ArrayAdapter<Round> {

	private final int resource;
	private final String deviceId;
	private final Comparator<Round> roundComparator;
	private final Optional<BillingService> billingService;
	private final Optional<FragmentManager> fragmentManager;
	protected final LayoutInflater inflater;
	/**
	 * Rounds already in the list, used to drop duplicates. A HashSet-backed set compares through
	 * Round's equals and hashCode, so two equal rounds count as one.
	 */
	private Set<Round> visible = Sets.newConcurrentHashSet();

	/**
	 * Lighter constructor with no billing and no fragment manager. deviceId is the fixed "none",
	 * so isOwnRound matches only rounds with that user id, and the share button stays hidden
	 * because no fragment manager is present. Rounds sort by score.
	 */
	public RoundAdapter(Context context, int resource) {
		super(context, resource);
		this.inflater = LayoutInflater.from(context);
		this.billingService = Optional.absent();
		this.fragmentManager = Optional.absent();
		this.resource = resource;
		this.deviceId = "none";
		this.roundComparator = RoundComparators.score();
	}

	/**
	 * Full constructor. Both service arguments go through Optional.of, which rejects null.
	 * deviceId is the installation id, which lets isOwnRound recognise rounds recorded on this
	 * device.
	 */
	public RoundAdapter(Context context, BillingService billingService,
		FragmentManager fragmentManager,
		int resource, Comparator<Round> roundComparator) {
		super(context, resource);
		this.inflater = LayoutInflater.from(context);
		this.billingService = Optional.of(billingService);
		this.fragmentManager = Optional.of(fragmentManager);
		this.resource = resource;
		this.deviceId = Installation.id(context);
		this.roundComparator = roundComparator;
	}

   /**
    * Synchronized so two concurrent calls can't both accept the same round. It returns only rounds
    * not yet in visible and records them there in the same step. Repeats within the input collapse
    * because the result is a HashSet: input [a, b, a] with a already shown gives {b}.
    */
   private synchronized Collection<? extends Round> filter(Collection<? extends Round> rounds) {
		Set<? extends Round> filteredResults =  Sets.newHashSet(Collections2.filter(rounds, Predicates.not(Predicates.in(visible))));
		visible.addAll(filteredResults);
		return filteredResults;
	}

	@Override
	public void addAll(Collection<? extends Round> rounds) {
		Collection<? extends Round> filteredRounds = filter(rounds);
		// When nothing new arrived, the super call and the re-sort are skipped.
		if (filteredRounds.size() > 0) {
			super.addAll(filteredRounds);
			sort(roundComparator);
		}
	}

	@Override
	public void add(Round round) {
		// this construct keeps to the android model for add+sort
		boolean shouldAdd = false;
		// Only the check-and-record step holds the lock. The list insert and the sort run outside
		// it.
		synchronized (this) {
			if (!visible.contains(round)) {
				visible.add(round);
				shouldAdd = true;
			}
		}
		if (shouldAdd) {
			super.add(round);
			sort(roundComparator);
		}
	}

	@Override
	public void clear() {
		// Emptying visible together with the list lets the same rounds be accepted again, for
		// example on a reload.
		visible.clear();
		super.clear();
	}

	@Override
	public void remove(Round round) {
		// Dropping the round from visible as well means an equal round added later is accepted
		// again.
		visible.remove(round);
		super.remove(round);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Round round = getItem(position);
		RoundViewHolder holder;

		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder is cached in the tag. Otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new RoundViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RoundViewHolder) convertView.getTag();
		}

		// Resetting to zero first makes a recycled row animate from empty rather than from the
		// previous round's score. The target is the score rounded to the nearest int (72.6 becomes
		// 73), animated over one second with a bounce.
		holder.scoreBar.setProgress(0);
		ObjectAnimator animateScoreBar = ObjectAnimator.ofInt(holder.scoreBar, "progress", Math.round(round.getScore()));
		animateScoreBar.setDuration(1000L);
		animateScoreBar.setInterpolator(new BounceInterpolator());
		animateScoreBar.start();
		// The label is rank plus name, so position 0 with "Player" gives "1. Player".
		holder.playerName.setText(getRanking(position) + trimPlayerName(round.getUserName()));
		holder.scoreText.setText(VoiceDetection.prettyPrintScore(round.getScore()));
		initializeListenButton(round, holder);
		initializeShareButton(round, holder);
		return convertView;
	}

	private void initializeShareButton(Round round, RoundViewHolder holder) {
		// Sharing needs both a round from this device and a fragment manager. Otherwise the button
		// is set to GONE, which also overrides whatever visibility a recycled row carried.
		if (isOwnRound(round) && fragmentManager.isPresent()) {
			holder.shareButton.setVisibility(View.VISIBLE);
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click reports a usage event, builds a share with a new id, starts storing
					// it in a background task, and opens the share activity without waiting for
					// that task.
					SayPenisServices.usage().report(Usages.getClickUsage(getContext(), "share:own", "clicked to share own penis"));
					Share share = Shares.createWithNewIdNoMessage(getContext(), round);
					new ShareRoundAsyncTask(SayPenisServices.sharing(), getContext()).execute(share);
					Shares.launchShareActivity(share, getContext());
				}
			});
		} else {
			holder.shareButton.setVisibility(View.GONE);
		}
	}

	private void initializeListenButton(final Round round, final RoundViewHolder holder) {
		// Rounds whose recording URI equals the no-audio marker get no listen button. The explicit
		// VISIBLE below restores the button on recycled rows.
		if (Media.NO_AUDIO_URI.equals(round.getRecordingUri())) {
			holder.listenButton.setVisibility(View.GONE);
		} else {
			holder.listenButton.setVisibility(View.VISIBLE);
			holder.listenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playRound(round, holder);
				}

				private void playRound(Round round, RoundViewHolder holder) {
					SayPenisServices.usage().report(Usages.getClickUsage(getContext(), "listen:allowed", "allowed listen due to ads enabled"));
					// Playback runs in a background task that is handed the listen button.
					new PlayUriAsyncTask(getContext(), holder.listenButton).execute(round.getRecordingUri());
				}
			});
		}
	}

	protected String getRanking(int position) {
		// One-based rank prefix, so position 2 gives "3. ".
		return (position + 1) + ". ";
	}

	private boolean isOwnRound(Round round) {
		return deviceId.equals(round.getUserId());
	}

	private boolean purchasedListening() {
		return billingService.isPresent() ? billingService.get().hasPurchased() : true;
	}

	private String trimPlayerName(String playerName) {
		// Names of 20 or more characters are cut to their first 17 plus "...", so a shown name is
		// at most 20 characters. A 19-character name passes unchanged.
		return playerName.length() >= 20 ? playerName.substring(0, 17).concat("...") : playerName;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so rows as a whole can't be selected or clicked.
		return false;
	}

	/**
	 * Caches each inflated row's child views, so recycled rows skip the findViewById lookups.
	 */
	public static class RoundViewHolder {
		protected ProgressBar scoreBar;
		protected TextView scoreText;
		protected TextView playerName;
		protected ImageView listenButton;
		protected ImageView shareButton;

		public RoundViewHolder(View view) {
			scoreBar = (ProgressBar) view.findViewById(R.id.round_score_bar);
			scoreText = (TextView) view.findViewById(R.id.round_score_text);
			playerName = (TextView) view.findViewById(R.id.round_player_name);
			listenButton = (ImageView) view.findViewById(R.id.round_listen_btn);
			shareButton = (ImageView) view.findViewById(R.id.round_share_btn);
		}
	}
}
