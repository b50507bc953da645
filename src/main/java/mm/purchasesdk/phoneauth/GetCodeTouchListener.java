package mm.purchasesdk.phoneauth;

import android.view.MotionEvent;
import android.view.View;

/** Shows the get-code button pressed while a finger is on it, if it can be clicked. */
final class GetCodeTouchListener implements View.OnTouchListener {
    final AuthDialog dialog;

    GetCodeTouchListener(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // An unclickable button keeps its background whatever the touch.
        if (view.isClickable()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundDrawable(dialog.getCodePressedBackground);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundDrawable(dialog.getCodeBackground);
            }
        }
        // Returning false lets the click still be delivered.
        return false;
    }
}
