package mm.purchasesdk.phoneauth;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.vo.SignView;

import mm.purchasesdk.core.SdkContext;

/** Asks the SMS-code service for a code on a worker thread and posts its SignView (what 100). */
final class RequestCodeTask implements Runnable {
    private final AuthDialog dialog;
    private final String phone;

    RequestCodeTask(AuthDialog dialog) {
        this.dialog = dialog;
        // The phone number is read here on the caller's thread, not in run.
        this.phone = dialog.getPhoneNumber();
    }

    @Override
    public void run() {
        SignView signView = MMClientSDK_ForPad.requestAuthCode(SdkContext.getAppContext(), phone);
        // A message with what 100 carries the SignView to the dialog's resultHandler.
        dialog.resultHandler.obtainMessage(100, signView).sendToTarget();
    }
}
