/*
 * Stand-in for the ad platform (the maker's service, not rebuilt here), for the example and the
 * tests. It serves the files of a data folder by path ("/feed/60001" is feed/60001 or
 * feed/60001.json), with each "${server}" in a .json file replaced by its own address; it answers
 * every other request (reports, counts) with an empty 200, and prints each request line.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class AdPlatformServer {

    /** Each request line received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final File root;
    private final HttpServer server;

    /** Starts serving root on a free port of this machine's loopback. */
    public AdPlatformServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        requests.add(line);
        System.out.println("platform: " + line);
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        if (!file.isFile()) {
            file = new File(root, path + ".json");
        }
        byte[] body = new byte[0];
        if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("${server}", getBaseUrl())
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
