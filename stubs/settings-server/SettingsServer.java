// Local stand-in for the app's ad-settings server (the real one cannot be had): serves
// settings.txt at /settings and privacy.html at /privacy, 404 for anything else.
// Run from the repository root: java stubs/settings-server/SettingsServer.java [port] [dir]
// (default port 8089, default dir stubs/settings-server). Files are read at each request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class SettingsServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/settings-server");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean get = exchange.getRequestMethod().equals("GET");
            if (get && path.equals("/settings")) {
                send(exchange, 200, "text/plain; charset=utf-8", Files.readAllBytes(dir.resolve("settings.txt")));
            } else if (get && path.equals("/privacy")) {
                send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(dir.resolve("privacy.html")));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found\n".getBytes("UTF-8"));
            }
        });
        server.start();
        System.out.println("Settings server on http://" + server.getAddress().getHostString() + ":" + port + "/");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
