/*
 * Tests ordering and payment against a local server and a started game. GenerateOrder keeps an
 * order and tells the game, Charge with a matching product asks the server for a pay order id
 * under a progress dialog, and the charge reaches the game only when SDKApi holds the right key.
 * Other tests cover refused or unreachable order requests, orders without a login or for a
 * different product, and the web payment page that Play800.Payment opens. Results are read from
 * game messages, the server's recorded pay orders, logs, dialogs, toasts and the WebView shadow.
 */
package com.renlenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.fentenix.mpay.ifmgr.SDKApi;
import com.jalralio.activity.Play800Activity;
import com.plugin.GameSdk;
import com.plugin.Harness;
import com.plugin.play800.Play800Context;
import com.valrolix.platformsdk.IapPay;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * product_registerid 3 is the product a later Charge must name for the order to be kept.
     */
    private static final String ORDER = "{\"appid\":\"1\",\"appname\":\"gdhy\",\"serverid\":\"7\",\"servername\":\"s7\","
            + "\"product_registerid\":\"3\",\"productname\":\"60 gems\",\"productnumber\":\"1\",\"productprice\":\"6\","
            + "\"userId\":\"u1\",\"callbackurl\":\"http://localhost/cb\"}";
    private StandInServer server;
    private Play800Activity game;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        game = Harness.startGame();
    }

    @After
    public void tearDown() {
        // payWith sets static state in SDKApi, so it is reset to null to keep one test's key out
        // of the next.
        SDKApi.payWith(null);
        server.stop();
    }

    private static String pay(String productRegisterId) {
        // Charge request for local order L100; only the product register id varies between tests.
        return "{\"local_order\":\"L100\",\"platform_order\":\"\",\"product_id\":\"p3\",\"product_registerid\":\""
                + productRegisterId + "\",\"product_platformdata\":\"\",\"cyAppKey\":\"\"}";
    }

    /** Charges the order and waits until the pay order id has come back from the server. */
    private void charge() throws Exception {
        GameSdk.GenerateOrder(ORDER);
        GameSdk.Charge(pay("3"));
        awaitProgressEnd();
    }

    /** Waits until the latest dialog, the order id request's progress, is no longer shown. */
    private static void awaitProgressEnd() throws Exception {
        // Idles first so the progress dialog is shown and is the latest dialog; that dialog is
        // then awaited until hidden.
        Harness.idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    /** Opens the web payment page as Play800.Payment asks for it. */
    private Play800Payment openPaymentPage() {
        // Payment starts the payment screen; its intent is used to build the screen so it sees the
        // same extras.
        Play800.getInstance().Payment(game, "6", "CNY", "60 gems", "L100", "r1", "hero");
        return Robolectric.buildActivity(Play800Payment.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void paidChargeReachesTheGame() throws Exception {
        Harness.login();
        SDKApi.payWith("YOUR_AIBEI_APP_KEY");
        GameSdk.GenerateOrder(ORDER);
        JSONObject order = Harness.lastGameMessage();
        // GenerateOrder sends action 3 carrying the order's params.
        assertEquals(3, order.getInt("action"));
        assertEquals("3", order.getJSONObject("params").getString("product_registerid"));

        charge();
        JSONObject paid = Harness.lastGameMessage();
        // A paid charge sends action 4 with the local order id and, as platform_data, the pay
        // order id that the server recorded with status D.
        assertEquals(4, paid.getInt("action"));
        assertEquals("L100", paid.getJSONObject("params").getString("order_id"));
        String platformOrder = paid.getJSONObject("params").getString("platform_data");
        assertEquals("D", server.payOrders().get(platformOrder));
        assertEquals("L100", GameSdk.GetLastLocalOrderId());
        assertEquals("3", GameSdk.GetLastProductRegisterId());
    }

    @Test
    public void unpaidOrBadlySignedChargesDoNotReachTheGame() throws Exception {
        Harness.login();
        charge();
        // With no key set the charge logs onPaymentError and no action 4 follows, so the last
        // message is still the order's action 3.
        assertTrue(Harness.logged("onPaymentError"));
        assertEquals(3, Harness.lastGameMessage().getInt("action"));

        SDKApi.payWith("a key that is not the app's");
        charge();
        assertEquals(3, Harness.lastGameMessage().getInt("action"));
        // A wrong key also stops the charge, though both charges still created a pay order at the
        // server.
        assertEquals(2, server.payOrders().size());
    }

    @Test
    public void aRefusedOrUnreachableOrderRequestEndsItsProgressAndIsReported() throws Exception {
        Harness.login();
        // A wrong key makes the server refuse the order id request, and then a port nothing serves
        // makes it fail outright; each time the progress ends and an error is logged.
        Play800Config.KEY = "not the key";
        Play800.getInstance().PaymentSDK("7", 3, "L100");
        awaitProgressEnd();
        assertTrue(Harness.logged("onPaymentError"));
        // StartTest shows Harness.startGame sets KEY and BASE_URL back to the harness values, so
        // changing these statics here does not reach the next test's setUp.
        Common.BASE_URL = "http://localhost:1";
        Play800.getInstance().PaymentSDK("7", 3, "L100");
        awaitProgressEnd();
        assertTrue(Harness.logged("onError:error:json解析错误"));
        assertTrue(server.payOrders().isEmpty());
    }

    @Test
    public void orderNeedsALoginAndChargeTheSameProduct() throws Exception {
        GameSdk.GenerateOrder(ORDER);
        // Without a login GenerateOrder keeps no order and sends the game nothing.
        assertNull(Play800Context.i.getOrder());
        assertTrue(Harness.gameMessages().isEmpty());

        Harness.login();
        Dialog loginProgress = ShadowDialog.getLatestDialog();
        GameSdk.GenerateOrder(ORDER);
        // Charging product 4 against an order for product 3 drops the order and sets no last ids,
        // and no order id request starts, so the latest dialog is still the login's.
        GameSdk.Charge(pay("4"));
        Harness.idle();
        assertNull(Play800Context.i.getOrder());
        assertEquals("", GameSdk.GetLastLocalOrderId());
        assertEquals("", GameSdk.GetLastProductRegisterId());
        assertEquals(loginProgress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void webPaymentLoadsTheSignedPageAndEndsOnSuccess() throws Exception {
        Harness.login();
        Play800Payment page = openPaymentPage();
        final WebView view = (WebView) Harness.find(page, "wx_payment_WebView");
        final ShadowWebView web = shadowOf(view);
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return web.getLastLoadedUrl() != null;
            }
        });
        String url = web.getLastLoadedUrl();
        // The address carries site 1188 and the request time; sign is MD5 of site, time and KEY
        // joined, so for time t it is MD5 of "1188" + t + KEY.
        assertTrue(url, url.startsWith("http://localhost:9988/other.php?url=sdk_pay/index&site=1188&time="));
        android.os.Bundle query = Common.parseUrl(url);
        assertEquals(MD5.toMD5("1188" + query.getString("time") + Harness.KEY), query.getString("sign"));
        assertEquals(Common.getSharedPreferences(game, "WX_uid"), query.getString("uid"));
        assertEquals("6", query.getString("money"));
        assertEquals("L100", query.getString("cp_order_id"));
        assertEquals("20415", query.getString("aid"));

        IapPay pay = new IapPay();
        pay.local_order = "L100";
        Play800Context.i.setPay(pay);
        String success = "http://localhost:9988/other.php?url=" + Play800.WX_PAYMENT_CALLBACK_SUCCESS;
        // The page's WebViewClient catches the success callback address, sends action 4 with that
        // address as platform_data and finishes the page once the looper runs.
        web.getWebViewClient().shouldOverrideUrlLoading(view, success);
        JSONObject paid = Harness.lastGameMessage();
        assertEquals(4, paid.getInt("action"));
        assertEquals(success, paid.getJSONObject("params").getString("platform_data"));
        Harness.idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPaymentFollowsOtherLinksAndNeedsANetwork() throws Exception {
        Harness.login();
        Play800Payment page = openPaymentPage();
        final WebView view = (WebView) Harness.find(page, "wx_payment_WebView");
        final ShadowWebView web = shadowOf(view);
        final String other = "http://localhost:9988/other.php?url=sdk_pay/bank";
        // Any other address is loaded in the WebView and the page stays open.
        web.getWebViewClient().shouldOverrideUrlLoading(view, other);
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return other.equals(web.getLastLoadedUrl());
            }
        });
        assertFalse(page.isFinishing());

        // With no active network, Payment shows a toast and starts no screen.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Play800.getInstance().Payment(game, "6", "CNY", "60 gems", "L100", "r1", "hero");
        assertEquals("您手机已经断开网络！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
