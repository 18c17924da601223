/*
 * Replacement for the tutorials library's HapticTouchListener, which no registry serves: performs
 * the given haptic feedback when a view is touched, and leaves the event to the view.
 */
package k.tutorials.lib.utils.ui;

import android.view.MotionEvent;
import android.view.View;

public class HapticTouchListener implements View.OnTouchListener {

    private final int feedbackConstant;

    public HapticTouchListener(int feedbackConstant) {
        this.feedbackConstant = feedbackConstant;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.performHapticFeedback(feedbackConstant);
        }
        return false;
    }
}
