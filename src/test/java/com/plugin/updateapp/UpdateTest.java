/*
 * Drives the update flow started by GameSdk.DoUpdateApp against a local com.sun HttpServer that
 * serves a 1.5 MiB byte pattern and records every Range header it receives. A test accepts the
 * update dialog, waits until an install intent for the downloaded file is started, then compares
 * the file with pkg and the recorded ranges with what was expected. The three tests cover a fresh
 * download that removes an older package, a failed download retried from its partial file on the
 * same port, and UpdateTool.downloadFile against a server that ignores the range and sends no
 * length.
 */
package com.plugin.updateapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.jalralio.activity.Play800Activity;
import com.plugin.GameSdk;
import com.plugin.Harness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * 1536 KiB, which the final progress message asserted below shows as 1 M for both numbers.
     */
    private final byte[] pkg = new byte[1536 * 1024];
    /**
     * Range header of each request in arrival order, so a test can tell how many requests reached
     * the server and where each one started.
     */
    private final List<String> ranges = new ArrayList<String>();
    private HttpServer http;
    private Play800Activity game;
    private File dir;
    private boolean rangeIgnored;

    /** Serves pkg from the Range's start, or all of it with no length when rangeIgnored. */
    private final HttpHandler serve = new HttpHandler() {
        public void handle(HttpExchange exchange) {
            try {
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(range);
                // Stripping non-digits turns "bytes=1024-" into 1024; a request without a Range
                // header makes replaceAll throw, and the catch below closes the exchange.
                int from = rangeIgnored ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // A start of 0 answers 200 and any other start 206; a length of 0 makes HttpServer
                // send a chunked body with no Content-Length.
                exchange.sendResponseHeaders(from == 0 ? 200 : 206, rangeIgnored ? 0 : pkg.length - from);
                OutputStream out = exchange.getResponseBody();
                out.write(pkg, from, pkg.length - from);
                out.close();
            } catch (Exception e) {
                // Any failure closes the exchange without a complete response, which the client
                // sees as a failed download.
                exchange.close();
            }
        }
    };

    private void serve(int port) throws Exception {
        // Port 0 lets the system choose a free port; the retry test passes the old port back in so
        // the same URL works again.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", serve);
        http.start();
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < pkg.length; i++) {
            // Values of i*31 cut to a byte differ from their neighbours, so a shifted or repeated
            // range would fail assertArrayEquals.
            pkg[i] = (byte) (i * 31);
        }
        serve(0);
        game = Harness.startGame();
        dir = new File(Environment.getExternalStorageDirectory(), "gdhy_updatepkg_6001");
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/game.apk";
    }

    private static AlertDialog dialogSaying(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog must be open, and its message is used as the failure text when
        // the wanted text is missing.
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(text));
        return dialog;
    }

    private Intent awaitInstall() throws Exception {
        final List<Intent> started = new ArrayList<Intent>();
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept in started
                // for the checks below.
                Intent intent = shadowOf(game).getNextStartedActivity();
                if (intent != null) {
                    started.add(intent);
                }
                return !started.isEmpty();
            }
        });
        Intent install = started.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(dir, "1.2.pkg")), install.getData());
        return install;
    }

    @Test
    public void updateDownloadsThePackageAndInstallsIt() throws Exception {
        dir.mkdirs();
        // A package of an older version, which the update must delete.
        File old = new File(dir, "1.1.pkg");
        Files.write(old.toPath(), new byte[] {1});
        GameSdk.DoUpdateApp("1.2", url(), "new heroes");
        // Runs the main looper so the dialog posted by DoUpdateApp is shown.
        Harness.idle();
        AlertDialog dialog = dialogSaying("发现新版本:1.2\n更新内容：new heroes");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstall();
        ProgressDialog progress = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last ProgressDialog among all shown dialogs, which is the download's.
            progress = shown instanceof ProgressDialog ? (ProgressDialog) shown : progress;
        }
        assertEquals("已下载 1 M 1 M", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertFalse(old.exists());
        assertArrayEquals(pkg, Files.readAllBytes(new File(dir, "1.2.pkg").toPath()));
        // No partial file existed, so one request from byte 0 fetched the whole package.
        assertEquals(Arrays.asList("bytes=0-"), ranges);
    }

    private void writePart() throws Exception {
        dir.mkdirs();
        FileOutputStream part = new FileOutputStream(new File(dir, "1.2.pkg"));
        // A partial download holding the first 1024 bytes of pkg under the new version's file
        // name.
        part.write(pkg, 0, 1024);
        part.close();
    }

    @Test
    public void aFailedDownloadOffersARetryThatResumesThePartialFile() throws Exception {
        writePart();
        String url = url();
        // With the server stopped, the first download fails before any request reaches the handler
        // and shows the failure dialog awaited below.
        http.stop(0);
        GameSdk.DoUpdateApp("1.2", url, "");
        Harness.idle();
        dialogSaying("发现新版本:1.2").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest.isShowing() && shadowOf(latest).getMessage().toString().equals("下载失败!");
            }
        });

        // The regex keeps the port digits, for example 41234 from a URL ending in :41234/game.apk,
        // so the server returns where the failed request went.
        serve(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstall();
        // Only the retry reached the server, and it resumed after the 1024 bytes already saved.
        assertEquals(Arrays.asList("bytes=1024-"), ranges);
        assertArrayEquals(pkg, Files.readAllBytes(new File(dir, "1.2.pkg").toPath()));
    }

    @Test
    public void aServerThatIgnoresTheRangeAndSendsNoLengthStillGivesTheWholePackage() throws Exception {
        writePart();
        rangeIgnored = true;
        File file = new File(dir, "1.2.pkg");
        // downloadFile returns 1 here; the server receives a range from 1024 but answers 200 with
        // the whole package and no length.
        assertEquals(1, UpdateTool.downloadFile(url(), file.getPath(), null));
        assertEquals(Arrays.asList("bytes=1024-"), ranges);
        // The file equals pkg rather than 1024 bytes followed by pkg, so a 200 answer to a range
        // request replaces the partial file instead of being appended.
        assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
    }
}
