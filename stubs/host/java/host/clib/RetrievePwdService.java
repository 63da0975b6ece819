package host.clib;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in (not the real cloud): the password-retrieval web service (GET /cgi-bin/linkuser,
 * mode=resetpasswd) on this machine, over HTTPS with a certificate made for localhost at start
 * (JDK keytool), which the phone's side trusts. It answers {"result": n} as the retrieve-password
 * page reads it: 0 the mail is sent, 1 wrong parameters, 2 the account and the email don't match
 * (users of {@link CmntyStandIn} with their "email"), 3 a second request of the same account
 * within a minute. The app reaches it through the bound service domain setting
 * (aprivate.PrivShareData.sDataManager.setDoName("localhost:PORT")).
 */
public final class RetrievePwdService {
    private static final long MIN_GAP_MS = 60000L;

    private HttpsServer mServer;
    private final Map<String, Long> mLastRequest = new HashMap<>();
    /** requests that sent a mail: user name -> email */
    public final Map<String, String> sent = new HashMap<>();

    /** starts the service on a free port of localhost; returns "localhost:PORT" */
    public synchronized String start() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("pwdsvc").toFile();
        File ks = new File(dir, "svc.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
                "-alias", "svc", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        mServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ctx));
        mServer.createContext("/cgi-bin/linkuser", exchange -> {
            String body = "{\"result\":" + answer(query(exchange.getRequestURI().getRawQuery())) + "}";
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        mServer.start();
        // the phone trusts the service's certificate
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return "localhost:" + mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    synchronized int answer(Map<String, String> q) {
        String user = q.get("user_name");
        String contacts = q.get("contacts");
        if (!"resetpasswd".equals(q.get("mode")) || !"0".equals(q.get("type"))
                || user == null || user.isEmpty() || contacts == null || contacts.isEmpty()) {
            return 1;
        }
        String email = CmntyStandIn.get().emailOf(user);
        if (email == null || !email.equalsIgnoreCase(contacts)) {
            return 2;
        }
        long now = System.currentTimeMillis();
        Long last = mLastRequest.get(user);
        if (last != null && now - last < MIN_GAP_MS) {
            return 3;
        }
        mLastRequest.put(user, now);
        sent.put(user, contacts);
        return 0;
    }
}
