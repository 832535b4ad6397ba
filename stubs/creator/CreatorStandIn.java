/*
 * Stand-in for the Creator service, which takes the app's written feedback and usage analytics
 * and cannot be reached from here. Plain JDK: an HTTP server on this machine. Each POST body, a
 * form of "&name=value" fields, is stored as one record of its decoded fields, printed, and
 * answered with the record; a GET answers with every record stored so far, one a line.
 *
 * Start: java stubs/creator/CreatorStandIn.java [port]   (port 8765 by default, which
 * MEConstants.CREATOR_URL names)
 */
package creator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreatorStandIn {
    private final HttpServer server;
    private final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());

    private CreatorStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/creator", this::handle);
        server.start();
    }

    public static CreatorStandIn start(int port) throws IOException {
        return new CreatorStandIn(port);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/creator";
    }

    public List<Map<String, String>> records() {
        return records;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                Map<String, String> record = decode(body);
                records.add(record);
                answer = record.toString();
                System.out.println("Creator record " + records.size() + ": " + answer);
            } catch (IllegalArgumentException e) {
                status = 400;
                answer = "bad form: " + e.getMessage();
            }
        } else {
            StringBuilder all = new StringBuilder();
            synchronized (records) {
                for (Map<String, String> record : records) {
                    all.append(record).append('\n');
                }
            }
            answer = all.toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        CreatorStandIn creator = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Creator stand-in taking uploads at " + creator.url());
    }
}
