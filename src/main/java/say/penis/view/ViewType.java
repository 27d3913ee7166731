/*
 * Lists the screens the round list can show, each with a toolbar title, a main-list title and the
 * comparator that orders its rounds. A view type is passed between screens and across restarts by
 * its enum name under one key, in either an Intent extra or a Bundle. Reading falls back to BLANK
 * when the key is absent. getQuery and getFallbackQuery choose the data source: global top scores,
 * this installation's top or recent scores, or an empty query.
 */
package say.penis.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import install.utils.Installation;

import java.util.Comparator;

import say.penis.config.SayPenisServices;
import say.penis.storage.query.PagingQueries;
import say.penis.storage.query.PagingQuery;
import say.penis.voice.Round;
import say.penis.voice.RoundComparators;

public enum ViewType {

	WORLD_BEST("World Best", "World Best", RoundComparators.score()),
	DEVICE_BEST("Device Best", "Device Best", RoundComparators.score()),
	BLANK("New Game", "New Game", RoundComparators.score()),
	SHARE("Recent Penises", "Share", RoundComparators.date()),
	LISTEN("Listen to Share", "Listen", RoundComparators.date()),
	TUTORIAL("Tutorial", "Tutorial", RoundComparators.unsupported());

	private static final String KEY = "view_type_key";

	private final String title;
	private final String mainListTitle;
	private final Comparator<Round> comparator;

	private ViewType(String title, String mainListTitle, Comparator<Round> comparator) {
		this.title = title;
		this.mainListTitle = mainListTitle;
		this.comparator = comparator;
	}

	public String getTitle() {
		return title;
	}

	public String getMainListTitle() {
		return mainListTitle;
	}

	public Comparator<Round> getComparator() {
		return comparator;
	}

	public static ViewType fromIntent(Intent intent) {
		String name = intent == null ? null : intent.getStringExtra(KEY);
		// A stored name that matches no constant makes valueOf throw IllegalArgumentException
		// rather than fall back to BLANK.
		return name == null ? BLANK : valueOf(name);
	}

	public void addToIntent(Intent intent) {
		intent.putExtra(KEY, name());
	}

	public static ViewType fromSavedInstanceState(Bundle savedInstanceState) {
		// Unlike fromIntent, this has no null check on its argument, so it needs a non-null
		// bundle.
		String name = savedInstanceState.getString(KEY);
		return name == null ? BLANK : valueOf(name);
	}

	public void addToBundle(Bundle bundle) {
		bundle.putString(KEY, name());
	}

	public PagingQuery<Round> getQuery(Context context) {
		// DEVICE_BEST and SHARE filter by this installation's id. BLANK, LISTEN and TUTORIAL fall
		// to the empty query.
		String installationId = Installation.id(context);
		PagingQuery<Round> query;
		switch (this) {
			case WORLD_BEST:
				query = SayPenisServices.round().topScoresCached(context);
				break;
			case DEVICE_BEST:
				query = SayPenisServices.round().userTopScores(installationId, context);
				break;
			case SHARE:
				query = SayPenisServices.round().userRecentScores(installationId, context);
				break;
			default:
				query = PagingQueries.emptyQuery();
				break;
		}
		return query;
	}

	public PagingQuery<Round> getFallbackQuery(Context context) {
		PagingQuery<Round> query;
		switch (this) {
			case WORLD_BEST:
				// WORLD_BEST falls back to the uncached top-scores query behind its cached main
				// query. Every other type returns null.
				query = SayPenisServices.round().topScores(context);
				break;
			default:
				query = null;
				break;
		}
		return query;
	}
}
