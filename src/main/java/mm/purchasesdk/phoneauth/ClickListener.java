/*
 * Id 3 requests a code only after validatePhone passes, and disables the button first. Id 4 signs
 * the code after validateInput passes. Id 5 zeroes the shared CountdownTimer.seconds so a running
 * countdown ends at its next tick, then dismisses the dialog. Other ids do nothing.
 */
package mm.purchasesdk.phoneauth;

import android.view.View;

/** Routes the dialog's buttons by id: 3 get code, 4 confirm, 5 cancel. */
final class ClickListener implements View.OnClickListener {
    final AuthDialog dialog;

    ClickListener(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 3:
                if (dialog.validatePhone()) {
                    dialog.disableGetCodeButton();
                    dialog.requestAuthCode(view);
                }
                break;
            case 4:
                if (dialog.validateInput()) {
                    dialog.signAuthCode();
                }
                break;
            case 5:
                CountdownTimer.seconds = 0;
                dialog.dismiss();
                break;
        }
    }
}
