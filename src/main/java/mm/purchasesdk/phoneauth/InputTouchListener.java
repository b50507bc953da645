package mm.purchasesdk.phoneauth;

import android.view.MotionEvent;
import android.view.View;

/** A touched input field takes the focus; the touch goes on to the field. */
final class InputTouchListener implements View.OnTouchListener {
    final AuthDialog dialog;

    InputTouchListener(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Focus is taken on DOWN. Returning false lets the field handle the rest of the touch.
            view.requestFocus();
        }
        return false;
    }
}
