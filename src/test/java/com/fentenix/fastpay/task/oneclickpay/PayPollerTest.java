/*
 * Tests PayPoller against the local server on port 9988 under Robolectric. It checks that a paid
 * order succeeds exactly once, that failed and unknown statuses fail with distinct messages, that
 * a pending order polls twelve times 5 s apart before showing a dialog, and that an unreachable
 * server or a non-JSON reply fails. Answers arrive asynchronously, so each step waits with
 * awaitAnswer, and time moves only through advance.
 */
package com.fentenix.fastpay.task.oneclickpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.plugin.Harness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayPollerTest {
    /**
     * Records each listener call in order, as "success" or as "failed: " plus the message; the
     * tests compare the whole list.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private final PayResultListener listener = new PayResultListener() {
        public void onPayFailed(String msg) {
            results.add("failed: " + msg);
        }

        public void onPaySuccess() {
            results.add("success");
        }
    };
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        activity = Harness.startGame();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the answer to the request in flight: a result, a poll scheduled, or the dialog. */
    private static void awaitAnswer(final PayPoller poller, final List<String> results, final int count) throws Exception {
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Any of three answers ends the wait: a result beyond count, a queued what-2 poll,
                // or a showing AlertDialog. count lets a test wait for a second result while the
                // first is still in results.
                return results.size() > count || poller.handler.hasMessages(2) || (dialog != null && dialog.isShowing());
            }
        });
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void paidOrderSucceedsOnceAfterPolling() throws Exception {
        PayPoller poller = new PayPoller(activity, listener, "P1");
        poller.start();
        awaitAnswer(poller, results, 0);
        assertTrue(poller.handler.hasMessages(2));
        server.setPayStatus("P1", "O");
        // At 4999 ms the poll is still queued and at 5000 ms it fires, which pins the interval to
        // exactly 5 s.
        advance(4999);
        assertTrue(poller.handler.hasMessages(2));
        advance(1);
        awaitAnswer(poller, results, 0);
        assertEquals(Arrays.asList("success"), results);

        // A stray poll after success, now with status "F", must add nothing, so a finished poller
        // reports only once.
        server.setPayStatus("P1", "F");
        poller.handler.sendEmptyMessage(2);
        Harness.idle();
        Thread.sleep(300);
        Harness.idle();
        assertEquals(Arrays.asList("success"), results);
    }

    @Test
    public void failedAndUnknownStatusesFail() throws Exception {
        server.setPayStatus("P2", "F");
        server.setPayStatus("P3", "X");
        PayPoller failed = new PayPoller(activity, listener, "P2");
        failed.start();
        awaitAnswer(failed, results, 0);
        PayPoller unknown = new PayPoller(activity, listener, "P3");
        unknown.start();
        awaitAnswer(unknown, results, 1);
        // Status "F" and the unrecognised "X" each fail with a different message; the second await
        // uses count 1 because P2's result is already in results.
        assertEquals(Arrays.asList("failed: 支付失败，未知原因", "failed: 支付失败，状态未实现"), results);
    }

    @Test
    public void pendingOrderPollsTwelveTimesThenAsks() throws Exception {
        PayPoller poller = new PayPoller(activity, listener, "P4");
        poller.start();
        for (int poll = 0; poll < 12; poll++) {
            awaitAnswer(poller, results, 0);
            // retriesLeft drops by one per pending reply, so after poll n it is 11 - n; for
            // example, after the third poll (n=2) it is 9.
            assertEquals(11 - poll, poller.retriesLeft);
            advance(5000);
        }
        awaitAnswer(poller, results, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(poller.handler.hasMessages(2));

        // After the negative button and one more reply, retriesLeft is 11 and a poll is queued, so
        // the count starts over.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitAnswer(poller, results, 0);
        assertEquals(11, poller.retriesLeft);
        assertTrue(poller.handler.hasMessages(2));

        // Forcing retriesLeft to 0 makes the next pending reply show a new dialog, which is told
        // apart from the first by identity.
        poller.retriesLeft = 0;
        advance(5000);
        final AlertDialog again = dialog;
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != again;
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Harness.idle();
        assertEquals(Arrays.asList("failed: 已取消"), results);
        assertTrue(poller.cancelled);
    }

    @Test
    public void unreachableServerOrUnreadableReplyFails() throws Exception {
        // With nothing listening, the poller must report a failure; only the "failed: " prefix is
        // checked.
        server.stop();
        PayPoller poller = new PayPoller(activity, listener, "P5");
        poller.start();
        awaitAnswer(poller, results, 0);
        assertTrue(results.get(0).startsWith("failed: "));

        // A bare server on the same port answers every path with 200 and the body "bad", which is
        // not JSON.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 9988), 0);
        garbage.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, 3);
                exchange.getResponseBody().write("bad".getBytes());
                exchange.close();
            }
        });
        garbage.start();
        try {
            poller = new PayPoller(activity, listener, "P5");
            poller.start();
            awaitAnswer(poller, results, 1);
            assertEquals(2, results.size());
            assertTrue(results.get(1).startsWith("failed: "));
        } finally {
            garbage.stop(0);
            // tearDown calls server.stop(), so a new server is started in place of the stopped
            // one.
            server = Harness.startServer();
        }
    }
}
