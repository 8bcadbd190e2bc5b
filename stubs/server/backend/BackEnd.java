/*
 * Stand-in for the app's back end: one small HTTPS server on loopback that tests and runs start.
 * It does the back end's work for the calls the app makes, from its own small data and from what it
 * was sent. Its certificate is made at start, and this JVM is told to trust it; the names it serves
 * reach loopback through the hosts file beside this file (surefire's jdk.net.hosts.file).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackEnd {

    /** The host of the service URL; the hosts file sends it to loopback. */
    public static final String HOST = "www.amazon-now.test";

    private static final char[] PASSWORD = "backend".toCharArray();
    private static BackEnd sInstance;

    private final HttpsServer mServer;

    /**
     * Starts the back end once per Robolectric sandbox and makes this JVM trust it.
     */
    public static synchronized BackEnd start() {
        if (sInstance == null) {
            try {
                sInstance = new BackEnd();
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in back end did not start", e);
            }
        }
        return sInstance;
    }

    private BackEnd() throws Exception {
        SSLContext ssl = sslContext();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        PushBackEnd.install(this);
        Locations.install(this);
        PaymentAssets.install(this);
        Weblabs.install(this);
        mServer.start();
    }

    /** The port it listens on. */
    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The service URL that points the app at this back end. */
    public String serviceUrl() {
        return "https://" + HOST + ":" + port() + "/";
    }

    /** Serves the requests whose path starts with the given prefix. */
    public void handle(String pathPrefix, HttpHandler handler) {
        mServer.createContext(pathPrefix, handler);
    }

    /** Reads a request's body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Answers a request with the given status and bytes. */
    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers a request with JSON text. */
    public static void replyJson(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A key pair and certificate for the served names, made by the JDK's keytool once per JVM: a
     * back end started in another Robolectric sandbox uses the same one, so the JVM's trust holds
     * for all of them.
     */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore");
        if (path == null) {
            File store = new File(Files.createTempDirectory("backend").toFile(), "backend.p12");
            Process keytool = new ProcessBuilder(
                    System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
                    "-ext", "SAN=dns:" + HOST + ",dns:localhost,dns:assets.example,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            path = store.getPath();
            System.setProperty("backend.keystore", path);
        }
        File store = new File(path);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return ssl;
    }
}
