// Stand-in for the app's outside servers: the API server (secure.php, servers.php, whoami.php), the remote config
// and flag image host, and the VPN gateway (POST /gateway). HTTPS on localhost; answers come from the files under the
// data root (system property stub.data, default stubs/data), read afresh on each request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static HttpsServer server;
    private static final AtomicInteger nextHost = new AtomicInteger(2);

    // Starts the server once; later calls only give the port.
    public static synchronized int start() {
        if (server == null) {
            try {
                char[] password = "changeit".toCharArray();
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(
                        Paths.get(System.getProperty("stub.keystore", "target/stub-certs/server.p12")))) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(keys.getKeyManagers(), null, null);

                int port = Integer.parseInt(System.getProperty("stub.port", "8443"));
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.setExecutor(Executors.newFixedThreadPool(4, task -> {
                    Thread thread = new Thread(task, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                https.createContext("/", StubServer::handle);
                https.start();
                server = https;
            } catch (Exception e) {
                throw new IllegalStateException("Stub server did not start", e);
            }
        }
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Path root = Paths.get(System.getProperty("stub.data", "stubs/data"));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/gateway") && exchange.getRequestMethod().equals("POST")) {
                gateway(exchange, root);
            } else if (path.endsWith(".php")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".php".length());
                Path file = root.resolve(path.substring(1, path.length() - ".php".length()) + ".json");
                if (name.equals("whoami")) {
                    String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
                    send(exchange, 200, "application/json", "{\"block\":false,\"youare\":\"" + caller + "\"}");
                } else if (!Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "Not found");
                } else if (name.equals("secure")) {
                    Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                    JsonElement location = readJson(file).get(String.valueOf(query.get("loc")));
                    JsonElement profile = location != null && location.isJsonObject()
                            ? location.getAsJsonObject().get(String.valueOf(query.get("mode"))) : null;
                    if (profile == null) {
                        send(exchange, 404, "text/plain", "No profile");
                    } else {
                        send(exchange, 200, "application/json", profile.toString());
                    }
                } else {
                    send(exchange, 200, "application/json", Files.readAllBytes(file));
                }
            } else {
                Path file = root.resolve(path.substring(1));
                if (!Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "Not found");
                } else {
                    send(exchange, 200, contentType(path), Files.readAllBytes(file));
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    // Accepts a user/password pair that is the username/password of a profile in any secure.json under the root.
    private static void gateway(HttpExchange exchange, Path root) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.getFileName().toString().equals("secure.json")).collect(Collectors.toList());
        }
        for (Path file : files) {
            for (Map.Entry<String, JsonElement> location : readJson(file).entrySet()) {
                for (Map.Entry<String, JsonElement> mode : location.getValue().getAsJsonObject().entrySet()) {
                    JsonObject profile = mode.getValue().getAsJsonObject();
                    if (profile.has("username") && profile.has("password")
                            && profile.get("username").getAsString().equals(form.get("user"))
                            && profile.get("password").getAsString().equals(form.get("password"))) {
                        send(exchange, 200, "text/plain", "10.8.0." + nextHost.getAndIncrement() + "/24");
                        return;
                    }
                }
            }
        }
        send(exchange, 403, "text/plain", "Login failed");
    }

    private static JsonObject readJson(Path file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) return "application/json";
        if (path.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
