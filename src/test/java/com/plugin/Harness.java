package com.plugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.jalralio.activity.Play800Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

/** Starts the stand-in server and the game's activity, and waits for the SDK's worker threads. */
public final class Harness {
    /**
     * Shared with the server. Requests are signed with this site and key.
     */
    public static final String SITE = "1188";
    public static final String KEY = "7d3e9a1c5b2f4068";

    public static StandInServer startServer() throws Exception {
        // The port is fixed at 9988. The examples write it into their URLs.
        return new StandInServer(9988, SITE, KEY);
    }

    /** The game's activity, started as the launcher starts it, with GameSdk.Init run. */
    public static Play800Activity startGame() {
        Play800Activity activity = Robolectric.buildActivity(Play800Activity.class).setup().get();
        // Init runs after the activity is created. The idle runs what it posted to the main
        // looper.
        GameSdk.Init("{}");
        idle();
        return activity;
    }

    public static void idle() {
        // Runs only what is due now. It neither moves the clock nor waits for worker threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 10 s wall-clock deadline. Each pass idles, checks, then sleeps 20 ms, so there are
        // about 500 passes before failing.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static Callable<Boolean> logined() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return GameSdk.IsLogined();
            }
        };
    }

    /** Logs in as a game script does, and waits for it. */
    public static void login() throws Exception {
        GameSdk.DoLogin();
        await(logined());
    }

    /** The view of the screen whose id has that name. */
    public static View find(Activity screen, String id) {
        // The id is looked up by name at runtime in the screen's package.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** True when the SDK has logged a line that holds text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Play800SdkImpl")) {
            // Any line of the tag matches if it contains text.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** What the game has received through UnitySendMessage, in order. */
    public static List<String> gameMessages() {
        List<String> messages = new ArrayList<String>();
        // What the game receives is read from the "UnityPlayer" log tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON of the last message the game has received. */
    public static JSONObject lastGameMessage() throws Exception {
        // Throws when the game has no messages. The JSON is taken from the first '{' on.
        String last = gameMessages().get(gameMessages().size() - 1);
        return new JSONObject(last.substring(last.indexOf('{')));
    }
}
