/*
 * Test stand-in for the app's servers (not app code): one HTTP proxy + origin server on 127.0.0.1 that
 * answers for every host the app names (app.server.example v3 API, content.example API, the image and
 * media hosts, ...), so the app keeps its real URLs. Installed as the JVM's http and https proxy
 * (system properties), it answers
 *  - plain proxied requests ("POST http://content.example/... HTTP/1.1") itself, and
 *  - "CONNECT host:443" by replying 200 and then speaking TLS on the tunnel with the self-signed key in
 *    -Dstandin.keystore (made by the pom with keytool; the test JVM trusts it), answering inside.
 * Request bodies: Content-Length or chunked; form fields urlencoded or multipart (see Request).
 * Replies come from the route registry (Routes) and the data set in stubs/server-data (Media);
 * what requests store is kept in State for the server's lifetime.
 *
 * Use: StandInServer s = StandInServer.startDefault(); ... s.close();
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer implements Closeable {

    private final ServerSocket serverSocket;
    private final SSLContext tls;
    private final Routes routes;
    private final State state = new State();
    private final ExecutorService pool;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<Request> unhandled = new CopyOnWriteArrayList<>();
    private final List<Throwable> errors = new CopyOnWriteArrayList<>();
    private final Map<String, String> savedProps = new LinkedHashMap<>();
    private volatile boolean closed;

    private StandInServer(String keystorePath, char[] password) throws Exception {
        this.routes = new Routes(new Media(Media.locateData()));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // Whatever TLS provider comes first: under Robolectric that is Conscrypt. Forcing SunJSSE fails there.
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Starts on an ephemeral loopback port with the keystore named by -Dstandin.keystore and every route
     * set (standin.*Routes implementing RouteSet), but does not install it as the proxy.
     */
    public static StandInServer start() throws Exception {
        String ks = System.getProperty("standin.keystore");
        if (ks == null) {
            throw new IllegalStateException("-Dstandin.keystore not set (see pom.xml surefire config)");
        }
        StandInServer s = new StandInServer(ks, "changeit".toCharArray());
        for (RouteSet set : Routes.discover()) {
            set.register(s.routes);
        }
        s.pool.execute(s::acceptLoop);
        return s;
    }

    /** A running server with all registered routes, installed as this JVM's http and https proxy. */
    public static StandInServer startDefault() throws Exception {
        return start().installAsProxy();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public State state() {
        return state;
    }

    public Routes routes() {
        return routes;
    }

    /** Marks a purchase (tests only; no route ever does). Same as state().markPaid. */
    public void markPaid(String userId, String bookId) {
        state.markPaid(userId, bookId);
    }

    public void markPaid(int userId, int bookId) {
        state.markPaid(userId, bookId);
    }

    /** Route this JVM's http:// and https:// URL connections through the stand-in. */
    public StandInServer installAsProxy() {
        String port = Integer.toString(port());
        set("http.proxyHost", "127.0.0.1");
        set("http.proxyPort", port);
        set("https.proxyHost", "127.0.0.1");
        set("https.proxyPort", port);
        return this;
    }

    private void set(String key, String value) {
        if (!savedProps.containsKey(key)) {
            savedProps.put(key, System.getProperty(key));
        }
        System.setProperty(key, value);
    }

    /** Every request received, in order. */
    public List<Request> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** The requests whose URL contains the fragment, e.g. "Serve/userlogin2" or "api//kuy_user". */
    public List<Request> requestsTo(String urlFragment) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests) {
            if (r.url().contains(urlFragment)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Requests no route answered (they got 404). */
    public List<Request> unhandled() {
        return Collections.unmodifiableList(new ArrayList<>(unhandled));
    }

    /** Exceptions from handlers (answered 500) and I/O failures. */
    public List<Throwable> errors() {
        return Collections.unmodifiableList(new ArrayList<>(errors));
    }

    @Override
    public void close() throws IOException {
        closed = true;
        for (Map.Entry<String, String> e : savedProps.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
        savedProps.clear();
        serverSocket.close();
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = serverSocket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!closed) {
                    errors.add(e);
                }
                return;
            }
        }
    }

    private void serve(Socket raw) {
        try (Socket s = raw) {
            s.setSoTimeout(15_000);
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(parts[0])) {
                String authority = parts[1];
                int colon = authority.lastIndexOf(':');
                String host = colon >= 0 ? authority.substring(0, colon) : authority;
                int port = colon >= 0 ? Integer.parseInt(authority.substring(colon + 1)) : 443;
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, port, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                InputStream tin = ssl.getInputStream();
                String inner = readLine(tin);
                if (inner == null || inner.isEmpty()) {
                    return;
                }
                String[] ip = inner.split(" ");
                Map<String, String> ih = readHeaders(tin);
                answer(ip[0], "https", host, ip[1], ih, tin, ssl.getOutputStream());
                ssl.close();
            } else {
                String target = parts[1];
                String scheme = "http";
                String host = headers.get("host");
                String path = target;
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    URI u = URI.create(target);
                    scheme = u.getScheme();
                    host = u.getHost();
                    path = u.getRawPath() + (u.getRawQuery() != null ? "?" + u.getRawQuery() : "");
                }
                if (host != null && host.contains(":")) {
                    host = host.substring(0, host.indexOf(':'));
                }
                answer(parts[0], scheme, host, path, headers, in, s.getOutputStream());
            }
        } catch (Throwable t) {
            if (!closed) {
                errors.add(t);
            }
        }
    }

    private void answer(String method, String scheme, String host, String path, Map<String, String> headers,
                        InputStream in, OutputStream out) throws IOException {
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        byte[] body = readBody(in, headers);
        Request req = new Request(method, scheme, host, path.isEmpty() ? "/" : path, headers, body);
        requests.add(req);
        Response resp;
        try {
            resp = routes.dispatch(req, state);
        } catch (Exception | LinkageError e) {
            errors.add(e);
            resp = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (resp == null) {
            unhandled.add(req);
            resp = Response.notFound(req.url());
        }
        String head = "HTTP/1.1 " + resp.code + " " + (resp.code < 300 ? "OK" : "Stand-in") + "\r\n"
                + "Content-Type: " + resp.contentType + "\r\n"
                + "Content-Length: " + resp.body.length + "\r\n"
                + resp.extraHeaders
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(method)) {
            out.write(resp.body);
        }
        out.flush();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) {
                headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    readHeaders(in); // trailers
                    break;
                }
                body.write(in.readNBytes(size));
                readLine(in);
            }
            return body.toByteArray();
        }
        String len = headers.get("content-length");
        if (len != null) {
            return in.readNBytes(Integer.parseInt(len.trim()));
        }
        return new byte[0];
    }

    /** Reads one CRLF line byte by byte (no read-ahead: TLS may start right after). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
