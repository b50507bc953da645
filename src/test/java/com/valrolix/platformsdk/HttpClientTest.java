/*
 * Tests that HttpClient sends a parameter map URL-encoded, in the body for post and in the query
 * for get, against a local JDK HttpServer that echoes the request back as text. The server is
 * started fresh before each test and stopped after it. The expected strings are built from the
 * echo format set up in setUp.
 */
package com.valrolix.platformsdk;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {
    private HttpServer http;
    private String url;

    /** Answers with the method, the raw query and the body it got. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url once the server has
        // started.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                // Reads the request body one byte at a time until the stream ends.
                for (int c; (c = in.read()) != -1; ) {
                    body.write(c);
                }
                // A request with no query gives a null raw query, which string concatenation
                // prints as "null". An empty body leaves a trailing space, which is why the GET
                // expectations end in a space.
                byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        http.start();
        url = "http://localhost:" + http.getAddress().getPort() + "/echo";
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so the next test's server gets its own port.
        http.stop(0);
    }

    @Test
    public void postAndGetSendTheEncodedParameters() throws Exception {
        // LinkedHashMap keeps insertion order, so name always precedes q in the encoded string the
        // assertions compare.
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("name", "火影 one");
        param.put("q", "a&b=c");
        HttpClient client = new HttpClient();
        // Non-ASCII characters become percent-escaped UTF-8 bytes and the space becomes "+". The
        // "&" and "=" inside a value become %26 and %3D, so they cannot split pairs. POST carries
        // no query, hence "null".
        assertEquals("POST null name=%E7%81%AB%E5%BD%B1+one&q=a%26b%3Dc", client.post(url, param));
        assertEquals("GET name=%E7%81%AB%E5%BD%B1+one&q=a%26b%3Dc ", client.get(url, param));
        // When the URL already has "?v=1", get appends the new pair with "&", giving v=1&k=2.
        assertEquals("GET v=1&k=2 ", client.get(url + "?v=1", Collections.singletonMap("k", "2")));
    }
}
