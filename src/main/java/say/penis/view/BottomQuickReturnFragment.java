/*
 * Base ListFragment that slides a footer view off the bottom of the screen as the list scrolls
 * down and brings it back when the user scrolls up. It also starts a loading task from the
 * subclass whenever the list nears its end. onCreateView finds the views from the layout ids given
 * to the constructor. onActivityCreated then wires the layout, data and scroll listeners and
 * starts the first load. onCompleted, called back by the task, clears the loading flag. The
 * loading, empty and list views are swapped so that only one shows at a time.
 */
package say.penis.view;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import java.util.concurrent.atomic.AtomicBoolean;

import say.penis.async.NotifyingAsyncTask;
import say.penis.clean.R;

public abstract class BottomQuickReturnFragment extends ListFragment implements NotifyingAsyncTask.NotifyingAsyncTaskCompletionListener {
	private TranslateAnimation anim;

	/**
	 * States of the footer: fully shown, pushed away with the scroll, or sliding back in.
	 */
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;
	private int mState = STATE_ONSCREEN;
	private int mScrollY;

	/**
	 * Scroll reference point. While offscreen it holds the deepest offset reached; while returning
	 * it is the point the footer's slide is measured from.
	 */
	@SuppressWarnings("RedundantFieldInitialization")
	private int mMinRawY = 0;

	/**
	 * Measured on each global layout. Until the first layout it is 0.
	 */
	private int mQuickReturnHeight;
	private View mQuickReturnView;

	private QuickReturnListView mListView;

	private View loadingView;

	private View emptyView;

	private View loadingAndEmptyViewHolder;

	/**
	 * Ensures only one loading task runs at a time. It is set when a task starts and cleared in
	 * onCompleted.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);

	/**
	 * Once true, later loads keep the list visible instead of showing the loading view.
	 */
	private AtomicBoolean everLoaded = new AtomicBoolean(false);

	private final int fragmentLayoutId;
	private final int footerViewId;
	private final int loadingViewId;
	private final int emptyViewId;
	private final int loadingAndEmptyViewHolderId;

	// Subclasses decide whether more data should be loaded or not.
	public abstract boolean canLoadMoreData();

	/**
	 * Called each time a load starts. The returned task gets this fragment as its completion
	 * listener and is executed with no arguments.
	 */
	public abstract NotifyingAsyncTask<Void,?,?> getLoadingTask();

	/**
	 * Receives the view with id R.id.toolbar from the inflated layout, plus the saved state.
	 */
	public abstract void initializeToolbar(Toolbar toolbar, Bundle savedInstanceState);

