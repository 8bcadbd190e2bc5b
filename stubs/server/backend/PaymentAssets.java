/*
 * Stand-in for the payment SDK's asset host (https://assets.example/...): the back end serves
 * its files from stubs/server/assets. Such a URL names no port (443), so it reaches the back end
 * through a tunnel: a small HTTP CONNECT proxy on loopback that a run or test names as the JVM's
 * https proxy (https.proxyHost / https.proxyPort); every tunnel ends at the back end.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PaymentAssets {

    /** The folder of the served files; a request's path names a file in it. */
    private static final File ROOT = new File("stubs/server/assets");

    private static ServerSocket sTunnel;

    private PaymentAssets() {
    }

    /** Serves the asset files and opens the tunnel to the back end. */
    public static void install(BackEnd backEnd) throws IOException {
        backEnd.handle("/images/info/", PaymentAssets::serveFile);
        sTunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> tunnel(backEnd.port()), "payment-assets-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The loopback port of the tunnel, to set as https.proxyPort (https.proxyHost 127.0.0.1). */
    public static int proxyPort() {
        return sTunnel.getLocalPort();
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(ROOT, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.toPath().startsWith(ROOT.getCanonicalFile().toPath()) || !file.isFile()) {
            BackEnd.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BackEnd.reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void tunnel(int backEndPort) {
        while (true) {
            try {
                Socket client = sTunnel.accept();
                Thread connection = new Thread(() -> connect(client, backEndPort), "payment-assets-connect");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers "CONNECT host:port" and pipes the bytes between the client and the back end. */
    private static void connect(Socket client, int backEndPort) {
        try (Socket c = client;
             Socket backEnd = new Socket(InetAddress.getLoopbackAddress(), backEndPort)) {
            String head = readHead(c.getInputStream());
            OutputStream toClient = c.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                toClient.write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            toClient.flush();
            Thread up = new Thread(() -> pipe(c, backEnd), "payment-assets-up");
            up.setDaemon(true);
            up.start();
            pipe(backEnd, c);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the client or the back end closed the connection
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b == -1) {
                break;
            }
            head.write(b);
            matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }
}
