/*
 * Stand-in for the app's backend, which can't be had here: serves the files of a folder by their
 * URL path, over http on port 80 and https on port 443. The https key is the one file that the
 * JVM also trusts (javax.net.ssl.trustStore, made by build/aapt.sh), and stubs/hosts points the
 * app's host names at this machine, so the code's URLs stay as they are.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend implements HttpHandler {

    private static Backend running;
    private volatile File root;

    private Backend() {
    }

    /** Serves the files under root from now on, starting both servers on the first call. */
    public static synchronized void serve(File root) throws Exception {
        if (running == null) {
            running = new Backend();
            HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
            http.createContext("/", running);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
            https.createContext("/", running);
            https.start();
        }
        running.root = root;
    }

    private static SSLContext ssl() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        boolean found = file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not Found".getBytes("UTF-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
