/*
 * Stand-in for the app's REST server (the password calls of API.REST). It keeps the registered
 * e-mail addresses it is started with, "mails" each verification code by printing it to its
 * output, and stores the new password (the MD5 that the app sends). Errors answer an HTTP error
 * with {"errorDesc": "..."}.
 *
 * Run: java ... stubs.RestServerStub PORT EMAIL [EMAIL ...]
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestServerStub {
    private static final Pattern PATH = Pattern.compile("/MRC\\w+AC/(forgotPassword|verifyCode|updatePassword)");

    private final HttpServer server;
    private final PrintStream out;
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public RestServerStub(int port, PrintStream out, String... emails) throws IOException {
        this.out = out;
        registered.addAll(Arrays.asList(emails));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        RestServerStub stub = new RestServerStub(Integer.parseInt(args[0]), System.out,
                Arrays.copyOfRange(args, 1, args.length));
        System.out.println("REST stand-in on " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored password (an MD5) of an address, or null. */
    public String password(String email) {
        return passwords.get(email);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
        if (!"POST".equals(exchange.getRequestMethod()) || !path.matches()) {
            answer(exchange, 404, "errorDesc", "No such call");
            return;
        }
        JsonObject login;
        try {
            login = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("login");
        } catch (RuntimeException e) {
            login = null;
        }
        String email = field(login, "emailId");
        if (email == null) {
            answer(exchange, 400, "errorDesc", "Email ID is missing");
        } else if (!registered.contains(email)) {
            answer(exchange, 404, "errorDesc", "Email ID is not registered");
        } else if (path.group(1).equals("forgotPassword")) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(email, code);
            out.println("Verification code for " + email + ": " + code);
            answer(exchange, 200, "successDesc", "Verification code sent");
        } else if (!codes.containsKey(email) || !codes.get(email).equals(field(login, "verificationCode"))) {
            answer(exchange, 400, "errorDesc", "Invalid verification code");
        } else if (path.group(1).equals("verifyCode")) {
            answer(exchange, 200, "successDesc", "Verification code accepted");
        } else if (field(login, "password") == null) {
            answer(exchange, 400, "errorDesc", "Password is missing");
        } else {
            passwords.put(email, field(login, "password"));
            codes.remove(email);
            answer(exchange, 200, "successDesc", "Password updated");
        }
    }

    private static String field(JsonObject object, String name) {
        if (object == null || !object.has(name) || object.get(name).isJsonNull()) {
            return null;
        }
        String value = object.get(name).getAsString().trim();
        return value.isEmpty() ? null : value;
    }

    static void answer(HttpExchange exchange, int status, String key, Object value) throws IOException {
        JsonObject body = new JsonObject();
        if (value instanceof Number) {
            body.addProperty(key, (Number) value);
        } else {
            body.addProperty(key, String.valueOf(value));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
