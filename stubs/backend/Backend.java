// Stands in for the app's backend: its HTTPS scripts (reached through an HTTPS proxy tunnel) and its socket.io
// server over TLS, on loopback, with a certificate made at start for *.example and 127.0.0.1.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Handlers are found by the {@code data=} name for AppJson.php, by {@code "File.php?data=NAME"} then
 * {@code "File.php"} for the other scripts, and by {@code "Dokumanlar/NAME.php"} for the static pages.
 * Socket listeners go on {@link #socket()}; {@link #map(Object)} turns a JSONObject into what it sends as one.
 */
public class Backend {
    public final State state;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();
    private static final String PASS = "standin";
    private final File keys;
    private HttpsServer http;
    private ServerSocket tunnel;
    private SocketIOServer socket;

    private Backend(State state, File keys) {
        this.state = state;
        this.keys = keys;
    }

    public static Backend start() throws Exception {
        return start(0, 0);
    }

    public static Backend start(int httpPort, int socketPort) throws Exception {
        Backend b = new Backend(State.load(), makeKeys());
        InetAddress lo = InetAddress.getLoopbackAddress();
        b.http = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        b.http.setHttpsConfigurator(new HttpsConfigurator(b.tls()));
        b.http.createContext("/", b::serve);
        b.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        for (int attempt = 0; ; attempt++) {
            Configuration c = new Configuration();
            c.setHostname("127.0.0.1");
            c.setPort(socketPort != 0 ? socketPort : freePort());
            // long polling only: offered an upgrade, the client can stall in it and hold back what it emits
            c.setTransports(Transport.POLLING);
            c.setKeyStoreFormat("PKCS12");
            c.setKeyStore(new FileInputStream(b.keys));
            c.setKeyStorePassword(PASS);
            c.setSSLProtocol("TLSv1.2");
            SocketConfig sc = new SocketConfig();
            sc.setReuseAddress(true);
            c.setSocketConfig(sc);
            b.socket = new SocketIOServer(c);
            b.registerAll();
            try {
                b.socket.start();
                break;
            } catch (Exception e) {
                b.socket.stop();
                if (socketPort != 0 || attempt >= 4) throw e;
            }
        }
        b.http.start();
        b.tunnel = new ServerSocket(httpPort, 50, lo);
        b.daemon(b::tunnels);
        return b;
    }

    /** A key pair for *.example and 127.0.0.1, made by the JDK's keytool into a fresh PKCS12 file. */
    private static File makeKeys() throws Exception {
        File f = new File(Files.createTempDirectory("backend").toFile(), "standin.p12");
        f.deleteOnExit();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=standin.example",
                "-ext", "SAN=dns:*.example,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", f.getPath(),
                "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        return f;
    }

    private SSLContext tls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** The HTTPS proxy: answers each CONNECT and joins the client to the HTTPS server, whatever host it names. */
    private void tunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> {
                    try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
                        InputStream in = c.getInputStream();
                        for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; ) last = (last << 8) | b;
                        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        daemon(() -> pipe(server, c));
                        pipe(c, server);
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void registerAll() {
        AuthApi.register(this);
        RoomApi.register(this);
        LiveApi.register(this);
        MessageApi.register(this);
        StoreApi.register(this);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    public void stop() {
        if (socket != null) socket.stop();
        if (http != null) http.stop(0);
        try {
            if (tunnel != null) tunnel.close();
        } catch (IOException ignored) {
        }
    }

    public int httpPort() {
        return tunnel.getLocalPort();
    }

    public int socketPort() {
        return socket.getConfiguration().getPort();
    }

    public String socketUrl() {
        return "https://127.0.0.1:" + socketPort();
    }

    public SocketIOServer socket() {
        return socket;
    }

    public void handle(String name, Handler h) {
        handlers.put(name, h);
    }

    public interface Listener {
        void on(SocketIOClient c, Object[] a) throws Exception;
    }

    /** {@code args} is how many arguments the listener reads; missing ones come as null. */
    public static void on(SocketIOServer io, String event, int args, Listener l) {
        Class<?>[] types = new Class<?>[args];
        Arrays.fill(types, Object.class);
        io.addMultiTypeEventListener(event, (c, data, ack) -> {
            Object[] a = new Object[args];
            for (int i = 0; i < Math.min(args, data.size()); i++) a[i] = data.get(i);
            try {
                l.on(c, a);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, types);
    }

    public static void send(SocketIOServer io, String room, String event, JSONObject data) {
        io.getRoomOperations(room).sendEvent(event, Backend.map(data));
    }

    public static Object map(Object v) {
        if (v instanceof JSONObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, map(o.opt(k)));
            }
            return m;
        }
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) l.add(map(a.opt(i)));
            return l;
        }
        return v == JSONObject.NULL ? null : v;
    }

    public void useFromThisJvm() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpPort()));
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("socket.url", socketUrl());
    }

    private void serve(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            Map<String, String> p = new LinkedHashMap<>();
            form(uri.getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            p.remove("Content-Type");
            String file = path.substring(path.lastIndexOf('/') + 1);

            if (path.startsWith("/assets/img/")) {
                byte[] img = state.image(path);
                reply(ex, 200, contentType(file), img != null ? img : placeholder(file));
                return;
            }
            Handler h;
            if (path.startsWith("/Dokumanlar/")) {
                h = handlers.get("Dokumanlar/" + file);
                if (h == null) h = q -> page(file);
            } else if (file.equals("AppJson.php")) {
                h = handlers.get(String.valueOf(p.get("data")));
            } else {
                h = handlers.get(file + "?data=" + p.get("data"));
                if (h == null) h = handlers.get(file);
            }
            if (h == null) {
                System.err.println("backend: no handler for " + ex.getRequestMethod() + " " + uri + " " + p.keySet());
                reply(ex, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = h.handle(p);
            String type = body.startsWith("{") || body.startsWith("[") ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
            reply(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException gone) {
            ex.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException gone) {
                ex.close();
            }
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String page(String file) {
        String name = file.replaceAll("\\.php$", "");
        String html = state.object("pages").optString(name, state.object("pages").optString("default", ""));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + html.replace("{name}", name) + "</body></html>";
    }

    private static String contentType(String file) {
        String f = file.toLowerCase();
        if (f.endsWith(".png")) return "image/png";
        if (f.endsWith(".gif")) return "image/gif";
        return "image/jpeg";
    }

    private byte[] placeholder(String file) throws IOException {
        String type = contentType(file);
        byte[] b = placeholders.get(type);
        if (b == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xCCCCCC));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, type.substring(6).replace("jpeg", "jpg"), out);
            b = out.toByteArray();
            placeholders.put(type, b);
        }
        return b;
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("backend https (proxy) port: " + b.httpPort());
        System.out.println("backend socket.io port: " + b.socketPort());
        System.out.println("use: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + b.httpPort() + " -Dsocket.url=" + b.socketUrl()
                + " -Djavax.net.ssl.trustStore=" + b.keys + " -Djavax.net.ssl.trustStorePassword=" + PASS + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
