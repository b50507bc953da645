/*
 * Makes the SDK calls a game script makes, in order, against the local server: start with init,
 * login, order generation and charge, notification registration, and logout. It then prints the
 * messages the game received and the SDK's log lines. Login and charge are awaited by polling
 * ShadowLog for a line logged under the Play800SdkImpl tag. Logout is only idled.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.jalralio.activity.Play800Activity;
import com.plugin.GameSdk;
import com.plugin.Harness;
import com.plugin.push.PushSdk;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

/** The start: does what the game script does, with the stand-in server, and prints what the game gets. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Order fields passed to GenerateOrder as one JSON string; every value is itself a string.
     */
    private static final String ORDER = "{\"appid\":\"1\",\"appname\":\"gdhy\",\"serverid\":\"7\",\"servername\":\"s7\","
            + "\"product_registerid\":\"3\",\"productname\":\"60 gems\",\"productnumber\":\"1\",\"productprice\":\"6\","
            + "\"userId\":\"u1\",\"callbackurl\":\"http://localhost/cb\"}";
    /**
     * Charge arguments; platform_order, product_platformdata and cyAppKey are empty.
     */
    private static final String PAY = "{\"local_order\":\"L100\",\"platform_order\":\"\",\"product_id\":\"p3\","
            + "\"product_registerid\":\"3\",\"product_platformdata\":\"\",\"cyAppKey\":\"\"}";

    /**
     * Wraps Harness.logged so that await can poll for a log line that contains text.
     */
    private static Callable<Boolean> logged(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Harness.logged(text);
            }
        };
    }

    @Test
    public void run() throws Exception {
        StandInServer server = Harness.startServer();
        try {
            Play800Activity game = Harness.startGame();
            System.out.println("Init: AppId=" + GameSdk.AppId() + " ChannelId=" + GameSdk.ChannelId());

            GameSdk.DoLogin();
            Harness.await(logged("onLoginSuccess"));
            System.out.println("DoLogin: IsLogined=" + GameSdk.IsLogined() + " GetUserId=" + GameSdk.GetUserId()
                    + " GetNickName=" + GameSdk.GetNickName());

            GameSdk.GenerateOrder(ORDER);
            GameSdk.Charge(PAY);
            // The run waits for onPaymentError, so in this setup the charge ends in a payment
            // error.
            Harness.await(logged("onPaymentError"));
            System.out.println("Charge: GetLastLocalOrderId=" + GameSdk.GetLastLocalOrderId());

            // One hour ahead in milliseconds, computed in long arithmetic because of the 1000L; it
            // becomes the notification's ticks.
            long at = System.currentTimeMillis() + 3600 * 1000L;
            PushSdk.RegisterNotifacations("{\"notifacations\":[{\"ticks\":" + at
                    + ",\"content\":\"daily gift\",\"repeat_unit\":16}]}");
            // Counts the alarms the shadow AlarmManager holds; this is how the registered
            // notification is observed.
            System.out.println("RegisterNotifacations: " + shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE))
                    .getScheduledAlarms().size() + " notifications scheduled");

            GameSdk.DoLogout();
            Harness.idle();
            // Logout is observed as the next activity the game started; getNextStartedActivity
            // returns null when nothing was started.
            Intent next = shadowOf(game).getNextStartedActivity();
            System.out.println("DoLogout: opens " + next.getComponent().getClassName());

            System.out.println("\nWhat the game received:");
            for (String message : Harness.gameMessages()) {
                System.out.println("  " + message);
            }
            System.out.println("\nThe SDK's log:");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Play800SdkImpl")) {
                System.out.println("  " + item.msg);
            }
        } finally {
            server.stop();
        }
    }
}