	public BottomQuickReturnFragment(int fragmentLayoutId, int footerViewId, int loadingViewId, int emptyViewId, int loadingAndEmptyViewHolderId) {
		this.fragmentLayoutId = fragmentLayoutId;
		this.footerViewId = footerViewId;
		this.loadingViewId = loadingViewId;
		this.emptyViewId = emptyViewId;
		this.loadingAndEmptyViewHolderId = loadingAndEmptyViewHolderId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;

		// Inflated with no parent, so the layout's root layout params are not resolved against the
		// container.
		view = inflater.inflate(fragmentLayoutId, null);

		TextEditTapAway.apply(view, getActivity());

		mQuickReturnView = view.findViewById(footerViewId);
		loadingView = view.findViewById(loadingViewId);
		emptyView = view.findViewById(emptyViewId);
		loadingAndEmptyViewHolder = view.findViewById(loadingAndEmptyViewHolderId);

		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		initializeToolbar(toolbar, savedInstanceState);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Lets us know when underlying data has been updated
	private DataSetObserver listViewUpdatingObserver = new DataSetObserver() {
		// Runs on every adapter change and switches between the list and the empty view by item
		// count. It does not check whether a load is in progress.
		@Override
		public void onChanged() {
			showCorrectViewWhenNotLoading();
		}
	};

	// Handles quick return logic, loading more data, etc.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout's list must be a QuickReturnListView or this cast fails.
		mListView = (QuickReturnListView) getListView();
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Re-read on every layout pass, so the footer's height and the list's scroll
				// offset stay current after resizes.
				mQuickReturnHeight = mQuickReturnView.getHeight();
				mListView.computeScrollY();
			}
		});

		// The adapter must already be set here; otherwise getAdapter returns null.
		mListView.getAdapter().registerDataSetObserver(listViewUpdatingObserver);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			@SuppressLint("NewApi")
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Falls back to offset 0 until the list has computed its scroll offset.
				mScrollY = 0;
				int translationY = 0;

				if (mListView.scrollYIsComputed()) {
					mScrollY = mListView.getComputedScrollY();
				}

				int rawY = mScrollY;

				// Example with a footer height of 100. ONSCREEN at rawY 150 switches to OFFSCREEN
				// with mMinRawY 150. Scrolling on to 300 raises mMinRawY to 300. Moving back to
				// 250 switches to RETURNING. At 240 the translation is (240 - 300) + 100 = 40, so
				// the footer is almost fully back. At 320 the translation is 120, which is more
				// than 100, so the state goes back to OFFSCREEN.
				switch (mState) {
				case STATE_OFFSCREEN:
					if (rawY >= mMinRawY) {
						mMinRawY = rawY;
					} else {
						mState = STATE_RETURNING;
					}
					translationY = rawY;
					break;

				case STATE_ONSCREEN:
					if (rawY > mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					translationY = rawY;
					break;

				case STATE_RETURNING:
					translationY = (rawY - mMinRawY) + mQuickReturnHeight;

					// The footer cannot go above its resting place. The reference point is moved
					// so that scrolling down hides it again at once. For example, rawY 150 with
					// mMinRawY 300 gives -50, which is clamped to 0, and mMinRawY becomes 250.
					if (translationY < 0) {
						translationY = 0;
						mMinRawY = rawY + mQuickReturnHeight;
					}

					if (rawY == 0) {
						mState = STATE_ONSCREEN;
						translationY = 0;
					}

					if (translationY > mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					break;
				}

				// At or below Honeycomb, a zero-length TranslateAnimation with fillAfter moves the
				// footer. Newer versions set the translation directly.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
					anim = new TranslateAnimation(0, 0, translationY, translationY);
					anim.setFillAfter(true); // keep the translated position after the animation ends
					anim.setDuration(0); // time of animation = 0ms
					mQuickReturnView.startAnimation(anim);
				} else {
					mQuickReturnView.setTranslationY(translationY);
				}

				// If you're close to the end of the list, try loading more data
				if (visibleItemCount * 2 + firstVisibleItem > totalItemCount
						&& visibleItemCount != totalItemCount) {
					tryToLoadMoreData();
				}

			}
		});

		// First load, run once the listeners are in place.
		tryToLoadMoreData();
	}

	private void tryToLoadMoreData() {

		// When the subclass has nothing more to load, the list or empty view is shown straight
		// away.
		if (!canLoadMoreData()) {
			showCorrectViewWhenNotLoading();
			return;
		}

		// show loading view only if nothing has been loaded yet
		if (!everLoaded.get()) {
			showLoadingView();
		}

		// Only the caller that flips the flag from false to true starts a task. Scroll events that
		// come while a load runs are ignored.
		if (loading.compareAndSet(false, true)) {
			NotifyingAsyncTask<Void, ?, ?> dataLoadTask = getLoadingTask();
			dataLoadTask.setCompletionListener(BottomQuickReturnFragment.this);
			dataLoadTask.execute();
		}
	}

	private void showLoadingView() {
		// INVISIBLE rather than GONE, so hidden views keep their layout space.
		mListView.setVisibility(View.INVISIBLE);
		loadingAndEmptyViewHolder.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void showEmptyView() {
		mListView.setVisibility(View.INVISIBLE);
		loadingAndEmptyViewHolder.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}

	private void showListView() {
		emptyView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		loadingAndEmptyViewHolder.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
	}


	@Override
	public void onCompleted() {
		// The flag is cleared first so the next scroll can start another load. Marking everLoaded
		// stops the loading view from replacing the list on later loads.
		loading.set(false);
		everLoaded.set(true);
		showCorrectViewWhenNotLoading();
	}

	private void showCorrectViewWhenNotLoading() {
		// An adapter with no items shows the empty view, even after a load that returned nothing.
		if(mListView.getAdapter().getCount() > 0){
			showListView();
		} else {
			showEmptyView();
		}
	}

}
