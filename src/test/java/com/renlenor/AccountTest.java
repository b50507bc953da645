/*
 * Tests the account screens and public account calls against a local server from
 * Harness.startServer, with the game started by Harness.startGame. Each test logs in, clicks
 * through a screen or calls an entry point, then checks the outcome through GameSdk's getters, the
 * last message sent to the game, shared preferences read through Common, toasts and log lines.
 * Screens the SDK starts are taken from the game's or a screen's started-activity queue and built
 * with that intent, so their buttons can be clicked as a player would. Results that come back
 * later are polled with Harness.await.
 */
package com.renlenor;

import static com.plugin.Harness.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralio.activity.Play800Activity;
import com.plugin.GameSdk;
import com.plugin.Harness;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;
    private Play800Activity game;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        game = Harness.startGame();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    /**
     * Polls until Harness.logged finds the text, for errors that are reported after the server
     * answers.
     */
    private static Callable<Boolean> reported(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Harness.logged(text);
            }
        };
    }

    private static JSONObject lastLogin() throws Exception {
        JSONObject json = Harness.lastGameMessage();
        // Action 1 marks a login message; its params carry the user name, auth token and nickname.
        assertEquals(1, json.getInt("action"));
        return json.getJSONObject("params");
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // The intent must name the expected screen; the screen is then created, started and
        // resumed with that same intent so it sees its extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Finds the field by its id name through Harness.find and replaces its text.
     */
    private static void type(Activity screen, String id, String text) {
        ((EditText) find(screen, id)).setText(text);
    }

    private String saved(String key) {
        // Reads a value the SDK keeps in shared preferences, such as WX_account, WX_isTmp or
        // WX_password.
        return Common.getSharedPreferences(game, key);
    }

    @Test
    public void loginMakesATemporaryAccountThenLogsItIn() throws Exception {
        // With no saved account, login creates a temporary one whose name becomes the nickname,
        // and WX_isTmp is YES.
        Harness.login();
        JSONObject first = lastLogin();
        assertEquals(GameSdk.GetUserId(), first.getString("username"));
        assertEquals(GameSdk.GetAuthToken(), first.getString("authtoken"));
        assertEquals(saved("WX_account"), GameSdk.GetNickName());
        assertEquals(saved("WX_account"), first.getString("nickname"));
        assertEquals("YES", saved("WX_isTmp"));

        // ClearLogin ends the session and leaves no user id, but the saved account stays for the
        // next login.
        GameSdk.ClearLogin();
        assertFalse(GameSdk.IsLogined());
        assertEquals(null, GameSdk.GetUserId());

        Harness.login();
        JSONObject second = lastLogin();
        assertEquals(first.getString("username"), second.getString("username"));
        assertEquals(first.getString("nickname"), second.getString("nickname"));
        // Logging in again with the saved account keeps the user and nickname but gets a new auth
        // token.
        assertFalse(first.getString("authtoken").equals(second.getString("authtoken")));
    }

    @Test
    public void logoutOfATemporaryAccountBindsItToAFullOne() throws Exception {
        Harness.login();
        String uid = GameSdk.GetUserId();
        // Logging out of a temporary account ends the session and starts the full bind screen.
        GameSdk.DoLogout();
        Harness.idle();
        assertFalse(GameSdk.IsLogined());
        Activity bind = open(shadowOf(game).getNextStartedActivity(), Play800BuildAccountFull.class);
        // The bind screen shows the temporary account name at the end of its label.
        assertTrue(((TextView) find(bind, "wx_change_old_account_TextView")).getText().toString().endsWith(saved("WX_account")));
        type(bind, "wx_change_EditText_account", "player01");
        type(bind, "wx_change_EditText_password", "secret01");
        find(bind, "wx_change_Button_login").performClick();
        Harness.await(Harness.logined());
        assertEquals("player01", GameSdk.GetNickName());
        // Binding keeps the same user id, takes the new name as nickname and marks the account as
        // no longer temporary; the bind screen then finishes.
        assertEquals(uid, GameSdk.GetUserId());
        assertEquals("NO", saved("WX_isTmp"));
        Harness.await(finished(bind));
    }

    private static Callable<Boolean> finished(final Activity screen) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        };
    }

    @Test
    public void smallBindThenSwitchAccountOpensTheLoginAndRegisterScreens() throws Exception {
        Harness.login();
        Play800BuildAccountSmall small = new Play800BuildAccountSmall(game);
        // The small bind dialog is held in the static Play800BaseActivity.smallBuildDialog, so its
        // fields are found by resource id name on that dialog rather than through Harness.find on
        // a screen.
        small.show();
        ((EditText) Play800BaseActivity.smallBuildDialog.findViewById(game.getResources().getIdentifier("wx_build_account", "id", game.getPackageName()))).setText("player02");
        ((EditText) Play800BaseActivity.smallBuildDialog.findViewById(game.getResources().getIdentifier("wx_build_password", "id", game.getPackageName()))).setText("secret02");
        Play800BaseActivity.smallBuildDialog.findViewById(game.getResources().getIdentifier("wx_build_button", "id", game.getPackageName())).performClick();
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog closes once binding has finished.
                return !Play800BaseActivity.smallBuildDialog.isShowing();
            }
        });
        assertEquals("NO", saved("WX_isTmp"));

        GameSdk.SwitchAccount();
        Harness.idle();
        // After binding, SwitchAccount opens the login screen with the bound name filled in, and
        // its middle button logs that account in.
        Activity login = open(shadowOf(game).getNextStartedActivity(), Play800Login.class);
        assertEquals("player02", ((EditText) find(login, "wx_login_EditText_account")).getText().toString());
        find(login, "wx_login_Button_middle").performClick();
        Harness.await(Harness.logined());
        assertEquals("player02", GameSdk.GetNickName());

        // The top right image of the login screen opens registration; registering logs the new
        // account in and saves its password.
        find(login, "wx_topMenu_RightImage").performClick();
        Activity reg = open(shadowOf(login).getNextStartedActivity(), Play800Reg.class);
        type(reg, "wx_reg_EditText_account", "player03");
        type(reg, "wx_reg_EditText_password", "secret03");
        type(reg, "wx_reg_EditText_email", "p3@example.com");
        find(reg, "wx_reg_Button_reg").performClick();
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return "player03".equals(GameSdk.GetNickName());
            }
        });
        assertEquals("secret03", saved("WX_password"));
    }

    @Test
    public void loggedScreenLogsInTheSavedAccountOrOpensTheBindScreen() throws Exception {
        Harness.login();
        GameSdk.ClearLogin();
        // Built directly, the logged screen shows the saved account name even though ClearLogin
        // ended the session, and its login button logs that account in.
        Activity logged = Robolectric.buildActivity(Play800Logged.class).setup().get();
        assertEquals(saved("WX_account"), ((TextView) find(logged, "wx_logged_TextView_account")).getText().toString());
        find(logged, "wx_logged_Button_login").performClick();
        Harness.await(Harness.logined());
        assertEquals(saved("WX_account"), GameSdk.GetNickName());

        // The change button opens the full bind screen.
        find(logged, "wx_logged_Button_changelabel").performClick();
        open(shadowOf(logged).getNextStartedActivity(), Play800BuildAccountFull.class);
    }

    @Test
    public void publicCallsReportTheAccount() throws Exception {
        // Before any account exists, IsTempAccount answers none and shows a toast.
        assertEquals("none", Play800.getInstance().IsTempAccount(game));
        assertEquals("还没用注册账号", ShadowToast.getTextOfLatestToast());

        // DefaultAccount logs in a temporary account, which IsTempAccount then reports as YES.
        Play800.getInstance().DefaultAccount(game);
        Harness.await(Harness.logined());
        assertEquals("YES", Play800.getInstance().IsTempAccount(game));

        // Reg starts the login screen.
        Play800.getInstance().Reg(game);
        open(shadowOf(game).getNextStartedActivity(), Play800Login.class);
    }

    @Test
    public void refusalsAndShortInputAreShown() throws Exception {
        Harness.login();
        // A wrong saved password makes the server refuse the next login; its message is shown as a
        // toast and reported with Code1, and the game stays logged out.
        Common.setSharedPreferences(game, "WX_password", "wrong-password");
        GameSdk.ClearLogin();
        GameSdk.DoLogin();
        Harness.await(toastShown());
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        Harness.await(reported("onLoginError:error:wrong account or passwordCode1"));
        assertFalse(GameSdk.IsLogined());

        Activity login = Robolectric.buildActivity(Play800Login.class).setup().get();
        type(login, "wx_login_EditText_password", "abc");
        // Three characters fail the length check; the toast is there right after the click, with
        // no waiting.
        find(login, "wx_login_Button_middle").performClick();
        assertEquals("账号密码不能小于6位", ShadowToast.getTextOfLatestToast());

        // Reset so the next assertion cannot pass on the earlier toast.
        ShadowToast.reset();
        Activity reg = Robolectric.buildActivity(Play800Reg.class).setup().get();
        type(reg, "wx_reg_EditText_account", saved("WX_account"));
        // Five characters still fail, while the six below pass, so six is the shortest accepted.
        type(reg, "wx_reg_EditText_password", "abcde");
        find(reg, "wx_reg_Button_reg").performClick();
        assertEquals("账号密码不能小于6位", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        type(reg, "wx_reg_EditText_password", "abcdef");
        // With six characters the request reaches the server, which refuses the existing account
        // name.
        find(reg, "wx_reg_Button_reg").performClick();
        Harness.await(toastShown());
        assertEquals("account already exists", ShadowToast.getTextOfLatestToast());
        Harness.await(reported("onLoginError:error:account already existsCode1"));
    }

    @Test
    public void aFullAccountCannotBeBound() throws Exception {
        Harness.login();
        Common.setSharedPreferences(game, "WX_isTmp", "NO");
        new Play800BuildAccountSmall(game).show();
        // Both the small dialog and BuildAccountFull refuse the full account, each logging one
        // Code201 line under the Play800SdkImpl tag, and the game ends up logged out.
        Play800.getInstance().BuildAccountFull(game);
        assertFalse(GameSdk.IsLogined());
        int refusals = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Play800SdkImpl")) {
            if (item.msg.contains("Code201")) {
                refusals++;
            }
        }
        assertEquals(2, refusals);
    }
}
