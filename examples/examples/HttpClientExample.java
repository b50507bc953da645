/*
 * Registers an account by POST to /api/regist and logs it in by GET to /api/login. It then retries
 * the login with a wrong password and prints each reply. The server is stopped in finally.
 */
package examples;

import com.plugin.Harness;
import com.renlenor.MD5;
import com.valrolix.platformsdk.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import server.StandInServer;

/** HttpClient.post registers an account at the stand-in server, HttpClient.get logs it in. */
public class HttpClientExample {

    @Test
    public void run() throws Exception {
        StandInServer server = Harness.startServer();
        try {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // The sign is the MD5 hex of SITE, time and KEY concatenated, so time must be the same
            // string in the query and in the hash.
            String signed = "?site=" + Harness.SITE + "&time=" + time + "&sign=" + MD5.toMD5(Harness.SITE + time + Harness.KEY);
            Map<String, String> account = new HashMap<String, String>();
            account.put("account", "player01");
            account.put("password", "secret 01");
            HttpClient client = new HttpClient();
            System.out.println("POST /api/regist -> " + client.post("http://localhost:9988/api/regist" + signed, account));
            System.out.println("GET  /api/login  -> " + client.get("http://localhost:9988/api/login" + signed, account));
            account.put("password", "wrong");
            System.out.println("GET  /api/login  -> " + client.get("http://localhost:9988/api/login" + signed, account));
        } finally {
            server.stop();
        }
    }
}
