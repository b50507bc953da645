/*
 * Creates a pay order through /api/get_pay_orderid, reads order_id from the data object of the
 * JSON reply, and runs a PayPoller on it under Robolectric. Each round sleeps 200 ms, advances the
 * main looper by 5 s and prints whether the listener has reported yet. After the second round the
 * order's status is set to "O" on the server. The loop ends only when the listener sets result, so
 * it has no bound of its own.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fentenix.fastpay.task.oneclickpay.PayPoller;
import com.fentenix.fastpay.task.oneclickpay.PayResultListener;
import com.plugin.Harness;
import com.renlenor.MD5;
import com.valrolix.platformsdk.HttpClient;

import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Polls a pay order of the stand-in server; the order is paid after its second poll. */
@RunWith(RobolectricTestRunner.class)
public class PayPollerExample {
    /**
     * Set by the listener; it stays null until the poller reports a final result, which ends the
     * loop.
     */
    private String result;

    @Test
    public void run() throws Exception {
        StandInServer server = Harness.startServer();
        try {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String reply = new HttpClient().post("http://localhost:9988/api/get_pay_orderid?site=" + Harness.SITE + "&time=" + time
                    + "&sign=" + MD5.toMD5(Harness.SITE + time + Harness.KEY), new HashMap<String, String>());
            String order = new JSONObject(reply).getJSONObject("data").getString("order_id");
            System.out.println("order " + order + ", status " + server.payOrders().get(order));

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new PayPoller(activity, new PayResultListener() {
                public void onPayFailed(String msg) {
                    result = "onPayFailed " + msg;
                }

                public void onPaySuccess() {
                    result = "onPaySuccess";
                }
            }, order).start();
            for (int poll = 1; result == null; poll++) {
                Thread.sleep(200);
                // Moves the paused main looper's clock 5 s ahead, running whatever the poller
                // scheduled in that span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                System.out.println("poll " + poll + " after 5 s: " + (result == null ? "not final yet" : result));
                if (poll == 2) {
                    server.setPayStatus(order, "O");
                    System.out.println("the order is paid");
                }
            }
        } finally {
            server.stop();
        }
    }
}
