package mm.purchasesdk.phoneauth;

import android.os.Handler;
import android.os.Message;

/** Puts the code that SmsObserver read from the SMS into the auth code field. */
final class SmsHandler extends Handler {
    private final AuthDialog dialog;

    SmsHandler(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message) {
        // The code is dropped when the dialog has no code field.
        if (dialog.authCodeInput != null) {
            dialog.authCodeInput.setText((String) message.obj);
        }
    }
}
