/*
 * Alpha drops to 0.6 on ACTION_DOWN and returns to 1.0 on ACTION_UP or ACTION_CANCEL;
 * CancelTouchListener gets the same behaviour by subclassing.
 */
package mm.purchasesdk.phoneauth;

import android.view.MotionEvent;
import android.view.View;

/** Dims the confirm button while a finger is on it. */
class ConfirmTouchListener implements View.OnTouchListener {
    final AuthDialog dialog;

    ConfirmTouchListener(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        // Returning false leaves the event unconsumed, so the view still handles it and its click
        // listener still fires.
        return false;
    }
}
