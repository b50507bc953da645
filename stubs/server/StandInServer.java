// Stand-in for the game's account service and the one-click pay query, on this machine (JDK
// HttpServer). Account calls must carry sign = md5(site + time + key); accounts, sessions and pay
// orders live in memory. Refusals answer result "1" with a msg. /one_click_pay answers status D
// for every order until a test's own setPayStatus call sets another.
package server;

import com.renlenor.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class StandInServer implements HttpHandler {
    private final String site;
    private final String key;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger serial = new AtomicInteger(100000);
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> payStatus = new HashMap<String, String>();

    private static final class Account {
        String uid;
        String password;
        boolean temporary;
    }

    public StandInServer(int port, String site, String key) throws Exception {
        this.site = site;
        this.key = key;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests alone: the status that /one_click_pay gives for order from now on. */
    public synchronized void setPayStatus(String order, String status) {
        payStatus.put(order, status);
    }

    /** The pay order ids made so far, each with its status. */
    public synchronized Map<String, String> payOrders() {
        return new HashMap<String, String>(payStatus);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parse(read(exchange.getRequestBody()));
            form.putAll(query);
            String path = exchange.getRequestURI().getPath();
            JSONObject reply;
            synchronized (this) {
                if (path.equals("/one_click_pay")) {
                    String status = payStatus.get(form.get("order"));
                    reply = new JSONObject().put("status", status == null ? "D" : status);
                } else if (!MD5.toMD5(site + query.get("time") + key).equals(query.get("sign")) || !site.equals(query.get("site"))) {
                    reply = refuse("sign error");
                } else {
                    reply = account(path, form);
                }
            }
            byte[] body = (reply == null ? "" : reply.toString()).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private JSONObject account(String path, Map<String, String> form) throws Exception {
        if (path.equals("/api/defaultaccount")) {
            String name = "tmp" + serial.incrementAndGet();
            Account a = create(name, token(8), true);
            return reply("0", new JSONObject().put("tmp_account", name).put("uid", a.uid).put("tmp_pwd", a.password).put("sessionid", token(16)));
        } else if (path.equals("/api/login")) {
            Account a = accounts.get(form.get("account"));
            if (a == null || !a.password.equals(form.get("password"))) {
                return refuse("wrong account or password");
            }
            return reply("0", new JSONObject().put("account", form.get("account")).put("uid", a.uid)
                    .put("istemp", a.temporary ? "YES" : "NO").put("sessionid", token(16)));
        } else if (path.equals("/api/regist")) {
            if (accounts.containsKey(form.get("account"))) {
                return refuse("account already exists");
            }
            Account a = create(form.get("account"), form.get("password"), false);
            return reply("0", new JSONObject().put("account", form.get("account")).put("uid", a.uid).put("sessionid", token(16)));
        } else if (path.equals("/api/accountsync")) {
            Account tmp = accounts.get(form.get("tmp_account"));
            if (tmp == null || !tmp.temporary || !tmp.password.equals(form.get("tmp_password"))) {
                return refuse("unknown temporary account");
            }
            if (accounts.containsKey(form.get("account"))) {
                return refuse("account already exists");
            }
            accounts.remove(form.get("tmp_account"));
            tmp.password = form.get("password");
            tmp.temporary = false;
            accounts.put(form.get("account"), tmp);
            return reply("0", new JSONObject().put("account", form.get("account")).put("sessionid", token(16)));
        } else if (path.equals("/api/get_pay_orderid")) {
            String order = "P" + serial.incrementAndGet();
            payStatus.put(order, "D");
            return reply("0", new JSONObject().put("order_id", order));
        }
        return null;
    }

    private Account create(String name, String password, boolean temporary) {
        Account a = new Account();
        a.uid = String.valueOf(serial.incrementAndGet());
        a.password = password;
        a.temporary = temporary;
        accounts.put(name, a);
        return a;
    }

    private JSONObject refuse(String msg) throws Exception {
        return reply("1", new JSONObject().put("errorcode", 1).put("msg", msg));
    }

    private String token(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private static JSONObject reply(String result, JSONObject data) throws Exception {
        return new JSONObject().put("result", result).put("data", data);
    }

    private static Map<String, String> parse(String s) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) {
            buffer.write(buf, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
