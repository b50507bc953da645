/*
 * Drives AuthDialog under Robolectric through its phone-authorization flow. It types into the
 * dialog's phone and code fields, clicks its buttons and advances the main looper's clock. The
 * Handler given to the dialog collects every message the dialog sends to its caller. The first
 * test covers a successful run: request a code, wait until the code field fills, let the countdown
 * end, then confirm. The second test covers blank and malformed phone numbers, blank and wrong
 * codes, and cancelling. It also checks that the SMS observer is removed on close and registered
 * again on the next show.
 */
package mm.purchasesdk.phoneauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.plugin.Harness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mm.purchasesdk.AuthRequest;
import mm.purchasesdk.core.SdkContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogTest {
    /**
     * Each message is copied with Message.obtain, because Android recycles a message once
     * handleMessage returns.
     */
    private final List<Message> received = new ArrayList<Message>();
    private final AuthRequest request = new AuthRequest();
    private AuthDialog dialog;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler caller = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                received.add(Message.obtain(message));
            }
        };
        // The caller Handler runs on the main looper, so its messages arrive only when that looper
        // is run.
        dialog = new AuthDialog(activity, request, caller, null);
        dialog.show();
    }

    /**
     * Per the tests, id 3 requests a code and shows the countdown, id 4 submits the code, and id 5
     * cancels.
     */
    private Button button(int id) {
        return (Button) dialog.findViewById(id);
    }

    /** True when a visible text of the dialog says text. */
    private boolean shows(String text) {
        // Walks the view tree breadth-first, using the list itself as the queue: children are
        // appended while the index moves forward. Only non-group views are tested, and Button
        // labels count, since Button is a TextView.
        List<View> views = new ArrayList<View>();
        views.add(dialog.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private void requestCode(String phone) throws Exception {
        // phoneInput and authCodeInput are read directly because the test shares the dialog's
        // package.
        dialog.phoneInput.setText(phone);
        button(3).performClick();
        Harness.idle();
    }

    /**
     * Passes Harness a condition that holds once the code field holds six characters.
     */
    private void awaitCode() throws Exception {
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.authCodeInput.getText().length() == 6;
            }
        });
    }

    @Test
    public void aPhoneIsAuthorizedWithTheCodeFromItsSms() throws Exception {
        assertNotNull(dialog.getCodeBackground);
        requestCode("13800138000");
        // Once a code is requested, button 3 is disabled and shows a 45-second countdown.
        assertFalse(button(3).isClickable());
        assertEquals("45秒后重新获取", button(3).getText().toString());
        awaitCode();
        // Advancing the main looper's clock by 45 seconds runs the countdown out, so the button is
        // re-enabled with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(button(3).isClickable());
        assertEquals("获取授权码", button(3).getText().toString());
        button(4).performClick();
        Harness.idle();
        // A successful confirm sends exactly one message: what is authResultMessage, arg1 is 0 and
        // obj is the same AuthRequest instance. The dialog is then closed.
        assertEquals(1, received.size());
        assertEquals(SdkContext.authResultMessage, received.get(0).what);
        assertEquals(0, received.get(0).arg1);
        assertSame(request, received.get(0).obj);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blankInputWrongCodesAndCancelAreHandled() throws Exception {
        // A phone number of spaces counts as empty. The button stays clickable and no countdown
        // starts.
        requestCode("  ");
        assertTrue(shows("手机号码不能为空，请输入手机号码！"));
        assertTrue(button(3).isClickable());
        assertEquals("获取授权码", button(3).getText().toString());

        // The parameter error appears only after the request is handled, so the test waits for it
        // instead of checking at once.
        requestCode("138");
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return shows("申请参数错误，请核对手机号码是否正确");
            }
        });
        assertTrue(button(3).isClickable());

        requestCode("13800138000");
        awaitCode();
        // 20 seconds into the 45-second countdown, the label reads 45 - 20 = 25 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("25秒后重新获取", button(3).getText().toString());
        // A code of only whitespace counts as empty.
        dialog.authCodeInput.setText(" ");
        button(4).performClick();
        assertTrue(shows("授权码不能为空，请输入短信授权码，或者重新申请短信授权码"));
        dialog.authCodeInput.setText("000000x");
        button(4).performClick();
        // After a wrong code, button 3 is clickable again. Two seconds later its label is back to
        // the request text.
        assertTrue(shows("申请失败，请重新申请"));
        assertTrue(button(3).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取授权码", button(3).getText().toString());
        // Neither validation errors nor a wrong code send anything to the caller.
        assertTrue(received.isEmpty());

        button(5).performClick();
        // Cancelling closes the dialog without a result message.
        assertFalse(dialog.isShowing());
        assertTrue(received.isEmpty());
        ShadowContentResolver resolver = shadowOf(dialog.getContext().getContentResolver());
        assertTrue(resolver.getContentObservers(Uri.parse("content://sms/")).isEmpty());
        dialog.show();
        assertEquals(1, resolver.getContentObservers(Uri.parse("content://sms/")).size());
    }
}
