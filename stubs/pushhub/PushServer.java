// Stand-in for the push server at pushhub.example: a small HTTPS server that keeps the
// registered tokens. POST /api/gcm/token/add takes [["id"]], /api/gcm/token/delete takes ["id"].
// At start it makes its own key and a self-signed certificate with keytool, and a trust store
// holding that certificate for the app's JVM (-Djavax.net.ssl.trustStore).
package pushhub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PushServer {
    static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern ADD = Pattern.compile("\\s*\\[\\s*\\[\\s*\"([^\"]+)\"\\s*\\]\\s*\\]\\s*");
    private static final Pattern DELETE = Pattern.compile("\\s*\\[\\s*\"([^\"]+)\"\\s*\\]\\s*");

    private final Set<String> tokens = new TreeSet<>();
    private HttpsServer server;

    /** Starts on 127.0.0.1:port; key, certificate and trust store go into dir. */
    public void start(File dir, int port) throws Exception {
        dir.mkdirs();
        File keys = new File(dir, "server.p12");
        keys.delete();
        Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "pushhub",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=pushhub.example", "-ext", "SAN=dns:pushhub.example,dns:dev.pushhub.example",
                "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("pushhub", keyStore.getCertificate("pushhub"));
        try (OutputStream out = new FileOutputStream(new File(dir, "truststore.p12"))) {
            trustStore.store(out, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/gcm/token/add", exchange -> handle(exchange, true));
        server.createContext("/api/gcm/token/delete", exchange -> handle(exchange, false));
        server.start();
        System.out.println("push server on https://127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Set<String> tokens() {
        return new TreeSet<>(tokens);
    }

    private void handle(HttpExchange exchange, boolean add) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher match = (add ? ADD : DELETE).matcher(body);
        int status = match.matches() ? 200 : 400;
        if (status == 200) {
            synchronized (this) {
                if (add) {
                    tokens.add(match.group(1));
                } else {
                    tokens.remove(match.group(1));
                }
                System.out.println((add ? "added " : "removed ") + match.group(1) + ", tokens: " + tokens);
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        new PushServer().start(new File(args.length > 0 ? args[0] : "target/push"), 443);
    }
}
