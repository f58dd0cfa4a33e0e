// Stand-in for the app's two servers, the comic API (api.comics.example) and the update server
// (app.updates.example): one HTTPS server on the loopback address, port 443, answering from the
// data folder (system property standin.data, default stubs/data, read on every request).
// stubs/hosts (-Djdk.net.hosts.file) points both names here; stubs/keys.sh makes the key it serves
// (standin.keystore, default target/standin/server.p12) and the truststore the JVM is given.
package standin;

import com.sun.net.httpserver.HttpExchange;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.awt.image.BufferedImage;

public final class StandIns {
    /** Kept in the system properties, so every Robolectric sandbox (class loader) sees one server. */
    private static final String RUNNING = "standin.server";
    private static final Pattern PHP = Pattern.compile("/wmcomic/(\\w+)\\.php/?");
    private static final Pattern IMG = Pattern.compile("/wmcomic/img/(\\w+)/([\\w-]+)(?:/(\\d+)/(\\d+))?\\.png");

    private StandIns() {}

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (System.getProperties().get(RUNNING) != null) return;
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            // The first provider's TLS: under Robolectric that is Conscrypt, whose EC parameters
            // the JDK's own TLS cannot start with.
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", StandIns::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so its dispatcher thread is a daemon too and never
            // keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.getProperties().put(RUNNING, server);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    static File data(String path) {
        return new File(System.getProperty("standin.data", "stubs/data"), path);
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Matcher php = PHP.matcher(path), img = IMG.matcher(path);
            if (host.equals("app.updates.example")) {
                File f = data(path);
                if (path.contains("..") || !f.isFile()) throw new IllegalArgumentException("no file " + path);
                body = Files.readAllBytes(f.toPath());
                if (!path.endsWith(".json")) type = "text/plain; charset=utf-8";
            } else if (host.equals("api.comics.example") && php.matches()) {
                Comics comics = new Comics(php.group(1), "https://" + host + "/wmcomic/img/" + php.group(1) + "/");
                body = comics.answer(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            } else if (host.equals("api.comics.example") && img.matches()) {
                Comics comics = new Comics(img.group(1), "");
                int rgb = img.group(3) == null ? comics.coverColour(img.group(2))
                        : comics.pageColour(img.group(2), Integer.parseInt(img.group(3)), Integer.parseInt(img.group(4)));
                body = png(rgb, img.group(3) == null ? 90 : 200, img.group(3) == null ? 120 : 300);
                type = "image/png";
            } else {
                throw new IllegalArgumentException("no route " + host + path);
            }
        } catch (IllegalArgumentException e) {
            code = 404;
            body = ("{\"code\":404,\"msg\":\"" + e.getMessage().replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            body = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A plain PNG of one colour. */
    static byte[] png(int rgb, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, rgb);
        image.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
