/*
 * Goes through AuthDialog under Robolectric as a user would: it types a phone number into view 0,
 * clicks view 3 to request a code, waits until view 1 holds one, then clicks view 4 to confirm.
 * Along the way it prints the button label, the code and whether the dialog is showing. The
 * caller's Handler only prints each message the dialog sends it.
 */
package examples;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.plugin.Harness;

import java.util.concurrent.Callable;

import mm.purchasesdk.AuthRequest;
import mm.purchasesdk.phoneauth.AuthDialog;
import mm.purchasesdk.phoneauth.SmsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shows the phone authorization dialog on an Activity and goes through it as a user. */
@RunWith(RobolectricTestRunner.class)
public class AuthDialogExample {

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AuthDialog dialog = new AuthDialog(activity, new AuthRequest(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                System.out.println("caller's handler: what=" + message.what + " arg1=" + message.arg1 + " obj=" + message.obj);
            }
        }, null);
        dialog.show();
        System.out.println("dialog showing: " + dialog.isShowing());

        ((EditText) dialog.findViewById(0)).setText("13800138000");
        dialog.findViewById(3).performClick();
        Harness.idle();
        final EditText code = (EditText) dialog.findViewById(1);
        // Idles the main looper every 20 ms until field 1 is non-empty, and fails the test after
        // 10 s.
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return code.getText().length() > 0;
            }
        });
        System.out.println("get code button: " + ((android.widget.Button) dialog.findViewById(3)).getText());
        System.out.println("code filled in from the SMS: " + code.getText());

        dialog.findViewById(4).performClick();
        Harness.idle();
        System.out.println("dialog showing: " + dialog.isShowing());
    }
}
