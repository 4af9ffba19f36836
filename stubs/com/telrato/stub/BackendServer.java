// Stand-in for the caller-ID backend's HTTP server, used because the real backend cannot be had
// here. Serves 127.0.0.1 only: POST /client (encrypted requests, answered by StubBackend from its
// data file), POST /stats and GET /track, and keeps the requests and stats it receives for tests to read.
package com.telrato.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Base64Encoder;
import unnamed.Cipher;
import unnamed.CipherFactory;
import unnamed.DecipherFactory;

public class BackendServer {

    // The shared secret of the channel, as in TelratoCommunicationService.
    private static final String PASSPHRASE = "PASSPHRASE_PLACEHOLDER";
    private static final byte[] KEY_BYTES = "SALT_PLACEHOLDER".getBytes();

    private final StubBackend backend;
    private final List<JSONObject> stats = Collections.synchronizedList(new ArrayList<JSONObject>());
    private HttpServer server;

    /** A server over the default data file. */
    public BackendServer() {
        this(new StubBackend());
    }

    public BackendServer(StubBackend backend) {
        this.backend = backend;
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/client", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleClient(exchange);
            }
        });
        server.createContext("/stats", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleStats(exchange);
            }
        });
        server.createContext("/track", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleTrack(exchange);
            }
        });
        server.start();
        backend.setHostUrl(url());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:port" */
    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public StubBackend backend() {
        return backend;
    }

    /** The decrypted /client requests ({"command": {..}}), each with its form fields under "form". */
    public List<JSONObject> requests() {
        return backend.requests();
    }

    /** The JSON bodies posted to /stats. */
    public List<JSONObject> stats() {
        synchronized (stats) {
            return new ArrayList<JSONObject>(stats);
        }
    }

    private void handleClient(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            JSONObject form = parseQuery(new String(StubBackend.readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8));
            byte[] iv = Base64Encoder.decode(form.getString("iv").getBytes(StandardCharsets.UTF_8));
            byte[] encrypted = Base64Encoder.decode(form.getString("req").getBytes(StandardCharsets.UTF_8));
            Cipher decryptor = DecipherFactory.createDecryptor(PASSPHRASE, KEY_BYTES, iv);
            byte[] plain = decryptor.doFinal(encrypted);
            DecipherFactory.release(decryptor);

            JSONObject request = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            form.remove("iv");
            form.remove("req");
            request.put("form", form);
            JSONObject reply = backend.answer(request);

            byte[] replyIv = new byte[16];
            new SecureRandom().nextBytes(replyIv);
            Cipher encryptor = CipherFactory.createEncryptor(PASSPHRASE, KEY_BYTES, replyIv);
            byte[] cipherText = encryptor.doFinal(reply.toString().getBytes(StandardCharsets.UTF_8));
            CipherFactory.release(encryptor);
            byte[] body = new byte[16 + cipherText.length];
            System.arraycopy(replyIv, 0, body, 0, 16);
            System.arraycopy(cipherText, 0, body, 16, cipherText.length);
            send(exchange, 200, "<body>" + Base64Encoder.encode(body) + "</body>");
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e));
        }
    }

    private void handleStats(HttpExchange exchange) throws IOException {
        try {
            stats.add(new JSONObject(new String(StubBackend.readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8)));
            send(exchange, 200, "OK");
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e));
        }
    }

    private void handleTrack(HttpExchange exchange) throws IOException {
        send(exchange, 200, "OK");
    }

    /** "a=1&b=x%20y" as {"a":"1","b":"x y"}. */
    private static JSONObject parseQuery(String query) throws Exception {
        JSONObject result = new JSONObject();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            result.put(key, value);
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
