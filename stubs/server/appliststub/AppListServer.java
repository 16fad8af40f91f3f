package appliststub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the maker's app-list server (its cross-promotion backend), on this machine only:
 * GET /splash and GET /exit answer with the two JSON files it is given, read at each request.
 * The app finds it through the string resource app_list_server.
 *
 * <p>Start: java stubs/server/appliststub/AppListServer.java stubs/server/splash.json
 * stubs/server/exit.json [port, default 8765]
 */
public class AppListServer {

    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;

    public AppListServer(int port, Path splashJson, Path exitJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/splash", exchange -> serve(exchange, splashJson));
        server.createContext("/exit", exchange -> serve(exchange, exitJson));
    }

    private static void serve(HttpExchange exchange, Path file) throws IOException {
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_PORT;
        new AppListServer(port, Paths.get(args[0]), Paths.get(args[1])).start();
        System.out.println("App-list stand-in server on http://localhost:" + port + "/ (splash, exit)");
    }
}
