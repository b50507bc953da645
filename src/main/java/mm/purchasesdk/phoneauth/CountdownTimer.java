package mm.purchasesdk.phoneauth;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * Counts the static seconds down once a second on the get-code button, then restores the button.
 * Setting seconds to 0 stops the countdown at the next tick.
 */
final class CountdownTimer implements Runnable {
    /**
     * Static, so every timer shares the same count.
     */
    static int seconds = 0;

    private final AuthDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button button;

    CountdownTimer(AuthDialog dialog) {
        this.dialog = dialog;
    }

    void setButton(Button button) {
        this.button = button;
        // A pending tick is removed first, so repeated setButton calls never run two countdowns.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void run() {
        if (seconds > 0) {
            button.setText(seconds + "秒后重新获取");
            // The text is shown before the decrement. With seconds 3, the button shows 3, 2, 1 and
            // is restored one second later.
            seconds--;
            handler.postDelayed(this, 1000);
        } else {
            button.setText("获取授权码");
            dialog.enableGetCodeButton();
        }
    }
}
