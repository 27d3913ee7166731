/*
 * Shows a paged list of rounds for one ViewType under a banner ad, and lets the user record a new
 * round from a play button. onActivityCreated builds the billing service, the view type's main and
 * fallback queries, and a RoundAdapter sorted by the view type's comparator before the base
 * class's setup runs. canLoadMoreData and getLoadingTask are the hooks the base class uses to page
 * rounds into the adapter, 50 at a time. Results from the recording activity reach
 * onActivityResult, which offers them to billing first and then opens a success or failure dialog.
 */
package say.penis.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.common.base.Optional;

import java.util.List;

import say.penis.async.AdapterUpdatingPagingQueryAsyncTask;
import say.penis.async.NotifyingAsyncTask;
import say.penis.billing.BillingService;
import say.penis.clean.R;
import say.penis.config.SayPenisServices;
import say.penis.fonts.Fonts;
import say.penis.results.dialog.FailureResultDialogFragment;
import say.penis.results.dialog.SuccessfulResultDialogFragment;
import say.penis.storage.query.PagingQuery;
import say.penis.ua.Usages;
import say.penis.voice.Round;
import say.penis.voice.VoiceDetection;
import say.penis.voice.VoiceResult;

public class RoundListFragment extends BottomQuickReturnFragment  {

    private static final String TAG = "round_list_fragment";
    /**
     * Number of rounds requested per page by each loading task.
     */
    private static final int LOAD_PAGE_SIZE = 50;

    /**
     * Null when built through the no-arg constructor. setViewType then restores it from saved
     * state.
     */
    private ViewType viewType;

    private RoundAdapter adapter;

    private AdLayout adView;

    /**
     * Only WORLD_BEST has a fallback query, so for other view types this stays null and is passed
     * as null to the loading task.
     */
    @Nullable
    private PagingQuery<Round> fallbackQuery;
    private PagingQuery<Round> query;

    private BillingService billingService;

    public RoundListFragment() {
        // Android recreates fragments through the no-arg constructor, so such an instance must
        // recover its view type from saved state.
        this(null);
    }

    public RoundListFragment(ViewType viewType) {
        super(R.layout.rounds_list_ads_layout, R.id.footer, R.id.loading, R.id.empty, R.id.no_results_scoller);
        this.viewType = viewType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adView = (AdLayout) view.findViewById(R.id.adview);

        // Load an ad.
        final AdTargetingOptions adOptions = new AdTargetingOptions();
        // The ad is requested with default targeting options.
        adView.loadAd(adOptions);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Each null check keeps an existing object when onActivityCreated runs again on the same
        // instance, so the adapter and the rounds it already shows survive.
        if (billingService == null) {
            billingService = SayPenisServices.billing(getActivity());
        }
        if (query == null) {
            query = viewType.getQuery(getActivity());
        }
        if (fallbackQuery == null) {
            fallbackQuery = viewType.getFallbackQuery(getActivity());
        }
        if (adapter == null) {
            // Passing this fragment's manager is what enables the share button on rounds recorded
            // on this device.
            adapter = new RoundAdapter(getActivity(), billingService, getFragmentManager(), R.layout.round_view, viewType.getComparator());
            setListAdapter(adapter);
        }
        // The adapter is attached before the base class's own setup runs. The play button and
        // fonts are wired afterwards through the activity's views.
        super.onActivityCreated(savedInstanceState);
        setupPlayButton();
        setupFonts();
    }

    @Override
    public void onDestroy() {
        // adView is assigned in onCreateView, so this relies on the view having been created.
        // Billing is closed after the base teardown, and only if it was obtained.
        adView.destroy();
        super.onDestroy();
        if (billingService != null) {
            billingService.close();
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Storing the enum name lets a recreated instance restore its view type through
        // setViewType.
        viewType.addToBundle(savedInstanceState);
    }

    private void setViewType(Bundle savedInstanceState) {
        if (viewType == null) {
            viewType = ViewType.fromSavedInstanceState(savedInstanceState);
        }
    }

    private void setupPlayButton() {
        Button playButton = (Button) getActivity().findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SayPenisServices.usage().report(Usages.getClickUsage(getActivity(), "play", "launch record voice"));
                VoiceDetection.launchRecordVoiceActivity(RoundListFragment.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Billing gets the first chance at every result. Only results it does not handle go on to
        // the voice check.
        if (billingService != null && billingService.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        } else {
            if (requestCode == VoiceDetection.VOICE_DETECT_ACTIVITY_ID) {
                // A cancelled recording, or any result other than OK, shows no dialog.
                if (resultCode == Activity.RESULT_OK) {
                    // A parsed voice result opens the success dialog, which is given the name
                    // input field and the adapter. Otherwise the failure dialog lists the
                    // recognised matches.
                    Optional<VoiceResult> result = VoiceDetection.parseVoiceResultFromIntent(data);
                    if (result.isPresent()) {
                        TextView playerNameInput = (TextView) getActivity().findViewById(R.id.name_input);
                        DialogFragment successDialog = new SuccessfulResultDialogFragment(result.get(), playerNameInput, adapter);
                        successDialog.show(getFragmentManager(), "success-dialog");
                    } else {
                        DialogFragment failureDialog = new FailureResultDialogFragment(VoiceDetection.getMatches(data));
                        failureDialog.show(getFragmentManager(), "failure-dialog");
                    }
                }
            } else {
                // Request codes that are neither billing nor voice go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setupFonts() {
        TextView loadingView = (TextView) getActivity().findViewById(R.id.loading);
        Fonts.setBangers(getActivity(), loadingView);
        TextView emptyView = (TextView) getActivity().findViewById(R.id.empty);
        Fonts.setBangers(getActivity(), emptyView);
    }

    @Override
    public boolean canLoadMoreData() {
        // Paging continues while the main query reports another page. The fallback query is not
        // consulted here.
        return query.hasNextPage();
    }

    @Override
    public NotifyingAsyncTask<Void, Void,List<Round>> getLoadingTask() {
        Log.i(TAG, "Forcing load of more rounds.");
        // Each call builds a new task over the same adapter, main query and fallback query.
        return new AdapterUpdatingPagingQueryAsyncTask<Round>(adapter, query, fallbackQuery, LOAD_PAGE_SIZE);
    }

    @Override
    public void initializeToolbar(Toolbar toolbar, Bundle savedInstanceState) {
        // Restores the view type from saved state if no constructor supplied one, before its title
        // is read.
        setViewType(savedInstanceState);
        toolbar.setTitle(viewType.getTitle());
        toolbar.setTitleTextColor(getResources().getColor(R.color.text_color));
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates up to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(getActivity());
            }
        });
    }
}
