/*
 * Stand-in for the payment SDK's HTTP client: it downloads a URL's bytes over HTTP(S).
 */
package in.dortarix.godel.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP(S) requests of the payment SDK.
 */
public class RestClient {

    private static final int TIMEOUT_MS = 15000;

    /**
     * Downloads the body of a GET to the URL.
     *
     * @throws RuntimeException if the request fails or is not answered with a 2xx status.
     */
    public static byte[] downloadBytes(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new RuntimeException("HTTP " + status + " for " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new RuntimeException("Download failed: " + url, e);
        }
    }
}
