/*
 * Stand-in for FCM's send endpoint (POST /fcm/send). It checks the server key header and the
 * message JSON, prints the notification's target, title and body to its output, and answers
 * {"message_id": n}.
 *
 * Run: java ... stubs.FcmServerStub PORT
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public class FcmServerStub {
    private final HttpServer server;
    private final PrintStream out;
    private final AtomicLong messageIds = new AtomicLong();

    public FcmServerStub(int port, PrintStream out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fcm/send", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        FcmServerStub stub = new FcmServerStub(Integer.parseInt(args[0]), System.out);
        System.out.println("FCM stand-in on " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fcm/send";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())) {
            RestServerStub.answer(exchange, 405, "error", "POST only");
            return;
        }
        // Any non-empty text after "key=" is accepted here, unlike FCM, which answers 401 to a
        // server key it does not know.
        if (key == null || !key.startsWith("key=") || key.length() == 4) {
            RestServerStub.answer(exchange, 401, "error", "Missing server key");
            return;
        }
        String printed;
        try {
            JsonObject message = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject notification = message.getAsJsonObject("notification");
            printed = "to=" + message.get("to").getAsString()
                    + " title=" + notification.get("title").getAsString()
                    + " body=" + notification.get("body").getAsString();
        } catch (RuntimeException e) {
            RestServerStub.answer(exchange, 400, "error", "InvalidJson");
            return;
        }
        RestServerStub.answer(exchange, 200, "message_id", messageIds.incrementAndGet());
        out.println(printed);
    }
}
