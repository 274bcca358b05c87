// Stand-in for the more-apps catalog server (https://catalog.example/pf1.xml cannot be had here): serves the files
// of a folder (the feed pf1.xml and its icons) on loopback, with "{base}" in a feed replaced by the server's address.
package catalog;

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

public class CatalogServer {

    // starts serving folder on a free loopback port; returns the address that the feed's urls start with
    public static String start(final File folder) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                byte[] body = new byte[0];
                int status = 404;
                if (file.isFile() && file.getParentFile().equals(folder)) {
                    body = Files.readAllBytes(file.toPath());
                    if (file.getName().endsWith(".xml")) {
                        body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                    }
                    status = 200;
                }
                exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return base;
    }
}
