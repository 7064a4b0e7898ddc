/*
 * Test stand-in for the app's servers (not app code): the route registry and dispatch.
 *  - v3:      https://app.server.example/v3/<path> (any host), key "<path>" e.g. "Serve/userlogin2".
 *             The handler returns the DATA; the reply is the envelope [code, msg, nextFuncId, nonce, DATA]
 *             with the request's nonce and (by default) its funcid. A null DATA gives an empty body
 *             (the client then reports -funcId). A Response is sent as it is.
 *  - content: http://<host>/index.php/api/<name> (content.example, also the stt hosts), key "<name>"
 *             ("api//kuy_user" is "kuy_user"). The handler returns the reply: a Response as it is, a
 *             String as the raw body, null as an empty body, anything else as JSON (Json.write).
 *  - raw:     host ("*" for any) plus path prefix, for anything else (e.g. /get_renjiao3/...).
 *  - media:   every other request whose file name (query "filename=" or last path segment) has an
 *             extension is served from the data set (Media).
 */
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Routes {

    /** Answers one request; see the class comment for what the return value means per route kind. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Raw {
        final String host;
        final String prefix;
        final Handler handler;

        Raw(String host, String prefix, Handler handler) {
            this.host = host;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    private final Map<String, Handler> v3 = new ConcurrentHashMap<>();
    private final Map<String, Handler> content = new ConcurrentHashMap<>();
    private final List<Raw> raw = new CopyOnWriteArrayList<>();
    private final Media media;

    Routes(Media media) {
        this.media = media;
    }

    /** Adds a v3 route, e.g. {@code v3("bookdata/wordunit2", c -> rows)}; a second add of the same path throws. */
    public Routes v3(String path, Handler handler) {
        add(v3, norm(path), handler);
        return this;
    }

    /** Adds a content API route, e.g. {@code content("simple_units", c -> list)}; duplicates throw. */
    public Routes content(String name, Handler handler) {
        add(content, norm(name), handler);
        return this;
    }

    /** Adds a route for a host ("*" = any) and a path prefix, tried before all others. */
    public Routes raw(String host, String pathPrefix, Handler handler) {
        raw.add(new Raw(host, pathPrefix, handler));
        return this;
    }

    /** Replaces (or adds) a v3 route: for a test that needs another answer. */
    public Routes replaceV3(String path, Handler handler) {
        v3.put(norm(path), handler);
        return this;
    }

    /** Replaces (or adds) a content API route. */
    public Routes replaceContent(String name, Handler handler) {
        content.put(norm(name), handler);
        return this;
    }

    public boolean hasV3(String path) {
        return v3.containsKey(norm(path));
    }

    public boolean hasContent(String name) {
        return content.containsKey(norm(name));
    }

    private static void add(Map<String, Handler> map, String key, Handler h) {
        if (map.putIfAbsent(key, h) != null) {
            throw new IllegalStateException("stand-in route registered twice: " + key);
        }
    }

    /** "/a//b/" -> "a/b". */
    static String norm(String p) {
        String s = p.replaceAll("/+", "/");
        if (s.startsWith("/")) {
            s = s.substring(1);
        }
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** The reply, or null when nothing answers (the server then sends 404 and records it). */
    Response dispatch(Request r, State state) throws Exception {
        String p = r.pathOnly();
        for (Raw x : raw) {
            if (("*".equals(x.host) || x.host.equalsIgnoreCase(r.host)) && p.startsWith(x.prefix)) {
                Object out = x.handler.handle(new Call(r, state, x.prefix, null));
                if (out instanceof Response) {
                    return (Response) out;
                }
                if (out instanceof String) {
                    return Response.text((String) out);
                }
                return out == null ? null : Response.jsonOf(out);
            }
        }
        int v = p.indexOf("/v3/");
        if (v >= 0) {
            String key = norm(p.substring(v + 4));
            Handler h = v3.get(key);
            if (h == null) {
                return null;
            }
            String jsonData = r.param("JsonData");
            Call c = new Call(r, state, key, Json.parseObject(jsonData));
            Object data = h.handle(c);
            if (data instanceof Response) {
                return (Response) data;
            }
            if (data == null) {
                return Response.json("");
            }
            return Response.jsonOf(Json.arr(c.code, c.msg, c.nextFuncId, c.nonce, data));
        }
        int a = p.indexOf("/index.php/api/");
        if (a >= 0) {
            String key = norm(p.substring(a + "/index.php/api/".length()));
            Handler h = content.get(key);
            if (h == null) {
                return null;
            }
            Object out = h.handle(new Call(r, state, key, null));
            if (out instanceof Response) {
                return (Response) out;
            }
            if (out == null) {
                return Response.json("");
            }
            if (out instanceof String) {
                return Response.text((String) out);
            }
            return Response.jsonOf(out);
        }
        return media.serve(r);
    }

    /** Finds every standin.*Routes class implementing RouteSet next to this class (directory or jar). */
    static List<RouteSet> discover() throws Exception {
        String pkg = Routes.class.getPackage().getName().replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        ClassLoader cl = Routes.class.getClassLoader();
        Enumeration<URL> roots = cl.getResources(pkg);
        while (roots.hasMoreElements()) {
            URL u = roots.nextElement();
            if ("file".equals(u.getProtocol())) {
                File[] files = new File(URLDecoder.decode(u.getPath(), StandardCharsets.UTF_8)).listFiles();
                if (files != null) {
                    for (File f : files) {
                        names.add(f.getName());
                    }
                }
            } else if ("jar".equals(u.getProtocol())) {
                String jar = u.getPath().substring("file:".length(), u.getPath().indexOf('!'));
                try (JarFile jf = new JarFile(URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                    for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(pkg + "/") && n.indexOf('/', pkg.length() + 1) < 0) {
                            names.add(n.substring(pkg.length() + 1));
                        }
                    }
                }
            }
        }
        List<RouteSet> sets = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith("Routes.class") && !n.contains("$")) {
                Class<?> c = Class.forName(Routes.class.getPackage().getName() + "." + n.substring(0, n.length() - 6), true, cl);
                if (RouteSet.class.isAssignableFrom(c) && !c.isInterface()) {
                    sets.add((RouteSet) c.getDeclaredConstructor().newInstance());
                }
            }
        }
        if (sets.isEmpty()) {
            throw new IllegalStateException("no standin *Routes classes found under " + pkg);
        }
        return sets;
    }
}
