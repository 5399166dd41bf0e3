/*
 * Stand-in for the app's HTTP API server, which can't be had here. It serves the three routes
 * service/APIService posts to (api/addEmail, api/feedbackapp, api/forgotpass), keeps what it
 * receives in memory, prints it, and sends no mail.
 */
package com.dorbevan.privatevault.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Form-encoded POSTs in, {"status": int, "message": String} out: status 1 when every field the
 * app sends is there and non-empty, status 0 naming the first missing field otherwise.
 */
public class ApiServer {

    private static final String[] FEEDBACK_FIELDS = {"feedback_name", "feedback_email",
            "feedback_description", "device_name", "device_os", "app_version"};
    private static final String[] FORGOT_FIELDS = {"email", "passcode", "device_name",
            "device_os", "app_version"};

    /** A passcode mail the real server would send. kind is "album" or "app". */
    public static final class PasscodeMail {
        public final String to;
        public final String passcode;
        public final String kind;
        /** Null for the app PIN. */
        public final String albumName;

        PasscodeMail(String to, String passcode, String kind, String albumName) {
            this.to = to;
            this.passcode = passcode;
            this.kind = kind;
            this.albumName = albumName;
        }

        @Override
        public String toString() {
            return "mail to " + to + ": " + kind + (albumName != null ? " '" + albumName + "'" : "")
                    + " passcode " + passcode;
        }
    }

    private final int requestedPort;
    private HttpServer server;
    private final List<String> emails = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final List<PasscodeMail> passcodeMails = new CopyOnWriteArrayList<>();

    /** @param port port on 127.0.0.1; 0 picks any free port */
    public ApiServer(int port) {
        requestedPort = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/api/addEmail", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String missing = firstMissing(form, "email");
                if (missing != null) {
                    answer(exchange, 0, "Missing field: " + missing);
                    return;
                }
                emails.add(form.get("email"));
                System.out.println("[ApiServer] email registered: " + form.get("email"));
                answer(exchange, 1, "Email registered");
            }
        });
        server.createContext("/api/feedbackapp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String missing = firstMissing(form, FEEDBACK_FIELDS);
                if (missing != null) {
                    answer(exchange, 0, "Missing field: " + missing);
                    return;
                }
                feedback.add(Collections.unmodifiableMap(form));
                System.out.println("[ApiServer] feedback: " + form);
                answer(exchange, 1, "Feedback received");
            }
        });
        server.createContext("/api/forgotpass", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String missing = firstMissing(form, FORGOT_FIELDS);
                if (missing != null) {
                    answer(exchange, 0, "Missing field: " + missing);
                    return;
                }
                String albumName = form.get("album_name");
                PasscodeMail mail = new PasscodeMail(form.get("email"), form.get("passcode"),
                        albumName != null ? "album" : "app", albumName);
                passcodeMails.add(mail);
                System.out.println("[ApiServer] " + mail);
                answer(exchange, 1, "Passcode sent to " + mail.to);
            }
        });
        server.start();
        System.out.println("[ApiServer] listening on " + getBaseUrl());
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port bound (after start()). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" (after start()). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Emails received on api/addEmail, oldest first. */
    public List<String> getEmails() {
        return Collections.unmodifiableList(emails);
    }

    /** Form fields of each api/feedbackapp post, oldest first. */
    public List<Map<String, String>> getFeedback() {
        return Collections.unmodifiableList(feedback);
    }

    /** Passcode mails api/forgotpass would have sent, oldest first. */
    public List<PasscodeMail> getPasscodeMails() {
        return Collections.unmodifiableList(passcodeMails);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String firstMissing(Map<String, String> form, String... fields) {
        for (String field : fields) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty()) {
                return field;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String message) throws IOException {
        String json = "{\"status\": " + status + ", \"message\": \"" + message.replace("\\", "\\\\")
                .replace("\"", "\\\"") + "\"}";
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Runs on port args[0] (default 3000) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        new ApiServer(port).start();
    }
}
