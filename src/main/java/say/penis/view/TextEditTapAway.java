/*
 * Walks a view tree and gives every view that is not a text field a touch listener that hides the
 * soft keyboard.
 */
package say.penis.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user taps anything but a text field.
 */
public final class TextEditTapAway {
    private TextEditTapAway() {}

    public static void apply(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            // setOnTouchListener replaces any touch listener the view already had.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity, v);
                    // Not consumed, so the view still handles the touch as usual.
                    return false;
                }
            });
        }
        // Recurses into every child present now; views added to the tree later get no listener
        // unless apply runs again.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), activity);
            }
        }
    }

    private static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The touched view's window token names the window whose keyboard is hidden; flags 0 adds
        // no conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
