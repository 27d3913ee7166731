package say.penis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that knows its scroll offset in pixels, worked out from the heights of its rows.
 */
public class QuickReturnListView extends ListView {
    private int[] itemOffsetY = new int[0];
    private boolean scrollIsComputed = false;

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures every row to find where each one starts; call again when the rows change.
     */
    public void computeScrollY() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int[] offsets = new int[adapter.getCount()];
        int height = 0;
        for (int i = 0; i < offsets.length; i++) {
            View row = adapter.getView(i, null, this);
            row.measure(widthSpec, heightSpec);
            offsets[i] = height;
            height += row.getMeasuredHeight() + getDividerHeight();
        }
        itemOffsetY = offsets;
        scrollIsComputed = true;
    }

    public boolean scrollYIsComputed() {
        return scrollIsComputed;
    }

    public int getComputedScrollY() {
        int position = getFirstVisiblePosition();
        View first = getChildAt(0);
        if (first == null || position >= itemOffsetY.length) {
            return 0;
        }
        return itemOffsetY[position] - first.getTop();
    }
}
